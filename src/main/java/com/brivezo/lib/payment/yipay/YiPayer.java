/*
 * Starts a payment through PaymentTask using the URL carried in a PayResult, and maps an activity
 * result back to a numeric status flag. Callers forward their activity results here, and only
 * request code 1000 is treated as this payer's result.
 */
package com.brivezo.lib.payment.yipay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bestpay.app.PaymentTask;
import com.brivezo.lib.payment.PayResult;
import com.brivezo.lib.payment.Payer;
import com.brivezo.lib.payment.PaymentLogger;

public class YiPayer extends Payer {

    private static final String LOG_TAG = "kkz.pay.YiPayer";

    public YiPayer(Activity activity, String outTradeNo) {
        super(activity, outTradeNo);
    }

    @Override
    public void pay(PayResult result) {
        String url = result.payUrl;
        // An empty or null payUrl starts nothing, and it produces no callback and no log.
        if (!TextUtils.isEmpty(url)) {
            PaymentTask task = new PaymentTask(mActivity);
            task.pay(url);
        }
    }


    public static boolean isYiPayActivityResult(int requestCode) {
        if (requestCode == 1000) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 for RESULT_OK, 2 for RESULT_CANCELED, 1 for any other result code, and -1 when the
     * request code is not 1000. A failure logs the "result" extra when the intent carries extras.
     */
    public static int onActivityResult(int requestCode, int resultCode, Intent data) {
        int resultFlag = -1;
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentLogger.i(LOG_TAG, "YiPayer succeed");
                resultFlag = 0;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                PaymentLogger.w(LOG_TAG, "YiPayer canceled");
                resultFlag = 2;
            } else {
                PaymentLogger.e(LOG_TAG,
                        "YiPayer failure, result: " + (data != null && data.getExtras() != null ? data.getExtras().getString("result") : null));
                resultFlag = 1;
            }
        } else {
            resultFlag = -1;
        }

        return resultFlag;
    }
}
