/*
 * Drives seat picking for one screening. The plan comes from the intent; when only a plan id is
 * known, the plan detail is fetched first. The hall's seats then load into a SeatView and a small
 * SmallSeatView overview, and the sold seats are fetched next, after which the map is put in state
 * 2. Commit checks the map, the selection and login, then locks the seats by creating a ticket
 * order and opens payment. An existing unpaid order can be deleted, and the lock is then retried.
 * chooseSeatExtra is the shared state every request reads.
 */
package com.brivezo.ui.activity;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.events.RefreshOrderEvent;
import com.brivezo.core.eventbus.events.RefreshPlanEvent;
import com.brivezo.core.preference.Preferences;
import com.brivezo.dialogs.MovieDialog;
import com.brivezo.dialogs.MoviePlanChangeDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.cinema.Platform;
import com.brivezo.model.data.Seat;
import com.brivezo.model.extras.ChooseSeatExtra;
import com.brivezo.model.extras.ExtraDataHelper;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.model.wrapper.SeatResultData;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.query.PlanQuery;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.point.BuryPoint;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.rx.RxUtils;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.widget.MarqueeTextView;
import com.brivezo.widget.SeatView;
import com.brivezo.widget.SmallSeatView;
import com.brivezo.widget.flat.FlatButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 选座
 *
 */
public class ActivityChooseSeat extends ActivityBaseCommonTitle implements SeatView.IOnChooseSeatListener {
	/**
	 * Caps how many seats SeatView lets the user pick, and fixes how many equal-width slots the
	 * selected-seat strip lays out.
	 */
	private static final int maxSelectedCount = 4;
	
	@Bind(R.id.tv_cinema_name)
	TextView tvCinemaName;
	@Bind(R.id.tv_plan_info)
	TextView tvPlanInfo;
	@Bind(R.id.lay_selected_seat)
	LinearLayout laySelectedSeat;
	@Bind(R.id.tv_from_platform)
	TextView tvFromPlatform;
	@Bind(R.id.iv_from_platform)
	ImageView ivFromPlatform;
	@Bind(R.id.tv_screen_hint)
	TextView tvScreenHint;
	@Bind(R.id.lay_empty)
	EmptyLayout layEmpty;
	@Bind(R.id.lay_seat_legend)
	LinearLayout laySeatLegend;
	@Bind(R.id.lay_from_platform)
	LinearLayout layFromPlatform;
	@Bind(R.id.btn_commit)
	FlatButton btnCommit;
	@Bind(R.id.tv_plan_hint)
	MarqueeTextView tvPlanHint;
	
	/**
	 * Built in initViews and added to lay_seat_view in code; the interactive map whose selection
	 * and seat data every other method reads.
	 */
	private SeatView seatView;
	/**
	 * Overview thumbnail placed over the top-left of the seat area; it starts transparent, is
	 * shown at full alpha by zoomListener, and fadeOutRunnable fades it.
	 */
	private SmallSeatView smallSeatView;
	/**
	 * Main-thread handler for the 50 ms deferred seat load and the 3-second thumbnail fade timer.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Read by every loader, by the order request and by the pay screen; it is replaced when a plan
	 * detail arrives or a different plan is chosen.
	 */
	private ChooseSeatExtra chooseSeatExtra;
	//订单来源Activity
	private String sourceActivity;
	//锁座成功后返回页面时是否需要刷新座位图
	private boolean needRefreshOnResume;
	
	/**
	 * Indexed by how many days away the screening is: 0, 1 and 2 pick these labels, and any other
	 * distance falls back to a weekday name.
	 */
	private static final String[] dayNames = {
		"今天 ",
		"明天 ",
		"后天 "
	};
	
	/**
	 * With no seat data or no selection, checkSelectable shows its own toast and nothing is sent;
	 * when not logged in, a toast is shown and the soft keyboard is hidden instead of locking.
	 */
	private Runnable confirmOrderRunnable = new Runnable(){

		@Override
		public void run() {
			BuryPoint.sendPoint(mContext,"confirm-order",null,null);
			if (checkSelectable()){
				if (UserManager.checkLogin(mContext)){
					lockSeats();
				}else{
					toast(R.string.msg_need_login);
					Utility.hideSoftInputWindow(ActivityChooseSeat.this);
				}
			}		
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_seat);
        ButterKnife.bind(this);

		// initViews runs first because the loaders started below write into layEmpty and seatView,
		// which it prepares.
		initViews();
		readExtras();

		// With no extra at all nothing loads; an empty extra holds only a plan id, so the plan
		// detail must be fetched before the hall and cinema ids for the seat request exist.
		if (chooseSeatExtra != null){
			if (chooseSeatExtra.isEmpty()){
				layEmpty.showLoadingProgress();
				loadPlanDetail();
			}else{
				refreshPlanInfo();
				loadSeatData();
			}
		}
		// Starting with no selection hides the commit button and shows the seat legend.
		resetSelection();
		StatisticComponent.event(mContext, "enter_choose_cinema");
		BuryPoint.sendPoint(mContext, "choose-seat", null, null);
	}

	private void readExtras(){
		Intent intent = getIntent();
		chooseSeatExtra = intent.getParcelableExtra("extra_choose_seat");
		sourceActivity = intent.getStringExtra("extra_source_activity");

		prepareExtraFromPlanId();
	}

	/**
	 * A non-empty extra1 replaces whatever extra came in the intent with one holding only that
	 * plan id and marked empty, which sends onCreate down the plan-detail path.
	 */
	private void prepareExtraFromPlanId(){
		String planId = extra1;
		if (! TextUtils.isEmpty(planId)){
			chooseSeatExtra = new ChooseSeatExtra();
			chooseSeatExtra.setPlanId(planId);
			chooseSeatExtra.setEmpty(true);
		}
	}

	private void loadPlanDetail(){
		PlanQuery.detail(mContext, chooseSeatExtra.getPlanId(), new Callback<MoviePlan>(){

			@Override
			public void onSuccess(@NonNull MoviePlan planInfo, HttpResponse response) {
				// These request-specific fields are read before chooseSeatExtra is rebuilt from
				// the plan, then copied back so they survive the replacement.
				String promotionId = chooseSeatExtra.getPromotionId();
				String shareSeatNo = chooseSeatExtra.getShareSeatNo();
				String kotaId = chooseSeatExtra.getKotaId();
				String activityId = chooseSeatExtra.getActivityId();
				double activityPrice = chooseSeatExtra.getActivityPrice();
				int cntPerOrder = chooseSeatExtra.getCntPerOrder();

				chooseSeatExtra = ExtraDataHelper.createChooseSeatExtra(planInfo);
				chooseSeatExtra.setKotaId(kotaId);
				chooseSeatExtra.setPromotionId(promotionId);
				chooseSeatExtra.setShareSeatNo(shareSeatNo);
				chooseSeatExtra.setActivityId(activityId);
				chooseSeatExtra.setActivityPrice(activityPrice);
				chooseSeatExtra.setCntPerOrder(cntPerOrder);

				// Seats are requested from the rebuilt extra, which now carries the hall and
				// cinema ids taken from the plan.
				loadSeatsIfEmpty();
				refreshPlanInfo();
			}

			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				// The no-data tip is clickable, and retryLoad fetches the plan detail again while
				// the extra is still marked empty.
				layEmpty.showNoDataTip();
			}
		});
	}

	private void initViews(){
		layEmpty.setNoDataContent(getString(R.string.tip_no_seats));
		layEmpty.setLoadingText(getString(R.string.tip_loading_seats));
		layEmpty.setNoDataTipClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				retryLoad();
			}
			
		});
		// SeatView is configured with the selection cap, the zoom listener and this activity as
		// seat listener before it is attached to the layout.
		seatView = new SeatView(mContext);
		seatView.setMaxSelectedCount(maxSelectedCount);
		seatView.setIOnZoomListener(zoomListener);
		seatView.clearSelectedSeats();
		seatView.setOnChooseSeatListener(this);
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.lay_seat_view);
		layout.addView(seatView);
		layFromPlatform.setVisibility(View.GONE);
		laySelectedSeat.setVisibility(View.GONE);
		
		smallSeatView = new SmallSeatView(mContext);
		smallSeatView.setBackgroundResource(R.color.bg_seat_small);
		// Thumbnail height is fixed at 80dp with wrap-content width and inset 30dp from the top
		// and 10dp from the left of the seat area.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dimen2px(com.brivezo.core.R.dimen.dp80));
		params.topMargin = dimen2px(com.brivezo.core.R.dimen.dp30);
		params.leftMargin = dimen2px(com.brivezo.core.R.dimen.dp10);
		layout.addView(smallSeatView, params);
		// At alpha 0 the thumbnail is hidden; zoomListener.isStart treats a zoom as active only
		// while alpha is exactly 1.
		smallSeatView.setAlpha(0.0f);
		
		RxUtils.click(btnCommit,confirmOrderRunnable);
	}
	
	/**
	 * The seat view's real size is known only after layout, so it is passed to SeatView on focus,
	 * and only when both dimensions are positive.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus){
			int width = seatView.getWidth();
			int height = seatView.getHeight();
			if (width > 0 && height > 0){
				seatView.setDimens(width, height);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set after a successful lock, so coming back from payment reloads the map with those
		// seats taken; it is cleared so that later resumes skip the reload.
		if (needRefreshOnResume){
			loadSeatData();
			needRefreshOnResume = false;
		}
	}
	
	private void refreshPlanInfo(){
		setTitleText(chooseSeatExtra.getCinemaName());
		
		tvCinemaName.setText(chooseSeatExtra.getMovieName());
		
		StringBuilder sb = new StringBuilder();
		// The line is built as month-day, a day label, then the time; a screening tomorrow gets
		// the second dayNames entry between the date and the time.
		if (! TextUtils.isEmpty(chooseSeatExtra.getPlanTime())){
			long timeInMills = chooseSeatExtra.getPlanTimeLong();
            sb.append(TimeUtil.formatTime(timeInMills, "MM-dd "));
			int dayInterval = TimeUtil.calcDateInterval(System.currentTimeMillis(), timeInMills);
			// A negative interval, such as a past screening, or one of three days or more uses the
			// weekday name instead.
			if (dayInterval >= 0 && dayInterval < dayNames.length){
				sb.append(dayNames[dayInterval]);
			}else{
				sb.append(TimeUtil.calcDayOfWeek(timeInMills, new String[]{"周日 ", "周一 ", "周二 ", "周三 ", "周四 ", "周五 ", "周六 "}));
			}
            sb.append(TimeUtil.formatTime(timeInMills, "HH:mm "));
		}
		// Screen type and language go inside full-width brackets; with only a language set, the
		// result is the language alone in brackets, with no inner space.
		if (!TextUtils.isEmpty(chooseSeatExtra.getLanguage()) || !TextUtils.isEmpty(chooseSeatExtra.getScreenType())){
			sb.append("（");
			if (!TextUtils.isEmpty(chooseSeatExtra.getScreenType())){
				sb.append(chooseSeatExtra.getScreenType()).append(" ");
			}
			if (!TextUtils.isEmpty(chooseSeatExtra.getLanguage())){
				sb.append(chooseSeatExtra.getLanguage());
			}
			sb.append("）");
		}
		tvPlanInfo.setText(sb);
		
		// A null or empty hall name leaves just the screen suffix in the hint.
		String hallName = !TextUtils.isEmpty(chooseSeatExtra.getHallName()) ? chooseSeatExtra.getHallName() : "";
		tvScreenHint.setText(string("%s银幕", hallName));
	}
	
	/**
	 * The loading spinner shows only when the map has no seats; the old seat data is then cleared
	 * and the strip refreshed from the remaining selection.
	 */
	private void loadSeatData(){
		if (seatView.isSeatEmpty()){
			layEmpty.showLoadingProgress();
		}
		seatView.clearSeatData();
		refreshSelectedSeats();
		
		// The fetch is deferred 50 ms, and loadSeatsIfEmpty requests the hall only if SeatView
		// still reports no seats.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				loadSeatsIfEmpty();
			}
		}, 50);
	}
	
	private void resetSelection(){
		seatView.clearSelectedSeats();
		refreshSelectedSeats();
	}
	
	/**
	 * 更新已选区域
	 */
	private void refreshSelectedSeats(){
		List<Seat> selectedSeat = seatView.getSelectedSeat();
		int count = CollectionUtil.size(selectedSeat);
		if (count == 0){
			laySeatLegend.setVisibility(View.VISIBLE);
			laySelectedSeat.setVisibility(View.GONE);
			btnCommit.setVisibility(View.INVISIBLE);
		}else{
			laySeatLegend.setVisibility(View.GONE);
			laySelectedSeat.setVisibility(View.VISIBLE);
			btnCommit.setVisibility(View.VISIBLE);
			
			laySelectedSeat.removeAllViews();
			// Always adds maxSelectedCount weighted children so each chip keeps a quarter of the
			// width; with 2 seats chosen, that is 2 chips and 2 blank spacer views.
			for (int i=0; i<maxSelectedCount; i++){
				View seatView;
				if (i < count){
					seatView = createSelectedSeatView(selectedSeat.get(i));
				}else{
					seatView = new View(mContext);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				// Every slot but the last gets a 6dp right gap, so the strip has no trailing
				// margin.
				if (i != maxSelectedCount - 1){
					params.rightMargin = dimen2px(com.brivezo.core.R.dimen.dp6);
				}
				seatView.setLayoutParams(params);
				laySelectedSeat.addView(seatView);
			}
		}
	}
	
	private View createSelectedSeatView(Seat seat){
		View view = ViewUtil.inflate(mContext, R.layout.layout_selected_seat);
		TextView tvSelectedSeat = (TextView) view.findViewById(R.id.tv_selected_seat);
		tvSelectedSeat.setText(seat.getSeatInfo());
		
		// The tag lets the one shared seatClickListener know which seat the tapped chip stands
		// for.
		view.setTag(seat);
		view.setOnClickListener(seatClickListener);
		return view;
	}
	
	private View.OnClickListener seatClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Tapping a chip deselects that seat in SeatView, then the strip and the thumbnail are
			// redrawn to match.
			Seat seat = (Seat) v.getTag();
			if (seat != null){
				seatView.removeSeat(seat);
				
				refreshSelectedSeats();
				refreshSmallSeatView();
			}
		}
		
	};
	
	private void loadHallSeats() {
		PlanQuery.hallSeat(mContext, chooseSeatExtra.getHallId(), chooseSeatExtra.getCinemaId(),
                chooseSeatExtra.getPlanId(), new com.brivezo.net.Callback<SeatResultData>() {
            @Override
            public void onSuccess(@NonNull SeatResultData data, HttpResponse response) {
                List<Seat> seatList = data.getSeats();
                int size = CollectionUtil.size(seatList);

                // The notice is shown only when it is non-empty; an empty notice leaves the hint's
                // visibility as it was.
                if (!TextUtils.isEmpty(data.getNotice())){
                    tvPlanHint.setVisibility(View.VISIBLE);
                    tvPlanHint.setText(data.getNotice());
                }

                if (size == 0){
                    layEmpty.showNoDataTip();
                }else{
                    // When a shared seat string is present it is passed to both views; the
                    // thumbnail gets SeatView's data rather than the raw list, so both draw the
                    // same map.
                    String sharedSeats = chooseSeatExtra.getShareSeatNo();
                    if(!TextUtils.isEmpty(sharedSeats)) {
                        seatView.setData(seatList,sharedSeats);
                        smallSeatView.setData(seatView.getData(),sharedSeats);
                    } else {
                        seatView.setData(seatList);
                        smallSeatView.setData(seatView.getData());
                    }

                    seatView.invalidate();
                    // The thumbnail is flashed only once SeatView reports its load is finished.
                    if (seatView.isLoadSeatFinish()) {
                        zoomListener.onZoomStart();
                    }

                    Platform platform = data.getPlatform();
                    if (platform != null && platform.isShowRefer()){
                        layFromPlatform.setVisibility(View.VISIBLE);
                        tvFromPlatform.setText(string("本影院服务来自于：%s", platform.getName()));
                        ImageLoader.getInstance().displayImage(platform.getIcon(), ivFromPlatform);
                    }else{
                        layFromPlatform.setVisibility(View.GONE);
                    }

                    layEmpty.setVisibility(View.GONE);

                    // Sold seats are fetched only after the hall map is in, and only while
                    // SeatView holds none.
                    if (seatView.isSoldSeatEmpty()){
                        loadSoldSeats();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message, HttpResponse response) {
                super.onFailure(code, message, response);
                layEmpty.showNoDataTip();
            }
        });
	}
	
	/**
	 * Fades the thumbnail from alpha 1 to 0 over 500 ms; from the first frame onward isStart
	 * returns false.
	 */
	private Runnable fadeOutRunnable = new Runnable(){

		@Override
		public void run() {
			ObjectAnimator animator = ObjectAnimator.ofFloat(smallSeatView, "alpha", new float[]{1.0f, 0.0f});
			animator.setDuration(500);
			animator.start();
		}
		
	};
	/**
	 * Each zoom callback cancels and reposts the 3-second fade, so the thumbnail stays visible
	 * while zooming goes on and fades 3 s after the last zoom.
	 */
	private SeatView.IOnZoomListener zoomListener = new SeatView.IOnZoomListener() {
		
		@Override
		public void onZoomStart() {
			handler.removeCallbacks(fadeOutRunnable);
			// The selection is pushed to the thumbnail before it is made visible, so it never
			// shows stale picks.
			refreshSmallSeatView();
			
			smallSeatView.setAlpha(1.0f);
			handler.postDelayed(fadeOutRunnable, 3000);
		}
		
		@Override
		public void onZoom() {
			handler.removeCallbacks(fadeOutRunnable);
			handler.postDelayed(fadeOutRunnable, 3000);
			
			// Moves the thumbnail's highlight box to the part of the map SeatView currently shows
			// on screen.
			smallSeatView.updateSeatArea(seatView.getScreenSeatRect());
		}
		
		@Override
		public boolean isStart() {
			return smallSeatView.getAlpha() == 1.0f;
		}
	};
	
	/**
	 * Success and failure both set seat state 2, which the recommend button waits for; on failure,
	 * both views are left with no sold seats.
	 */
	private void loadSoldSeats(){
		PlanQuery.soldSeats(mContext, chooseSeatExtra.getPlanId(), new Callback<List<Seat>>(){

			@Override
			public void onSuccess(@NonNull List<Seat> result, HttpResponse response) {
				super.onSuccess(result, response);
				seatView.setSoldData(result);
				smallSeatView.setSoldData(seatView.getSoldSeats());
				seatView.setSeatState(2);
				if (seatView.isLoadSeatFinish()) {
					zoomListener.onZoomStart();
				}
			}

			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				super.onFailure(code, message, response);
				seatView.setSoldData(null);
				smallSeatView.setSoldData(null);
				seatView.setSeatState(2);
				if (seatView.isLoadSeatFinish()) {
					zoomListener.onZoomStart();
				}
			}
		});
	}
	
	private void loadSeatsIfEmpty(){
		if (seatView.isSeatEmpty()){
			loadHallSeats();
		}
	}
	
	@OnClick({R.id.btn_change_plan, R.id.btn_recommend_seat})
	public void doClick(View view) {
		// Both bound buttons arrive here and are told apart by view id.
		switch (view.getId()) {
		case R.id.btn_change_plan:
			showChangePlanDialog();
			break;
		case R.id.btn_recommend_seat:
			// Recommending is refused until state 2, which is set only after the sold-seat request
			// returns.
			if (seatView.getSeatState() != 2){
				toast("正在查询座位图的售卖情况，请你稍后重试");
			}else{
				seatView.selectedRecommendSeat();
				// When the map is zoomed, the pending fade is cancelled and the thumbnail is shown
				// again for the new picks.
				if (seatView.isScale()) {
					handler.removeCallbacks(fadeOutRunnable);
					zoomListener.onZoomStart();
				}
			}
			break;
		}
	} 
	
	private void showChangePlanDialog(){
		MoviePlanChangeDialog dialog = new MoviePlanChangeDialog(this, chooseSeatExtra);
		dialog.setIPlanDialogListener(planChangeListener);
		dialog.show();
	}
	
	private MoviePlanChangeDialog.IPlanDialogListener planChangeListener = new MoviePlanChangeDialog.IPlanDialogListener(){

		@Override
		public void onChoosePlan(MoviePlan planInfo) {
			// Unlike loadPlanDetail, no field from the previous extra is copied over; the new
			// plan's extra fully replaces it.
			chooseSeatExtra = ExtraDataHelper.createChooseSeatExtra(planInfo);

			// Both views are cleared first, so the isSeatEmpty check in loadSeatData's deferred
			// fetch requests the new hall.
			seatView.clearSeatData();
			smallSeatView.clearSeatData();
			smallSeatView.setAlpha(0.0f);
			layEmpty.setVisibility(View.VISIBLE);
			layEmpty.showLoadingProgress();
			
			refreshPlanInfo();
			loadSeatData();
		}
		
	};
	
	@Override
	public <T> void performLoginSucceedResult(T result) {
		super.performLoginSucceedResult(result);
		// Once login succeeds, the seat lock goes ahead directly.
		lockSeats();
		needRefreshOnResume = false;
		if (needRefreshOnResume){
			loadSeatData();
			needRefreshOnResume = false;
		}
	}
	
	private void retryLoad(){
		layEmpty.showLoadingProgress();
		// An extra still marked empty means the plan detail never arrived, so the retry starts
		// again from the plan.
		if (chooseSeatExtra.isEmpty()){
			loadPlanDetail();
		}else{
			loadSeatsIfEmpty();
		}
	}
	
	private void lockSeats(){
		// saveSelectedSeats also writes the chosen seats to a file; the string it returns holds
		// one location per seat, separated by commas.
		String selectedLocations = saveSelectedSeats();
		String shareType = "";

		RequestParams params = new RequestParams();
		params.add("channel", "android");
		// Share options apply only when there is no comma, meaning one seat. A kota id sets type
		// "kota" and is sent; otherwise the share preference sets "kotashare"; otherwise the type
		// stays empty. Several seats always send is_share false.
		if (!selectedLocations.contains(",")){
			boolean isShare = Preferences.isShareKotaOrderEnable(this);
			if (!TextUtils.isEmpty(chooseSeatExtra.getKotaId())){
				shareType = "kota";
				params.add("kota_id", chooseSeatExtra.getKotaId());
			}else if (isShare){
				shareType = "kotashare";
			}
			params.add("is_share", isShare);
		}else{
			params.add("is_share", false);
		}
		
		StatisticComponent.event(this,"lock_seat");
		if ("from_movie".equals(sourceActivity)){
			StatisticComponent.event(this, "lock_seat_from_movie");
		}else if ("from_cinema".equals(sourceActivity)){
			StatisticComponent.event(this, "lock_seat_from_cinema");
		}

		showProgressDialog();

		// The share flags travel only as the query string of this share URL, which is passed to
		// the order request.
		String shareUrl = "http://newapi.tickets.example/kota/ajax/share_seat.chtml?" + params.encodeUrlParams();
		submitOrder(selectedLocations, shareUrl, shareType);
	}
	
	private void submitOrder(String selectedLocations, String shareSeatUrl, String shareType){
		// Seat numbers and seat locations are both sent, in the same selection order.
		OrderQuery.addTicketOrder(mContext, "", joinSelectedSeatNos(), selectedLocations,
				chooseSeatExtra.getPlanId(), chooseSeatExtra.getActivityId(), shareSeatUrl,
                shareType, new Callback<Void>(){

			@Override
			public void onSuccess(@NonNull Void result, HttpResponse response) {
				handleLockResponse(response);
			}

			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				handleLockResponse(response);
			}

			// Success and failure both come here because the outcome is read from the body's keys:
			// "order" leads to payment, "unpaid" offers deletion, and anything else shows the
			// server's error.
			private void handleLockResponse(HttpResponse response){
				dismissProgressDialog();
				
				JSONObject jsonObject = null;
				// A body that fails to parse clears the selection, and the null check below then
				// shows the generic failure toast.
				try{
					jsonObject = JSONObject.parseObject(response.data);
				}catch(Exception e){
					e.printStackTrace();
					clearSelectionOnError();
				}
				if (jsonObject == null){
					toast("下单失败，请您稍后重试");
				}else{
					if (jsonObject.containsKey("order")){
						toast(R.string.status_lock_seat_success);
						TicketOrder order = jsonObject.getObject("order", TicketOrder.class);
						EventBusManager.postEvent("event_tag_refresh_order", new RefreshOrderEvent());
						EventBusManager.postEvent("event_tag_refresh_plan",new RefreshPlanEvent());
                        // Set before leaving, so returning to this screen reloads the now-changed
                        // seat map.
                        needRefreshOnResume = true;
						gotoPayOrder(order);
						
					}else if (jsonObject.containsKey("unpaid")){
						TicketOrder order = jsonObject.getObject("unpaid", TicketOrder.class);
						showUnpaidDialog(order);
					}else{
						RequestWrapper.toastResultError(mContext, response);
					}
				}
			}
			
		});
	}
	
	/**
	 * A successful delete calls lockSeats again with the current selection; a failure closes the
	 * progress dialog opened by the dialog button and shows the server message.
	 */
	private void deleteOrder(final TicketOrder order){
		OrderQuery.delete(mContext, order.getOrderId(), new Callback<Void>(){

			@Override
			public void onSuccess(@NonNull Void result, HttpResponse response) {
				lockSeats();
			}

			@Override
			public void onFailure(int code, String message, HttpResponse response) {
				dismissProgressDialog();
				ActivityChooseSeat.this.toast(message);
			}
			
		});
	}
	
	private void showUnpaidDialog(final TicketOrder order){
		DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog();
				deleteOrder(order);
			}
			
		};
		// Only confirm has a handler; cancel just closes the dialog, leaving the unpaid order and
		// the selection as they are.
		MovieDialog.showDialog(mContext, R.string.order_detail_unpaid, com.brivezo.core.R.string.confirm,
				buttonClickListener, com.brivezo.core.R.string.cancel, null);
	}

	private void clearSelectionOnError(){
		if (seatView != null){
			seatView.clearSelectedSeats();
		}
		refreshSelectedSeats();
	}
	
	private boolean checkSelectable(){
		boolean result = false;
		// A null or empty map and an empty selection each get their own toast, and the result
		// stays false.
		if (seatView.getData() == null || seatView.getData().size() == 0){
			toast("还没获取到座位图，请稍候...");
		}else if (seatView.getSelectSeatCount() == 0){
			toast(R.string.msg_illegal_choose_none_seat);
		}else{
			result = true;
		}
		return result;
	}
	
	/**
	 * 拼装已选座的座位编号：xxx,xxx
	 */
	private String joinSelectedSeatNos(){
		// Seats with numbers a and b give "a,b"; an empty selection gives an empty string.
		StringBuilder builder = new StringBuilder();
		List<Seat> seats = seatView.getSelectedSeat();
		int count = seats.size();
		for (int i=0; i<count; i++){
			Seat seat = seats.get(i);
			builder.append(seat.getSeatNo());
			if (i != count-1){
				builder.append(",");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Intentionally empty; a seat being taken by someone else triggers no action here.
	 */
	@Override
	public void onSelectedSeatSold() {
		//被抢
	}

	/**
	 * SeatView calls this on each selection change, keeping the strip and the thumbnail in step
	 * with the map.
	 */
	@Override
	public void updateSelectedSeatInfo() {
		refreshSelectedSeats();
		refreshSmallSeatView();
	}
	
	/**
	 * 更新缩略图已选状态
	 */
	private void refreshSmallSeatView(){
		// requestLayout and invalidate together make the thumbnail re-measure and redraw with the
		// new selection.
		smallSeatView.setSelectedSeats(seatView.getSelectedSeat());
		smallSeatView.requestLayout();
		smallSeatView.invalidate();
	}
	
	/**
	 * Each seat becomes piece_row_col; piece 1, row 5, seats 7 and 8 give "1_5_7,1_5_8". The same
	 * seats are written as a parcelable list to seats.dat, overwriting it on each lock.
	 */
	private String saveSelectedSeats(){
		StringBuilder builder = new StringBuilder();
		List<Seat> seats = seatView.getSelectedSeat();
		List<Parcelable> parcelableSeats = new ArrayList<Parcelable>();
		int count = seats.size();
		for (int i=0; i<count; i++){
			Seat seat = seats.get(i);
			parcelableSeats.add(seat);
			builder.append(seat.getSeatPieceNo());
			builder.append("_");
			builder.append(seat.getSeatRow());
			builder.append("_");
			builder.append(seat.getSeatCol());
			if (i != count-1){
				builder.append(",");
			}
		}
		
		ObjectSaveUtil.writeParcelableList(this, "seats.dat", parcelableSeats);
		return builder.toString();
	}
	
	private void gotoPayOrder(TicketOrder order){
		StatisticComponent.event(this,"lock_seat_success");
		if ("from_movie".equals(sourceActivity)){
			StatisticComponent.event(this, "lock_seat_success_from_movie");
		}else if ("from_cinema".equals(sourceActivity)){
			StatisticComponent.event(this, "lock_seat_success_from_cinema");
		}
		
		// The promotion id is taken from the current extra rather than the order, and the source
		// screen is passed through to payment.
		PayOrderExtra extra = ExtraDataHelper.createPayOrderExtra(order);
		extra.setPromotionId(chooseSeatExtra.getPromotionId());
		ActivityCtrl.gotoPayOrder(mContext, extra, sourceActivity);
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}

}
