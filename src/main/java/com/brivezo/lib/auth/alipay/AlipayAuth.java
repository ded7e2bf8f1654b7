/*
 * Builds a signed Alipay authorization request, runs it, and reports the parsed result to an
 * IOAuthListener under the alipay site key. createAuthInfo writes the parameters as quoted
 * key=value pairs joined by ampersands. It signs them with an RSA private key and appends the
 * URL-encoded signature. auth runs the blocking AuthTask call on a new thread and sends the raw
 * result string to InternalHandler. InternalHandler parses the string with AuthResult and calls
 * notifySuccess or notifyFailure on the thread that owns the handler.
 */
package com.brivezo.lib.auth.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.brivezo.lib.auth.IOAuthListener;
import com.brivezo.lib.auth.OAuthSite;
import com.brivezo.payment.alipay.SignUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AlipayAuth {

    private static final int MSG_AUTH_RESULT = 1;

    Activity activity;
    String authInfo;
    private IOAuthListener listener;

    /**
     * The handler is bound to the Looper of the thread that constructs this object. Results from
     * the worker thread go through it, so listener calls happen on that thread.
     */
    Handler handler = new InternalHandler(this);

    public AlipayAuth(Activity activity, String authInfo, IOAuthListener listener) {
        this.activity = activity;
        this.authInfo = authInfo;
        this.listener = listener;
    }

    /**
     * The signature covers every parameter appended before the sign step, in this order. The sign
     * and sign_type pairs are appended afterwards and are not part of the signed text.
     */
    public static String createAuthInfo(String appId, String pid, String targetId, String privateKey) {
        StringBuilder authInfo = new StringBuilder();

        authInfo.append("apiname=\"com.alipay.account.auth\"");
        authInfo.append("&app_id=\"").append(appId).append("\"");
        authInfo.append("&app_name=\"mc\"");
        authInfo.append("&auth_type=\"AUTHACCOUNT\"");
        authInfo.append("&biz_type=\"openservice\"");
        authInfo.append("&pid=\"").append(pid).append("\"");
        authInfo.append("&product_id=\"WAP_FAST_LOGIN\"");
        authInfo.append("&scope=\"kuaijie\"");
        authInfo.append("&target_id=\"").append(targetId).append("\"");
        // The sign date is formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone and
        // locale.
        authInfo.append("&sign_date=\"").append(currentTimestamp()).append("\"");

        String sign = SignUtils.sign(authInfo.toString(), privateKey);

        // If encoding throws, the stack trace is printed and the raw signature is appended
        // unencoded.
        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        authInfo.append("&sign=\"").append(sign).append("\"");
        authInfo.append("&sign_type=\"RSA\"");

        return authInfo.toString();
    }

    private static String currentTimestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(System.currentTimeMillis());
    }

    private void notifyFailure(String err) {
        if (listener != null) {
            listener.onOAuthFailure(OAuthSite.ALIPAY, err);
        }
    }

    private void notifySuccess(String userId, String token) {
        if (listener != null) {
            listener.onOAuthSuccess(OAuthSite.ALIPAY, userId, token);
        }
    }

    /**
     * auth returns at once; the listener is called later from handleMessage, never from inside
     * this method.
     */
    public void auth() {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                String result = authTask.auth(authInfo);

                // The result string travels as msg.obj. Sending it to the handler moves the
                // listener call off the worker thread onto the handler's thread.
                Message msg = new Message();
                msg.what = MSG_AUTH_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }

    static class InternalHandler extends Handler {

        /**
         * A weak reference lets the AlipayAuth be garbage-collected while the worker thread is
         * still running. In that case get returns null and the result is dropped.
         */
        private WeakReference<AlipayAuth> authRef;

        public InternalHandler(AlipayAuth auth) {
            authRef = new WeakReference<AlipayAuth>(auth);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_RESULT:
                    if (authRef != null && authRef.get() != null) {
                        AlipayAuth auth = authRef.get();

                        AuthResult authResult = new AuthResult((String) msg.obj);
                        String resultStatus = authResult.getResultStatus();
                        String resultCode = authResult.getResultCode();

                        // Success needs both status 9000 and code 200. The Alipay open id and auth
                        // code then go to the listener, and any other pair passes the result memo
                        // as the error text.
                        if (TextUtils.equals(resultStatus, AuthContants.RESULT_STATUS_SUCCESS)
                                && TextUtils.equals(resultCode, AuthContants.RESULT_CODE_SUCCESS)) {
                            auth.notifySuccess(authResult.getAlipayOpenId(), authResult.getAuthCode());
                        } else {
                            // 其他状态值则为授权失败
                            auth.notifyFailure(authResult.getMemo());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
