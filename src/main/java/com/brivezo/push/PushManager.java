/*
 * Connects the push library to the app's UI. settingUMengPush registers two handlers: one turns
 * each incoming message into a notification through buildNotification, and the other routes a
 * tapped message into an activity according to the app's running state. It then subscribes the
 * device token with the server. Click intents carry the PushMessage under EXTRA_PUSH_MESSAGE, and
 * openPushActivity interprets it later by clearing caches, opening a web view for http(s) links,
 * or handing other links to OpenURLHandler. Quiet hours, sound, vibration and lights are read from
 * Preferences each time a notification is built.
 */
package com.brivezo.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.brivezo.android.R;
import com.brivezo.core.preference.Preferences;
import com.brivezo.lib.push.PushAgentManager;
import com.brivezo.log.Log;
import com.brivezo.net.query.PushQuery;
import com.brivezo.net.query.UserQuery;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.util.Utility;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Calendar;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 负责友盟消息推送的Notification样式设置及推送的页面跳转。
 *
 */
public final class PushManager {

    /**
     * Holds the same literal as ActivityPushNavigator.EXTRA_PUSH_MESSAGE, so intents built here
     * can be read there; changing one requires changing the other.
     */
    public static final String EXTRA_PUSH_MESSAGE = "extra_push_message";

    private static final String LOG_TAG = "brivezo.push.PushManager";

    /**
     * 创建Push消息点击产生的Intent。
     *
     * @param ctx Context. Required
     * @param pushMessage 推送消息. Required
     * @return Intent
     */
    static Intent createPushIntent(Context ctx, @NonNull PushMessage pushMessage) {
        // Uses the package's launcher intent, so a tap opens the app's entry activity with the
        // message attached; returns null when the package manager reports no launcher entry.
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent != null) {
            // setFlags replaces the launch intent's existing flags with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_PUSH_MESSAGE, pushMessage);
        }
        return intent;
    }

    private static void clearLocalCache(final Context context) {
        // Both deletions run in the subscribe callback, so they execute on the io scheduler chosen
        // below and the caller returns before clearing finishes.
        Observable<Object> observable = Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // 删除缓存目录
                RequestCacheManager.getInstance().clearCache();
                // 清理图片缓存
                ImageLoader.getInstance().clearDiskCache(context);

                // No onNext is emitted; completion alone signals that both caches were cleared.
                subscriber.onCompleted();
            }
        });
        // Work is subscribed on the io scheduler and observed on the main thread, so the log
        // callbacks run on the main thread.
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        if (Log.isEnabled())
                            Log.i(LOG_TAG, "clear local cache by push completed.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (Log.isEnabled())
                            Log.e(LOG_TAG, "clear local cache error: " + e.getMessage());
                    }

                    @Override
                    public void onNext(Object obj) {
                    }
                });
    }

    /**
     * 创建在通知区域显示的Notification样式
     */
    static Notification buildNotification(Context ctx, @NonNull PushMessage pushMessage, PendingIntent intent) {
        // With no PendingIntent supplied, the default launches the app's entry activity. The
        // message's request code keeps PendingIntents for different codes separate, because extras
        // alone do not distinguish them.
        if (intent == null) {
            Intent defaultIntent = createPushIntent(ctx, pushMessage);

            // 通知栏默认点击
            intent = PendingIntent.getActivity(ctx, pushMessage.getRequestCode(), defaultIntent, 0);
        }

        // 消息通知栏 样式设置
        Bitmap largeIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher);

        // 是否是免打扰时间段
        boolean isQuietTime = false;
        // Quiet time covers 23:00 to 07:59 local time and applies only when the avoid preference
        // is on. For example, hour 23 or hour 7 counts as quiet, but hour 8 does not.
        if (Preferences.isPushAvoidEnable()) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            if (hour >= 23 || hour < 8) {
                isQuietTime = true;
            }
        }

        // Quiet time suppresses only sound and vibration; the indicator light is still added if
        // its preference is on. A value of zero requests none of the three defaults.
        int defaults = 0;
        if (!isQuietTime && Preferences.isPushVoiceEnable()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (!isQuietTime && Preferences.isPushVibrateEnable()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (Preferences.isPushIndicatorEnable()) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }

        // Big-text style shows the full text when the notification is expanded. setLights blinks
        // 400 ms on and 1000 ms off, and auto-cancel removes the notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(ctx)
                .setLargeIcon(largeIcon)
                .setContentTitle(pushMessage.title)
                .setContentText(pushMessage.text)
                .setTicker(pushMessage.text)
                .setDefaults(defaults)
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushMessage.text))
                .setLights(0xFF00FF00, 400, 1000)
                .setAutoCancel(true)// 点击后清除
                .setContentIntent(intent)
                .build();
        return notification;
    }

    /**
     * Returns false only when there is no open link and the type is not "99", or when
     * OpenURLHandler reports failure. The web view path and the cache path return true, even
     * though cache clearing finishes later.
     */
    public static boolean openPushActivity(Context context, @NonNull PushMessage pushMessage) {
        boolean isSuccess = true;

        Log.i(LOG_TAG, "openPushActivity: " + pushMessage);

        if (TextUtils.isEmpty(pushMessage.open)) {
            // 清除本地缓存
            if ("99".equals(pushMessage.type)) {
                clearLocalCache(context);
            } else {
                isSuccess = false;
            }
        } else {
            String openUrl = pushMessage.open;
            String checkUrl = openUrl.toLowerCase(Locale.getDefault());
            if (checkUrl.startsWith("http://")
                    || checkUrl.startsWith("https://")) {
                // open web view
                ActivityCtrl.gotoWebView(context, pushMessage.text, openUrl);
            } else {
                isSuccess = OpenURLHandler.openActivity(context, openUrl);
            }
        }
        return isSuccess;
    }

    /**
     * 设置友盟推送。
     *
     * @param ctx Context. Required
     */
    public static void settingUMengPush(Context ctx) {
        // Supplies the notification for each received message, passing null so buildNotification
        // builds its default launcher PendingIntent.
        PushAgentManager.onCreate(ctx, new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                Log.i(LOG_TAG, "getNotification: " + uMessage);

                PushMessage pushMessage = new PushMessage(uMessage);
                Notification notification = PushManager.buildNotification(context, pushMessage, null);

                return notification;
            }
        }, new UmengNotificationClickHandler() {
            /**
             * 根据程序的运行状态跳转页面
             */
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                PushMessage pushMessage = new PushMessage(uMessage);

                // The state comes from Utility.getRunningState. A value of 1 relays through
                // ActivityPushNavigator. A value of 2 restarts ActivityHome with CLEAR_TOP. Any
                // other value uses the launcher intent with RESET_TASK_IF_NEEDED. All three attach
                // the message under EXTRA_PUSH_MESSAGE.
                int state = Utility.getRunningState(context, context.getPackageName());
                if (state == 1) {
                    Intent intent = new Intent(context, ActivityPushNavigator.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(EXTRA_PUSH_MESSAGE, pushMessage);
                    context.startActivity(intent);
                } else if (state == 2) {
                    Intent intent = new Intent(context, ActivityHome.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra(EXTRA_PUSH_MESSAGE, pushMessage);
                    context.startActivity(intent);
                } else {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    intent.setPackage(null);

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.putExtra(EXTRA_PUSH_MESSAGE, pushMessage);
                    context.startActivity(intent);
                }
                Log.i(LOG_TAG, "application state: " + state);
            }
        });

        // Subscription, caching of push info and the position update happen only when the library
        // already reports a non-empty device token. That token is passed as both arguments of
        // subcribeAll and savePushInfo.
        String deviceToken = PushAgentManager.getDeviceToken(ctx);
        if (!TextUtils.isEmpty(deviceToken)) {
            PushQuery.subcribeAll(ctx, deviceToken, deviceToken);
            // 缓存push信息
            Preferences.savePushInfo(deviceToken, deviceToken);
            // update&&statistic user position information
            UserQuery.updateUserPosition(ctx);
        }
    }


    /**
     * 在通知栏显示推送消息
     */
    static void showNotification(Context ctx, @NonNull PushMessage pushMessage) {
        // Posts with the message's request code as the notification id, so a later message with
        // the same code replaces this one; nothing is posted if the manager is unavailable.
        Notification notification = buildNotification(ctx, pushMessage, null);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(pushMessage.getRequestCode(), notification);
        }
    }
}
