/*
 * Runs the seat picking screen for one show: it reads the show from the launching intent, fetches
 * the hall map and then the sold seats, and lets the user pick up to four seats before locking
 * them as an order. Data flows from PlanQuery callbacks into the large SeatView and the mirrored
 * SmallSeatView. Each selection change is echoed into the chip row under the map. Committing
 * builds seat strings, saves the picked seats to a file and calls OrderQuery. Its result either
 * opens payment, offers to delete an unpaid order and lock again, or shows an error. Flags shared
 * across callbacks defer the lock until login and trigger a seat reload on resume.
 */
package com.brivezo.ui.purchase.chooseSeat;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.cinema.Platform;
import com.brivezo.model.data.Seat;
import com.brivezo.model.data.SeatResultData;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.model.extras.ExtraDataHelper;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.query.PlanQuery;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.widget.MarqueeTextView;
import com.brivezo.widget.flat.FlatButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选座页面
 * @see #lockSeats() 锁座/分享座位
 */
public class ActivityChooseSeat extends CommonTitleActivity implements SeatView.IOnChooseSeatListener {
	/**
	 * Indexed by the day distance from now to the show: 0 is today, 1 tomorrow, 2 the day after;
	 * any other distance falls back to a weekday label in showPlanInfo.
	 */
	private static final String[] dayLabels = {"今天 ", "明天 ", "后天 "};

	/**
	 * Caps how many seats SeatView lets the user select, and also sets how many equal-width slots
	 * the selected-seat row always lays out.
	 */
	private static final int maxSelectedCount = 4;

	@BindView(R.id.tv_cinema_name)
	TextView tvCinemaName;

	@BindView(R.id.tv_plan_info)
	TextView tvPlanInfo;

	@BindView(R.id.lay_seat_legend)
	LinearLayout laySeatLegend;

	@BindView(R.id.lay_selected_seat)
	LinearLayout laySelectedSeat;

	@BindView(R.id.btn_commit)
	FlatButton btnCommit;

	@BindView(R.id.tv_screen_hint)
	TextView tvScreenHint;

	@BindView(R.id.tv_plan_hint)
	MarqueeTextView tvPlanHint;

	@BindView(R.id.iv_from_platform)
	ImageView ivFromPlatform;

	@BindView(R.id.tv_from_platform)
	TextView tvFromPlatform;

	@BindView(R.id.lay_from_platform)
	LinearLayout layFromPlatform;

	@BindView(R.id.lay_empty)
	EmptyLayout layEmpty;

	private Handler mHandler = new Handler();
	private SeatView seatView;
	/**
	 * Set after a successful lock, so that coming back from payment reloads the map; cleared by a
	 * login event so that a login round trip does not reload it.
	 */
	private boolean needRefreshOnResume;
	/**
	 * Set when commit is tapped while logged out; the next UserLoginEvent consumes it and locks
	 * the seats then.
	 */
	private boolean lockAfterLogin;

	/** 缩小后的座位图 */
	private SmallSeatView smallSeatView;
	
	/** 演出计划 */
	private ChooseSeatExtra chooseSeatExtra;
	/** 来源页面 */
	private String sourceActivity;
	
	private View.OnClickListener seatRemoveListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the Seat attached in createSelectedSeatView, so tapping a chip deselects
			// that seat and refreshes both the chip row and the mini map.
			Seat seat = (Seat) v.getTag();
			if(seat != null) {
				seatView.removeSeat(seat);
				refreshSelectedSeatViews();
				syncSmallSeatView();
			}
		}
	};
	
	private MoviePlanChangeDialog.IPlanDialogListener planChangeListener = new MoviePlanChangeDialog.IPlanDialogListener() {
		
		@Override
		public void onChoosePlan(MoviePlan currentPlan) {
			// Replaces the whole extra with one built from the new plan, so the old map and the
			// mini map are wiped and hidden before the reload.
			chooseSeatExtra = ExtraDataHelper.createChooseSeatExtra(currentPlan);
			
			// 清空数据
			seatView.clearSeatData();
			smallSeatView.clearSeatData();
			smallSeatView.setAlpha(0);
			
			// 刷新
			layEmpty.setVisibility(View.VISIBLE);
			layEmpty.showLoadingProgress();
			showPlanInfo();
			reloadSeatData();
		}
	};

	private Runnable hideSmallViewTask = new Runnable() {

		@Override
		public void run() {
			// Fades the mini map from opaque to clear over 500 ms; isStart reads alpha 1 as
			// "shown", so after the fade a new zoom counts as a fresh start.
			ObjectAnimator oa = ObjectAnimator.ofFloat(smallSeatView, "alpha", 1, 0);
			oa.setDuration(500);
			oa.start();
		}
	};

	private SeatView.IOnZoomListener zoomListener = new SeatView.IOnZoomListener() {

		@Override
		public void onZoomStart() {
			// 显示并缩放座位图
			mHandler.removeCallbacks(hideSmallViewTask);
			syncSmallSeatView();
			smallSeatView.setAlpha(1);

			// 定时，隐藏缩小后的座位图
			mHandler.postDelayed(hideSmallViewTask, 3000);
		}

		@Override
		public void onZoom() {
			// 缩放
			mHandler.removeCallbacks(hideSmallViewTask);
			mHandler.postDelayed(hideSmallViewTask, 3000);

			// Moves the mini map's viewport box to the part of the seat map now on screen.
			smallSeatView.updateSeatArea(seatView.getScreenSeatRect());
		}

		@Override
		public boolean isStart() {
			return smallSeatView.getAlpha() == 1;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_seat);
		
		// Binding must come before initViews, which configures the bound layEmpty and the layouts.
		ButterKnife.bind(this);

		initViews();
		readIntentExtras();

		EventBusManager.register(this);

		// With no extra at all nothing is loaded. An extra that only holds a plan id fetches plan
		// details first; a full one shows the header at once and loads the map.
		if(chooseSeatExtra != null) {
			if(chooseSeatExtra.isEmpty()) {
				layEmpty.showLoadingProgress();
				loadPlanDetail();
			} else {
				showPlanInfo();
				reloadSeatData();
			}
		}

		clearSelection();

		StatisticComponent.event(mContext, "enter_choose_cinema");
		BuryPoint.sendPoint(mContext, "choose-seat", null, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.unregister(this);
	}

	// 接收intent传来的参数
	private void readIntentExtras() {
		Intent intent = getIntent();

		// A plan id in extra1 overrides this parcelable; see createExtraFromPlanId.
		chooseSeatExtra = (ChooseSeatExtra) intent.getParcelableExtra("extra_choose_seat");

		sourceActivity = intent.getStringExtra("extra_source_activity");

		createExtraFromPlanId();
	}

	/** 只传入计划id时，创建待加载的选座数据 */
	private void createExtraFromPlanId() {
		// Builds an extra that holds only the plan id and is flagged empty, which makes onCreate
		// and retryLoad fetch plan details before the seat map.
		if(!TextUtils.isEmpty(extra1)) {
			chooseSeatExtra = new ChooseSeatExtra();
			chooseSeatExtra.setPlanId(extra1);
			chooseSeatExtra.setEmpty(true);
        }
	}

	private void loadPlanDetail() {
		PlanQuery.detail(mContext, chooseSeatExtra.getPlanId(), new Callback<MoviePlan>() {

			@Override
			public void onSuccess(MoviePlan plan, HttpResponse response) {
				// The new extra is built only from the fetched plan, so promotion, activity,
				// activity price and per-order count from the incoming extra are copied over here
				// or they would be lost.
				String promotionId = chooseSeatExtra.getPromotionId();
				String activityId = chooseSeatExtra.getActivityId();
				double activityPrice = chooseSeatExtra.getActivityPrice();
				int cntPerOrder = chooseSeatExtra.getCntPerOrder();

				chooseSeatExtra = ExtraDataHelper.createChooseSeatExtra(plan);
				chooseSeatExtra.setPromotionId(promotionId);
				chooseSeatExtra.setActivityId(activityId);
				chooseSeatExtra.setActivityPrice(activityPrice);
				chooseSeatExtra.setCntPerOrder(cntPerOrder);

				loadSeatsIfEmpty();

				showPlanInfo();
			}

			@Override
			public void onFailure(int errorCode, String message, HttpResponse response) {
				// Shows the no-data tip, whose click handler is retryLoad.
				layEmpty.showNoDataTip();
			}
		});
	}
	
	private void initViews() {
		layEmpty.setNoDataContent(getString(R.string.tip_no_seats));
		layEmpty.setLoadingText(getString(R.string.tip_loading_seats));
		layEmpty.setNoDataTipClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				retryLoad();
			}
		});

		// SeatView is created in code and added into lay_seat_view; the mini map is added after
		// it, so it is drawn over the top-left corner of the seat map.
		seatView = new SeatView(mContext);
		seatView.setMaxSelectedCount(maxSelectedCount);
		seatView.setIOnZoomListener(zoomListener);
		seatView.clearSelectedSeats();
		seatView.setOnChooseSeatListener(this);

		RelativeLayout layoutSeat = (RelativeLayout) findViewById(R.id.lay_seat_view);
		layoutSeat.addView(seatView);

		layFromPlatform.setVisibility(View.GONE);
		laySelectedSeat.setVisibility(View.GONE);

		smallSeatView = new SmallSeatView(mContext);
		smallSeatView.setBackgroundResource(R.color.bg_seat_small);

		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, dimen2px(com.brivezo.core.R.dimen.dp80));
		layParams.topMargin = dimen2px(com.brivezo.core.R.dimen.dp30);
		layParams.leftMargin = dimen2px(com.brivezo.core.R.dimen.dp10);
		layoutSeat.addView(smallSeatView, layParams);
		smallSeatView.setAlpha(0);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if(hasFocus) {
			// The seat view's size is only known after layout, so it is passed on when the window
			// gains focus. A zero width or height, as before the first layout, is skipped.
			int width = seatView.getWidth();
			int height = seatView.getHeight();
			if(width > 0 && height > 0) {
				seatView.setDimens(width, height);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reset after reloading so later resumes do not fetch the map again.
		if(needRefreshOnResume) {
			reloadSeatData();// 刷新座位图
			needRefreshOnResume = false;
		}
	}
	
	private void showPlanInfo() {
		// The title shows the cinema name while tvCinemaName shows the movie name.
		setTitleText(chooseSeatExtra.getCinemaName());

		tvCinemaName.setText(chooseSeatExtra.getMovieName());

		StringBuilder sb = new StringBuilder();
		if(!TextUtils.isEmpty(chooseSeatExtra.getPlanTime())) {
			long time = chooseSeatExtra.getPlanTimeLong();
			sb.append(TimeUtil.formatTime(time, "MM-dd ")); // 计划日期
			// Day distance picks the label. For example, a show two days away uses "后天 ", and one
			// three or more days away, or in the past, gets its weekday from the local array.
			int dayInterval = TimeUtil.calcDateInterval(System.currentTimeMillis(), time);
			if(dayInterval >= 0 && dayInterval < dayLabels.length){
				sb.append(dayLabels[dayInterval]);
			} else {
				String[] dayOfWeeks = {"周日 ", "周一 ", "周二 ", "周三 ", "周四 ", "周五 ", "周六 "};
				String dayOfWeek = TimeUtil.calcDayOfWeek(time, dayOfWeeks);
				sb.append(dayOfWeek);
			}
			sb.append(TimeUtil.formatTime(time, "HH:mm ")); // 计划小时和分钟
		}
		// The brackets are added only when screen type or language exists; screen type comes first
		// with a trailing space, then language.
		if (!TextUtils.isEmpty(chooseSeatExtra.getLanguage())
				|| !TextUtils.isEmpty(chooseSeatExtra.getScreenType())) { //语言版本或影片类型
			sb.append("（");
			if (!TextUtils.isEmpty(chooseSeatExtra.getScreenType())) {
				sb.append(chooseSeatExtra.getScreenType()).append(" ");
			}
			if (!TextUtils.isEmpty(chooseSeatExtra.getLanguage())) {
				sb.append(chooseSeatExtra.getLanguage());
			}
			sb.append("）");
		}
		tvPlanInfo.setText(sb);

		String hallName = !TextUtils.isEmpty(chooseSeatExtra.getHallName()) ? chooseSeatExtra.getHallName() : "";
		// An empty hall name still yields just "银幕".
		tvScreenHint.setText(strings("%s银幕", hallName));
	}
	
	private void reloadSeatData() {
		// The spinner is shown only when no seats are drawn yet, so a refresh with a map already
		// on screen has no loading overlay.
		if(seatView.isSeatEmpty()) {
			layEmpty.showLoadingProgress();
		}

		seatView.clearSeatData();
		refreshSelectedSeatViews();
		// The fetch runs 50 ms later through loadSeatsIfEmpty, so it only happens if seatView
		// still reports no seats by then.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadSeatsIfEmpty();
			}
		}, 50);
	}
	
	private void clearSelection() {
		seatView.clearSelectedSeats();
		refreshSelectedSeatViews();
	}
	
	/**
	 * 更新选中座位显示
	 */
	private void refreshSelectedSeatViews() {
		List<Seat> seats = seatView.getSelectedSeat();
		int count = CollectionUtil.size(seats);
		// With no seats picked, the legend shows and the commit button turns INVISIBLE, which
		// keeps its space in the layout.
		if(count == 0) {
			laySeatLegend.setVisibility(View.VISIBLE);
			laySelectedSeat.setVisibility(View.GONE);
			btnCommit.setVisibility(View.INVISIBLE);
		} else {
			laySeatLegend.setVisibility(View.GONE);
			laySelectedSeat.setVisibility(View.VISIBLE);
			btnCommit.setVisibility(View.VISIBLE);

			laySelectedSeat.removeAllViews();
			// Always adds maxSelectedCount children of weight 1. For example, two picked seats
			// give two chips and two blank views, so each chip keeps a quarter of the width; every
			// slot but the last gets a 6dp right margin.
			for(int i = 0; i < maxSelectedCount; i ++) {
				View view;
				if(i < count) {
					view = createSelectedSeatView(seats.get(i));
				} else {
					view = new View(mContext);
				}

				LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(0, -2, 1);
				if(i != maxSelectedCount -1) {
					layParams.rightMargin = dimen2px(com.brivezo.core.R.dimen.dp6);
				}
				view.setLayoutParams(layParams);

				laySelectedSeat.addView(view);
			}
		}
	}
	
	private View createSelectedSeatView(Seat seat) {
		View seatView = ViewUtil.inflate(mContext, R.layout.layout_selected_seat);
		TextView tv = ((TextView) seatView.findViewById(R.id.tv_selected_seat));

		tv.setText(seat.getSeatInfo());
		// The tag and the shared listener let a tap on the chip remove this seat; see
		// seatRemoveListener.
		seatView.setTag(seat);
		seatView.setOnClickListener(seatRemoveListener);

		return seatView;
	}
	
	/**
	 * 加载座位图数据
	 */
	private void loadSeatMap() {
		PlanQuery.hallSeat(mContext, chooseSeatExtra.getHallId(),
				chooseSeatExtra.getCinemaId(), chooseSeatExtra.getPlanId(), new Callback<SeatResultData>() {

					@Override
					public void onSuccess(SeatResultData data, HttpResponse response) {
						List<Seat> seats = data.getSeats();
						int itemSize = CollectionUtil.size(seats);

						// 设置影院通知
						if(!TextUtils.isEmpty(data.getNotice())) {
							tvPlanHint.setVisibility(View.VISIBLE);
							tvPlanHint.setText(data.getNotice());
						}

						// An empty or missing seat list shows the retry tip and skips sold-seat
						// loading.
						if (itemSize == 0) {
							layEmpty.showNoDataTip();
						} else {
							seatView.setData(seats);
							smallSeatView.setData(seats);
							seatView.invalidate();

							// 设置数据时，需要重绘缩放效果
							if(seatView.isLoadSeatFinish()) {
								zoomListener.onZoomStart();
							}

							// 设置来源平台
							Platform platform = data.getPlatform();
							if(platform != null && platform.isShowRefer()) {
								layFromPlatform.setVisibility(View.VISIBLE);
								tvFromPlatform.setText(strings("本影院服务来自于：%s", platform.getName()));
								ImageLoader.getInstance().displayImage(platform.getIcon(), ivFromPlatform);
							} else {
								layFromPlatform.setVisibility(View.GONE);
							}

							layEmpty.setVisibility(View.GONE);

							// 如果当前没有售出座位数据，则加载
							if(seatView.isSoldSeatEmpty()) {
								loadSoldSeats();
							}
						}
					}
					
					@Override
					public void onFailure(int errorCode, String message, HttpResponse response) {
						super.onFailure(errorCode, message, response);
						layEmpty.showNoDataTip();
					}
		});
	}
	
	/**
	 * 加载已售出座位数据
	 */
	private void loadSoldSeats() {
		PlanQuery.soldSeats(mContext, chooseSeatExtra.getPlanId(), new Callback<List<Seat>>() {
			
			@Override
			public void onSuccess(List<Seat> seats, HttpResponse response) {
				super.onSuccess(seats, response);

				seatView.setSoldData(seats);
				smallSeatView.setSoldData(seats);
				// The view is marked completed on both success and failure, with null sold data on
				// failure. Recommend seat waits for this state.
				seatView.setSeatState(SeatView.STATE_COMPLETED);

				// 设置数据时，需要重绘缩放效果
				if(seatView.isLoadSeatFinish()) {
					zoomListener.onZoomStart();
				}
			}

			@Override
			public void onFailure(int errorCode, String message, HttpResponse response) {
				super.onFailure(errorCode, message, response);

				seatView.setSoldData(null);
				smallSeatView.setSoldData(null);
				seatView.setSeatState(SeatView.STATE_COMPLETED);

				// 设置数据时，需要重绘缩放效果
				if(seatView.isLoadSeatFinish()) {
					zoomListener.onZoomStart();
				}
			}

		});
	}
	
	private void loadSeatsIfEmpty() {
		// Guards every map fetch, so a map already drawn is not reloaded; the plan change and
		// reload paths clear the view first.
		if(seatView.isSeatEmpty()) {
			loadSeatMap();
		}
	}
	
	@OnClick({R.id.btn_change_plan, R.id.btn_commit, R.id.btn_recommend_seat})
	public void doClick(View view) {
		switch (view.getId()) {
            case R.id.btn_commit:
                BuryPoint.sendPoint(mContext, "confirm-order", null, null);

                // The check is made before login, so a logged-out user is only sent to log in once
                // there is a map and a selection.
                if (checkSeatSelectionValid()) {
                    if(UserManager.checkLogin(mContext)) {
                        // The button is disabled for 500 ms so rapid taps do not start a second
                        // lock while the first is starting.
                        btnCommit.setEnabled(false);
                        // 延迟后再设置为可点击
                        btnCommit.postDelayed(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        btnCommit.setEnabled(true);
                                    }
                                }, 500);

                        lockSeats();
                    } else {
                        // UserManager.checkLogin returned false; the lock is resumed in
                        // onReceivedUserLoginEvent, which checks the selection again because it
                        // may have changed.
                        lockAfterLogin = true;
                        toast(R.string.msg_need_login);
                        Utility.hideSoftInputWindow(ActivityChooseSeat.this);
                    }
                }
                break;
            case R.id.btn_change_plan:
                showChangePlanDialog();
                break;
            case R.id.btn_recommend_seat:
                // Recommending needs the sold seats, so it waits until loadSoldSeats has set
                // STATE_COMPLETED.
                if(seatView.getSeatState() == SeatView.STATE_COMPLETED) {
                    seatView.selectedRecommendSeat();
                    // When zoomed in, the mini map is shown again so the recommended seats are
                    // visible there.
                    if(seatView.isScale()) {
                        mHandler.removeCallbacks(hideSmallViewTask);
                        zoomListener.onZoomStart();
                    }
                } else {
                    toast("正在查询座位图的售卖情况，请你稍后重试");
                }
                break;
        }
	}

	private void showChangePlanDialog() {
		MoviePlanChangeDialog dialog = new MoviePlanChangeDialog(this, chooseSeatExtra);
		dialog.setIPlanDialogListener(planChangeListener);
		dialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
		if(lockAfterLogin) {
			lockAfterLogin = false;
			if(checkSeatSelectionValid()) {
				lockSeats();
			}
		}

		// 避免重新loadSeat
		needRefreshOnResume = false;
	}

	/**
	 * 重新尝试加载
	 */
	private void retryLoad() {
		layEmpty.showLoadingProgress();
		// An extra still flagged empty means plan details never arrived, so retry starts there;
		// otherwise only the seat map is refetched.
		if(chooseSeatExtra.isEmpty()) {
			loadPlanDetail();
		} else {
			loadSeatsIfEmpty();
		}
	}

	/**
	 * 锁座
	 */
	private void lockSeats() {
		// Also writes the picked seats to the file before the request is sent.
		String seatIds = buildSeatIdsAndSave();// 座位rowid,colid连接串

		// 锁座时，调用分享购票，禁用分享
		RequestParams params = new RequestParams();
		params.add("channel", "android");
		// The share URL is sent with is_share false and channel android, so sharing is off for a
		// plain lock.
		params.add("is_share", false);

		StatisticComponent.event(this, "lock_seat");
		// Besides the general lock event, a source-specific event is sent only for the two known
		// source values.
		if("from_movie".equals(sourceActivity)) {
			StatisticComponent.event(this, "lock_seat_from_movie");
		} else if("from_cinema".equals(sourceActivity)) {
			StatisticComponent.event(this, "lock_seat_from_cinema");
		}

		showProgressDialog();

		String shareUrl = "http://api.tickets.example/kota/ajax/share_seat.chtml?" + params.encodeUrlParams();
		submitOrder(seatIds, shareUrl);
	}
	
	/**
	 * 用户取票或锁座
	 */
	private void submitOrder(final String seatIds, String shareUrl) {
		// Seat numbers and seat ids are both built from the same selected list, so their entries
		// stay in the same order.
		OrderQuery.addTicketOrder(mContext, getSeatNo(), seatIds, chooseSeatExtra.getPlanId(),
				chooseSeatExtra.getActivityId(), shareUrl, new Callback<Void>() {

					@Override
					public void onSuccess(Void t, HttpResponse response) {
						// Success and failure both go through the JSON body, because the outcome
						// is decided by the keys in it.
						handleResponse(response);
					}

					@Override
					public void onFailure(int errorCode, String message, HttpResponse response) {
						handleResponse(response);
					}

					void handleResponse(HttpResponse response) {
						dismissProgressDialog();

						JSONObject jo = null;
						try {
							jo = JSONObject.parseObject(response.data);
						} catch(Exception e) {
							e.printStackTrace();
							// An unparsable body clears the selection, and the null jo below then
							// gives the generic failure toast.
							resetSelection();
						}
						if(jo != null) {
							if(jo.containsKey("order")) {
								toast(R.string.status_lock_seat_success);

								TicketOrder order = jo.getObject("order", TicketOrder.class);
								EventBusManager.postEvent(new Events.RefreshOrderEvent());
								EventBusManager.postEvent(new Events.RefreshPlanEvent());

								// Makes onResume reload the map on return, so the seats just
								// locked show their new state.
								needRefreshOnResume = true;
								gotoPayOrder(order);
							} else if(jo.containsKey("unpaid")) {
								TicketOrder unpaidOrder = jo.getObject("unpaid", TicketOrder.class);
								showUnpaidDialog(unpaidOrder);
							} else {
								// 锁座错误弹出Toast
								RequestWrapper.toastResultError(mContext, response);
							}
						} else {
							toast("下单失败，请您稍后重试");
						}
					}
				});
	}
	
	/**
	 * 删除待支付订单
	 */
	private void deleteUnpaidOrder(TicketOrder order) {
		OrderQuery.delete(mContext, order.getOrderId(), new Callback<Void>() {
			
			@Override
			public void onSuccess(Void t, HttpResponse response) {
				// Lock again after deleting. lockSeats rebuilds the ids from the current selection
				// and opens the progress dialog again.
				lockSeats();// 再次锁座
			}

			@Override
			public void onFailure(int errorCode, String message, HttpResponse response) {
				dismissProgressDialog();
				toast(message);
			}
		});
	}
	
	/**
	 *  显示删除订单提示
	 * @param unpaidOrder 原先的订单
	 */
	private void showUnpaidDialog(final TicketOrder unpaidOrder) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The progress dialog stays up through the delete and the new lock; only a failed
				// delete or the lock response dismisses it.
				showProgressDialog();
				deleteUnpaidOrder(unpaidOrder);// 删除原先的订单，并再次锁座
			}
		};

		MovieDialog.showDialog(mContext, R.string.order_detail_unpaid,
						com.brivezo.core.R.string.confirm, listener, com.brivezo.core.R.string.cancel, null);
	}
	
	private void resetSelection() {
		if(seatView != null) {
			seatView.clearSelectedSeats();
		}
		refreshSelectedSeatViews();
	}
	
	private boolean checkSeatSelectionValid() {
		// A null or empty map means the hall data has not loaded yet, which gets its own toast
		// before the empty-selection check.
		if(seatView.getData() == null || seatView.getData().size() == 0) {
			toast("还没获取到座位图，请稍候...");
			return false;
		}

		if(seatView.getSelectSeatCount() == 0){
			toast(R.string.msg_illegal_choose_none_seat);
			return false;
		}
		return true;
	}

	/**
	 * @return 座位号,座位号
	 */
	private String getSeatNo() {
		StringBuilder seatNoList = new StringBuilder();
		List<Seat> seats = seatView.getSelectedSeat();
		// Joins seat numbers with commas and no trailing comma; seats numbered 5 and 6 give "5,6".
		for(int i = 0, size = seats.size(); i < size; i ++) {
			Seat seat = seats.get(i);
			seatNoList.append(seat.getSeatNo());
			if(i != size -1) {
				seatNoList.append(",");
			}
		}
		return seatNoList.toString();
	}
	
	/**
	 * 更新缩小后座位图
	 */
	private void syncSmallSeatView() {
		// The mini map's selection is replaced by the full current list, then it is laid out again
		// and redrawn.
		smallSeatView.setSelectedSeats(seatView.getSelectedSeat());
		smallSeatView.requestLayout();
		smallSeatView.invalidate();
	}

	/**
	 * 缓存当前选的座位到文件中
	 * @return 各个座位的"选座编号_行值_列值"的串
	 */
	private String buildSeatIdsAndSave() {
		StringBuilder seatIds = new StringBuilder();
		List<Seat> seats = seatView.getSelectedSeat();
		List<Parcelable> seatSave = new ArrayList<Parcelable>();
		for(int i = 0, size = seats.size(); i < size; i ++) {
			Seat seat = seats.get(i);

			seatSave.add(seat);
			// Each seat becomes piece_row_col, joined by commas. For example, piece A, row 3,
			// columns 7 and 8 give "A_3_7,A_3_8".
			seatIds.append(seat.getSeatPieceNo()).append("_")
			.append(seat.getSeatRow()).append("_")
			.append(seat.getSeatCol());
			if(i != size -1) {
				seatIds.append(",");
			}
		}

		// The picked seats are saved as a list of Parcelables under "seats.dat", written before
		// the order request is made.
		ObjectSaveUtil.writeParcelableList(this, "seats.dat", seatSave);

		return seatIds.toString();
	}

	/**
	 * 跳转至支付订单
	 */
	private void gotoPayOrder(TicketOrder order) {
		StatisticComponent.event(this, "lock_seat_success");
		if("from_movie".equals(sourceActivity)) {
			StatisticComponent.event(this, "lock_seat_success_from_movie");
		} else if("from_cinema".equals(sourceActivity)) {
			StatisticComponent.event(this, "lock_seat_success_from_cinema");
		}

		PayOrderExtra extra = ExtraDataHelper.createPayOrderExtra(order);
		// The promotion id comes from the choose-seat extra, not the order, so it is copied onto
		// the pay extra here.
		extra.setPromotionId(chooseSeatExtra.getPromotionId());

		// The source is passed on so the payment screen gets the same origin value used for the
		// stats events.
		ActivityCtrl.gotoPayOrder(mContext, extra, sourceActivity);
	}

	/**
	 * 选中座位已售出回调
	 */
	@Override
	public void onSelectedSeatSold() {

	}

	/**
	 * 内部自动处理更新完重新绘图
	 * 但是外部也需要单独处理
	 */
	@Override
	public void updateSelectedSeatInfo() {
		// Called by SeatView when its selection changes, so the chip row and the mini map stay in
		// step with the big map.
		refreshSelectedSeatViews();
		syncSmallSeatView();
	}
}
