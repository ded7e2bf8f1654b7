/*
 * Handles push events from the push manager. A device token is used to subscribe and is saved, and
 * a clear-cache message empties the request cache and Glide's disk cache off the main thread. A
 * hotfix message with an open value starts an upgrade check, and an ordinary message is posted as
 * a notification whose tap is broadcast to NotificationBroadCastReceiver. openPushActivity opens a
 * page from a message and clears the message stored under PUSH_MSG_RECEIVER.
 */
package com.brivezo.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.preference.Preferences;
import com.brivezo.library.push.getui.GetuiMessage;
import com.brivezo.library.push.getui.GetuiPushManager;
import com.brivezo.log.Log;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.net.query.PushQuery;
import com.brivezo.net.query.UserQuery;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.tencent.bugly.beta.Beta;

import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoviePushHandler implements GetuiPushManager.IGetuiPushHandler {

    private static final String TAG = "brivezo.push.MoviePushHandler";
    /**
     * Context from the constructor, used for notifications; the other callbacks use the context
     * they are given.
     */
    private Context mContext;

    public MoviePushHandler(Context context) {
        mContext = context;
    }


    @Override
    public void onReceivedDeviceToken(Context context, String deviceToken) {
        // An empty or null token is ignored. Otherwise the token fills both arguments of the
        // subscribe and save calls, and the user position is updated.
        if (!TextUtils.isEmpty(deviceToken)) {
            PushQuery.subcribeAll(context, deviceToken, deviceToken);
            Preferences.savePushInfo(context, deviceToken, deviceToken);
            UserQuery.updateUserPosition(context);
        }
    }

    @Override
    public void onReceivedClearCache() {
        clearCache();
    }

    @Override
    public void onReceivedBugHotfix(Context mContext, GetuiMessage msg) {
        checkUpgrade(mContext, msg);
    }

    @Override
    public void onReceivedMessage(GetuiMessage msg) {
        showNotification(mContext, msg);
    }

    private void showNotification(Context mContext, GetuiMessage msg) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
        // The tap is delivered as a broadcast carrying the message under MSG, with the action the
        // receiver checks for.
        Intent intent = new Intent(mContext, NotificationBroadCastReceiver.class);
        intent.setAction(NotificationBroadCastReceiver.NOTIFY_ACTION);
        intent.putExtra(NotificationBroadCastReceiver.MSG, msg);

        builder.setAutoCancel(true);
        // 必须设置
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentText(msg.text);
        builder.setContentTitle(msg.title);

        // 必须设置
        PendingIntent contentIntent = PendingIntent.getBroadcast(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id, like the request code above, comes from the clock, so notifications posted in
        // different milliseconds stand side by side rather than replace one another.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }

    @Override
    public void openPushActivity(Context context, GetuiMessage msg) {
        Log.i(TAG, "openPushActivity: " + msg);
        // An http or https open value (case ignored) opens the web view, titled with the message
        // text; any other non-empty open value opens nothing. With no open value, a non-empty
        // article_id becomes an app link that is written into msg.open and passed to
        // OpenURLHandler.
        String openurl = msg.open;
        if (!TextUtils.isEmpty(openurl)) {
            String lower = openurl.toLowerCase(Locale.getDefault());
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                ActivityCtrl.gotoWebView(context, msg.text, openurl);
                // Each path clears the message stored under PUSH_MSG_RECEIVER, which the receiver
                // fills for type 2 pushes.
                Preferences.put(context, NotificationBroadCastReceiver.PUSH_MSG_RECEIVER, null);
                return;
            }
        } else if (!TextUtils.isEmpty(msg.article_id)) {
            msg.open = "komovie://app/page?name=ActivityBBSDetail&extra1=" + msg.article_id;
            OpenURLHandler.openActivity(context, msg.open);
        }

        Preferences.put(context, NotificationBroadCastReceiver.PUSH_MSG_RECEIVER, null);
    }

    private static void checkUpgrade(Context mContext, GetuiMessage msg) {
        // Only a message with a non-empty open value starts the upgrade check.
        if (!TextUtils.isEmpty(msg.open)) {
            Beta.checkUpgrade();
        }
    }

    private static void clearCache() {
        // subscribeOn runs the clearing on an IO thread, and observeOn logs the completion or
        // error on the main thread. onNext is never called, because the source only completes.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                RequestCacheManager.getInstance().clearCache();
                // 清空glide缓存
                Glide.get(MovieApp.sInstance).clearDiskCache();
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (Log.isEnabled()) {
                    Log.i(TAG, "clear local cache by push completed.");
                }
            }

            @Override
            public void onError(Throwable e) {
                if (Log.isEnabled()) {
                    Log.e(TAG, "clear local cache error: " + e.getMessage());
                }
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }
}
