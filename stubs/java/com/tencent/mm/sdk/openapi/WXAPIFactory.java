/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served on Maven Central): WeChat Pay is a
 * payment service that is not rebuilt. The API looks for the WeChat client (package com.tencent.mm)
 * on the device; without it sendReq sends nothing. With it, the stand-in plays the client and
 * answers a pay request as a user who cancelled (errCode -2): it opens the app's
 * <package>.wxapi.WXPayEntryActivity with the answer, which handleIntent then hands to the handler.
 * Only a test's own call to answerNextPay may set another errCode (0 = paid) for the next request.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String EXTRA_TYPE = "wxapi_stand_in_type";
    static final String EXTRA_ERR_CODE = "wxapi_stand_in_err_code";
    static final String EXTRA_ERR_STR = "wxapi_stand_in_err_str";
    static final String EXTRA_PREPAY_ID = "wxapi_stand_in_prepay_id";

    private static Integer nextErrCode;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context, appId);
    }

    /** For a test only: the errCode of WeChat's answer to the next request (0 paid, -1 error, -2 cancel). */
    public static synchronized void answerNextPay(int errCode) {
        nextErrCode = errCode;
    }

    private static synchronized int takeAnswer() {
        int answer = nextErrCode != null ? nextErrCode : -2;
        nextErrCode = null;
        return answer;
    }

    private static final class StandInApi implements IWXAPI {
        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return appId != null && appId.length() > 0;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            // Any installed WeChat counts as supporting the API here, while the WeChat SDK
            // compares the client's supported API level.
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || appId == null || !isWXAppInstalled()) {
                return false;
            }
            int errCode = takeAnswer();
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, errCode);
            intent.putExtra(EXTRA_ERR_STR, errCode == 0 ? "" : errCode == -2 ? "cancelled" : "failed");
            if (req instanceof PayReq) {
                intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            // Only pay answers are read, and onReq is never called here, while the WeChat SDK
            // passes WeChat's requests to onReq and answers of every type to onResp.
            if (type != PayReq.TYPE) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            handler.onResp(resp);
            return true;
        }
    }
}
