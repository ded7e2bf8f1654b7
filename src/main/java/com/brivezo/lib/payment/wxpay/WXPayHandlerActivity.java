/*
 * An activity the WeChat SDK opens to deliver the result of a payment request. It passes the
 * launching intent, or a later one from onNewIntent, to IWXAPI.handleIntent, which calls back
 * onResp. A payment response's errCode is mapped to a WPayStatus and message, then sent as a
 * broadcast that WXPayer's receiver turns into listener calls. The activity always finishes
 * afterwards and shows no UI of its own.
 */
package com.brivezo.lib.payment.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivezo.lib.payment.PaymentLogger;
import com.brivezo.lib.payment.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayHandlerActivity extends Activity implements
		IWXAPIEventHandler {

    private static final String LOG_TAG = "kkz.payment.WXPayHandlerActivity";

	private IWXAPI wxApi;
	private static final int ERR_CODE_OK = 0;
	private static final int ERR_CODE_FAIL = -1;
	private static final int ERR_CODE_CANCEL = -2;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Util.getAppId throws when the meta-data entry is missing, so the activity fails at
		// creation without it.
		wxApi = WXAPIFactory.createWXAPI(this, Util.getAppId(this));
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only responses of type 5 are treated as payment results. Other responses send no
		// broadcast but still finish the activity.
		if (resp.getType() == 5) {
			int errorCode = resp.errCode;
            PaymentLogger.i(LOG_TAG, " --> onPayFinish, errCode=" + errorCode
                    + ", errStr=" + resp.errStr);

			if (errorCode == ERR_CODE_OK) {// 支付成功
				finishWithStatus(WXPayer.WPayStatus.SUCCESS, R.string.pay_result_success);
			} else if (errorCode == ERR_CODE_CANCEL) {// 支付取消
                finishWithStatus(WXPayer.WPayStatus.CANCEL, R.string.pay_result_cancel);
			} else {// 支付失败
                finishWithStatus(WXPayer.WPayStatus.FAIL, R.string.pay_result_failure);
            }
		}

		finish();
	}

    private void finishWithStatus(WXPayer.WPayStatus status, int messageResId){
        WXPayer.sendPayStatusBroadcast(this, status, getString(messageResId));
    }
}
