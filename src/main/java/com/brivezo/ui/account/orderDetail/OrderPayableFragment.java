/*
 * Shows an unpaid order with a countdown to its 15-minute payment deadline and a pay button.
 * onResume starts a fresh PayCountdown from the order time and onPause cancels it, so only one
 * timer runs while the screen is visible. Each tick rewrites remainTimeView. When the timer
 * finishes, the button is disabled. Tapping pay builds a PayOrderExtra from mOrder and opens the
 * pay screen.
 */
package com.brivezo.ui.account.orderDetail;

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

public class OrderPayableFragment extends OrderDetailBaseFragment implements View.OnClickListener {

    private TextView remainTimeView;
    private Button payButton;

    public OrderPayableFragment() {
    }


    /**
     * Set in startCountdown and nulled in onPause, so it is non-null only between resume and
     * pause.
     */
    private CountDownTimer countdownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_order_detail_payable, container, false);

        initView(inflate);

        return inflate;
    }

    private void initView(View parent) {
        remainTimeView = (TextView) parent.findViewById(R.id.tv_pay_remain_time);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "QuartzRegular.ttf");
        remainTimeView.setTypeface(typeface);

        payButton = (Button) parent.findViewById(R.id.btn_pay);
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
        // Cancelling here stops ticks from writing to the views while paused; onResume recomputes
        // the remaining time instead of resuming this timer.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        PayOrderExtra payOrderExtra = ExtraDataHelper.createPayOrderExtra(mOrder);
        ActivityCtrl.gotoPayOrder(mContext, payOrderExtra, "from_privilege");
    }

    /**
     * Inner class, so its callbacks write straight into this fragment's remainTimeView and
     * payButton.
     */
    class PayCountdown extends CountDownTimer {
        PayCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainTimeView.setText(formatRemainTime(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // Reached when the deadline passes, including right after start when the remaining
            // time is 0.
            remainTimeView.setText(R.string.order_detail_pay_remain_empty);
            payButton.setEnabled(false);
            payButton.setText("已取消");
        }
    }

    private void startCountdown() {
        // 交易失效时间 15分钟
        long payDuration = 1000 * 60 * 15;
        long payRemainTime;
        // The deadline is the order time plus 15 minutes, both in epoch milliseconds, compared
        // against the device clock.
        long predictFailureTime = mOrder.getOrderTimeLong() + payDuration;
        long currentTime = System.currentTimeMillis();

        // Clamps an expired order to 0, so the timer finishes at once and disables the button.
        if (currentTime >= predictFailureTime) {
            payRemainTime = 0;
        } else {
            payRemainTime = predictFailureTime - currentTime;
        }

        countdownTimer = new PayCountdown(payRemainTime, 1000);
        countdownTimer.start();
    }

    /**
     * Turns milliseconds into m:ss. For example, 125000 ms gives 125 s, then minute 2 and second
     * 5, printed as "2:05". Whole hours are dropped by the % 60, which the 15-minute limit never
     * reaches.
     */
    private String formatRemainTime(long millis) {
        long second = millis / 1000;

        long minute = second / 60 % 60;
        second %= 60;
        return TextUtil.formatStrings("%1$d:%2$02d", minute, second);
    }

}
