/*
 * A compound view that shows a voice clip's bar: a hint, the clip length, a buffering ring and a
 * sound wave. The constructor reads styled attributes. init then inflates one of two layouts into
 * this view, and initViews finds the children and applies the background, theme colours and hint.
 * Callers bind a Voice to get the length text and path, and drive the display through the state
 * setters. As a play listener it returns to its initial state when playback reports INIT or
 * COMPLETED.
 */
package com.brivezo.ui.im;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.lib.media.audio.IOnPlayListener;
import com.brivezo.lib.media.audio.PlayState;
import com.brivezo.lib.media.audio.VoiceManager;
import com.brivezo.model.data.Voice;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.widget.SoundWaveView;

public class VoiceLayout extends LinearLayout implements IOnPlayListener
{
    private boolean reverse;
    private String mHint;
    private Drawable background;
    private TextView hintText;
    private TextView lengthText;
    private ProgressBar progressBar;
    private SoundWaveView soundWaveView;
    private boolean showHint;
    private int theme = THEME_WHITE;

    private Voice voice;

    private static final int THEME_WHITE = 1;
    private static final int THEME_GRAY = 2;

    public VoiceLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.VoiceLayout);
        // Attributes are read by their position in the styleable array: 0 is the reverse layout, 1
        // shows the hint, 2 is the hint text, 3 is the bar background and 4 is the theme, with
        // THEME_WHITE used when the theme is unset.
        reverse = a.getBoolean(0, false);
        showHint = a.getBoolean(1, false);
        mHint = a.getString(2);
        background = a.getDrawable(3);
        theme = a.getInteger(4, THEME_WHITE);// 默认是白色

        if (TextUtils.isEmpty(mHint))
            mHint = "语音评论";

        // Recycling before init is fine because every value has already been copied into fields.
        a.recycle();

        init();
    }

    private void init()
    {
        // Both layouts must provide every id looked up in initViews, because those children are
        // used without null checks.
        if (!reverse)
        {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.widget_voice_normal_layout, this);
        } else
        {
            LayoutInflater.from(getContext()).inflate(
                    R.layout.widget_voice_reverse_layout, this);
        }

        initViews();
    }

    private void initViews()
    {
        LinearLayout layVoiceBar = (LinearLayout) findViewById(R.id.lay_voice_bar);
        soundWaveView = (SoundWaveView) findViewById(R.id.view_sound_wave);
        progressBar = (ProgressBar) findViewById(com.brivezo.core.R.id.progress_bar);
        progressBar.setVisibility(View.GONE);// 默认隐藏缓冲圆环
        hintText = (TextView) findViewById(R.id.tv_hint);
        lengthText = (TextView) findViewById(R.id.tv_length);

        if (background != null)
            ViewCompat.setBackground(layVoiceBar, background);

        // A theme value other than 1 or 2 keeps the layout's own text colours. It still gets the
        // gray wave stroke below, because that check only tests for THEME_WHITE.
        if (theme == THEME_WHITE)
        {
            hintText.setTextColor(ResourceUtil.getColor(getContext(), R.color.white));
            lengthText.setTextColor(ResourceUtil.getColor(getContext(), R.color.white));
        } else if (theme == THEME_GRAY)
        {
            hintText.setTextColor(ResourceUtil.getColor(getContext(),
                    R.color.app_gray_dark));
            lengthText.setTextColor(ResourceUtil.getColor(getContext(),
                    R.color.app_gray_dark));
        }

        if (theme == THEME_WHITE)
            soundWaveView.setStrokeColor(getColor(R.color.white));
        else
            soundWaveView
                    .setStrokeColor(getColor(R.color.app_gray_dark));

        if (showHint)
            hintText.setText(mHint);
        else
            hintText.setText("");
    }

    private int getColor(int resId)
    {
        return ResourceUtil.getColor(getContext(), resId);
    }

    /**
     * 设置提示语
     */
    public void setHint(String hint)
    {
        // The hint is stored even when it is hidden. With showHint false, the text view keeps the
        // empty text set in initViews.
        mHint = hint;

        if (showHint)
            hintText.setText(mHint);
    }

    public void bindVoice(Voice voice)
    {
        if (voice != null)
        {
            // Only path and length are copied into a fresh Voice, so getVoicePath keeps returning
            // this path even if the caller later changes its own object. A null argument keeps the
            // earlier binding and its length text.
            this.voice = new Voice();
            this.voice.path = voice.path;
            this.voice.length = voice.length;

            lengthText.setText(TextUtil.formatString(getContext(),
                    R.string.voice_comment_length, voice.length));
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Asks VoiceManager to reset the prompt volume each time this view is detached from its
        // window.
        VoiceManager.resetPromptVolumeLow(getContext());
    }

    public void setDownloadingState()
    {
        // Buffering hides the wave. setPlayingState shows the wave again but leaves the ring
        // alone; hiding the ring takes setDownloadCompleteState or setPlayCompleteState.
        progressBar.setVisibility(View.VISIBLE);
        soundWaveView.setVisibility(View.GONE);
    }

    public void setDownloadCompleteState()
    {
        progressBar.setVisibility(View.GONE);
    }

    public void setPlayingState()
    {
        soundWaveView.setVisibility(View.VISIBLE);
        soundWaveView.startWaveAnimation();
    }

    public void setPlayCompleteState()
    {
        soundWaveView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        soundWaveView.stopWaveAnimation();
    }

    public void setInitialState()
    {
        // The result is a visible wave that is not animating, with the buffering ring hidden.
        setPlayCompleteState();
        setDownloadCompleteState();
    }

    @Override
    public void onPlayStateChanged(byte state, MediaPlayer mp, Uri uri)
    {
        // Only states INIT and COMPLETED reset the view. Every other state leaves it as it is.
        if (state == PlayState.INIT || state == PlayState.COMPLETED)
            setInitialState();
    }

    @Override
    public void onPlayFailed(MediaPlayer mp, int error)
    {

    }

    public String getVoicePath()
    {
        // Returns an empty string, not null, when no voice has been bound.
        return voice == null ? "" : voice.path;
    }
}
