/*
 * Stand-in for the Alipay SDK (com.alipay.sdk, not served on Maven Central): a sign-in service
 * that is not rebuilt. auth() answers as a user who cancelled (resultStatus 6001), in the
 * "resultStatus={..};memo={..};result={..}" form.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {
    /**
     * The activity is ignored.
     */
    public AuthTask(Activity activity) {
    }

    /** Blocks like the real call does until the sign-in screen closes; here it closes at once. */
    public String auth(String authInfo) {
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
