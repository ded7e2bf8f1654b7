/*
 * Pays through the Alipay SDK. pay Base64-decodes the order string as GBK text, runs the blocking
 * PayTask call on a new thread, and posts the SDK's result string to a Handler that calls
 * handleResult. handleResult splits the result at semicolons, reads the resultStatus and result
 * fields, and maps the status to success, pending (also reported as success, with a fixed
 * message), cancel or failure on the listener.
 */
package com.brivezo.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.brivezo.payment.Payer;
import com.brivezo.payment.PaymentLogger;
import com.brivezo.payment.PaymentMethods;

import java.lang.ref.WeakReference;

public class AlipayPluginPayer extends Payer {
    private static final String TAG = "kkz.pay.Alipay";
    private static final String ENCODING = "GBK";
    private static final String statusSuccess = "9000";
    private static final String statusCancelled = "6001";
    // 正在处理中
    private static final String statusPending = "8000";
    private static final int messageResult = 1;
    /**
     * Built during construction with the no-argument Handler constructor, so it is tied to the
     * looper of the constructing thread; handleResult runs on that thread.
     */
    private Handler mHandler = new InternalHandler(this);

    public AlipayPluginPayer(Activity context, @PaymentMethods String payment) {
        super(context, payment);
    }

    private void handleResult(String resultObj) {
        // A null or empty SDK result is treated as a failure without any parsing.
        if (TextUtils.isEmpty(resultObj)) {
            notifyFailure();
        } else {
            String resultStatus = "";
            String result = "";
            // extractField can throw on an entry without the "={...}" shape; the exception is only
            // printed, so fields read before it keep their values and an unread resultStatus stays
            // empty, which leads to the failure branch.
            try {
                final String[] split = resultObj.split(";");
                for (String value : split) {
                    if (value.startsWith("resultStatus")) {
                        resultStatus = extractField(value, "resultStatus");
                    }
                    if (value.startsWith("result")) {
                        result = extractField(value, "result");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.equals(resultStatus, statusSuccess)) {
                String msg = mActivity.getString(R.string.pay_result_success);
                notifySuccess(msg);
                PaymentLogger.i(TAG, " --> pay succeed, status: " + resultStatus + ", result: "
                        + result);
            } else if (TextUtils.equals(resultStatus, statusPending)) {
                // The pending status is reported as a success with this fixed message rather than
                // as a failure.
                String msg = "支付处理中，请您稍后查看支付结果";
                notifySuccess(msg);
                PaymentLogger.w(TAG, " --> failed, status: " + resultStatus + ", result: "
                        + result);
            } else if (TextUtils.equals(resultStatus, statusCancelled)) {
                notifyCancel();
                PaymentLogger.w(TAG, " --> cancelled, status: " + resultStatus + ", result: "
                        + result);
            } else {
                notifyFailure();
                PaymentLogger.w(TAG, " --> failed, status: " + resultStatus + ", result: "
                        + result);
            }
        }
    }

    /**
     * Returns the text between the tag and the entry's last '}', e.g. "resultStatus={42}" gives
     * start 0 and tag length 14, so substring(14, 16) is "42".
     */
    private String extractField(String valueString, String type) {
        String typeTag = type + "={";
        int start = valueString.indexOf(typeTag);
        return valueString.substring(start + typeTag.length(),
                valueString.lastIndexOf("}"));
    }

    private void notifySuccess(String msg) {
        if (mOnPayListener != null) {
            mOnPayListener.onPayPluginSucceed(mPayment, msg);
        }
    }

    private void notifyFailure() {
        if (mOnPayListener != null) {
            String msg = mActivity.getString(R.string.pay_result_failure);
            mOnPayListener.onPayFailure(mPayment, msg);
        }
    }

    private void notifyCancel() {
        if (mOnPayListener != null) {
            mOnPayListener.onPayCancel(mPayment);
        }
    }

    @Override
    public void pay(final String orderInfoEncoded) {
        // A null or malformed input makes decode return null, and the String constructor below
        // then throws inside the try, which is reported as a failure.
        byte[] data = Base64.decode(orderInfoEncoded);
        try {
            final String orderInfo = new String(data, ENCODING);
            PaymentLogger.i(TAG, "alipay orderInfo: " + orderInfo);
            
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // PayTask needs the activity, and its pay call blocks until the SDK returns,
                    // which is why it runs on its own thread.
                    PayTask alipay = new PayTask(mActivity);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(orderInfo);
                    // Carries the SDK result string as the message object to the handler's thread.
                    mHandler.sendMessage(mHandler.obtainMessage(messageResult, result));
                }
            };
            // 在子线程中异步调用
            new Thread(payRunnable).start();
        } catch (Exception e) {
            notifyFailure();
        }
    }

    /**
     * A static class holding only a weak reference, so a pending message does not keep the payer
     * alive; if the payer has been collected, the result is dropped with no callback.
     */
    static class InternalHandler extends Handler {
        private WeakReference<AlipayPluginPayer> payerRef;

        public InternalHandler(AlipayPluginPayer payer) {
            payerRef = new WeakReference<>(payer);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageResult:
                    if (payerRef != null && payerRef.get() != null) {
                        String result = (String) msg.obj;
                        payerRef.get().handleResult(result);
                    }
                    break;
            }
        }
    }
}
