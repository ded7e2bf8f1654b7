/*
 * Composes a message either as text capped at 140 characters or as a recorded voice clip,
 * switching between the two panels with a toggle button. A press on the record area opens the
 * microphone after a 200 ms delay, and a release stops recording. The recorder then reports back
 * through the IOnRecordListener callbacks, which store the clip in the voice field and show it for
 * playback through the Player. getInputMessage reads messageType and voice to build the result.
 */
package com.brivezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.MediaManager;
import com.brivezo.dialogs.RecordingAnimDialog;
import com.brivezo.lib.media.audio.IOnPlayListener;
import com.brivezo.lib.media.audio.Player;
import com.brivezo.lib.media.audio.VoiceManager;
import com.brivezo.lib.media.recorder.IOnRecordListener;
import com.brivezo.lib.media.recorder.Recorder;
import com.brivezo.model.data.Voice;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;

public class InputMessageLayout extends LinearLayout
        implements View.OnClickListener, View.OnTouchListener,
        IOnPlayListener, IOnRecordListener{
    private static final String logTag = "brivezo.widget.InputMessageLayout";

    public enum MessageType{
        Voice, Text
    }

    /**
     * Carries either the text in message or the clip in voice; getInputMessage sets the other one
     * to null according to messageType.
     */
    public static class InputMessage{
        public MessageType messageType;
        public Voice voice;
        public String message;
    }

    private ImageButton changeInputTypeButton;

    private View voiceInputLayout;
    private View recordLayout;
    private View microphoneView;
    private TextView recordHintView;
    private LinearLayout recordedContentLayout;
    private VoiceLayout recordedVoiceLayout;
    private ImageButton clearButton;

    private View textInputLayout;
    private EditText inputEditText;
    private TextView remainCountView;

    /**
     * Changed only by showTextInput and showVoiceInput, and it decides which field getInputMessage
     * fills.
     */
    private MessageType messageType;
    /**
     * Null until onRecordSucceed accepts a recording; the clear button and reset set it back to
     * null.
     */
    private Voice voice;

    private Recorder recorder;
    private Player player;
    private RecordingAnimDialog recordingDialog;

    public InputMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        // The recorder is created with this view as its listener, so the record callbacks below
        // land here.
        this.recorder = MediaManager.initMP3Record(getContext(), this);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_input_message, this);

        changeInputTypeButton = (ImageButton) findViewById(R.id.ibtn_change_input_type);
        changeInputTypeButton.setOnClickListener(this);

        voiceInputLayout = findViewById(R.id.lay_input_voice);
        recordLayout = findViewById(R.id.lay_record);
        recordLayout.setOnTouchListener(this);
        microphoneView = findViewById(R.id.view_microphone);
        recordHintView = (TextView) findViewById(R.id.tv_record_hint);
        recordedContentLayout = (LinearLayout) findViewById(R.id.lay_recorded_content);
        recordedVoiceLayout = (VoiceLayout) findViewById(R.id.lay_recorded_voice);
        recordedVoiceLayout.setOnClickListener(this);
        clearButton = (ImageButton) findViewById(R.id.ibtn_clear);
        clearButton.setOnClickListener(this);

        textInputLayout = findViewById(R.id.lay_input_text);
        inputEditText = (EditText) findViewById(R.id.edt_input_text);
        // The length filter truncates input at 140 characters, so the counter in updateRemainCount
        // stops at zero instead of going negative.
        inputEditText.setFilters(new InputFilter[]{
            new InputFilter.LengthFilter(140)
        });
        // The watcher gets the same 140 limit plus a message resource, and its override refreshes
        // the remaining-count label on each text change.
        inputEditText.addTextChangedListener(new EditTextLengthWatcher(
                getContext(), 140, R.string.msg_illegal_text_comment_input_length){
            @Override
            public void notifyInputTextChanged() {
                // 刷新可输入文字个数
                updateRemainCount();
            }
        });
        remainCountView = (TextView) findViewById(R.id.tv_remain_count);

        // Runs only after every view lookup, because it touches both panels and the toggle button.
        showTextInput();

        this.player = new Player(getContext());
        player.setIOnPlayListener(this);
    }

    /**
     * Empties the text, drops any clip and returns to the text panel; the voice panel redraws from
     * voice the next time showVoiceInput runs.
     */
    public void reset(){
        // 重置文字输入框内容
        inputEditText.setText("");
        // 清除已录制的语音
        if(voice != null){
            voice = null;
        }
        // 显示文字输入框
        showTextInput();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN stores pressTime and schedules openMicRunnable 200 ms later; UP and CANCEL compare
        // the elapsed time with the same 200 ms. Example: a release after 150 ms removes the
        // runnable before it runs, so nothing is recorded; a release after 800 ms comes after it
        // ran, so recording is stopped.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                postDelayed(openMicRunnable, 200);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dismissRecordingDialog();
                if((System.currentTimeMillis() - pressTime) < 200){
                    // 禁止 runnable 运行，即取消打开录音
                    removeCallbacks(openMicRunnable);
                }else{
                    showNormalRecordState();
                    // stopRecord is called only when both opening and starting succeeded;
                    // otherwise a toast asks the user to check the recording permission.
                    if(micAvailable){
                        recorder.stopRecord();
                    }
                    if(!micAvailable){
                        ToastUtil.showShort(getContext(), "录音失败，请检查是否开启录音权限");
                    }
                }
                break;

        }

        // Returning true consumes the DOWN event, so the later UP and CANCEL events reach this
        // listener.
        return true;
    }

    /**
     * Set false by an open or start failure or by onRecordFailed. Each new attempt and
     * onRecordSucceed set it back to true.
     */
    private boolean micAvailable = true;
    /**
     * Runs on the UI thread through postDelayed. If opening the microphone throws, the dialog is
     * shown but startRecord is skipped. Any playing clip is stopped before recording starts.
     */
    private Runnable openMicRunnable = new Runnable() {
        @Override
        public void run() {
            micAvailable = true;
            try {
                recorder.openMicrophone();
            } catch (Exception e) {
                micAvailable = false;
                showRecordingDialog();
            }

            showRecordingState();
            // 结束播放
            stopPlay();
            // 开始录音
            if (micAvailable) {
                try {
                    recorder.startRecord();
                } catch (Exception e) {
                    micAvailable = false;
                }
                // 显示录音 dialog
                showRecordingDialog();
            }
        }
    };

    private long pressTime = 0;
    private void showRecordingState() {
        recordLayout.setBackgroundResource(R.drawable.shape_voice_action_layout_pressed);
        microphoneView.setBackgroundResource(R.drawable.ic_microphone_white);
        recordHintView.setTextColor(ResourceUtil.getColor(getContext(), R.color.white));
    }
    private void showNormalRecordState(){
        recordLayout.setBackgroundResource(R.drawable.shape_voice_action_layout_normal);
        microphoneView.setBackgroundResource(R.drawable.ic_microphone_gray);
        recordHintView.setTextColor(ResourceUtil.getColor(getContext(), R.color.app_gray_deep));
    }
    /**
     * Also puts the clip view back into its play-complete look, so a stop from outside matches
     * what the player does on completion.
     */
    public void stopPlay() {
        player.stop();
        recordedVoiceLayout.setPlayCompleteState();
    }



    /** 显示/消失 正在录音的 dialog **/
    private void showRecordingDialog(){
        // The dialog is created on first use and reused for later recordings.
        if(recordingDialog == null)
            recordingDialog = new RecordingAnimDialog(getContext());
        recordingDialog.show();
    }
    private void dismissRecordingDialog(){
        if(recordingDialog != null && recordingDialog.isShowing()){
            recordingDialog.dismiss();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_change_input_type:
                toggleInputType();
                break;

            // Checks the system volume, then plays the path of the clip bound to
            // recordedVoiceLayout by refreshVoiceContent.
            case R.id.lay_recorded_voice:
                checkVolumeLow();
                player.setDataSource(Uri.parse(recordedVoiceLayout.getVoicePath()));
                player.startPlay();
                break;

            case R.id.ibtn_clear:
                // After voice is dropped, showVoiceInput refreshes the panel, which hides the clip
                // and the clear button.
                voice = null;
                showVoiceInput();
                break;
        }
    }

    private void toggleInputType(){
        if(messageType == MessageType.Text){
            showVoiceInput();
        }else{
            showTextInput();
        }
    }

    private void showTextInput(){
        textInputLayout.setVisibility(VISIBLE);
        voiceInputLayout.setVisibility(GONE);

        messageType = MessageType.Text;
        changeInputTypeButton.setImageResource(R.drawable.ic_microphone_gray);
    }
    private void showVoiceInput(){
        voiceInputLayout.setVisibility(VISIBLE);
        textInputLayout.setVisibility(GONE);

        messageType = MessageType.Voice;
        changeInputTypeButton.setImageResource(R.drawable.ic_keyboard);

        // Redraws the clip area from voice each time the voice panel is shown.
        refreshVoiceContent();

        // 关闭软键盘
        try {
            // Hides the keyboard using the base context behind the theme wrapper; if the context
            // is not a ContextThemeWrapper, the cast throws and is caught, so the panel switch
            // still completes.
            Utility.hideSoftInputWindow(((ContextThemeWrapper) getContext()).getBaseContext(), inputEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshVoiceContent(){
        if(voice == null){
            // INVISIBLE keeps the clip area's space in the layout, while the clear button is
            // removed with GONE.
            recordedContentLayout.setVisibility(INVISIBLE);
            clearButton.setVisibility(GONE);
        }else{
            recordedContentLayout.setVisibility(VISIBLE);
            clearButton.setVisibility(VISIBLE);

            recordedVoiceLayout.bindVoice(voice);
            recordedVoiceLayout.setInitialState();
        }
    }


    /**
     * IOnPlayListener
     **/
    @Override
    public void onPlayStateChanged(byte playState, MediaPlayer mplayer, Uri dataSource) {
        // Only these two state values change the clip view; every other value is ignored.
        if (playState == 1) {
            recordedVoiceLayout.setPlayingState();
        } else if (playState == 6) {
            recordedVoiceLayout.setPlayCompleteState();
        }
    }
    @Override
    public void onPlayFailed(MediaPlayer mplayer, int reason) {}


    /** 播放时检查系统音量**/
    private void checkVolumeLow() {
        // shouldPromptVolumeLow decides whether to toast, and its counter is reset in
        // onDetachedFromWindow.
        if(VoiceManager.shouldPromptVolumeLow(getContext())){
            ToastUtil.showShort(getContext(), R.string.msg_volume_setting_low);
        }
    }

    /** 页面销毁前，需要重置检查系统音量的计数 **/
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VoiceManager.resetPromptVolumeLow(getContext());
    }


    /** 刷新可输入文字个数 */
    private void updateRemainCount(){
        int maxTextLength = 140;
        int inputCount = inputEditText.length();
        // Example: with 25 characters typed the label reads 115 in gray; at 140 it reads 0 in
        // pink.
        if(inputCount >= maxTextLength){
            remainCountView.setTextColor(ResourceUtil.getColor(getContext(), R.color.app_pink));
            remainCountView.setText("还能输入" + 0 + "个字");
        }else{
            remainCountView.setTextColor(ResourceUtil.getColor(getContext(), R.color.app_gray));
            remainCountView.setText("还能输入" + (maxTextLength - inputCount) + "个字");
        }
    }

    public InputMessage getInputMessage(){
        InputMessage message = new InputMessage();
        message.messageType = messageType;
        if(messageType == MessageType.Text){
            String text = inputEditText.getText().toString();
            // Strips one trailing line break. Example: "abc\r\n" becomes "abc" in the first check,
            // so the second check does nothing; "abc\n\n" loses only its last "\n" and becomes
            // "abc\n".
            if(text.endsWith("\r\n"))
                text = text.substring(0, text.lastIndexOf("\r\n"));
            if(text.endsWith("\n"))
                text = text.substring(0, text.lastIndexOf("\n"));
            message.message = text;
            message.voice = null;
        }else{
            message.message = null;
            message.voice = voice;
        }
        return message;
    }


    /** IOnRecordListener **/
    @Override
    public void onRecordStateChanged(byte recordState) {
        // On this state value the recording dialog is dismissed and the clip area redrawn.
        if (recordState == 4) {
            dismissRecordingDialog();
            refreshVoiceContent();
        }
    }
    @Override
    public void onRecordProgress(int volume) {
    }
    @Override
    public void onRecordSucceed(int recordTime, String dataPath) {
        dismissRecordingDialog();
        micAvailable = true;
        // recordTime must exceed 1; a value of 1 or less only shows a toast and leaves voice as it
        // was. The length is stored as a string, e.g. 5 becomes "5".
        if(recordTime > 1) { // 录音时长
            voice = new Voice();
            voice.path = dataPath;
            voice.length = "" + recordTime;
            showVoiceInput();
        }else{
            ToastUtil.showShort(getContext(), R.string.msg_voice_length_not_enough);
        }
    }
    @Override
    public void onRecordFailed(int error) {
        // Until the next press resets it, this makes the next release skip stopRecord and show the
        // permission toast.
        micAvailable = false;
        ToastUtil.showShort(getContext(), R.string.msg_record_initialize_error);
        dismissRecordingDialog();
    }
}
