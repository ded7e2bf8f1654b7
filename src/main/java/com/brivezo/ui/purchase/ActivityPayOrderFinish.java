/*
 * Waiting screen after payment that polls the order until the server reports a final status.
 * onResume starts a 1 s timer, and each tick queries the order. While the status is "3" or "1", or
 * when a request fails, another query is scheduled 2 s later. Status "4" logs success events and
 * opens the success screen; any other status opens the failure screen. Back and swipe-back are
 * disabled, so the screen is left through these results.
 */
package com.brivezo.ui.purchase;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.TitleLayout;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class ActivityPayOrderFinish extends CommonActivity implements
        OnClickListener {

    /**
     * 从影片进入
     */
    private final static String SOURCE_ACTIVITY_FROM_MOVIE = "from_movie";

    private TicketOrder mOrder;
    private TextView tv_order_status;
    /**
     * Source tag from the intent, read only by trackPaySuccess.
     */
    private String sourceActivity;
    /**
     * Pending poll timer; it is replaced on every schedule.
     */
    private Subscription orderQuerySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_finish);
        initView();

        Intent intent = getIntent();
        mOrder = intent.getParcelableExtra("extra_order");
        sourceActivity = intent.getStringExtra("extra_source_activity");

        // Sets the first label from the status passed in; other statuses keep the layout's default
        // text until a poll result arrives.
        String orderStatus = mOrder.getOrderStatus();

        if ("3".equalsIgnoreCase(orderStatus)) {
            // 支付成功
            tv_order_status.setText("支付成功，待出票");
        } else if ("1".equalsIgnoreCase(orderStatus)) {
            // 支付中
            tv_order_status.setText("付款确认中，请稍等");
        }
    }

    private void initView() {
        TitleLayout layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
        layTitleBar.setTitle(R.string.title_pay_order_finish);
        layTitleBar.hideBackButton();
        layTitleBar.setTitleColor(Color.WHITE);

        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        findViewById(R.id.btn_order).setOnClickListener(this);

        View vLoading = findViewById(R.id.mark_pay_loading);
        startLoadingAnimation(vLoading);
    }

    /**
     * 开启loading动画
     */
    private void startLoadingAnimation(final View vLoading) {
        // The view sweeps translationX from -offset to +offset (dp60 in pixels, e.g. 120 px at
        // density 2) while alpha steps 0.5, 0.75, 1.0. Both restart every 2000 ms without end.
        int offset = ResourceUtil.dimen2px(vLoading.getContext(), com.brivezo.core.R.dimen.dp60);
        vLoading.setPivotX(-offset);

        final AnimatorSet animatorSet = new AnimatorSet();

        int fading = 2000;
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                vLoading,
                PropertyValuesHolder.ofFloat("alpha", 0.5f, 0.75f, 1.0f));
        objectAnimator.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setDuration(fading);

        ObjectAnimator translationAnimator = ObjectAnimator
                .ofPropertyValuesHolder(
                        vLoading,
                        PropertyValuesHolder.ofFloat("translationX", -offset,
                                offset))
                .setDuration(fading);
        translationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        translationAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        // Both animators share one duration and repeat mode, so they stay in step.
        animatorSet.playTogether(objectAnimator, translationAnimator);
        animatorSet.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 轮询订单状态
        scheduleOrderQuery(1);
    }

    private void scheduleOrderQuery(int second) {
        // Cancelling the previous timer keeps at most one poll pending, so repeated resumes or
        // results do not stack timers.
        if (orderQuerySubscription != null) {
            orderQuerySubscription.unsubscribe();
        }
        // The timer fires on the main thread, so queryOrder and the UI updates it leads to run
        // there. The mapped value is unused; subscribe() only sets the chain running.
        orderQuerySubscription = Observable.timer(second, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .map(new Func1<Long, Object>() {
                    @Override
                    public Object call(Long aLong) {
                        queryOrder(true);
                        return null;
                    }
                }).subscribe();
    }

    /**
     * needSchedule is true for timer-driven queries, which keep polling going, and false for the
     * button's one-off query, which only reacts to the result.
     */
    private void queryOrder(final boolean needSchedule) {
        OrderQuery.detail(mContext, mOrder.getOrderId(), new Callback<TicketOrder>() {
            @Override
            public void onSuccess(TicketOrder data, HttpResponse hr) {
                handleOrderResult(data, needSchedule);
            }

            @Override
            public void onFailure(int errCode, String errMsg, HttpResponse hr) {
                // A failed request is handled like missing data: nothing changes, and the polling
                // chain tries again after 2 s.
                handleOrderResult(null, needSchedule);
                if (needSchedule) {
                    scheduleOrderQuery(2);
                }
            }

        });
    }

    private void handleOrderResult(TicketOrder data, boolean needSchedule) {
        if(data != null) {
            mOrder = data;

            String orderStatus = mOrder.getOrderStatus();
            // Statuses "3" and "1" keep polling every 2 s, while "4" and anything else navigate
            // away without rescheduling, ending the poll. A null status matches none of the three
            // and so opens the failure screen. Trace: "1" shows the confirming label and queries
            // again 2 s later; a later "4" opens the success screen.
            if ("3".equalsIgnoreCase(orderStatus)) {
                // 支付成功
                if(needSchedule) {
                    scheduleOrderQuery(2);
                }
                tv_order_status.setText("支付成功，待出票");
            } else if ("1".equalsIgnoreCase(orderStatus)) {
                // 支付中
                if(needSchedule) {
                    scheduleOrderQuery(2);
                }
                tv_order_status.setText("付款确认中，请稍等");
            } else if ("4".equals(orderStatus)) {
                // 支付并出票成功
                trackPaySuccess();
                ActivityCtrl.gotoPayOrderSuccess(ActivityPayOrderFinish.this, data);
            } else {
                // 支付失败
                ActivityCtrl.gotoPayOrderFail(ActivityPayOrderFinish.this);
            }
        }
    }

    private void trackPaySuccess() {
        // 支付成功统计
        StatisticComponent.event(this,"pay_order_buy_ticket_success");

        // Always logs the general event, plus at most one source-specific event for from_movie or
        // from_cinema.
        if(SOURCE_ACTIVITY_FROM_MOVIE.equals(sourceActivity)){
            StatisticComponent.event(this,"pay_order_buy_ticket_success_from_movie");
        }else if("from_cinema".equals(sourceActivity)){
            StatisticComponent.event(this,"pay_order_buy_ticket_success_from_cinema");
        }
    }

    @Override
    public void onClick(View v) {
        // Runs an immediate query without starting a new poll chain; any pending timer keeps
        // running.
        queryOrder(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back keeps the user here while polling continues.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isSwipeBackEnable() {
        // Swipe-back is off for the same reason back is swallowed in onKeyDown.
        return false;
    }

}
