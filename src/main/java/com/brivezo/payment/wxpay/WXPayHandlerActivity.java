/*
 * Activity that the WeChat SDK opens with a result intent. It passes each intent to an IWXAPI
 * built from the manifest app id, turns a payment response into a WXPayer status and message, and
 * sends them as a local broadcast for the waiting WXPayer. It closes itself after any response.
 */
package com.brivezo.payment.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivezo.payment.PaymentLogger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果处理Activity
 */
public class WXPayHandlerActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "kkz.payment.WXPayHandlerActivity";

    private static final int ERR_OK = 0; // 支付成功
    private static final int ERR_COMMON = -1; // 支付失败
    private static final int ERR_USER_CANCEL = -2; // 用户取消

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String appId = Util.getAppId(this);
        api = WXAPIFactory.createWXAPI(this, appId);
        // The launching intent carries the response; handleIntent calls back onResp on this
        // object.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the stored intent keeps getIntent in step with the latest delivery when the
        // activity is reused rather than recreated.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * 获得支付结果后会调用该方法
     */
    @Override
    public void onResp(BaseResp resp) {
        // 5: 支付响应类型
        if (resp.getType() == 5) {
            final int errCode = resp.errCode;
            PaymentLogger.i(TAG, " --> onPayFinish, errCode=" + errCode + ", errStr=" + resp.errStr);

            // Only code 0 counts as success and only -2 as cancel; -1 and every other code become
            // FAIL.
            if (ERR_OK == errCode) {
                showResult(WXPayer.WPayStatus.SUCCESS, R.string.pay_result_success);
            }
            else if (errCode == ERR_USER_CANCEL) {
                showResult(WXPayer.WPayStatus.CANCEL, R.string.pay_result_cancel);
            }
            else {
                showResult(WXPayer.WPayStatus.FAIL, R.string.pay_result_failure);
            }
        }

        // Runs for every response type, so a non-payment response also closes the activity,
        // without any broadcast.
        finish();
    }

    private void showResult(WXPayer.WPayStatus status, int resId) {
        WXPayer.broadcastStatus(this, status, getString(resId));
    }

    @Override
    public void onReq(BaseReq req) {
    }
}
