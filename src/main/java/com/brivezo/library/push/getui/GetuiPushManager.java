/*
 * Entry point for the Getui push integration. Static methods initialize the SDK, toggle push, set
 * silent hours and persist the device token in SharedPreferences. A singleton holds the app's
 * IGetuiPushHandler. onCreate must run to register PushService and GTCoreIntentService, and
 * settting() installs the handler that those receivers look up on each event.
 */
package com.brivezo.library.push.getui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.igexin.sdk.PushManager;

public final class GetuiPushManager {
    private static final String PREFS_NAME = "getui_push_token";
    private static final String DEVICE_TOKEN_KEY = "device_token";

    /**
     * Read by GetuiPushLogger on every log call; it stays true until setLoggable changes it.
     */
    static boolean isLoggable = true;

    /**
     * Null until settting() is called; the receivers check for null and skip dispatch in that
     * case.
     */
    private IGetuiPushHandler handler;

    private GetuiPushManager() {
    }

    public static GetuiPushManager getInstance() {
        return SingletonHandler.INSTANCE;
    }

    public void settting(IGetuiPushHandler handler) {
        this.handler = handler;
    }

    public IGetuiPushHandler getGetuiPushHandler() {
        return handler;
    }

    /**
     * Holder class: INSTANCE is built when SingletonHandler is first initialized, which the JVM
     * does at most once, on the first getInstance() call.
     */
    static final class SingletonHandler {
        private static final GetuiPushManager INSTANCE = new GetuiPushManager();

        private SingletonHandler() {
        }
    }


    /**
     * 初始化个推推送服务
     *
     * @param context context
     */
    public static void onCreate(@NonNull Context context) {
        // Both registrations use the application context rather than the one passed in. Any
        // exception is only printed, so push stays uninitialized without the caller being told.
        try {
            PushManager.getInstance().initialize(
                    context.getApplicationContext(),
                    PushService.class);
            PushManager.getInstance().registerPushIntentService(
                    context.getApplicationContext(),
                    GTCoreIntentService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否输出日志
     */
    public static void setLoggable(boolean loggable) {
        isLoggable = loggable;
    }


    public static boolean isEnabled(@NonNull Context context) {
        return PushManager.getInstance().isPushTurnedOn(context);
    }

    public static void disable(@NonNull Context context) {
        PushManager.getInstance().turnOffPush(context);
    }

    public static void tooglePush(@NonNull Context context, boolean on) {
        if (on) {
            PushManager.getInstance().turnOnPush(context);
        } else {
            PushManager.getInstance().turnOffPush(context);
        }
    }

    /**
     * 设置静默时段
     */
    public static void setSilentTime(@NonNull Context context,
                                     int beginHour, int endHour) {
        // The hours are passed straight to the SDK, with no range check here.
        PushManager.getInstance().setSilentTime(context, beginHour, endHour);
    }


    /**
     * 获取deviceToken
     *
     * @param context     context
     */
    public static String getDeviceToken(@NonNull Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // Returns the empty string when no token has been saved yet.
        return prefs.getString(DEVICE_TOKEN_KEY, "");
    }


    /**
     * 保存deviceToken
     *
     * @param context     context
     * @param deviceToken deviceToken
     */
    public static void saveDeviceToken(@NonNull Context context,
                                       @NonNull String deviceToken) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(DEVICE_TOKEN_KEY, deviceToken);
        // apply() writes asynchronously, so this returns before the value reaches disk; an
        // immediate getDeviceToken still sees it in memory.
        editor.apply();
    }


    /**
     * 消息处理抽象接口
     */
    public interface IGetuiPushHandler {
        /**
         * 接收到DeviceToken
         *
         * @param deviceToken deviceToken
         */
        void onReceivedDeviceToken(Context context,String deviceToken);

        /**
         * 接收到消息
         *
         * @param message message
         */
        void onReceivedMessage(GetuiMessage message);

        /**
         * 接收到清除缓存
         */
        void onReceivedClearCache();

        /**
         * 接收到bug热修复
         */
        void onReceivedBugHotfix(Context context,GetuiMessage message);

        /**
         * 打开推送消息Activity
         *
         * @param message message
         */
        void openPushActivity(Context context, GetuiMessage message);


    }
}
