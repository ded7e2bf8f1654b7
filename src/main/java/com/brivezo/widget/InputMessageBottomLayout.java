/*
 * Builds the bottom bar of a private chat from an inflated layout and routes its two inputs to an
 * IOnInputMessageListener. The first input is typed text, which the emoji panel can add to or
 * delete from. The second is press-to-talk voice: touch down on the record button opens the
 * microphone and starts the Recorder, and up or cancel stops it. The Recorder reports back through
 * recordListener, which sends the voice or shows a toast. The change-input-type button flips
 * voiceInput, swaps the text row for the record button, and closes both the panel and the soft
 * keyboard.
 */
package com.brivezo.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.MediaManager;
import com.brivezo.lib.face.Expression;
import com.brivezo.lib.face.IOnClickFaceListener;
import com.brivezo.lib.face.emoji.EmojiDatas;
import com.brivezo.lib.face.emoji.EmojiPanel;
import com.brivezo.lib.media.recorder.IOnRecordListener;
import com.brivezo.lib.media.recorder.Recorder;
import com.brivezo.model.data.Voice;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.Utility;

/**
 * 私聊底部的输入栏：文字（可插入表情）与按住录音两种输入方式，发送交给
 * {@link IOnInputMessageListener}。
 */
public class InputMessageBottomLayout extends LinearLayout implements View.OnClickListener,
        View.OnTouchListener, IOnClickFaceListener {

    private ImageButton changeInputTypeButton;
    private EditText inputEditText;
    private View inputTextLayout;
    private TextView recordButton;
    private EmojiPanel facePanel;

    private Recorder recorder;
    /**
     * False shows the text row and true shows the record button; only the change-input-type button
     * flips it.
     */
    private boolean voiceInput;

    private IOnInputMessageListener listener;

    public InputMessageBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_input_message_bottom_layout, this);

        changeInputTypeButton = (ImageButton) findViewById(R.id.ibtn_change_input_type);
        changeInputTypeButton.setOnClickListener(this);
        inputTextLayout = findViewById(R.id.lay_input_text);
        inputEditText = (EditText) findViewById(R.id.edt_input_text);
        inputEditText.setOnClickListener(this);
        findViewById(R.id.ibtn_face).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        recordButton = (TextView) findViewById(R.id.tv_record_hint);
        recordButton.setOnTouchListener(this);
        facePanel = (EmojiPanel) findViewById(R.id.lay_face_panel);
        facePanel.setIOnClickFaceListener(this);

        // recordListener is a field initializer, so it already exists when this line runs; the
        // Recorder gets it as its callback for results and failures.
        recorder = MediaManager.initMP3Record(context, recordListener);
    }

    public void setIOnInputMessageListener(IOnInputMessageListener listener) {
        this.listener = listener;
    }

    public boolean isFacePannelVisibility() {
        return facePanel.getVisibility() == VISIBLE;
    }

    public void closeFacePanel() {
        facePanel.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_change_input_type:
                // Each press flips the mode, and the two rows below are always shown one at a
                // time.
                voiceInput = !voiceInput;
                inputTextLayout.setVisibility(voiceInput ? GONE : VISIBLE);
                recordButton.setVisibility(voiceInput ? VISIBLE : GONE);
                changeInputTypeButton.setImageResource(voiceInput ? R.drawable.im_input_text : R.drawable.im_microphone_gray);
                // Switching either way drops the emoji panel and the keyboard, so neither stays
                // over the new row.
                closeFacePanel();
                Utility.hideSoftInputWindow(getContext(), inputEditText);
                break;
            case R.id.ibtn_face:
                if (isFacePannelVisibility()) {
                    closeFacePanel();
                } else {
                    // The keyboard is hidden before the panel appears, so the two never share the
                    // screen.
                    Utility.hideSoftInputWindow(getContext(), inputEditText);
                    facePanel.setVisibility(VISIBLE);
                }
                break;
            case R.id.edt_input_text:
                // Tapping the text field to type closes the emoji panel.
                closeFacePanel();
                break;
            case R.id.btn_send:
                // Trimmed, so a message of only spaces counts as empty and is not sent.
                String content = inputEditText.getText().toString().trim();
                // 空消息不发送
                if (!TextUtils.isEmpty(content) && listener != null) {
                    // False marks a plain text message. The field is cleared only after a listener
                    // took the text, so without a listener the typed text stays.
                    listener.sendText(content, false);
                    inputEditText.setText("");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordButton.setText(R.string.record_hint_release);
                try {
                    // The microphone is opened before recording starts. If either call throws, the
                    // same toast as a Recorder failure is shown, through onRecordFailed with code
                    // 0.
                    recorder.openMicrophone();
                    recorder.startRecord();
                } catch (Exception e) {
                    recordListener.onRecordFailed(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                recordButton.setText(R.string.record_hint_press);
                recorder.stopRecord();
                break;
            default:
                break;
        }
        // Every event is consumed, so this button also receives the up or cancel that stops the
        // recording.
        return true;
    }

    @Override
    public void onClickFace(Expression item) {
        // The emoji's text goes in at the cursor, not at the end.
        inputEditText.getText().insert(inputEditText.getSelectionStart(), item.getEmojiText());
    }

    @Override
    public void onDeleteFace(boolean isDeleteButton) {
        Editable text = inputEditText.getText();
        // Deletion works backwards from the cursor; at position 0 nothing is deleted.
        int end = inputEditText.getSelectionStart();
        if (end > 0) {
            // By default one code point is removed, so a surrogate-pair character goes as a whole.
            int start = end - Character.charCount(Character.codePointBefore(text, end));
            // 面板插入的表情是 [:D] 这样的文本，整个删除
            for (Expression face : EmojiDatas.DATA) {
                // Every entry is checked, and a later match overrides an earlier one. For example,
                // if an entry's text were "[:D]", then with text "hi[:D]" and the cursor at 6 it
                // matches at offset 2, so start becomes 2 and the whole tag is deleted.
                if (text.toString().startsWith(face.getEmojiText(), end - face.getEmojiText().length())) {
                    start = end - face.getEmojiText().length();
                }
            }
            text.delete(start, end);
        }
    }

    /**
     * Shared by the Recorder's callbacks and the failure path in ACTION_DOWN.
     */
    private final IOnRecordListener recordListener = new IOnRecordListener.SimpleOnRecordListener() {
        @Override
        public void onRecordSucceed(int seconds, String filePath) {
            // 不足1秒的录音不发送
            if (seconds > 1) {
                // Only recordings longer than 1 second reach the listener, and the length is
                // passed as the whole seconds in string form.
                Voice voice = new Voice();
                voice.path = filePath;
                voice.length = String.valueOf(seconds);
                if (listener != null) {
                    listener.sendVoice(voice);
                }
            } else {
                ToastUtil.showShort(getContext(), R.string.msg_voice_length_not_enough);
            }
        }

        @Override
        public void onRecordFailed(int errorCode) {
            // The error code is ignored; every failure shows the same message.
            ToastUtil.showShort(getContext(), R.string.msg_record_initialize_error);
        }
    };

    /**
     * 输入完成：发送文字（typeFace 为表情消息）或语音
     */
    public interface IOnInputMessageListener {

        void sendVoice(Voice voice);

        void sendText(String content, boolean typeFace);
    }
}
