/*
 * Lets the user write a comment either as text, capped at 140 characters with a live
 * remaining-count label, or as a recorded voice clip, and one toggle button switches between the
 * two panels. Holding the record area starts recording through a task posted 200 ms after the
 * press, and releasing stops it. The recorder's success callback stores the clip in voice and
 * shows it for playback or clearing. The shared fields recordPermitted, messageType and voice
 * decide what a release does and what getInputMessage returns, and reset puts the view back to
 * empty text mode.
 */
package com.brivezo.ui.sns.commentDetail;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.MediaManager;
import com.brivezo.lib.media.audio.IOnPlayListener;
import com.brivezo.lib.media.audio.Player;
import com.brivezo.lib.media.audio.VoiceManager;
import com.brivezo.lib.media.recorder.IOnRecordListener;
import com.brivezo.lib.media.recorder.Recorder;
import com.brivezo.model.data.Voice;
import com.brivezo.ui.im.VoiceLayout;
import com.brivezo.ui.im.chat.RecordingAnimDialog;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;
import com.brivezo.widget.EditTextLengthWatcher;

/**
 * 发表评论 输入信息的视图, 包含文本输入和语音输入. 文本输入使用文本编辑框,
 * 语音输入需要录音.
 */
public class InputMessageLayout extends LinearLayout
    implements View.OnClickListener, View.OnTouchListener, IOnPlayListener, IOnRecordListener {
    /**
     * Cleared by any microphone, start or record failure and set back to true at the start of
     * each record attempt and in onRecordSucceed. While it is false, releasing the button skips stopRecord and shows the
     * permission toast instead.
     */
    private boolean recordPermitted = true; /** RECORD_AUDIO permission */

    //// 变更录音视图的输入状态
    private Runnable startRecordTask = new Runnable() {
        // Runs only if the finger is still down 200 ms after ACTION_DOWN. If opening the
        // microphone throws, recording is not started. Otherwise any clip that is playing is
        // stopped and its view reset, then recording begins.
        @Override
        public void run() {
            // Reset on every attempt so that an earlier failure does not block this one.
            recordPermitted = true;
            try {
                recorder.openMicrophone();
            } catch (Exception e) {
                recordPermitted = false;
                showRecordingAnim();
            }

            // 设置输入录音的 Layout 为按住状态
            setRecordPressedState();
            stopPlay();
            if (recordPermitted) {
                try {
                    recorder.startRecord();
                } catch (Exception e) {
                    recordPermitted = false;
                }
                // Shown whether or not startRecord threw; it is dismissed on release in onTouch or
                // by a recorder callback.
                showRecordingAnim();
            }
        }
    };
    /**
     * Set on ACTION_DOWN and compared with the release time to tell a tap from a hold.
     */
    private long startTime = 0; //开始按住语音按钮的时间

    //// 输入切换按钮
    private ImageButton changeInputTypeButton;
    private View inputVoiceLayout; //语音输入
    private View inputTextLayout; //文本输入

    //// 语音输入组件
    private View recordLayout;
    private LinearLayout recordedLayout;
    private ImageButton clearRecordButton;
    private ImageView microphoneImage; //话筒图标
    private TextView tvRecordHint; //录音提示

    //// 语音已录入视图
    private VoiceLayout recordedVoiceView;

    //// 文本输入组件
    private EditText inputEditText; //文本输入框
    private TextView tvRemainCount; //剩余字数

    /**
     * Set only by showTextInput and showVoiceInput; toggleInputType and getInputMessage branch on
     * it.
     */
    private MessageType messageType;

    //// 录音
    private Recorder recorder;
    private RecordingAnimDialog recordingAnimDialog; //录音对话框
    /**
     * Last successful recording: null until onRecordSucceed, and cleared by reset and by the clear
     * button.
     */
    private Voice voice;
    private Player mPlayer;

    public InputMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Empties the text and drops the stored clip, then returns to text mode; it does not stop
     * playback.
     */
    public void reset() {
        inputEditText.setText("");
        if (voice != null) {
            voice = null;
        }

        showTextInput(); //默认显示文字输入
    }

    /**
     * The recorder is created before the layout is inflated, and every view is looked up before
     * showTextInput touches them.
     */
    private void init() {
        recorder = MediaManager.initMP3Record(getContext(), this);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_input_message_layout, this);
        changeInputTypeButton = (ImageButton) findViewById(R.id.ibtn_change_input_type);
        changeInputTypeButton.setOnClickListener(this);

        //语音输入
        inputVoiceLayout = findViewById(R.id.lay_input_voice);
        recordLayout = findViewById(R.id.lay_record); //点击并开始录音
        recordLayout.setOnTouchListener(this);
        microphoneImage = (ImageView) findViewById(R.id.iv_microphone);
        tvRecordHint = (TextView) findViewById(R.id.tv_record_hint);

        recordedLayout = (LinearLayout) findViewById(R.id.lay_recorded_content); //录音已输入的视图
        recordedVoiceView = (VoiceLayout) findViewById(R.id.lay_recorded_voice);
        recordedVoiceView.setOnClickListener(this);
        clearRecordButton = (ImageButton) findViewById(R.id.ibtn_clear);
        clearRecordButton.setOnClickListener(this);

        //文本输入
        inputTextLayout = findViewById(R.id.lay_input_text);
        inputEditText = (EditText) findViewById(R.id.edt_input_text);
        // The length filter stops typing past 140 characters. The watcher gets the same limit and
        // a message string, and its notifyInputTextChanged hook refreshes the count label.
        inputEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(140)});
        inputEditText.addTextChangedListener(
            new EditTextLengthWatcher(getContext(), 140, getResources()
                .getString(R.string.msg_illegal_text_comment_input_length)) {
                @Override
                public void notifyInputTextChanged() {
                    updateRemainCount();
                }
            });
        tvRemainCount = (TextView) findViewById(R.id.tv_remain_count);

        showTextInput(); //默认显示文字输入

        mPlayer = new Player(getContext());
        mPlayer.setIOnPlayListener(this);
    }

    /**
     * Example: a press at t=1000 ms and a release at t=1150 gives 150 < 200, so the pending task
     * is removed and nothing is recorded. A release at t=1500 resets the button look and stops
     * recording. Returning true consumes the gesture so that the UP and CANCEL events keep
     * arriving here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                postDelayed(startRecordTask, 200);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dismissRecordingAnim();
                long finishTime = System.currentTimeMillis();

                if (finishTime - startTime < 200) {
                    removeCallbacks(startRecordTask);
                } else {
                    setRecordNormalState();
                    // The recorder's result arrives later through onRecordSucceed or
                    // onRecordFailed.
                    if (recordPermitted) {
                        recorder.stopRecord();
                    }
                    if (!recordPermitted) {
                        // Reached when the microphone, the start or the recorder callback has
                        // failed during this attempt.
                        ToastUtil.showShort(getContext(), "录音失败，请检查是否开启录音权限");
                    }
                }
                break;
            default: break;
        }
        return true;
    }

    /**
     * 设置输入录音的 Layout 为按住状态
     */
    private void setRecordPressedState() {
        recordLayout.setBackgroundResource(R.drawable.shape_voice_action_layout_pressed);
        tvRecordHint.setTextColor(ResourceUtil.getColor(getContext(), R.color.white));
    }

    /**
     * 设置输入录音的 Layout 为正常输入状态
     */
    private void setRecordNormalState() {
        recordLayout.setBackgroundResource(R.drawable.shape_voice_action_layout_normal);
        microphoneImage.setBackgroundResource(R.drawable.im_microphone_gray);
        tvRecordHint.setTextColor(ResourceUtil.getColor(getContext(), R.color.app_gray_deep));
    }

    /**
     * Public so the dialog can stop playback when it is dismissed.
     */
    public void stopPlay() {
        mPlayer.stop();
        recordedVoiceView.setPlayCompleteState();
    }

    //// 录音动画对话框
    private void showRecordingAnim() {
        // Created lazily on first use and reused afterwards.
        if (recordingAnimDialog == null) {
            recordingAnimDialog = new RecordingAnimDialog(getContext());
        }
        recordingAnimDialog.show();
    }

    private void dismissRecordingAnim() {
        if (recordingAnimDialog != null && recordingAnimDialog.isShowing()) {
            recordingAnimDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_change_input_type:
                toggleInputType();
                break;
            case R.id.lay_recorded_voice: //播放录制结果
                // Plays the path held by the recorded-voice view, after a possible low-volume
                // toast.
                checkVolumeLow();
                mPlayer.setDataSource(Uri.parse(recordedVoiceView.getVoicePath()));
                mPlayer.startPlay();
                break;
            case R.id.ibtn_clear: //清空
                // Clearing the clip and re-entering voice mode lets refreshRecordedVoice hide the
                // recorded panel.
                voice = null;
                showVoiceInput();
                break;
            default:
                break;
        }
    }

    /**
     * 切换输入类型
     */
    private void toggleInputType() {
        // Any mode other than Text switches to text.
        if (messageType == MessageType.Text) {
            showVoiceInput(); //原是打字, 切换到语音输入
        } else {
            showTextInput(); //原是语音, 切换到打字输入
        }
    }

    /**
     * 显示打字输入方式
     */
    private void showTextInput() {
        inputTextLayout.setVisibility(VISIBLE); //打字输入
        inputVoiceLayout.setVisibility(GONE);
        messageType = MessageType.Text;
        changeInputTypeButton.setImageResource(R.drawable.im_microphone_gray);
    }

    /**
     * 显示语音输入方式
     */
    private void showVoiceInput() {
        inputVoiceLayout.setVisibility(VISIBLE); //语音输入
        inputTextLayout.setVisibility(GONE);
        messageType = MessageType.Voice;
        changeInputTypeButton.setImageResource(R.drawable.im_input_text);

        // Brings the recorded panel in line with voice each time voice mode is shown.
        refreshRecordedVoice();
        try {
            // The context is cast to ContextThemeWrapper. Any exception, a failed cast included,
            // is only logged, so the panel switch still completes.
            Utility.hideSoftInputWindow(((ContextThemeWrapper) getContext()).getBaseContext(), inputEditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshRecordedVoice() {
        if (voice == null) {
            // INVISIBLE keeps the panel's space in the layout, while the clear button is removed
            // with GONE.
            recordedLayout.setVisibility(INVISIBLE);
            clearRecordButton.setVisibility(GONE);
        } else {
            recordedLayout.setVisibility(VISIBLE);
            clearRecordButton.setVisibility(VISIBLE);

            recordedVoiceView.bindVoice(voice);
            recordedVoiceView.setInitialState();
        }
    }

    @Override
    public void onPlayStateChanged(byte playState, MediaPlayer player, Uri path) {
        // Only these two state codes change the voice view; any other code is ignored.
        if (playState == 1) {
            recordedVoiceView.setPlayingState();
        } else if (playState == 6) {
            recordedVoiceView.setPlayCompleteState();
        }
    }

    @Override
    public void onPlayFailed(MediaPlayer player, int playState) {
    }

    /**
     * 播放录制音频前, 先检测是否音量过低
     */
    private void checkVolumeLow() {
        if (VoiceManager.shouldPromptVolumeLow(getContext())) {
            ToastUtil.showShort(getContext(), R.string.msg_volume_setting_low);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VoiceManager.resetPromptVolumeLow(getContext());
    }

    /**
     * Example: 135 characters shows "还能输入5个字" in gray, and 140 or more shows 0 in pink.
     */
    private void updateRemainCount() {
        final int MAX = 140;
        int length = inputEditText.length();
        if (length >= MAX) {
            tvRemainCount.setTextColor(ResourceUtil.getColor(getContext(), R.color.app_pink));
            tvRemainCount.setText("还能输入0个字");
        } else {
            tvRemainCount.setTextColor(ResourceUtil.getColor(getContext(), R.color.app_gray));
            tvRemainCount.setText("还能输入" + (MAX - length) + "个字");
        }
    }

    /**
     * 获取当前输入的信息.
     * 若是文本输入, message有值, voice为空
     * 若是语音输入, message为空, voice有值
     */
    public InputMessage getInputMessage() {
        // Only the active mode's value is filled. Text loses at most one trailing "\r\n" and then
        // at most one trailing "\n". For example "hi\n\n" becomes "hi\n", and "ab\n\r\n" becomes
        // "ab".
        InputMessage inputMessage = new InputMessage();
        inputMessage.messageType = messageType;

        if (messageType == MessageType.Text) {
            String message = inputEditText.getText().toString();
            if (message.endsWith("\r\n")) {
                message = message.substring(0, message.lastIndexOf("\r\n"));
            }
            if (message.endsWith("\n")) {
                message = message.substring(0, message.lastIndexOf("\n"));
            }
            inputMessage.message = message;
            inputMessage.voice = null;
        } else {
            inputMessage.message = null;
            inputMessage.voice = voice;
        }
        return inputMessage;
    }

    @Override
    public void onRecordFailed(int failureType) {
        // Clearing the flag makes the next release show the permission toast instead of calling
        // stopRecord.
        recordPermitted = false;
        ToastUtil.showShort(getContext(), R.string.msg_record_initialize_error);
        dismissRecordingAnim();
    }

    @Override
    public void onRecordSucceed(int recordLength, String voiceFile) {
        dismissRecordingAnim();
        recordPermitted = true;
        if (recordLength > 1) {
            voice = new Voice();
            voice.path = voiceFile;
            voice.length = "" + recordLength;
            showVoiceInput();
        } else {
            ToastUtil.showShort(getContext(), R.string.msg_voice_length_not_enough);
        }
    }

    @Override
    public void onRecordStateChanged(byte recordState) {
        // On state code 4 the dialog closes and the recorded panel is redrawn from voice.
        if (recordState == 4) {
            dismissRecordingAnim();
            refreshRecordedVoice();
        }
    }

    @Override
    public void onRecordProgress(int seconds) {
    }

    /**
     * This class assigns only Voice and Text to messageType.
     */
    public enum MessageType {
        Voice, MessageType, Text
    }

    /**
     * A new holder is built on each getInputMessage call: message is null in voice mode, and voice
     * is null in text mode.
     */
    public static class InputMessage {
        public MessageType messageType; //输入的信息类别
        public String message; //文字
        public Voice voice; //语音
    }
}
