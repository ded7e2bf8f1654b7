/*
 * Wap payer for JD payment plus static helpers that recognize and decode the activity result for
 * request code 47. Callers check isJdPayActivityResult, or read -1 from onActivityResult, to tell
 * whether the result belongs to this payment.
 */
package com.brivezo.payment.wappay.jdpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivezo.payment.PaymentLogger;
import com.brivezo.payment.WapPayer;

public class JdPayer extends WapPayer {
    public static final int JD_REQUEST_CODE = 47;
    
    private static final String TAG = "kkz.pay.JdPayer";
    
    public JdPayer(Activity activity, String payment) {
        super(activity, payment);
    }
    
    public static boolean isJdPayActivityResult(int requestCode) {
        return requestCode == JD_REQUEST_CODE;
    }
    
    /**
     * 用于在Activity类中接收支付结果。
     * 
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 回传数据
     * @return 返回支付结果码：0 成功，1 取消或失败，-1 不是京东支付的请求码
     */
    public static int onActivityResult(int requestCode, int resultCode, Intent data){
        // Stays -1 for any other request code so callers can pass every result through; cancel and
        // failure both give 1 and differ only in what is logged.
        int rspCode = -1;
        if (requestCode == JD_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentLogger.i(TAG, "JDPayer succeed");
                rspCode = 0;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                PaymentLogger.w(TAG, "JDPayer canceled");
                rspCode = 1;
            } else {
                Bundle bundle = data != null ? data.getExtras() : null;
                String result = bundle != null ? bundle.getString("result") : null;
                PaymentLogger.e(TAG, "JDPayer failed, result: " + result);
                rspCode = 1;
            }
        }
        return rspCode;
    }
}
