/*
 * Shows one promotion passed in the intent as "extra_privilege". A list header holds a
 * curtain-opening animation, the promotion details, a countdown and a register button, and below
 * it sits an expandable list of participating cinemas. onResume reads the promotion, plays the
 * curtain once, and when the list is empty loads the detail and cinema list over the network after
 * a short delay; the detail reply replaces mPrivilege and the registered flag, which drive the
 * button. The countdown moves from a CountDownTimer before the start to a java.util.Timer until
 * the end, and both reach the UI through InternalHandler messages or the main thread. onPause
 * cancels both timers and onResume rebuilds them from the current time.
 */
package com.brivezo.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterRobTicket;
import com.brivezo.android.R;
import com.brivezo.anim.SimpleAnimationListener;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.social.ShareData;
import com.brivezo.model.Privilege;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.data.PrivilegeGroup;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.Request;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.social.ShareHelper;
import com.brivezo.social.ShareUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.dialog.AbsShareDialog;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, group-click, group-expand and grab-code listener, so every callback
 * shares mPrivilege and isActivityRegistered.
 */
public class ActivityRobTicket extends ActivityBaseCommonTitle implements
		View.OnClickListener, ExpandableListView.OnGroupExpandListener,
		AdapterRobTicket.IOnGrabCodeListener,
		ExpandableListView.OnGroupClickListener {

	/**
	 * Length of each curtain slide in milliseconds; the slide itself begins about 1000 ms after
	 * onResume (400 ms post delay plus 600 ms start offset).
	 */
	private static final long ANIM_CURTAIN_DURATION = 800;
	private static final int MSG_PROMOTION_STARTED = 1;
	private static final int MSG_PROMOTION_FINISHED = 2;
	/**
	 * Pads countdown fields to two digits, so 5 prints as "05"; values of 100 or more print in
	 * full.
	 */
	private static final DecimalFormat DF = new DecimalFormat(
			"00");

	/**
	 * Runs the 300 ms delayed first data load from onResume.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Receives started and finished messages, including those sent from the Timer thread, and
	 * applies them on the thread that built the activity, the main thread.
	 */
	private Handler promotionHandler = new InternalHandler(this);

	private AdapterRobTicket mAdapterRobTicket;

	private ExpandableListView lvPrivilege;
	private LinearLayout layNoDataTip;
	private LinearLayout layProgressBar;

	private View mCurtainLeftView;
	private View mCurtainRightView;
	private View mCurtainLeftFloatView;
	private View mCurtainRightFloatView;

	private ImageView ivPrivilege;
	private TextView tvPrivilegeTime;
	private TextView tvPrivilegeCity;
	private TextView tvPrivilegePrice;
	private TextView tvPrivilegeCount;
	private TextView tvPrivilegeRemain;
	private TextView tvCountdown;
	/**
	 * Fires once at the promotion end time on its own background thread, so its task only posts a
	 * message.
	 */
	private Timer timer;
	/**
	 * Counts down to the start time; it is set to null in onResume and onPause after being
	 * cancelled.
	 */
	private PrivilegeCountdownTimer mCountdownTimer;
	private Button btnPrivilege;
	/**
	 * Set after the first curtain animation so later onResume calls skip it.
	 */
	private boolean shownCurtainAnim;

	private Privilege mPrivilege;
	/**
	 * Set from the detail reply or a successful registration; onGrabCode refuses to go on while it
	 * is false.
	 */
	private boolean isActivityRegistered;

	private RobTicketShareDialog mShareDialog;

	/**
	 * Refreshes tvCountdown once per interval until the promotion starts, then hands over to the
	 * end-time Timer.
	 */
	private class PrivilegeCountdownTimer extends CountDownTimer {

		public PrivilegeCountdownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining time into days and wrapped hours, minutes and seconds; for
			// 90,061,000 ms: second 90061, minute 1501, hour 25, giving 1 day and "01:01:01".
			long second = millisUntilFinished / 1000;
			long minute = second / 60;
			long hour = minute / 60;

			String countdownSeconds = DF.format(second % 60);
			String countdownMins = DF.format(minute % 60);
			String countdownHours = DF.format(hour % 24);
			long countdownDays = hour / 24;

			String countdownTime = new StringBuilder()
					.append(countdownHours).append(":").append(countdownMins)
					.append(":").append(countdownSeconds).toString();
			// The resource receives the day count and the time string as format arguments.
			String info = string(R.string.privilege_countdown,
					countdownDays, countdownTime);
			tvCountdown.setText(info);
		}

		@Override
		public void onFinish() {
			// Show promotion started hints
			tvCountdown.setText(R.string.privilege_started);

			// Use promotion end time to start finish schedule
			long nowl = new Date().getTime();
			long endTimeLong = mPrivilege.getEndTimeLong();
			// Time left until the end is measured at the moment onFinish runs, not from when the
			// countdown began.
			long endFuture = endTimeLong - nowl;
			startPromotionFinishSchedule(endFuture);
		}
	}

	private static class InternalHandler extends Handler {

		/**
		 * Weak reference so a queued message does not keep a destroyed activity alive.
		 */
		private WeakReference<ActivityRobTicket> mActivity;

		public InternalHandler(ActivityRobTicket activity) {
			mActivity = new WeakReference<ActivityRobTicket>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity != null) {
				ActivityRobTicket activity = mActivity.get();
				// Drops messages that arrive after the activity is gone or finishing, so no text
				// is set on a closing screen.
				if (activity != null && !activity.isFinishing()) {
					if (msg.what == MSG_PROMOTION_STARTED) { // Promotion started
						activity.tvCountdown
								.setText(R.string.privilege_started);
					} else if (msg.what == MSG_PROMOTION_FINISHED) { // Promotion finished
						activity.tvCountdown
								.setText(R.string.privilege_finished);
					}
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMarqueeTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rob_ticket);

		// The adapter exists before initViews attaches it, and reports grab-code taps back through
		// onGrabCode.
		mAdapterRobTicket = new AdapterRobTicket(mContext);
		mAdapterRobTicket.setIOnGrabCodeListener(this);

		// The title bar's extra button routes to onClick, which matches it as R.id.ibtn_extra and
		// opens the share dialog.
		displayExtraButton(R.drawable.btn_title_bar_share, this);

		initViews();
	}

	/**
	 * Initialize basic views
	 */
	private void initViews() {
		lvPrivilege = (ExpandableListView) findViewById(R.id.lv_promotion);
		// Added before setAdapter because ListView-based widgets on older platforms reject headers
		// once an adapter is set.
		lvPrivilege.addHeaderView(initHeaderView());
		lvPrivilege.setAdapter(mAdapterRobTicket);
		lvPrivilege.setOnGroupClickListener(this);
		lvPrivilege.setOnGroupExpandListener(this);
	}

	/**
	 * 初始化列表头部视图
	 */
	private View initHeaderView() {
		// Inflated without a parent since the list adopts it as a header; the no-data tip and
		// progress bar live in this header, not in the rows.
		View header = LayoutInflater.from(mContext).inflate(
				R.layout.header_rob_privilege, null);
		mCurtainLeftView = header.findViewById(R.id.view_curtain_left);
		mCurtainRightView = header.findViewById(R.id.view_curtain_right);
		mCurtainLeftFloatView = header.findViewById(R.id.view_curtain_left_float);
		mCurtainRightFloatView = header.findViewById(R.id.view_curtain_right_float);
		ivPrivilege = (ImageView) header.findViewById(R.id.iv_privilege);
		tvPrivilegeTime = (TextView) header.findViewById(R.id.tv_privilege_time);
		tvPrivilegeTime.getPaint().setFakeBoldText(true);
		tvPrivilegeCity = (TextView) header.findViewById(R.id.tv_privilege_city);
		tvPrivilegePrice = (TextView) header.findViewById(R.id.tv_privilege_price);
		tvPrivilegeCount = (TextView) header.findViewById(R.id.tv_privilege_count);
		tvPrivilegeRemain = (TextView) header.findViewById(R.id.tv_privilege_remain);
		tvCountdown = (TextView) header.findViewById(R.id.tv_countdown);

		btnPrivilege = (Button) header.findViewById(R.id.btn_privilege);
		btnPrivilege.setOnClickListener(this);

		layNoDataTip = (LinearLayout) header.findViewById(R.id.lay_no_data_tip);
		layNoDataTip.setVisibility(View.GONE);
		// Tapping the no-data tip retries both queries (see onClick).
		layNoDataTip.setOnClickListener(this);

		layProgressBar = (LinearLayout) header.findViewById(R.id.lay_progress_bar);
		layProgressBar.setVisibility(View.GONE);

		return header;
	}

	/**
	 * Returning true consumes the click, so a group cannot expand before the start time;
	 * afterwards the list's default expand handling applies.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Tip user that the activity has not started yet
		long startTimeLong = mPrivilege.getStartTimeLong();
		long nowl = System.currentTimeMillis();
		boolean handled = false;
		if (startTimeLong > nowl) {
			toastShort("该活动还未开始, 请您活动开始后查看影片的排期");
			handled = true;
		}
		return handled;
	}

	/**
	 * Keeps at most one group open: expanding one collapses every other index, even ones already
	 * collapsed.
	 */
	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapsed other expanded groups
		int groupCount = mAdapterRobTicket.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			if (i != groupPosition) {
				// Collapsed
				lvPrivilege.collapseGroup(i);
			}
		}
	}
	
	/**
	 * 开始幕布动画
	 */
	private void startCurtainAnim() {
		// Each curtain is half the screen and slides outward by that width minus dp2px(25), so a
		// strip of that size stays at the edge. With a 1080 px screen and dp2px(25) returning 75,
		// each half is 540 and moves 465.
		int width = Configurators.getScreenWidth(mContext) / 2;
		int toXDelta = width - dp2px(25);
		
		Animation animLeft = new TranslateAnimation(0, -toXDelta, 0, 0);
		animLeft.setInterpolator(new AccelerateInterpolator());
		animLeft.setStartOffset(600); // 开始稍微延迟一点
		// fillAfter holds the curtain at its end position until onAnimationEnd swaps it for the
		// float view.
		animLeft.setFillAfter(true);
		animLeft.setDuration(ANIM_CURTAIN_DURATION);
		animLeft.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// The moved curtain is replaced by the separate float view, which is what stays on
				// screen afterwards.
				mCurtainLeftView.setVisibility(View.GONE);
				mCurtainLeftFloatView.setVisibility(View.VISIBLE);
			}
		});
		
		Animation animRight = new TranslateAnimation(0, toXDelta, 0, 0);
		animRight.setInterpolator(new AccelerateInterpolator());
		animRight.setStartOffset(600);
		animRight.setFillAfter(true);
		animRight.setDuration(ANIM_CURTAIN_DURATION);
		animRight.setAnimationListener(new SimpleAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mCurtainRightView.setVisibility(View.GONE);
				mCurtainRightFloatView.setVisibility(View.VISIBLE);
			}
		});
		
		// Posting through the view queues the start on its message queue; the 400 ms delay plus
		// the 600 ms offset holds the motion back about a second.
		mCurtainLeftView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mCurtainLeftView.startAnimation(animLeft);
				
				mCurtainRightView.startAnimation(animRight);
			}
		}, 400);
	}
	
	/**
	 * 初始化幕布控件
	 */
	private void initCurtainViews() {
		// Sizes both curtains to half the screen at runtime; the right one copies the left's size
		// and aligns to the parent's right edge, so together they cover the header. Visibility is
		// reset so the full curtains show and the float views stay hidden until the slide ends.
		int curtainWidth = Configurators.getScreenWidth(mContext) / 2;
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(curtainWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mCurtainLeftView.setLayoutParams(lpLeft);
		
		RelativeLayout.LayoutParams lpRight = new RelativeLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) lpLeft);
		lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mCurtainRightView.setLayoutParams(lpRight);
		
		mCurtainLeftView.setVisibility(View.VISIBLE);
		mCurtainRightView.setVisibility(View.VISIBLE);
		mCurtainLeftFloatView.setVisibility(View.GONE);
		mCurtainRightFloatView.setVisibility(View.GONE);
	}

	/**
	 * 显示进度条
	 */
	private void showProgressBar() {
		// The tip is hidden so only one of the two states shows at a time.
		layProgressBar.setVisibility(View.VISIBLE);
		layNoDataTip.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Init data
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
			mCountdownTimer = null;
		}

		// Reread on every resume, replacing any Privilege stored by an earlier detail reply.
		mPrivilege = getIntent().getParcelableExtra(
				"extra_privilege");

		// Loads only when the list is empty, so returning to the screen after cinemas loaded keeps
		// the existing rows; the requests are deferred by 300 ms.
		if (mAdapterRobTicket.getGroupCount() == 0) {
			mAdapterRobTicket.clearData();
			showProgressBar();

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					sendQueryActivityDetail();
					sendQueryActivityCinema();
				}
			}, 300);
		}

		// Header and countdown are filled from the intent's Privilege right away; the detail reply
		// refreshes the header later.
		updatePromotionDetail();
		updateCountdownInfo(mPrivilege);
		
		if(!shownCurtainAnim) {
			// 初始化控件
			initCurtainViews();
			// 开始动画
			startCurtainAnim();
			shownCurtainAnim = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Both timers are stopped here and rebuilt in onResume, so neither keeps running while
		// paused.
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
			mCountdownTimer = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			UIController.finishActivity(this);
			break;
		case R.id.ibtn_extra:
			// Created on first tap and reused afterwards.
			if (mShareDialog == null) {
				mShareDialog = new RobTicketShareDialog(mContext);
			}
			mShareDialog.share(null);
			break;
		case R.id.lay_no_data_tip:
			// Retry path: clears the rows and repeats both queries at once, without the resume
			// delay.
			showProgressBar();
			mAdapterRobTicket.clearData();

			sendQueryActivityDetail();
			sendQueryActivityCinema();
			break;
		case R.id.btn_privilege:
			sendActivityRegister();
			break;

		default:
			break;
		}
	}

	/** Send request to register the privilege */
	private void sendActivityRegister() {
		// On success it sets MovieApp.sRefreshPromotionList, marks this promotion registered and
		// redraws the button, which then shows as registered and disabled.
		Request.ActivityQuery.register(mContext, mPrivilege.getActivityId(),
				new SimpleOnRespondListener<Void>() {
					@Override
					public void onSuccess(Void t) {
						MovieApp.sRefreshPromotionList = true;
						toastShort(R.string.status_privilege_register_success);
						isActivityRegistered = true;
						updateRegisteredInfo();
					}

					@Override
					public void onError(int status, String error) {
						toastShort(error);
					}
				});
	}

	/** Query the activity detail */
	private void sendQueryActivityDetail() {
		Request.ActivityQuery.detail(mContext, mPrivilege.getActivityId(),
				new IOnRespondListener() {
					@Override
					public void updateResult(int token, HttpResult result) {
						// Status 0 means success: the reply's "activity" field is parsed into a
						// Privilege and its "registered" flag read. The progress bar is hidden
						// here only on a non-zero status; on success that is left to the cinema
						// query.
						if (result.getStatus() == 0) {
							JSONObject object = ParseUtil.parseJSONObject(result
									.getData());

							// Update promotion info
							Privilege privilege = ParseUtil.parseObject(
									ParseUtil.parseString(object, "activity"),
									Privilege.class);
							// A reply without a parsable activity leaves the current mPrivilege
							// and button untouched.
							if (privilege != null) {
								mPrivilege = privilege;
								// Whether is registered
								isActivityRegistered = object
										.getBooleanValue("registered");

								updatePromotionDetail();
								// Update promotion button state
								updateRegisteredInfo();
							}

						} else {
							dismissProgressBar();
						}
					}
				});
	}

	/** Query the featured cinema list */
	private void sendQueryActivityCinema() {
		// Uses the city currently selected in AreaManager; both outcomes hide the progress bar,
		// and an error shows the tip that offers a retry.
		Request.ActivityQuery.cinemas(mContext, mPrivilege.getActivityId(),
				AreaManager.getSelectedCityId(),
				new SimpleOnRespondListener<List<Cinema>>() {
					@Override
					public void onSuccess(List<Cinema> cinemas) {
						processCinemaData(cinemas);
						dismissProgressBar();
					}

					@Override
					public void onError(int status, String error) {
						showNoDataTip();
						dismissProgressBar();
					}
				});
	}

	/**
	 * Fills the title and header from mPrivilege; the start time is formatted as month, day, then
	 * hour and minute.
	 */
	private void updatePromotionDetail() {
		// Title
		setTitleText(mPrivilege.getActivityTitle());

		// Time
		String startTime = TimeUtil.formatTime(mPrivilege.getStartTimeLong(),
				"M月d日 HH:mm");
		tvPrivilegeTime.setText(startTime);

		// City
		String cityInfo = string(R.string.privilege_city,
				AreaManager.getSelectedCityName());
		tvPrivilegeCity.setText(cityInfo);

		// Remain count
		int remainCount = mPrivilege.getRemainCount();
		// A negative remain count leaves the remain label unchanged; zero is still shown.
		if (remainCount >= 0) {
			String remain = string(R.string.privilege_remain_count,
					mPrivilege.getRemainCount());
			tvPrivilegeRemain.setText(remain);
		}

		// Price
		String price = NumberUtil.format2Integer(mPrivilege.getActivityPrice());
		String priceText = string(R.string.privilege_price, price);
		tvPrivilegePrice.setText(priceText);

		// Count
		String count = string(R.string.privilege_amount_count,
				mPrivilege.getCount());
		tvPrivilegeCount.setText(count);

		// Image
		ImageLoader.getInstance().displayImage(mPrivilege.getPicSmall(), ivPrivilege);
	}

	/**
	 * Update countdown information
	 * 
	 * @param promotion
	 */
	private void updateCountdownInfo(Privilege promotion) {
		// Picks one of three states from the current time. Before the start it runs a per-second
		// countdown; between start and end it shows the started text and schedules a Timer for the
		// end; otherwise it shows finished. At exactly endTimeLong the promotion counts as
		// finished.
		long nowl = new Date().getTime();
		long startTimeLong = promotion.getStartTimeLong();
		long endTimeLong = promotion.getEndTimeLong();

		// Not started
		if (nowl < startTimeLong) {
			long futureLong = startTimeLong - nowl;
			startPromotionCountDown(futureLong);
		}
		// Started
		else if (nowl >= startTimeLong && nowl < endTimeLong) {
			setPromotionStarted();
			long endFuture = endTimeLong - nowl;
			startPromotionFinishSchedule(endFuture);
		}
		// Finished
		else {
			setPromotionFinished();
		}
	}

	/** Start a timer to schedule promotion finish */
	private void startPromotionFinishSchedule(long future) {
		// Replaces the field each time; onPause cancels whatever timer it holds.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				setPromotionFinished();
			}
		}, future);
	}

	/** Start countdown timer */
	private void startPromotionCountDown(long futureLong) {
		mCountdownTimer = new PrivilegeCountdownTimer(futureLong, 1000);
		mCountdownTimer.start();
	}

	/** Set promotion is started */
	private void setPromotionStarted() {
		// Routed through the handler so callers on any thread update tvCountdown on the main
		// thread.
		promotionHandler.sendEmptyMessage(MSG_PROMOTION_STARTED);
	}

	/** Set promotion is finished */
	private void setPromotionFinished() {
		promotionHandler.sendEmptyMessage(MSG_PROMOTION_FINISHED);
	}

	/**
	 * Update promotion button state depends on whether the promotion has been
	 * registered
	 */
	private void updateRegisteredInfo() {
		// Hidden after the end time or when the remain count is exactly zero; otherwise shown, and
		// enabled only while unregistered. At exactly the end time (nowl == endTimeLong) the
		// button is still shown.
		if (mPrivilege != null) {
			long nowl = new Date().getTime();
			long endTimeLong = mPrivilege.getEndTimeLong();
			// Promotion has finished, not display
			if (nowl > endTimeLong) {
				btnPrivilege.setVisibility(View.GONE);
			} else {
				// Registration count is zero
				if (mPrivilege.getRemainCount() == 0) {
					btnPrivilege.setVisibility(View.GONE);
				} else {
					btnPrivilege.setVisibility(View.VISIBLE);
					if (isActivityRegistered) {
						updatePromotionButton(false);
					} else {
						updatePromotionButton(true);
					}
				}
			}
		}
	}

	/**
	 * Update promotion registration button
	 * 
	 * @param enabled
	 *            -Whether the button is clickable
	 */
	private void updatePromotionButton(boolean enabled) {
		btnPrivilege.setEnabled(enabled);
		if (enabled) {
			btnPrivilege.setText(R.string.privilege_action_register);
		} else {
			btnPrivilege.setText(R.string.privilege_registered);
		}
	}

	/**
	 * 处理返回的影院列表数据
	 * 
	 * @param cinemas
	 */
	private void processCinemaData(List<Cinema> cinemas) {
		// A null list changes nothing here, leaving the rows and tip as they were; each cinema
		// becomes one group with the shared mPrivilege and plans set to null.
		if (cinemas != null) {
			List<PrivilegeGroup> data = new ArrayList<PrivilegeGroup>();
			PrivilegeGroup group;
			int size = CollectionUtil.size(cinemas);
			for (int i = 0; i < size; i++) {
				group = new PrivilegeGroup();
				group.setPrivilege(mPrivilege);
				group.setCinema(cinemas.get(i));
				group.setPlans(null);
				data.add(group);
			}

			// An empty but non-null list still replaces the rows and shows the no-data tip.
			mAdapterRobTicket.setData(data);

			// Whether group count is zero
			if (mAdapterRobTicket.getGroupCount() == 0) {
				showNoDataTip();
			} else {
				hideNoDataTip();
			}
		}
	}

	/**
	 * 关闭进度条
	 */
	private void dismissProgressBar() {
		layProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 显示没有电影排期提示
	 */
	private void showNoDataTip() {
		layNoDataTip.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏没有电影排期
	 */
	private void hideNoDataTip() {
		layNoDataTip.setVisibility(View.GONE);
	}

	@Override
	public void onGrabCode(MoviePlan feature) {
		// Registration is checked first, then the start time; only a registered user after the
		// start reaches seat selection.
		if (!isActivityRegistered) {
			toastShort(R.string.msg_need_register_activity);
		} else {
			long now = new Date().getTime();
			long startTimeLong = mPrivilege.getStartTimeLong();
			if(startTimeLong > now) {
				toastShort(R.string.msg_need_wait_privilege_start);
			} else {
				Cinema cinema = feature.getCinema();
				// Carries the plan's cinema, time, film, hall and plan id, plus the activity id,
				// to the seat chooser.
				com.brivezo.model.data.ExtraData data = new com.brivezo.model.data.ExtraData();
				data.setCinemaId(cinema.getCinemaId());
				data.setCinemaName(cinema.getCinemaName());
				data.setFeatureTime(feature.getPlanTime());
				data.setFilmName(feature.getMovie().getMovieName());
				data.setHallName(feature.getHallName());
				data.setPlanId(feature.getPlanId());
				data.setActivityId(mPrivilege.getActivityId());
				
				ActivityCtrl.gotoChooseSeat(mContext, data, null, false);
			}
		}
	}

	/**
	 * Builds webpage share content from the header image, a fixed text, the activity title and a
	 * URL from ShareHelper.
	 */
	private class RobTicketShareDialog extends AbsShareDialog<Void> {

		public RobTicketShareDialog(Context context) {
			super(context);
		}

		@Override
		protected ShareData platformOnClick(String platform, Void data) {
			// Snapshot of the promotion image view as currently drawn, written to a file whose
			// path goes into the share data.
			Bitmap bm = BitmapUtil.generateViewDrawingCache(ivPrivilege);
			String imagePath = ShareUtil.bitmap2FileForUpload(bm);
			String content = getString(R.string.share_activity);
			String title = mPrivilege.getActivityTitle();

			ShareData share = new ShareData();
			share.type = ShareData.ShareType.webpage;
			share.title = title;
			share.text = content;
			share.imagePath = imagePath;
			String shareUrl = ShareHelper.getShareUrl(8,
					mPrivilege.getActivityId());
			share.url = shareUrl;
			share.link = shareUrl;
			share.titleUrl = shareUrl;
			
			// For the "WechatMoments" platform the fixed text replaces the title.
			if("WechatMoments".equals(platform)) {
				share.title = content;
			}
			return share;
		}

	}
}
