/*
 * Stand-in for Umeng push (com.umeng.message): builds the notification for a received message;
 * the app overrides getNotification. Without an override no notification is made.
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
