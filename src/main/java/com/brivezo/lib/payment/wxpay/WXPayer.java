/*
 * Starts a WeChat payment and passes its outcome to the pay listener through a broadcast. pay
 * registers a one-shot receiver, checks that WeChat is installed and new enough, then builds a
 * PayReq from the JSON carried in payUrl and sends it. WXPayHandlerActivity later receives the SDK
 * response and calls sendPayStatusBroadcast. Early cancels and JSON errors use the same broadcast,
 * so every outcome reaches the listener from one place. Broadcasts are limited to this package and
 * tagged with a per-process random token.
 */
package com.brivezo.lib.payment.wxpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.PaymentLogger;
import com.brivezo.lib.payment.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.UUID;

public class WXPayer extends Payer {

	/** 支付完成的广播的 action */
	private static final String ACTION_PAY_COMPLETED = "com.brivezo.android.action.WXPayCompleted";
    /** 支付状态，扩展字段 {@link WPayStatus#status} */
    public static final String EXTRA_STATUS = "WXPayer.extra.status";
    /** 支付结果描述，扩展字段 String */
    public static final String EXTRA_RESULT = "WXPayer.extra.result";
    /** 本进程内支付结果广播的标识，扩展字段 String */
    private static final String EXTRA_TOKEN = "WXPayer.extra.token";
    /** 本进程生成的广播标识值 */
    private static final String PAY_TOKEN = UUID.randomUUID().toString();

	private IWXAPI wxApi;
	/**
	 * Non-null only while a result is awaited. onReceive unregisters it and clears it, so the next
	 * pay registers a fresh one.
	 */
	private WXPayerReceiver receiver;

	private String appId;

	public WXPayer(Activity activity, String payment) {
		super(activity, payment);

        appId = Util.getAppId(activity);
		// The API is created without an app id; appId is given to it afterwards in registerAPI.
		wxApi = WXAPIFactory.createWXAPI(activity, null);
		registerAPI(activity);
	}

	public void registerAPI(Context context) {
        // Recreates the API only if it was cleared; a repeat call just registers appId again.
        if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, null);
        }
        wxApi.registerApp(appId);
    }

	@Override
	public void pay(PayResult payResult) {
		// Registering first matters. The cancel and failure paths below broadcast at once, and
		// without a receiver the listener would never hear of them.
		ensureReceiverRegistered();

		if (!wxApi.isWXAppInstalled()) {// 判断用户是否安装微信
            notifyCancel(R.string.wxpay_need_install_wechat);
            Toast.makeText(mActivity, R.string.wxpay_need_install_wechat,
                    Toast.LENGTH_LONG).show();
        } else if (!wxApi.isWXAppSupportAPI()) {// 判断 微信 版本号
            notifyCancel(R.string.wxpay_need_update_wechat);
            Toast.makeText(mActivity, R.string.wxpay_need_update_wechat,
                    Toast.LENGTH_LONG).show();
        } else { // 进行支付
            PaymentLogger.i(TAG, " --> payUrl=" + payResult.payUrl);
			try {
				// payUrl must be a JSON object with partnerid, prepayid, package, noncestr,
				// timestamp and sign. A parse error or any missing key ends in the catch and is
				// reported as a failure.
				JSONObject data = new JSONObject(payResult.payUrl);

				PayReq req = new PayReq();
				req.appId = appId;
				req.partnerId = data.getString("partnerid");
				req.prepayId = data.getString("prepayid");
				req.packageValue = data.getString("package");
				req.nonceStr = data.getString("noncestr");
				req.timeStamp = data.getString("timestamp");
				req.sign = data.getString("sign");
				wxApi.sendReq(req);
			} catch (Exception e) {
                notifyFailure(R.string.pay_result_failure);
			}
		}
	}

    private void notifyFailure(int messageResId){
        sendPayStatusBroadcast(mActivity, WPayStatus.FAIL, mActivity.getString(messageResId));
    }
    private void notifyCancel(int messageResId){
        sendPayStatusBroadcast(mActivity, WPayStatus.CANCEL, mActivity.getString(messageResId));
    }

    /**
     * 若没有当前微信支付完成的广播，则进行注册
     */
	private void ensureReceiverRegistered(){
		// The null check keeps a single receiver per payer, so a second pay before the result
		// arrives does not register twice.
		if (receiver == null){
			receiver = new WXPayerReceiver();

			IntentFilter filter = new IntentFilter(ACTION_PAY_COMPLETED);
			mActivity.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 发送支付结果的广播。
	 * <p/>
	 * 收到广播之后，则认为支付流程已经结束，会自动注销相应广播。
	 *
	 * @param context
	 * @param state
	 * @param result
	 */
	static void sendPayStatusBroadcast(Context context, WPayStatus state, String result) {
		Intent intent = new Intent(ACTION_PAY_COMPLETED);
        intent.putExtra(EXTRA_STATUS, state.status);
        intent.putExtra(EXTRA_RESULT, result);
        intent.putExtra(EXTRA_TOKEN, PAY_TOKEN);
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	class WXPayerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A broadcast without this process's token is dropped before the action check. The
			// receiver then stays registered and keeps waiting for the real result.
			if (!PAY_TOKEN.equals(intent.getStringExtra(EXTRA_TOKEN))) {
				return;
			}
			if (ACTION_PAY_COMPLETED.equals(action)) {
                // A missing status defaults to 1, the FAIL value, so an incomplete broadcast
                // reports a failure.
                int status = intent.getIntExtra(EXTRA_STATUS, 1);
                String result = intent.getStringExtra(EXTRA_RESULT);

				if (mOnPayListener != null){
                    if (WPayStatus.SUCCESS.status == status) {// onPaySucceed
                        // The payment name is always "weixin" here, not mPayment.
                        mOnPayListener.onPayPluginSucceed("weixin", result);
                    } else if (WPayStatus.CANCEL.status == status){// onCancel
                        mOnPayListener.onPayCancel("weixin");
                    } else {// onFailure
                        mOnPayListener.onPayFailure("weixin", result);
                    }
				}
			}

			// 监听完毕，注销 receiver
			context.unregisterReceiver(this);
			// Clearing the field after unregistering lets ensureReceiverRegistered create a new
			// receiver for the next payment.
			receiver = null;
		}
	}

    /**
     * These are the status codes carried in EXTRA_STATUS. The receiver compares raw values, so
     * SUCCESS 0, FAIL 1 and CANCEL 2 must stay distinct.
     */
    public static enum WPayStatus {
        SUCCESS(0),// 支付成功
        FAIL(1),// 支付失败
        CANCEL(2);// 取消支付

        private int status;

        WPayStatus(int status){
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
