/*
 * Stand-in for Tencent Bugly (not served on Maven Central): the crash-report service is a host
 * service that is not rebuilt. init() only hands the context on to Beta; no crash is reported
 * anywhere.
 */
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

public final class Bugly {
    private Bugly() {
    }

    public static void init(Context context, String appId, boolean debug) {
        // appId and debug are ignored here, while Bugly reports crashes under the given appId.
        Beta.attach(context.getApplicationContext());
    }
}
