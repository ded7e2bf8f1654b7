/*
 * Reacts to each incoming chat message in two independent steps. First it posts or replaces a
 * single status-bar notification built from the provider's text, icon and launch intent. Then it
 * vibrates and plays the default notification sound, if the IM settings allow. Both steps run
 * inside the synchronized onNewMsg, which also guards lastNotifyTime, the shared timestamp that
 * throttles alerts. With no provider set, no notification appears, but vibration and sound still
 * play. reset() removes the notification by the same fixed id.
 */
package com.brivezo.library.im;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.hyphenate.chat.EMMessage;

/**
 * 新消息提示: 通知栏通知, 提示音及震动. 通知的文字, 图标及点击后的Intent由{@link IMNotificationInfoProvider}提供.
 */
public class IMNotifier {

    /**
     * 通知内容的提供者
     */
    public interface IMNotificationInfoProvider {
        /** 通知栏滚动显示的文字 */
        String getDisplayedText(EMMessage message);

        /** 通知的内容 */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /** 通知的标题 */
        String getTitle(EMMessage message);

        /** 通知的小图标 */
        int getSmallIcon(EMMessage message);

        /** 点击通知时打开的Intent */
        Intent getLaunchIntent(EMMessage message);
    }

    /**
     * Every notification uses this one id, so each new message replaces the previous notification
     * and does not stack, and reset() cancels it by the same id. It also serves as the
     * PendingIntent request code.
     */
    private static final int NOTIFY_ID = 0x1e3;
    /**
     * Vibration pattern in milliseconds: start at once, vibrate 180, pause 80, vibrate 120.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{0, 180, 80, 120};

    protected final Context appContext;
    private IMNotificationInfoProvider provider;
    /**
     * Time of the last sound or vibration, 0 until the first one, so the first alert is never
     * throttled.
     */
    private long lastNotifyTime;

    public IMNotifier(Context context) {
        // Keeps only the application context, so the notifier holds no activity or other
        // short-lived context.
        appContext = context.getApplicationContext();
    }

    public void setNotificationInfoProvider(IMNotificationInfoProvider provider) {
        this.provider = provider;
    }

    public void onNewMsg(Context context, EMMessage message) {
        // Forwards to the single-argument onNewMsg, which works with the stored application
        // context.
        onNewMsg(message);
    }

    /**
     * 收到新消息: 发出通知, 并提示
     */
    public synchronized void onNewMsg(EMMessage message) {
        // notNotify is passed as false here, so showing the notification depends only on the
        // provider and the notification setting.
        sendNotification(message, false);
        viberateAndPlayTone(appContext, message);
    }

    /**
     * 清除通知栏的消息通知
     */
    public void reset() {
        NotificationManager manager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFY_ID);
        }
    }

    /**
     * 在通知栏显示消息通知
     *
     * @param notNotify 为true时不显示通知(如应用在前台)
     */
    protected void sendNotification(EMMessage message, boolean notNotify) {
        // Returns before building anything when display is suppressed, when no provider has been
        // set, or when the user has turned notifications off.
        if (notNotify || provider == null || !IMManager.isSettingNotificationOn(appContext)) {
            return;
        }
        Intent intent = provider.getLaunchIntent(message);
        if (intent == null) {
            return;
        }
        // The activity is started from the application context, outside any activity task, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fixed request code together with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // replaces its extras, so a tap delivers the intent of the most recent message.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(provider.getSmallIcon(message))
                .setContentTitle(provider.getTitle(message))
                .setContentText(provider.getLatestText(message, 1, 1))
                .setTicker(provider.getDisplayedText(message))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFY_ID, builder.build());
        }
    }

    /**
     * 按设置震动并播放提示音; 两次提示至少相隔1秒
     */
    protected void viberateAndPlayTone(Context context, EMMessage message) {
        // Alerts within 1000 ms of the last played one are dropped. With alerts at 0 ms and 600 ms
        // the second is silent; one at 1100 ms plays, because lastNotifyTime still holds 0.
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime < 1000) {
            return;
        }
        // Set before the settings checks, so a message that produces neither vibration nor sound
        // still starts a new one-second window.
        lastNotifyTime = now;

        if (IMManager.isSettingNotificationVibrateOn(context)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // A repeat index of -1 plays the pattern once.
                vibrator.vibrate(VIBRATE_PATTERN, -1);
            }
        }
        if (IMManager.isSettingNotificationSoundOn(context)) {
            // Uses the device's default notification sound; if no ringtone is available, the null
            // result is skipped.
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
