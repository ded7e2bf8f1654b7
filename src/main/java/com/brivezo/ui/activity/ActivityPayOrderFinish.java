/*
 * Polls an order's payment status after payment and routes to the success or failure screen.
 * onCreate reads the order and source tag from the intent and shows an initial status. Each
 * onResume starts a one-second timer whose tick calls requestOrderDetail. Status "3" or "1", or a
 * failed request, schedules the next poll two seconds later; "4" records statistics and opens the
 * success page, and any other status opens the failure page.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.anim.AnimCreator;
import com.brivezo.core.StatisticComponent;
import com.brivezo.model.order.Order;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.Callback;
import com.brivezo.net.query.OrderQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.widget.TitleLayout;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * 支付结果状态页
 */
public class ActivityPayOrderFinish extends CommonActivity implements View.OnClickListener {

    private TextView statusText;

    private Order order;
    private String sourceActivity;
    /**
     * Holds the pending timer so a new one can cancel it, which keeps at most one poll waiting.
     */
    private Subscription refreshSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order_finish);
        // initViews only sets up views; the extras are read below.
        initViews();

        final Intent intent = getIntent();
        // "extra_order" must be set, because its status is read right away without a null check.
        order = intent.getParcelableExtra("extra_order");
        sourceActivity = intent.getStringExtra("extra_source_activity");

        String status = order.getOrderStatus();
        // Any other status leaves the layout's default text until the first poll.
        if ("3".equalsIgnoreCase(status)) {
            statusText.setText("支付成功，待出票");
        } else if ("1".equalsIgnoreCase(status)) {
            statusText.setText("付款确认中，请稍等");
        }
    }

    private void initViews() {
        TitleLayout layout = (TitleLayout) findViewById(R.id.lay_title_bar);
        layout.setTitle(R.string.title_pay_order_finish);
        layout.hideBackButton();
        layout.setTitleColor(Color.WHITE);

        statusText = (TextView) findViewById(R.id.tv_order_status);
        findViewById(R.id.btn_order).setOnClickListener(this);

        AnimCreator.createOrderLoading(findViewById(R.id.mark_pay_loading));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts polling after one second.
        delayRefreshOrder(1);
    }

    private void delayRefreshOrder(int second) {
        if (refreshSubscription != null) {
            // Dropping the old timer keeps the resume and retry paths from stacking polls.
            refreshSubscription.unsubscribe();
        }
        // The timer fires on the main thread. map is used only for its side effect, and subscribe
        // takes no handlers.
        refreshSubscription = Observable.timer(second, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map(new Func1<Long, Object>() {
            @Override
            public Object call(Long delay) {
                requestOrderDetail(true);
                return null;
            }
        }).subscribe();
    }

    /**
     * isUpdateStatus true means the call is part of the polling chain and may schedule the next
     * poll; false means a one-off check.
     */
    private void requestOrderDetail(final boolean isUpdateStatus) {
        OrderQuery.detail(mContext, order.getOrderId(), new Callback<TicketOrder>() {
            @Override
            public void onSuccess(@NonNull TicketOrder rstData, HttpResponse response) {
                updateOrderStatus(rstData, isUpdateStatus);
            }

            @Override
            public void onFailure(int errorCode, String error, HttpResponse response) {
                updateOrderStatus(null, isUpdateStatus);
                if (isUpdateStatus) {
                    // Only the polling chain retries after a failed request; a failed button check
                    // does nothing more.
                    delayRefreshOrder(2);
                }
            }
        });
    }

    private void updateOrderStatus(TicketOrder dataObj, boolean isUpdateStatus) {
        // A failed request passes null, which changes nothing; the polling chain tries again.
        if (null != dataObj) {
            order = dataObj;
            String status = order.getOrderStatus();
            // Comparing from the literal means a null status falls through to the failure page
            // instead of throwing.
            if ("3".equalsIgnoreCase(status)) {
                if (isUpdateStatus) {
                    delayRefreshOrder(2);
                }
                statusText.setText("支付成功，待出票");
            } else if ("1".equalsIgnoreCase(status)) {
                if (isUpdateStatus) {
                    delayRefreshOrder(2);
                }
                statusText.setText("付款确认中，请稍等");
            } else if ("4".equals(status)) {
                trackPaySuccess();
                
                // Status 4 schedules no further timer, so polling stops here.
                ActivityCtrl.gotoPayOrderSuccess(this, dataObj);
            } else {
                // 其它状态,全部定义为失败
                ActivityCtrl.gotoPayOrderFail(this);
            }
        }
    }

    /**
     * Always sends the general success event, then at most one extra event for "from_movie" or
     * "from_cinema".
     */
    private void trackPaySuccess() {
        // 统计信息上传
        StatisticComponent.event(this, "pay_order_buy_ticket_success");
        if ("from_movie".equals(sourceActivity)) {
            // 从电影页进入。单独统计来源页面
            StatisticComponent.event(this, "pay_order_buy_ticket_success_from_movie");
        } else if ("from_cinema".equals(sourceActivity)) {
            // 从影院页面进入。单独统计来源页面
            StatisticComponent.event(this, "pay_order_buy_ticket_success_from_cinema");
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // A manual check can still navigate on status 4 or on a failure status, but it never
        // starts polling.
        requestOrderDetail(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rst;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽返回键,不执行任何操作
            rst = false;
        } else {
            rst = super.onKeyDown(keyCode, event);
        }
        return rst;
    }
}
