/*
 * Shows a payment page inside a web view and turns its outcome into this activity's result.
 * onCreate reads the payment kind and a PayInfo from the intent. initViews then picks a
 * WebPayerView subclass by that kind, gives it a callback URL, the progress bar and this listener,
 * and loads the pay URL into the content frame. The payer view reports back through the listener
 * methods: success finishes with RESULT_OK, while failure and cancel show a dialog whose confirm
 * button finishes with RESULT_CANCELED. Back presses step through the web history before offering
 * to cancel.
 */
package com.brivezo.ui.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.model.order.PayInfo;
import com.brivezo.payment.wappay.WebPayerView;
import com.brivezo.payment.wappay.jdpay.JdPayerWebView;
import com.brivezo.payment.wappay.spdpay.SpdPayerWebView;
import com.brivezo.widget.ProgressBar;

/**
 * wap支付页面
 */
public class ActivityWapPay extends CommonTitleActivity implements WebPayerView.IOnWebPayListener {

    /**
     * EXTRA_PAYMENT holds the payment kind, which initViews matches without regard to case.
     * EXTRA_PAY_INFO holds a parcelable PayInfo that supplies the pay URL and, for the first
     * branch, the callback key.
     */
    public static final String EXTRA_PAYMENT = "extra_payment";
    public static final String EXTRA_PAY_INFO = "extra_pay_info";
    @BindView(R.id.lay_webview_content)
    FrameLayout layWebviewContent;
    @BindView(com.brivezo.core.R.id.progress_bar)
    ProgressBar progressBar;
    private String mPayment;
    private PayInfo payInfo;
    private WebPayerView payerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through CommonTitleActivity.setContentView, so the layout sits below the title
        // bar. Binding must come after it, because the bound views live in this layout.
        setContentView(R.layout.activity_wap_payer);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        mPayment = intent.getStringExtra(EXTRA_PAYMENT);
        payInfo = intent.getParcelableExtra(EXTRA_PAY_INFO);

        initViews();
    }

    private void initViews() {
        // Both branches add the view so that it fills the frame; only the first branch shifts it
        // upward with a negative top margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if ("jdpay".equalsIgnoreCase(mPayment)) {
            layTitleBar.setTitle("京东支付");

            payerView = new JdPayerWebView(mContext);
            // The first kind takes its callback URL from PayInfo.getKey(), while the second kind
            // uses a fixed app-scheme URL.
            payerView.setPayCallbackUrl(payInfo.getKey());
            params.topMargin = -dimen2px(com.brivezo.core.R.dimen.dp47); // 减去京东支付带有的标题高度
        } else if ("spdpay".equalsIgnoreCase(mPayment)) {
            layTitleBar.setTitle("浦发支付");

            payerView = new SpdPayerWebView(mContext);
            payerView.setPayCallbackUrl("komovie://app/payCallback");
        }

        // The listener and progress view are set before loadUrl, so callbacks from the very first
        // load reach this activity.
        payerView.setProgressView(progressBar);
        payerView.setIOnWebPayListener(this);
        payerView.loadUrl(payInfo.getPayUrl());
        layWebviewContent.addView(payerView, params);
    }


    @Override
    public void onPaySucceed(final String orderId, final String payResult) {
        /** 支付成功 */
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPayFailure(final String message) {
        /**支付失败*/
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        };
        MovieDialog.showDialog(mContext, "支付失败，请您稍后重试！", "确定", listener);
    }

    @Override
    public void onPayCancel(final String message) {
        DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_CANCELED);
                ActivityWapPay.this.finish();
            }
        };
        // Only the confirm button gets a listener and the second button gets null, so only confirm
        // ends the page.
        MovieDialog.showDialog(mContext, "取消交易？", "确定", finishListener,
                "取消", null);
    }

    @Override
    public void onPayComplete(final String payResult) {
        /** 支付完成 */
        layTitleBar.hideBackButton();
    }

    @Override
    public boolean isSwipeBackEnable() {
        return false; // 关闭右滑返回
    }

    @Override
    public void performBackPressed() {
        // Web history is walked first. Once it is empty the cancel confirmation is shown, with
        // mPayment passed as the message, which onPayCancel does not read.
        if (payerView.canGoBack()) {
            payerView.back();
        } else {
            onPayCancel(mPayment);
        }
    }
}
