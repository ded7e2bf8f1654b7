/*
 * Shows a voice clip as a tappable bar with a length label, an optional hint, a spinner and a
 * sound-wave animation, and plays the clip through a supplied Player. XML attributes choose the
 * layout orientation, background and color style before the views are inflated and looked up.
 * Tapping a bound clip stops playback if the player is playing. Otherwise it plays a local path
 * directly, or first downloads an http/https path into the voice comment directory. Download
 * callbacks and player state callbacks both feed a few visibility methods that move the view
 * between the downloading, playing and initial states.
 */
package com.brivezo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.MediaManager;
import com.brivezo.lib.media.audio.IOnPlayListener;
import com.brivezo.lib.media.audio.PlayState;
import com.brivezo.lib.media.audio.Player;
import com.brivezo.lib.media.audio.VoiceManager;
import com.brivezo.model.data.Voice;
import com.brivezo.net.IOnStreamProgressListener;
import com.brivezo.net.http.HttpDownload;
import com.brivezo.net.http.HttpRequestManager;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.util.Locale;

public class VoiceLayout extends LinearLayout implements IOnPlayListener, IOnStreamProgressListener
{

	/**
	 * These values are compared with the integer read from styleable index 4. The wave color
	 * treats any value other than light as dark, but the text colors change only for these two
	 * values.
	 */
	private static final int STYLE_LIGHT = 1;
	private static final int STYLE_DARK = 2;

	private Context context;

	private Player player;
	private Voice voice;

	private boolean reverse; // 是否反向，默认为 false
	private boolean showHint; // 是否显示提示
	private String hint; // 文字提示
	private Drawable background; // 背景
	private int style = STYLE_LIGHT; // 样式

	// ///////////////////////////////////////////////////////////////////////////
	// Views
	// ///////////////////////////////////////////////////////////////////////////
	private SoundWaveView soundWaveView;
	private ProgressBar progressBar;
	private TextView hintText;
	private TextView lengthText;

	public VoiceLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// The attributes must be read before inflateLayout, because reverse picks the layout file
		// and the other values style the inflated views.
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.VoiceLayout);
		// 属性按 VoiceLayout 样式中的下标读取
		reverse = array.getBoolean(0, false);
		showHint = array.getBoolean(1, false);
		hint = array.getString(2);
		background = array.getDrawable(3);
		style = array.getInteger(4, STYLE_LIGHT);

		if (TextUtils.isEmpty(hint))
		{
			hint = "语音评论";
		}
		// The array is recycled only after every attribute has been read; the empty-hint fallback
		// above uses the string already extracted.
		array.recycle();

		inflateLayout();
	}

	private void inflateLayout()
	{
		if (!reverse)
		{
			LayoutInflater.from(context).inflate(
					R.layout.layout_voice_normal, this);
		}
		else
		{
			LayoutInflater.from(context).inflate(
					R.layout.layout_voice_reverse, this);
		}
		// This runs after inflation so that findViewById can find the children just added to this
		// layout.
		initViews();
	}

	private void initViews()
	{
		LinearLayout layVoiceBar = (LinearLayout) findViewById(R.id.lay_voice_bar);
		soundWaveView = (SoundWaveView) findViewById(R.id.view_sound_wave);
		progressBar = (ProgressBar) findViewById(com.brivezo.core.R.id.progress_bar);
		// The spinner stays hidden until setDownloadingState shows it for a download.
		progressBar.setVisibility(View.GONE);

		hintText = (TextView) findViewById(R.id.tv_hint);
		lengthText = (TextView) findViewById(R.id.tv_length);

		if (background != null)
		{
			layVoiceBar.setBackgroundDrawable(background);
		}

		if (style == STYLE_LIGHT)
		{
			hintText.setTextColor(ResourceUtil.getColor(context,
					R.color.white));
			lengthText.setTextColor(ResourceUtil.getColor(context,
					R.color.white));
		}
		else if (style == STYLE_DARK)
		{
			hintText.setTextColor(ResourceUtil.getColor(context,
					R.color.app_gray_dark));
			lengthText.setTextColor(ResourceUtil.getColor(context,
					R.color.app_gray_dark));
		}

		if (style == STYLE_LIGHT)
		{
			soundWaveView.setStrokeColor(getColor(R.color.white));
		}
		else
		{
			soundWaveView
					.setStrokeColor(getColor(R.color.app_gray_dark));
		}

		if (showHint)
		{
			hintText.setText(hint);
		}
		else
		{
			hintText.setText("");
		}
	}

	private int getColor(int res)
	{
		return ResourceUtil.getColor(getContext(), res);
	}

	/**
	 * 设置提示文字
	 */
	public void setHint(String hint)
	{
		this.hint = hint;
		// The hint is stored in either case but is shown only when hints were enabled through the
		// attribute.
		if (showHint)
		{
			hintText.setText(this.hint);
		}
	}

	/**
	 * 设置留言和播放器，点击时会播放
	 */
	public void bindVoice(Voice voice, Player player)
	{
		if (voice == null)
		{
			return;
		}

		// Only the path is copied into a fresh Voice; the length is used just for the label below.
		this.player = player;
		this.voice = new Voice();
		this.voice.path = voice.path;

		lengthText.setText(TextUtil.formatString(context, R.string.voice_comment_length, voice.length));

		if (this.player != null)
		{
			// playClickListener is set by a field initializer, so it already exists when bindVoice
			// runs after construction. Taps do nothing when no player was given.
			setOnClickListener(playClickListener);
			this.player.setIOnPlayListener(this);
		}
	}

	/**
	 * 仅仅显示留言时长，不播放
	 */
	public void bindVoice(Voice voice)
	{
		if (voice == null)
		{
			return;
		}

		// This overload only displays the clip: it installs no click listener and no player, so it
		// never starts playback by itself.
		this.voice = new Voice();
		this.voice.path = voice.path;
		this.voice.length = voice.length;
		lengthText.setText(TextUtil.formatString(context, R.string.voice_comment_length,
							voice.length));
	}

	private OnClickListener playClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// player is non-null here because this listener is only installed together with a
			// non-null player.
			if (player.isPlaying())
			{
				player.stop();
				setInitialState();
			}
			else
			{
				playOrDownload();
			}
		}
	};

	private void playOrDownload()
	{
		if (voice == null || player == null)
		{
			return;
		}

		String path = voice.path;
		if (TextUtil.isEmpty(path))
		{
			return;
		}

		String temp = path.toLowerCase(Locale.getDefault());
		if (temp.startsWith("http://") || temp.startsWith("https://"))
		{
			downloadVoice(path);
		}
		else
		{
			playPath(path);
		}
	}

	private void playPath(String path)
	{
		// The source must be set before startPlay. Afterwards the spinner is hidden and the wave
		// shown, which also covers a path that arrives from a finished download.
		player.setDataSource(Uri.parse(path));
		player.startPlay();
		setDownloadCompleteState();
		setPlayingState();
	}

	/**
	 * 下载网络语音
	 * 
	 * @param path
	 *            路径地址
	 */
	private void downloadVoice(String path)
	{
		String directory = MediaManager.getVoiceCommentDirectory(getContext());
		// The spinner replaces the wave before the request is queued; the result comes back
		// through onStreamSucceed or onStreamFailed on this object.
		setDownloadingState();
		HttpDownload download = new HttpDownload(context, path, directory);
		HttpRequestManager.getInstance().download(download, this);
	}

	@Override
	public void onStreamProgressStart(String url, String path)
	{
	}

	@Override
	public void onStreamProgress(long current, long total)
	{
	}

	@Override
	public void onStreamSucceed(String url, String path, long length)
	{
		// Here path is the downloaded file's local location, not the original URL.
		showVolumeLowToast();
		playPath(path);
	}

	@Override
	public void onStreamFailed(String url, String error)
	{
		// Restores the idle view and tells the user the download failed.
		setInitialState();
		ToastUtil.showShort(context, R.string.status_download_voice_fail);
	}

	private void showVolumeLowToast()
	{
		if (VoiceManager.shouldPromptVolumeLow(context))
		{
			ToastUtil.showShort(context, R.string.msg_volume_setting_low);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Resets VoiceManager's low-volume prompt state for this context once the view leaves the
		// window.
		VoiceManager.resetPromptVolumeLow(context);
	}

	public void setDownloadingState()
	{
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
		// Leaves the wave visible but still and the spinner hidden: the resting look used after a
		// stop, a failed download or completion.
		setPlayCompleteState();
		setDownloadCompleteState();
	}

	@Override
	public void onPlayStateChanged(byte state, MediaPlayer player, Uri path)
	{
		// Other states are ignored, so the wave keeps animating until INIT or COMPLETED arrives;
		// onPlayFailed leaves the view unchanged.
		if (state == PlayState.INIT
				|| state == PlayState.COMPLETED)
		{
			setInitialState();
		}
	}

	@Override
	public void onPlayFailed(MediaPlayer player, int errorCode)
	{
	}

	/**
	 * 获取语音路径
	 */
	public String getVoicePath()
	{
		// Returns an empty string when nothing has been bound.
		return voice == null ? "" : voice.path;
	}

}
