/*
 * Stand-in for Baidu push (com.baidu.android.pushservice, not served on Maven Central): the push
 * service is a host service that is not rebuilt; starting it does nothing and no message arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {
    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
