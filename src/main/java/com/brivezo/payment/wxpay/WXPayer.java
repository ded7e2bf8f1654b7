/*
 * Starts a WeChat payment from a JSON order and reports the outcome to the Payer listener through
 * an app-local broadcast. pay registers a one-shot receiver, checks that WeChat is installed and
 * supports the API, then builds a PayReq and hands it to the SDK. Later, WXPayHandlerActivity or
 * the early-exit paths in pay call broadcastStatus, and the receiver maps the status code to a
 * listener callback and unregisters itself. The receiver field is the shared state that keeps one
 * registration per pending payment.
 */
package com.brivezo.payment.wxpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.brivezo.payment.Payer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayer extends Payer {

    public static final String EXTRA_STATUS = "WXPayer.extra.status";
    public static final String EXTRA_RESULT = "WXPayer.extra.result";

    private static final String ACTION_WX_PAY_COMPLETED = "com.brivezo.android.action.WXPayCompleted";// 微信支付完成

    /**
     * 微信支付结果
     */
    public enum WPayStatus {
        /**
         * These int codes travel in the broadcast's EXTRA_STATUS, and the receiver compares
         * against them, so they must stay distinct.
         */
        SUCCESS(0), FAIL(1), CANCEL(2);

        private int status;

        WPayStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    private String appId;

    private IWXAPI api;
    private WXPayerReceiver receiver;

    public WXPayer(Activity activity, String payType) {
        super(activity, payType);

        this.appId = Util.getAppId(activity);

        // Created with a null app id; the id read from the manifest is supplied through
        // registerApp instead.
        api = WXAPIFactory.createWXAPI(activity, null);
        registerAPI(activity);
    }

    /**
     * The null check lets this rebuild the API object when none exists; registerApp runs with the
     * manifest id on every call.
     */
    public void registerAPI(Context context) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, null);
        }

        api.registerApp(appId);
    }

    @Override
    public void pay(String payinfo) {
        // Registering before the checks matters: the cancel and failure broadcasts sent below
        // would otherwise find no receiver, and the listener would never hear of them.
        registerCompletionReceiver();

        if (!api.isWXAppInstalled()) {// 判断手机是否安装微信
            showCancel(R.string.wxpay_need_install_wechat);
            Toast.makeText(mActivity, R.string.wxpay_need_install_wechat, Toast.LENGTH_LONG).show();
            return;
        }
        else if (!api.isWXAppSupportAPI()) {// 判断微信版本是否支持API
            showCancel(R.string.wxpay_need_update_wechat);
            Toast.makeText(mActivity, R.string.wxpay_need_update_wechat, Toast.LENGTH_LONG).show();
            return;
        }

        // Keys absent from the JSON leave the matching PayReq field unset. Malformed JSON, or any
        // other exception here, is reported as a FAIL broadcast with the generic failure text.
        try {
            final JSONObject json = new JSONObject(payinfo);
            final PayReq payRequest = new PayReq();
            payRequest.appId = appId;
            if (json.has("partnerid")) {
                payRequest.partnerId = json.getString("partnerid");
            }
            if (json.has("package")) {
                payRequest.packageValue = json.getString("package");
            }
            if (json.has("prepayid")) {
                payRequest.prepayId = json.getString("prepayid");
            }
            if (json.has("sign")) {
                payRequest.sign = json.getString("sign");
            }
            if (json.has("timestamp")) {
                payRequest.timeStamp = json.getString("timestamp");
            }
            if (json.has("noncestr")) {
                payRequest.nonceStr = json.getString("noncestr");
            }

            // Only dispatches the request; the outcome arrives later through
            // WXPayHandlerActivity's broadcast.
            api.sendReq(payRequest);
        } catch (Exception e) {
            showFailure(R.string.pay_result_failure);
        }
    }

    private void showFailure(int resId) {
        broadcastStatus(mActivity, WPayStatus.FAIL, mActivity.getString(resId));
    }

    private void showCancel(int resId) {
        broadcastStatus(mActivity, WPayStatus.CANCEL, mActivity.getString(resId));
    }

    private void registerCompletionReceiver() {
        if (receiver == null) {
            receiver = new WXPayerReceiver();
            IntentFilter filter = new IntentFilter(ACTION_WX_PAY_COMPLETED);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
        }
    }

    /**
     * LocalBroadcastManager keeps the status inside this app, where only receivers registered for
     * ACTION_WX_PAY_COMPLETED get it. Example: a success sends status 0 together with the success
     * string.
     */
    static void broadcastStatus(Context context, WPayStatus status, String message) {
        Intent intent = new Intent(ACTION_WX_PAY_COMPLETED);
        intent.putExtra(EXTRA_STATUS, status.getStatus());
        intent.putExtra(EXTRA_RESULT, message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 微信支付完成后的消息接收器
     */
    class WXPayerReceiver extends BroadcastReceiver {

        private WXPayerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_WX_PAY_COMPLETED.equals(intent.getAction())) {
                // A missing status extra defaults to 1, the FAIL code, so such a broadcast is
                // reported as a failure.
                int status = intent.getIntExtra(EXTRA_STATUS, 1);
                String message = intent.getStringExtra(EXTRA_RESULT);

                if (mOnPayListener != null) {
                    if (WPayStatus.SUCCESS.status == status) {
                        mOnPayListener.onPayPluginSucceed("weixin", message);
                    }
                    else if (WPayStatus.CANCEL.status == status) {
                        // Cancellation passes only the channel name; the message is dropped.
                        mOnPayListener.onPayCancel("weixin");
                    }
                    else {
                        mOnPayListener.onPayFailure("weixin", message);
                    }
                }
            }

            // 取消注册接收器
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            // Clearing the field lets the next pay call register a fresh receiver. Unregistering
            // happens even for an unexpected action, so each receiver handles at most one
            // broadcast.
            receiver = null;
        }
    }
}
