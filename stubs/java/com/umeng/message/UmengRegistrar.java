/*
 * Stand-in for Umeng push (com.umeng.message): the push service is a host service that is not
 * rebuilt, so the device never gets a registration id (an empty string).
 */
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar {
    private UmengRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
