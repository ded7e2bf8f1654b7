/*
 * Shows one of three states over a list area, each as a panel in this RelativeLayout: a loading
 * panel with a spinner and tip text, a no-data message and a network-off message. The loading
 * panel is always built. The custom no-data and network-off panels exist only when the styled
 * attributes name layouts for them; without them the loading panel's text stands in with its
 * spinner hidden. Each show method makes one panel visible and hides the others.
 * OnTouchConvertClickListener subclasses turn raw touches into clicks, and its noDataTouchable
 * flag lets taps on the loading panel reach the no-data listener only while the plain no-data text
 * is up.
 */
package com.brivezo.improver.prl.extras;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.improver.util.Utils;
import com.brivezo.lib.lv.R;

public class HeaderTipLayout extends RelativeLayout {

	/**
	 * Customer uses the inflated no-data panel when one exists; Simple reuses the loading panel's
	 * text.
	 */
	public enum NoDataTipType {
		Simple,//显示泛泛的没有数据提示
		Customer,//定制无数据提示界面
	}

	private static final int NO_DATA_TIP_SIMPLE = 0;
	private static final int NO_DATA_TIP_CUSTOMER = 1;

	private LinearLayout loadingContainer;
	private ProgressBar loadingProgressBar;
	private TextView tipTextView;

	private TextView noDataTitleView;
	private TextView noDataContentView;

		private TextView networkDisabledTipView;
		/**
		 * Kept so a show method can restore its text after another state reused the shared tip
		 * view.
		 */
		private String loadingText;
	private String noDataText;
	private int loadingOrientation;
	private int loadingProgressSize;

	private int noDataLayoutRes;
	private int networkDisabledLayoutRes;

	private Drawable loadingDrawable;

	private View noDataView;
	private View networkDisabledView;

	private NoDataTipType noDataTipType = NoDataTipType.Simple;
	/**
	 * Called for taps on either form of the no-data message; may be null.
	 */
	View.OnClickListener noDataClickListener;
	/** 跳转到系统设置界面 */
	private OnClickListener networkSettingsClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Utils.startSystemSettings(context);
		}
	};
	/**
	 * Attached to the network-off panel; taps there open system settings.
	 */
	private OnTouchListener networkDisabledTouchListener = new OnTouchNetworkDisabledListener();
	private OnTouchListener noDataTouchListener = new OnTouchNoDataListener();
	/**
	 * Attached to the loading panel, which shows loading, plain no-data and fallback network text.
	 * It forwards to noDataClickListener only while noDataTouchable is true, so taps during
	 * loading do nothing, and a long press acts like a click. Field initializers run after super,
	 * so its constructor can already call getContext.
	 */
	private final OnTouchConvertClickListener convertClickListener = new OnTouchConvertClickListener() {
		@Override
		protected void onClick(View v) {
			if (noDataTouchable && noDataClickListener != null)
				noDataClickListener.onClick(v);
		}

		@Override
		protected void onLongClick(View v) {
			if (noDataTouchable && noDataClickListener != null)
				noDataClickListener.onClick(v);
		}
	};

	/**
	 * Assigned in the constructor and read by the settings listeners when tapped, which is after
	 * construction.
	 */
	Context context;

	public HeaderTipLayout(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.prlListViewStyle);
	}

	/**
	 * defStyle feeds only obtainStyledAttributes; the superclass gets context and attrs. The views
	 * are created first because the attributes restyle them.
	 */
	public HeaderTipLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		initLoadingViews(context);
		readStyledAttributes(context, attrs, defStyle);
	}

	/**
	 * 初始化带进度条的容器布局
	 *
	 * @param context
	 */
	private void initLoadingViews(Context context) {
		// Added below with full-size RelativeLayout params, which setHeight later casts back.
		loadingContainer = (LinearLayout) View.inflate(context, R.layout.lib_prl_header_tip, null);

		// 注册点击事件
		loadingContainer.setOnTouchListener(convertClickListener);
		// No taps are forwarded until the plain no-data text is shown.
		convertClickListener.noDataTouchable = false;

		loadingProgressBar = (ProgressBar) loadingContainer.findViewById(R.id.progress_bar);
		tipTextView = (TextView) loadingContainer.findViewById(R.id.tip);
		addView(loadingContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 初始化文本
		loadingText = Utils.getString(context, R.string.lib_prl_loading_label);
		// Defaults from resources, replaced by setLoadingText and setNoDataTip.
		noDataText = Utils.getString(context, R.string.lib_prl_no_data_label_default);
	}

	/**
	 * 解析自定义属性
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void readStyledAttributes(Context context, AttributeSet attrs, int defStyle) {
		// 自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullRefreshListView, defStyle,
				R.style.PrlListView_Default);

		// -1 marks an unset attribute; the optional panels are inflated only for real layout ids.
		noDataLayoutRes = a.getResourceId(R.styleable.PullRefreshListView_prlNoDataTipLayout, -1);
		networkDisabledLayoutRes = a.getResourceId(R.styleable.PullRefreshListView_prlNetworkDisableTipLayout, -1);

		loadingDrawable = a.getDrawable(R.styleable.PullRefreshListView_prlLoadingIndeterminate);
		// 指定方向
		loadingOrientation = a.getInteger(R.styleable.PullRefreshListView_prlLoadingOrientation, LinearLayout.HORIZONTAL);
		// -1 keeps the progress bar size from the layout.
		loadingProgressSize = a.getDimensionPixelOffset(R.styleable.PullRefreshListView_prlLoadingProgressSize, -1);
		a.recycle();

		// 自定义无数据文本提示
		if (noDataLayoutRes != -1) {
			noDataView = View.inflate(context, noDataLayoutRes, null);
			if (noDataView != null) {
				noDataTitleView = (TextView) noDataView.findViewById(R.id.prl_no_data_tip);
				noDataContentView = (TextView) noDataView.findViewById(R.id.prl_no_data_tip_content);
				addView(noDataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			// Added but hidden until showNoDataTip picks the custom style.
			setViewVisibility(noDataView, GONE);
		}

		if (networkDisabledLayoutRes != -1) {
			networkDisabledView = View.inflate(context, networkDisabledLayoutRes, null);
			if (networkDisabledView != null) {
				networkDisabledView.setOnTouchListener(networkDisabledTouchListener);
				networkDisabledTipView = (TextView) networkDisabledView.findViewById(R.id.prl_network_disable_tip);
				if (networkDisabledTipView != null) {
					 // Underlines the tip by setting its paint flags to the underline flag.
					 networkDisabledTipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				}
				addView(networkDisabledView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			setViewVisibility(networkDisabledView, GONE);
		}

		if (loadingDrawable != null) {
			loadingProgressBar.setIndeterminateDrawable(loadingDrawable);
		}
		if (loadingOrientation == LinearLayout.HORIZONTAL) {
			loadingContainer.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			loadingContainer.setOrientation(LinearLayout.VERTICAL);
		}
		if (loadingProgressSize != -1) {// 设置尺寸
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loadingProgressBar.getLayoutParams();
			lp.width = lp.height = loadingProgressSize;
			loadingProgressBar.setLayoutParams(lp);
		}
	}

	/**
	 * Accepts null so the optional panels can be passed even when they were never inflated.
	 */
	private void setViewVisibility(View target, int visibility) {
		if (target != null) {
			target.setVisibility(visibility);
		}
	}

	/**
	 * 隐藏自身
	 */
	public void hide() {
		// Hides the panels only, not this layout itself.
		setViewVisibility(loadingContainer, GONE);
		setViewVisibility(noDataView, GONE);
		setViewVisibility(networkDisabledView, GONE);
	}

	/**
	 * 隐藏进度
	 */
	public void hideLoadingProgress() {
		// This checks the spinner, not the panel: after the plain no-data text the spinner is
		// gone, so this call leaves that text showing.
		if (isShowingLoadingProgress()) {
			setViewVisibility(loadingContainer, GONE);
		}
	}

	/**
	 * 隐藏数据提示
	 */
	public void hideTip() {
		hide();
	}

	/**
	 * 是否正在显示加载进度
	 *
	 * @return
	 */
	public boolean isShowingLoadingProgress() {
		return loadingProgressBar.getVisibility() == VISIBLE;
	}

	public void setHeight(int height) {
		// Gives every existing panel the same height and minimum height; the casts match the
		// RelativeLayout params the panels were added with.
		RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) loadingContainer
				.getLayoutParams();
		containerLayoutParams.height = height;
		loadingContainer.setLayoutParams(containerLayoutParams);
		loadingContainer.setMinimumHeight(height);
		if (noDataView != null) {
			RelativeLayout.LayoutParams noDataLayoutParams = (RelativeLayout.LayoutParams) noDataView
					.getLayoutParams();
			noDataLayoutParams.height = height;
			noDataView.setLayoutParams(noDataLayoutParams);
			noDataView.setMinimumHeight(height);
		}
		if (networkDisabledView != null) {
			RelativeLayout.LayoutParams networkDisabledLayoutParams = (RelativeLayout.LayoutParams) networkDisabledView
					.getLayoutParams();
			networkDisabledLayoutParams.height = height;
			networkDisabledView.setLayoutParams(networkDisabledLayoutParams);
			networkDisabledView.setMinimumHeight(height);
		}
	}

	/**
	 * 设置进度条默认状态下的文本提示
	 *
	 * @param text
	 */
	public void setLoadingText(String text) {
		// Shown at once even if another state is on screen; the stored copy is used by the next
		// showLoadingProgress.
		loadingText = text;
		tipTextView.setText(text);
	}

	/**
	 * 设置"没有数据"的文本提示
	 *
	 * @param resId
	 *            字符串资源ID
	 */
	public void setNoDataTip(int resId) {
		setNoDataTip(Utils.getString(context, resId));
	}

	/**
	 * 设置"没有数据"的文本提示
	 *
	 * @param text
	 *            提示文本内容
	 */
	public void setNoDataTip(String text) {
		noDataText = text;
		// While the spinner shows, only the stored text changes and showNoDataTip displays it
		// later.
		if (!isShowingLoadingProgress()) {
			tipTextView.setText(text);
		}
	}

	/**
	 * 设置无数据界面的点击事件
	 * @param l
	 */
	public void setNoDataTipClickListener(OnClickListener l) {
		// The custom panel gets its touch listener only at the next showNoDataTip, and only if
		// this listener is non-null then.
		this.noDataClickListener = l;
	}

	/**
	 * 设置自定义无数据界面的子提示
	 * @param textContent
	 */
	public void setNoDataTipContent(String textContent) {
		if (noDataContentView != null) {
			noDataContentView.setText(textContent);
		}
	}

	/**
	 * 设置无数据的提示样式
	 * @param type
	 */
	public void setNoDataTipType(NoDataTipType type) {
		// Read by the next showNoDataTip.
		this.noDataTipType = type;
	}

	public void setOrientation(int orientation) {
		loadingContainer.setOrientation(orientation);
	}

	public void setTextColor(int color) {
		tipTextView.setTextColor(color);
	}

	public void setTextSize(int unit, float size) {
		tipTextView.setTextSize(unit, size);
	}

	/**
	 * 设置提示文本的颜色
	 *
	 * @param colorValue
	 */
	public void setTipTextColor(int colorValue) {
		tipTextView.setTextColor(colorValue);
	}

	/**
	 * 显示加载进度
	 */
	public void showLoadingProgress() {
		// Restores the spinner, which the no-data and network fallbacks hide, and turns off
		// no-data taps.
		setViewVisibility(loadingContainer, VISIBLE);
		setViewVisibility(noDataView, GONE);
		setViewVisibility(networkDisabledView, GONE);

		setViewVisibility(loadingProgressBar, VISIBLE);
		tipTextView.setText(loadingText);
		convertClickListener.noDataTouchable = false;
		setVisibility(VISIBLE);
	}

	public void showNetworkDisabledTip() {
		// A custom network panel takes the area alone; otherwise the loading panel shows a prompt
		// with its spinner hidden.
		if (networkDisabledView != null) {
			setViewVisibility(loadingContainer, GONE);
			setViewVisibility(noDataView, GONE);
			setViewVisibility(networkDisabledView, VISIBLE);
		} else {//兼容
			setViewVisibility(loadingContainer, VISIBLE);
			setViewVisibility(noDataView, GONE);
			setViewVisibility(networkDisabledView, GONE);
			setViewVisibility(loadingProgressBar, GONE);

			convertClickListener.noDataTouchable = false;
			// 点击文字内容
			String networkSettingsPrompt = getResources().getString(
					R.string.lib_prl_msg_network_disabled_press_to_setting);
			String linkText = getResources().getString(R.string.lib_prl_msg_network_disabled_press_link);
			SpannableString spannableString = new SpannableString(networkSettingsPrompt);
			// Only the first occurrence of the link text gets a span: a match at index 10 of
			// length 4 covers 10 to 14. If there is no match, the prompt shows as plain text.
			int startIndex = networkSettingsPrompt.indexOf(linkText);
			int endIndex = startIndex + linkText.length();
			if (startIndex != -1) {
				spannableString.setSpan(new LinkClickableSpan(networkSettingsClickListener), startIndex, endIndex,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// LinkMovementMethod is what delivers taps to the ClickableSpan; it stays set on
				// the tip view for later texts.
				tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
			}
			tipTextView.setText(spannableString);
		}

		setVisibility(View.VISIBLE);
	}

	public void showNoDataTip() {
		// The custom style needs the inflated panel; without it the plain text path runs even when
		// Customer was chosen.
		if (noDataTipType == NoDataTipType.Customer && noDataView != null) {
			setViewVisibility(loadingContainer, GONE);
			setViewVisibility(noDataView, VISIBLE);
			setViewVisibility(networkDisabledView, GONE);

			/*	设置自定义无数据时显示的文字内容 */
			if (noDataTitleView != null) {
				noDataTitleView.setText(noDataText);
			}

			// The touch listener is attached only if a click listener is already set.
			if (noDataClickListener != null) {
				noDataView.setOnTouchListener(noDataTouchListener);
			}

			convertClickListener.noDataTouchable = false;
		} else {
			setViewVisibility(loadingContainer, VISIBLE);
			setViewVisibility(noDataView, GONE);
			setViewVisibility(networkDisabledView, GONE);

			setViewVisibility(loadingProgressBar, GONE);

			tipTextView.setText(noDataText);
			// Only in this branch do taps on the loading panel reach noDataClickListener.
			convertClickListener.noDataTouchable = true;
		}

		setVisibility(View.VISIBLE);
	}

	/**
	 * 监听器实现点击
	 *
	 */
	abstract class OnTouchConvertClickListener implements OnTouchListener {
		/**
		 * Checked only by convertClickListener's overrides; the other subclasses ignore it.
		 */
		protected boolean noDataTouchable;//通过此变量hack暂时不触发点击事件

		/** 检测到的单击事件，即按下触摸、释放触摸估算耗时，在系统分发事件下执行的点击事件* */
		private long downTime = -1;//按下触摸时的时间
		private boolean moved;//是否移动了
		private boolean pressed;//是否按下状态的事件
		private float downX;
		private float downY;

		/** 检测到的触摸移动误差* */
		private final int touchSlop;
		/** 检测到单击事件的耗时* */
		private final int tapTimeout;

		public OnTouchConvertClickListener() {
			// Slop and tap timeout are read once, when the listener is built.
			touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			tapTimeout = ViewConfiguration.getTapTimeout();
		}

		protected abstract void onClick(View v);

		protected abstract void onLongClick(View v);

		@Override
		public boolean onTouch(final View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				moved = false;
				pressed = true;
				downTime = System.currentTimeMillis();
				downX = event.getX();
				downY = event.getY();
				break;
			// This action clears pressed, so the following up yields no click.
			case MotionEvent.ACTION_POINTER_DOWN:
				pressed = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = event.getX();
				float moveY = event.getY();
				// Moving past the slop on either axis, even briefly, rules out a click for the
				// rest of the gesture.
				boolean topX = Math.abs(moveX - downX) > touchSlop;
				boolean topY = Math.abs(moveY - downY) > touchSlop;
				if (topX || topY) {
					moved = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (pressed) {
					long startUpTime = System.currentTimeMillis();
					// The hold time picks the callback: under the tap timeout a click, under the
					// long-press timeout a long click, anything longer nothing. With timeouts of
					// 100 and 500 ms, a still 300 ms press calls onLongClick and a 600 ms press
					// calls nothing.
					long timeMillis = (startUpTime - downTime);
					//必须有按下的动作
					//小于系统耗时，即正常的单击事件
					if (timeMillis < tapTimeout) {
						//没有移动的滑动
						if (!moved) {//此时检测的是单击事件，没有移动的触摸事件
							onClick(v);
						}
					}

					// 大于单击事件事件的时间，检测下是否长击事件
					else if (timeMillis < ViewConfiguration.getLongPressTimeout()) {//小于长击事件的时间
						if (!moved) {//此时检测的是长击事件，没有移动的触摸事件
							onLongClick(v);
						}
					}
				}
				break;
			}
			// Every event is consumed, so the view's own touch handling never receives it.
			return true;
		}
	}

	/**
	 * 数据为空的点击事件重写
	 *
	 */
	class OnTouchNoDataListener extends OnTouchConvertClickListener {
		@Override
		protected void onClick(View v) {
			// Both gestures forward to the no-data listener without checking noDataTouchable.
			if (noDataClickListener != null) {
				noDataClickListener.onClick(v);
			}
		}

		@Override
		protected void onLongClick(View v) {
			if (noDataClickListener != null) {
				noDataClickListener.onClick(v);
			}
		}
	}

	class OnTouchNetworkDisabledListener extends OnTouchConvertClickListener {

		@Override
		protected void onClick(View v) {
			Utils.startSystemSettings(context);
		}

		@Override
		protected void onLongClick(View v) {
			Utils.startSystemSettings(context);
		}
	}

	class LinkClickableSpan extends ClickableSpan {

		private OnClickListener clickListener;

		public LinkClickableSpan(OnClickListener l) {
			this.clickListener = l;
		}

		@Override
		public void onClick(View widget) {
			if (clickListener != null) {
				clickListener.onClick(widget);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The link is drawn without underline or background, in the colour from resources.
			ds.setUnderlineText(false);
			ds.setColor(getResources().getColor(R.color.lib_prl_network_disabled_link_tcolor));
			ds.bgColor = Color.TRANSPARENT;
		}
	}
}
