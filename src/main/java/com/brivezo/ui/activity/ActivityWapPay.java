/*
 * Shows a web checkout page for the payment type passed in the Intent and turns its outcome into
 * an activity result. onCreate binds the views and reads the type and a PayResult. initPayerView
 * then builds the matching payer view, loads the pay URL and adds the view to the container. The
 * payer view reports back through the listener methods: success ends with RESULT_OK, while failure
 * and a confirmed cancel end with RESULT_CANCELED.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.dialogs.MovieDialog;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.WebPayerView;
import com.brivezo.lib.payment.jdpay.JdPayerWebView;
import com.brivezo.lib.payment.spdpay.SpdPayerWebView;
import com.brivezo.widget.ProgressBar;

public class ActivityWapPay extends ActivityBaseCommonTitle implements WebPayerView.IOnWebPayListener {

    public static final String EXTRA_PAYMENT = "extra_payment";
    public static final String EXTRA_PAY_INFO = "extra_pay_info";

    @Bind(R.id.lay_webview_content) FrameLayout payContainer;
    @Bind(com.brivezo.core.R.id.progress_bar) ProgressBar progressBar;

    /**
     * Payment type from EXTRA_PAYMENT, matched without regard to case against the two supported
     * types.
     */
    private String payment;
    private PayResult payResult;

    private WebPayerView payerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wap_payer);
        ButterKnife.bind(this);

        Intent i = getIntent();
        payment = i.getStringExtra(EXTRA_PAYMENT);
        payResult = (PayResult) i.getParcelableExtra(EXTRA_PAY_INFO);

        initPayerView();
    }

    private void initPayerView() {
        // Each branch sets the title and creates its payer view with a callback URL: the "jdpay"
        // branch takes it from payResult.key, and the "spdpay" branch uses a fixed scheme URL.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if ("jdpay".equalsIgnoreCase(payment)) {
            layTitleBar.setTitle("京东支付");
            payerView = new JdPayerWebView(mContext);
            payerView.setPayCallbackUrl(payResult.key);
            // A negative top margin of the dp47 dimension pulls the web view up, so its top strip
            // lies above the container.
            params.topMargin = -dimen2px(com.brivezo.core.R.dimen.dp47);
        } else if ("spdpay".equalsIgnoreCase(payment)) {
            layTitleBar.setTitle("浦发支付");
            payerView = new SpdPayerWebView(mContext);
            payerView.setPayCallbackUrl("komovie://app/payCallback");
        }

        // The progress view and listener are attached before loadUrl so that events from the first
        // page reach this activity.
        payerView.setProgressView(progressBar);
        payerView.setIOnWebPayListener(this);
        payerView.loadUrl(payResult.payUrl);

        payContainer.addView(payerView, params);
    }

    @Override
    public void onPaySucceed(String payId, String realPayment) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPayFailure(String payment) {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        };
        MovieDialog.showDialog(mContext, "支付失败，请您稍后重试！", "确定", okListener);
    }

    @Override
    public void onPayCancel(String payment) {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        };
        // Only the confirm button sets a result and finishes; the second button gets a null
        // listener.
        MovieDialog.showDialog(mContext, "取消交易？", "确定", okListener, "取消", null);
    }

    @Override
    public void onPayComplete(String payment) {
        layTitleBar.hideBackButton();
    }

    @Override
    public void performBackPressed() {
        // Back first steps through the payer page's history, and with none left it asks whether to
        // cancel instead of closing at once.
        if (payerView.canGoBack()) {
            payerView.back();
        } else {
            onPayCancel(payment);
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
