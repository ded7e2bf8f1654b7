/*
 * Renders one ticket order per list row. getView reuses row views through a ViewHolder kept in the
 * view tag, and bindHolder fills the movie, cinema and show-time text. It then styles the status
 * button, reason and tip from the order status string and from whether ModelHelper reports the
 * order as overtime. Each bound button and row root carries the order and an action code in view
 * tags (1 = pay, 2 = open details), and onClick reads them. While a countdown runs, a one-second
 * main-thread timer re-binds the rows so pending-payment tips show fresh remaining time, except
 * during scrolling.
 */
package com.brivezo.ui.account.orderList;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 类名称: TicketOrderAdapter<br/>
 * 内容摘要: 电影票订单列表项的 Adapter<br/>
 */
class TicketOrderAdapter extends AdapterBase<TicketOrder> implements View.OnClickListener {

	/**
	 * Width cap for the movie title: the screen width minus the dp160 dimension in pixels, e.g. a
	 * 1080 px screen and a 480 px dimension give 600 px; it is computed once in the constructor.
	 */
	private final int movieNameMaxWidth;

	/**
	 * Set by the fragment's scroll listener; while it is true, timer ticks do not refresh the
	 * list.
	 */
	private boolean scrolling;
	/**
	 * Shared stop flag for every timer started by startCountdown; clearing it ends all of them at
	 * their next tick.
	 */
	private boolean timerRunning;

	/**
	 * Receives pay clicks; when it is null, pay actions do nothing.
	 */
	private IAdapterOrderListener orderListener;

	TicketOrderAdapter(Context context) {
		super(context);

		movieNameMaxWidth = Configurators.getScreenWidth(context) - dimen2px(R.dimen.dp160);
	}

	/**
	 * Each call subscribes a new timer that first fires one second later and then every second on
	 * the main thread; calling it several times runs several timers, each calling
	 * notifyDataSetChanged, until stopCountdown clears the flag.
	 */
	void startCountdown() {
		timerRunning = true;
		Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
				  .subscribe(new Subscriber<Long>() {
					  @Override
					  public void onCompleted() {
						  // do nothing
					  }

					  @Override
					  public void onError(Throwable e) {
						  // do nothing
					  }

					  @Override
					  public void onNext(Long aLong) {
						  // 抛出异常以结束计时
						  if(!timerRunning){
							  // In RxJava 1 an exception thrown from onNext is routed to onError,
							  // which ignores it, and the subscription is cancelled.
							  throw new RuntimeException("已经结束");
						  }
						  if(!scrolling){
							  // Re-runs getView for the visible rows, which recomputes each
							  // pending order's remaining time from the clock.
							  notifyDataSetChanged();
						  }
					  }
				  });
	}

	void stopScrolling() {
		scrolling = false;
	}

	void startScrolling() {
		scrolling = true;
	}

	void stopCountdown() {
		timerRunning = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketOrderAdapter.ViewHolder holder = null;
		// A new row inflates adapter_order and stores its ViewHolder as the tag; a recycled row
		// reuses that holder, so a bind only changes what it explicitly sets.
		if(convertView == null){
			convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_order);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (TicketOrderAdapter.ViewHolder) convertView.getTag();
		}

		TicketOrder order = getItem(position);
		bindHolder(holder, order);
		return convertView;
	}

	private void bindHolder(ViewHolder holder, TicketOrder order) {
		// 填充基本的信息, 电影名 + 影院名 + 场次排期
		MoviePlan plan = order.getPlan();
		// Without a plan, the title, cinema and time views are not written in this bind.
		if (plan != null) {
			Movie movie = plan.getMovie();
			Cinema cinema = plan.getCinema();

			if (movie != null) {
				// An empty screen type or language adds nothing; otherwise each is appended after
				// a space, e.g. name "X", type "3D" and an empty language give "X 3D".
				String screenType = !TextUtils.isEmpty(plan.getScreenType()) ? " " + plan.getScreenType() : "";
				String language = !TextUtils.isEmpty(plan.getLanguage()) ? " " + plan.getLanguage() : "";
				holder.tvMovieName.setMaxWidth(movieNameMaxWidth);
				holder.tvMovieName.setText(movie.getMovieName() + screenType + language);
			}
			if (cinema != null) {
				holder.tvCinemaName.setText(cinema.getCinemaName());
			}
			String planTime = TimeUtil.formatTime(plan.getPlanTimeLong(), "yyyy年M月d日 HH:mm");
			holder.tvPlanTime.setText(planTime);
		}

		// 隐藏 Kota 标志
		holder.tvKotaMark.setVisibility(View.GONE);

		// 需要根据订单状态修改 UI 效果
		String orderStatus = order.getOrderStatus();
		// Decides between the pending-payment and cancelled styles for status "1"; the status
		// string is compared literally, so a null or unknown value reaches the final else branch.
		boolean orderTimeoutFlag = ModelHelper.isOrderOvertime(order); // 是否超时

		// Pending payment: orange filled button, visible tip, and action code 1 so that both the
		// button and the row start payment.
		if("1".equals(orderStatus) && !orderTimeoutFlag){
			holder.btnOrderStatus.setStrokeColors(color(com.brivezo.android.R.color.app_orange));
			holder.btnOrderStatus.setSelectorColors(color(com.brivezo.android.R.color.app_orange));
			holder.btnOrderStatus.setTextColor(color(com.brivezo.android.R.color.white));
			holder.btnOrderStatus.setText("待支付");
			holder.tvStatusReason.setText("锁座成功");
			holder.tvOrderTip.setVisibility(View.VISIBLE);

			// 计算订单剩余时间
			long createTime = order.getOrderTimeLong();
			// The payment deadline is 900000 ms (15 minutes) after the order time.
			long payDeadline = createTime + 900000L;
			long countdown;
			long currentTime = System.currentTimeMillis();
			// Past the deadline the countdown stays at 0 instead of going negative.
			if(currentTime >= payDeadline){
				countdown = 0;
			}else{
				// Whole seconds, rounded down: 125400 ms left gives 125 s, shown as "2分5秒".
				countdown = (payDeadline - currentTime) / 1000;
			}
			String remainingTime = (countdown / 60) + "分" + (countdown % 60) + "秒";

			// 构造提示文字
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
			stringBuilder.append("请在");
			// start and end bracket only the remaining-time text, so only that part gets the dark
			// grey colour.
			int start = stringBuilder.length();
			stringBuilder.append(remainingTime);
			int end = stringBuilder.length();
			stringBuilder.append("内完成付款，超时将自动取消订单");
			stringBuilder.setSpan(new ForegroundColorSpan(Color.argb(255, 50, 50, 50)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.tvOrderTip.setText(stringBuilder);

			// payOrder 事件是单独处理的,其它点击事件交由 gotoOrderDetail 处理
			holder.btnOrderStatus.setTag(R.id.first, order);
			// Action code 1 tells onClick to start payment with the order stored under R.id.first.
			holder.btnOrderStatus.setTag(R.id.second, 1);
			holder.btnOrderStatus.setOnClickListener(this);

			holder.layRoot.setTag(R.id.first, order);
			holder.layRoot.setTag(R.id.second, 1);
			holder.layRoot.setOnClickListener(this);
		}else if("2".equals(orderStatus) || "1".equals(orderStatus) && orderTimeoutFlag){
			holder.btnOrderStatus.setStrokeColors(color(com.brivezo.android.R.color.app_gray_light));
			holder.btnOrderStatus.setSelectorColors(color(com.brivezo.android.R.color.transparent), color(com.brivezo.android.R.color.transparent));
			holder.btnOrderStatus.setTextColor(color(com.brivezo.android.R.color.app_gray_light));
			holder.btnOrderStatus.setText("已取消");
			// The reason follows the timeout flag, so an overtime status "2" order also shows
			// "超时未支付".
			if(orderTimeoutFlag){
				holder.tvStatusReason.setText("超时未支付");
			}else{
				holder.tvStatusReason.setText("已取消");
			}
			holder.tvOrderTip.setVisibility(View.GONE);

			// gotoOrderDetail
			holder.btnOrderStatus.setTag(R.id.first, order);
			holder.btnOrderStatus.setTag(R.id.second, 2);
			holder.btnOrderStatus.setOnClickListener(this);

			holder.layRoot.setTag(R.id.first, order);
			holder.layRoot.setTag(R.id.second, 2);
			holder.layRoot.setOnClickListener(this);
		}else if("10".equals(orderStatus)){
			holder.btnOrderStatus.setStrokeColors(color(com.brivezo.android.R.color.app_gray_light));
			holder.btnOrderStatus.setSelectorColors(color(com.brivezo.android.R.color.transparent), color(com.brivezo.android.R.color.transparent));
			holder.btnOrderStatus.setTextColor(color(com.brivezo.android.R.color.app_gray_light));
			holder.btnOrderStatus.setText("已取消");
			holder.tvStatusReason.setText("超时未支付");
			holder.tvOrderTip.setVisibility(View.GONE);

			// gotoOrderDetail
			holder.btnOrderStatus.setTag(R.id.first, order);
			holder.btnOrderStatus.setTag(R.id.second, 2);
			holder.btnOrderStatus.setOnClickListener(this);

			holder.layRoot.setTag(R.id.first, order);
			holder.layRoot.setTag(R.id.second, 2);
			holder.layRoot.setOnClickListener(this);
		}else if("3".equals(orderStatus)){
			holder.btnOrderStatus.setStrokeColors(color(com.brivezo.android.R.color.app_green));
			holder.btnOrderStatus.setSelectorColors(color(com.brivezo.android.R.color.app_green));
			holder.btnOrderStatus.setTextColor(color(com.brivezo.android.R.color.white));
			holder.btnOrderStatus.setText("出票中");
			holder.tvStatusReason.setText("支付成功");
			holder.tvOrderTip.setVisibility(View.GONE);

			// gotoOrderDetail
			holder.btnOrderStatus.setTag(R.id.first, order);
			holder.btnOrderStatus.setTag(R.id.second, 2);
			holder.btnOrderStatus.setOnClickListener(this);

			holder.layRoot.setTag(R.id.first, order);
			holder.layRoot.setTag(R.id.second, 2);
			holder.layRoot.setOnClickListener(this);
		}else if("4".equals(orderStatus)){
			holder.btnOrderStatus.setStrokeColors(color(com.brivezo.android.R.color.app_green));
			holder.btnOrderStatus.setSelectorColors(color(com.brivezo.android.R.color.app_green));
			holder.btnOrderStatus.setTextColor(color(com.brivezo.android.R.color.white));
			holder.btnOrderStatus.setText("购票成功");
			holder.tvStatusReason.setText("购票成功");
			holder.tvKotaMark.setVisibility(View.GONE);
			holder.tvOrderTip.setVisibility(View.GONE);

			// gotoOrderDetail
			holder.btnOrderStatus.setTag(R.id.first, order);
			holder.btnOrderStatus.setTag(R.id.second, 2);
			holder.btnOrderStatus.setOnClickListener(this);

			holder.layRoot.setTag(R.id.first, order);
			holder.layRoot.setTag(R.id.second, 2);
			holder.layRoot.setOnClickListener(this);
		}else if("9".equals(orderStatus) || "5".equals(orderStatus)){
			holder.btnOrderStatus.setStrokeColors(color(com.brivezo.android.R.color.app_gray_light));
			holder.btnOrderStatus.setSelectorColors(color(com.brivezo.android.R.color.app_gray_light));
			holder.btnOrderStatus.setTextColor(color(com.brivezo.android.R.color.white));
			if ("9".equals(orderStatus)){
				holder.btnOrderStatus.setText("已退款");
			}else {
				holder.btnOrderStatus.setText("退款中");
			}
			holder.tvStatusReason.setText("购票失败");
			holder.tvOrderTip.setVisibility(View.GONE);

			// gotoOrderDetail
			holder.btnOrderStatus.setTag(R.id.first, order);
			holder.btnOrderStatus.setTag(R.id.second, 2);
			holder.btnOrderStatus.setOnClickListener(this);

			holder.layRoot.setTag(R.id.first, order);
			holder.layRoot.setTag(R.id.second, 2);
			holder.layRoot.setOnClickListener(this);
		}else if("6".equals(orderStatus)){
			holder.btnOrderStatus.setStrokeColors(color(com.brivezo.android.R.color.app_green));
			holder.btnOrderStatus.setSelectorColors(color(com.brivezo.android.R.color.app_green));
			holder.btnOrderStatus.setTextColor(color(com.brivezo.android.R.color.white));
			holder.btnOrderStatus.setText("已取消");
			holder.tvStatusReason.setText("已取消");
			holder.tvOrderTip.setVisibility(View.GONE);

			// gotoOrderDetail
			holder.btnOrderStatus.setTag(R.id.first, order);
			holder.btnOrderStatus.setTag(R.id.second, 2);
			holder.btnOrderStatus.setOnClickListener(this);

			holder.layRoot.setTag(R.id.first, order);
			holder.layRoot.setTag(R.id.second, 2);
			holder.layRoot.setOnClickListener(this);
		} else{
			// 其它状态
			holder.btnOrderStatus.setTag(R.id.first, order);
			holder.btnOrderStatus.setTag(R.id.second, 2);
			holder.btnOrderStatus.setOnClickListener(this);

			holder.layRoot.setTag(R.id.first, order);
			holder.layRoot.setTag(R.id.second, 2);
			holder.layRoot.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch of bindHolder sets both tags, so a view bound there always carries an order
		// and an action code.
		TicketOrder order = (TicketOrder) v.getTag(R.id.first);
		int payAction = (int) v.getTag(R.id.second);
		// Views are told apart by id: the status button acts only on codes 1 and 2, while the row
		// root sends any code other than 1 to order details.
		switch (v.getId()) {
			case com.brivezo.android.R.id.btn_order_status:
				if(payAction == 1){
					if(orderListener != null){
						orderListener.onClickPayOrder(order);
					}
				}else if(payAction == 2){
					ActivityCtrl.gotoOrderDetail(mContext, order);
				}
				break;
			case R.id.lay_root:
				if(payAction == 1){
					if(orderListener != null){
						orderListener.onClickPayOrder(order);
					}
				}else{
					ActivityCtrl.gotoOrderDetail(mContext, order);
				}
				break;
		}
	}

	void setOrderListener(TicketOrderAdapter.IAdapterOrderListener orderListener) {
		this.orderListener = orderListener;
	}

	/**
	 * Implemented by the list screen to start payment for a pending order.
	 */
	interface IAdapterOrderListener {

		void onClickPayOrder(TicketOrder order);
	}

	/**
	 * Field names must match the generated binding class, which assigns these fields directly.
	 */
	static class ViewHolder {

		@BindView(com.brivezo.android.R.id.btn_order_status)
		FlatButton btnOrderStatus;
		@BindView(com.brivezo.android.R.id.tv_status_reason)
		TextView  tvStatusReason;
		@BindView(com.brivezo.android.R.id.tv_movie_name)
		TextView  tvMovieName;
		@BindView(com.brivezo.android.R.id.tv_kota_mark)
		FlatTextView tvKotaMark;
		@BindView(com.brivezo.android.R.id.tv_cinema_name)
		TextView  tvCinemaName;
		@BindView(com.brivezo.android.R.id.tv_plan_time)
		TextView  tvPlanTime;
		@BindView(com.brivezo.android.R.id.tv_order_tip)
		TextView  tvOrderTip;
		@BindView(R.id.lay_root)
		LinearLayout layRoot;

		ViewHolder(View view) {
			// ButterKnife locates the generated TicketOrderAdapter$ViewHolder_ViewBinding to fill
			// the fields; the returned Unbinder is not kept.
			ButterKnife.bind(this, view);
		}
	}
}
