/*
 * Lets callers signal and observe that a message send has finished. Static helpers broadcast the
 * action and register or unregister a receiver for it, and subclasses supply sendMessageFinished
 * to handle it.
 */
package com.brivezo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class SendMessageReceiver extends BroadcastReceiver {

    public static final String SEND_MESSAGE_ACTION = "com.brivezo.android.sendhxmessage.broadcast";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are dropped, so only the send-finished broadcast reaches
        // the subclass.
        if (SEND_MESSAGE_ACTION.equals(intent.getAction())) {
            sendMessageFinished(context, intent);
        }
    }

    public abstract void sendMessageFinished(Context context, Intent intent);

    public static void sendMessageFinishedBroadcast(Context context) {
        context.sendBroadcast(new Intent(SEND_MESSAGE_ACTION));
    }

    public static void registerReceiver(Context context, BroadcastReceiver recevier) {
        context.registerReceiver(recevier, new IntentFilter(SEND_MESSAGE_ACTION));
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver recevier) {
        context.unregisterReceiver(recevier);
    }
}
