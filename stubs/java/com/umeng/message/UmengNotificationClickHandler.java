/*
 * Stand-in for Umeng push (com.umeng.message): handles a click on a push notification; the app
 * overrides launchApp.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void launchApp(Context context, UMessage msg) {
    }
}
