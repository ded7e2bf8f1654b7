/*
 * Detail screen for an unpaid order, with a pay button and a live countdown of the payment window.
 * The timer is created in onResume from the order time and the current clock, and it is cancelled
 * and discarded in onPause, so each resume restarts it from the real remaining time. When the
 * countdown ends, the remaining-time text changes and the pay button is disabled.
 */
package com.brivezo.ui.fragments.orders;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.extras.ExtraDataHelper;
import com.brivezo.model.extras.PayOrderExtra;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;

/**
 * 待支付的订单
 */
public class FragmentOrderDetailPayable extends FragmentOrderDetailBase implements
		View.OnClickListener {
	
	private TextView remainTimeView;
	private Button payButton;

	private CountDownTimer countdownTimer;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_detail_payable, container, false);
        initViews(rootView);
        return rootView;
    }

	private void initViews(View rootView) {
		remainTimeView = (TextView) rootView.findViewById(R.id.tv_pay_remain_time);
		
		// 剩余时间使用的数字字体
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "QuartzRegular.ttf");
		// The font asset is loaded again each time the view is created.
		remainTimeView.setTypeface(typeFace);
		
		payButton = (Button) rootView.findViewById(R.id.btn_pay);
		// The fragment is the click listener, and its onClick opens the payment page for this
		// order.
		payButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		startCountdown();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Cancelling here stops ticks while paused; onResume creates a new timer.
		if(countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	@Override
	public void onClick(View v) {
		// 跳转到支付页面
		PayOrderExtra extra = ExtraDataHelper.createPayOrderExtra(mOrder);
		// The extra is built from the current order on every click.
		ActivityCtrl.gotoPayOrder(mContext, extra, "from_privilege");
	}
	
	/**
	 * 根据下单时间生成剩余支付时间的倒计时
	 */
	private void startCountdown() {
		// 15 * 60 * 1000：15分钟转变为毫秒
		final long TOTAL = mOrder.getOrderTimeLong() + 15 * 60 * 1000;
		// Example: an order placed at time T and resumed at T + 14 min gives remain = 60000 ms;
		// any resume at or after T + 15 min gives 0.
		long current = System.currentTimeMillis();
		final long remain = current >= TOTAL ? 0 : TOTAL - current;

		// Ticks every 1000 ms; with remain 0 the timer goes straight to onFinish.
		countdownTimer = new PayCountdown(remain, 1000L);
		countdownTimer.start();
	}
	
	/**
	 * @param millisUntilFinished 剩余毫秒数
	 * @return 格式为m:ss的剩余时间
	 */
	private String formatRemainTime(long millisUntilFinished) {
		// Example: 125000 ms gives total 125 s, minutes 2 and seconds 5, shown as "2:05"; minutes
		// wrap every 60, which the 15-minute window never reaches.
		final long total = millisUntilFinished / 1000;
		final long minutes = (total / 60) % 60, seconds = total % 60;
		return TextUtil.formatStrings("%1$d:%2$02d", minutes, seconds);
	}
	
	/**
	 * 显示剩余支付时间的计时器
	 */
	class PayCountdown extends CountDownTimer {
		/**
		 * @param millisInFuture 倒计时总毫秒数
		 * @param countDownInterval 每次回调的间隔毫秒数
		 */
		public PayCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			remainTimeView.setText(formatRemainTime(millisUntilFinished));
		}

		@Override
		public void onFinish() {
			remainTimeView.setText(R.string.order_detail_pay_remain_empty);
			// After the deadline the order can no longer be paid from this screen.
			payButton.setEnabled(false);
			payButton.setText("已取消");
		}
	}
}
