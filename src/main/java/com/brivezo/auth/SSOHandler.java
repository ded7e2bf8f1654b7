/*
 * Runs single sign-on against the Sina Weibo client by binding to its remote service, asking it
 * for the package and activity that handle authorization, and launching that activity for a result
 * once the resolving package's signing certificate matches the expected one. The caller sets a
 * listener with setISSOAuthListener, calls authorize, then forwards its onActivityResult to
 * authorizeCallBack. Every outcome goes to that listener. A failure to bind, resolve, verify or
 * launch is reported as onSSOInvalid so the caller can switch to another login path.
 */
package com.brivezo.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.brivezo.util.ToastUtil;
import com.sina.sso.RemoteSSO;

/**
 * 处理关于新浪微博SSO操作的类，负责通信相关信息。
 *
 */
public class SSOHandler {
    private static final String TAG = "social.SsoHandler";

    /**
     * Compared against Signature.toCharsString() of each certificate of the package that resolves
     * the SSO intent; only an exact string match lets the launch go ahead.
     */
    private static final String WEIBO_SIGNATURE = "30820295308201fea00302010202044b4ef1bf300d06092a864886f70d010105050030818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c74643020170d3130303131343130323831355a180f32303630303130323130323831355a30818d310b300906035504061302434e3110300e060355040813074265694a696e673110300e060355040713074265694a696e67312c302a060355040a132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c7464312c302a060355040b132353696e612e436f6d20546563686e6f6c6f677920284368696e612920436f2e204c746430819f300d06092a864886f70d010101050003818d00308189028181009d367115bc206c86c237bb56c8e9033111889b5691f051b28d1aa8e42b66b7413657635b44786ea7e85d451a12a82a331fced99c48717922170b7fc9bc1040753c0d38b4cf2b22094b1df7c55705b0989441e75913a1a8bd2bc591aa729a1013c277c01c98cbec7da5ad7778b2fad62b85ac29ca28ced588638c98d6b7df5a130203010001300d06092a864886f70d0101050500038181000ad4b4c4dec800bd8fd2991adfd70676fce8ba9692ae50475f60ec468d1b758a665e961a3aedbece9fd4d7ce9295cd83f5f19dc441a065689d9820faedbb7c4a4c4635f5ba1293f6da4b72ed32fb8795f736a20c95cda776402099054fccefb4a1a558664ab8d637288feceba9508aa907fc1fe2b1ae5a0dec954ed831c0bea4";

    /**
     * Request code passed to startActivityForResult and checked again in authorizeCallBack;
     * results carrying any other code are ignored.
     */
    private static final int DEFAULT_AUTH_ACTIVITY_CODE = 32973;

    /**
     * Static, so shared by all instances; onServiceConnected fills both before startSingleSignOn
     * uses them as the intent's explicit component.
     */
    private static String ssoPackageName = "";
    private static String ssoActivityName = "";

    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_EXPIRES = "expires_in";
    private static final String KEY_REFRESHTOKEN = "refresh_token";
    private static final String KEY_UID = "uid";

    private ISSOAuthListener mSSOAuthListener;
    private Activity mAuthActivity;
    /**
     * Created in the constructor and used both to bind in bindRemoteSSOService and to unbind in
     * startSingleSignOn, so the same instance must reach both calls.
     */
    private ServiceConnection conn = null;

    public SSOHandler(Activity activity) {
        mAuthActivity = activity;

        conn = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                // Losing the service connection is reported the same way as an unusable SSO path.
                performSSOInvalid();
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                RemoteSSO remoteSSOservice = RemoteSSO.Stub.asInterface(service);
                try {
                    ssoPackageName = remoteSSOservice.getPackageName();
                    ssoActivityName = remoteSSOservice.getActivityName();
                    // Called with no permissions, so the intent carries no scope extra; false
                    // covers an unresolvable or unverified activity as well as a failed launch.
                    boolean singleSignOnStarted = startSingleSignOn(new String[0]);
                    if (singleSignOnStarted == false)
                        performSSOInvalid();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 通过Intent调起新浪微博SSO授权Activity进行认证。
     *
     * @param permissions
     *            申请的权限，为空时不传 scope
     * @return 是否成功调起授权Activity
     */
    private boolean startSingleSignOn(String[] permissions) {
        boolean didSucceed = true;
        Intent intent = new Intent();
        intent.setClassName(ssoPackageName, ssoActivityName);
        intent.putExtra("appKey", "YOUR_WEIBO_APP_KEY");
        intent.putExtra("redirectUri", "http://m.cinema.example/login/callback.php");
        // An empty array skips the scope extra; otherwise the permissions are joined with commas,
        // e.g. {"a","b"} gives "a,b".
        if (permissions.length > 0) {
            intent.putExtra("scope", TextUtils.join(",", permissions));
        }

        // The certificate check runs before launching, so the intent with its app key and redirect
        // is only started when the target package carries WEIBO_SIGNATURE.
        if (validateAppSignatureForIntent(intent) == false) {
            return false;
        }

        try {
            mAuthActivity.startActivityForResult(intent, DEFAULT_AUTH_ACTIVITY_CODE);
        } catch (ActivityNotFoundException e) {
            didSucceed = false;
        }
        // The binding is dropped once the launch has been tried, whether or not it worked; the
        // authorization result arrives later through authorizeCallBack.
        mAuthActivity.getApplication().unbindService(conn);
        return didSucceed;
    }

    /**
     * Resolves the intent to the activity the system would start and accepts it only if one of
     * that package's signatures equals WEIBO_SIGNATURE; no resolvable activity, no match, or a
     * package that disappears between the two lookups all give false.
     */
    private boolean validateAppSignatureForIntent(Intent intent) {
        ResolveInfo resolveInfo = mAuthActivity.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null)
            return false;
        String packageName = resolveInfo.activityInfo.packageName;
        try {
            PackageInfo packageInfo = mAuthActivity.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                if (WEIBO_SIGNATURE.equals(signature.toCharsString()))
                    return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    /**
     * Binding is asynchronous, so a true result only means the bind was accepted and the work
     * continues in onServiceConnected; a refused bind goes straight to onSSOInvalid.
     */
    public void authorize() {
        boolean result = bindRemoteSSOService();

        if (!result) {
            performSSOInvalid();
        }

    }

    private boolean bindRemoteSSOService() {
        Context context = mAuthActivity.getApplicationContext();
        // Implicit intent selected by action alone; no package is set on it.
        Intent intent = new Intent("com.sina.weibo.remotessoservice");
        return context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 处理SSO授权的回调函数。在授权Activity的onActivityResult中被调用。
     *
     * @param requestCode
     *            请求码
     * @param resultCode
     *            请求结果
     * @param data
     *            请求后得到的intent数据
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // Request codes other than DEFAULT_AUTH_ACTIVITY_CODE belong to the host activity's other
        // requests and fall through untouched.
        if (requestCode == DEFAULT_AUTH_ACTIVITY_CODE) {
            // SSO 授权回调
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK result can still carry an error, under "error" or else "error_type".
                String error = data.getStringExtra("error");
                if (error == null) {
                    error = data.getStringExtra("error_type");
                }
                if (error != null) {
                    // These two values mean the user declined and go to performSSOCancel; any
                    // other error goes to performSSOError.
                    if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
                        Log.d(TAG, "Login canceled by user.");
                        performSSOCancel();
                    } else {
                        String description = data.getStringExtra("error_description");
                        if (description != null) {
                            // The description only enriches the log line, e.g. "invalid_client"
                            // with description "bad key" logs "invalid_client:bad key".
                            error = error + ":" + description;
                        }
                        Log.d(TAG, "Login failed: " + error);
                        performSSOError();
                    }
                } else {
                    String uid = data.getStringExtra(KEY_UID);
                    String accessToken = data.getStringExtra(KEY_TOKEN);
                    String expires = data.getStringExtra(KEY_EXPIRES);
                    long expires_in = -1;

                    // The extra is seconds from now, turned into an absolute time in milliseconds:
                    // "3600" gives now + 3,600,000. A missing value or "0" leaves -1, which
                    // isSessionValid rejects because the current time is never below -1.
                    if (expires != null && !expires.equals("0")) {
                        expires_in = System.currentTimeMillis() + Long.parseLong(expires) * 1000;
                    }

                    if (isSessionValid(accessToken, expires_in)) {
                        Log.d(TAG, "Login Success! expires=" + expires_in);
                        performSSOComplete(uid, accessToken, expires_in);
                    } else {
                        Log.d(TAG, "Failed to receive access token by SSO");
                        performSSOInvalid();
                    }
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled result that still has data is treated as an error; with no data it
                // counts as the user backing out.
                if (data != null) {
                    Log.d(TAG, "Login failed: " + data.getStringExtra("error"));
                    performSSOError();
                } else {
                    Log.d(TAG, "Login canceled by user.");
                    performSSOCancel();
                }
            }
        }
    }

    /**
     * Valid when the token is non-empty and the expiry is 0 or still in the future; an expiry one
     * second after now passes, while -1 fails.
     */
    private boolean isSessionValid(String accessToken, long expires_in) {
        return !TextUtils.isEmpty(accessToken) && (expires_in == 0 || (System.currentTimeMillis() < expires_in));
    }

    /**
     * 监听器，用于接收认证的回调函数
     *
     */
    public interface ISSOAuthListener {

        /**
         * Outcomes of one authorize call: onSSOInvalid when SSO can't be used or yields no usable
         * token, onComplete with the absolute expiry in milliseconds, onSSOError for errors and
         * for user cancels alike.
         */
        public void onSSOInvalid();

        public void onComplete(String uid, String accessToken, long expires);

        public void onSSOError();
    }

    /**
     * Each perform method skips the listener when none is set, so setISSOAuthListener must come
     * before authorize for any outcome to be seen.
     */
    private void performSSOInvalid() {
        if (mSSOAuthListener != null) {
            mSSOAuthListener.onSSOInvalid();
        }
    }

    private void performSSOComplete(String uid, String accessToken, long expires) {
        if (mSSOAuthListener != null) {
            mSSOAuthListener.onComplete(uid, accessToken, expires);
        }
    }

    private void performSSOError() {
        // Only the error path shows a toast; performSSOCancel reports through the same listener
        // method without one.
        ToastUtil.showShort(mAuthActivity, "授权失败, 请稍后重试");
        if (mSSOAuthListener != null) {
            mSSOAuthListener.onSSOError();
        }
    }

    private void performSSOCancel() {
        if (mSSOAuthListener != null) {
            mSSOAuthListener.onSSOError();
        }
    }

    /**
     * 设置 ISSOAuthListener 接口类。
     *
     * @param listener
     *            ISSOAuthListener
     */
    public void setISSOAuthListener(ISSOAuthListener listener) {
        mSSOAuthListener = listener;
    }
}
