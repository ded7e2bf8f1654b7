/*
 * Initializes the IM SDK once in the app's main process, manages login, logout and a connection
 * listener, and turns incoming messages into notifications while the app is in the background.
 * init must run before getNotifier returns a notifier and before the notification message listener
 * exists. Login and logout are static and call EMClient directly. Notification preferences are
 * read through IMPreferenceUtils and cached in a static map, so repeated reads skip storage.
 */
package com.brivezo.library.im;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IM 管理器，用于管理 IM 与 IM 服务器之间的连接
 * <p/>
 */
public class IMManager {

    /**
     * Static, so the connection registration is shared across the process regardless of which
     * IMManager instance is used.
     */
    private static final Map<String, EMConnectionListener> connectionListeners = new HashMap<>();
    private static final String CONNECTION_LISTENER_KEY = "connection_listener";
    private static final String TAG = "kkz.im.IMManager";
    private static boolean loggable;

    private IMNotifier notifier;
    /**
     * Optional. When it is null, onNewMsg falls back to the foreground check to decide whether to
     * suppress the notification.
     */
    private ShowNotifyCallBack showNotifyCallBack;

    /**
     * 初始化 IM 模块
     *
     * @param appContext 上下文
     * 在应用启动的时候{@link android.app.Application} 初始化
     */
    public synchronized void init(Application appContext, ShowNotifyCallBack showNotifyCallBack, IMNotifier.IMNotificationInfoProvider provider) {
        int pid = android.os.Process.myPid();
        // Returns null when no running process has this pid. That case, like any process whose
        // name differs from the package name, makes init return early, so the SDK is set up only
        // in the main process.
        String processAppName = getProcessName(appContext, pid);

        // 只在进程名与包名一致的主进程中初始化SDK
        if (processAppName == null || !processAppName.equalsIgnoreCase(appContext.getPackageName())) {
            IMLogger.error(TAG, "enter the service process: " + processAppName);
            return;
        }

        EMOptions options = new EMOptions();
        // 表示最多接收消息的条数
        options.setNumberOfMessagesLoaded(1);
        // The SDK is switched to non-debug right after this init, so setLoggable(true) only
        // enables SDK logging if it is called after init.
        EMClient.getInstance().init(appContext, options);
        // 关闭SDK的log输出
        EMClient.getInstance().setDebugMode(false);
        // 初始化路径
        PathUtil.getInstance().initDirs("", "im", appContext);

        this.showNotifyCallBack = showNotifyCallBack;
        // 创建信息提示管理器
        notifier = createNotifier(appContext);
        // 设置消息提示通知方式.
        notifier.setNotificationInfoProvider(provider);

        addNotificationListener(appContext);
    }

    /**
     * 开启关闭日志
     * @param loggable
     */
    public static void setLoggable(boolean loggable) {
        IMManager.loggable = loggable;
        // Toggles both this library's IMLogger output and the SDK's own debug logging.
        EMClient.getInstance().setDebugMode(loggable);
    }

    /**
     * 是否开启日志
     * @return
     */
    static boolean isLoggable() {
        return loggable;
    }

    /**
     * 增加收到新消息的消息提示方式
     *
     * @param context
     */
    private void addNotificationListener(final Context context) {
        SimpleEMMessageListener messageListener = new SimpleEMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    // The foreground check runs for each message, and each message that arrives in
                    // the background is passed to the notifier with the context.
                    if (!EasyUtils.isAppRunningForeground(context)) {
                        notifier.onNewMsg(context, message);
                    }
                }
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * 创建消息提示管理器
     *
     * @param appContext
     * @return
     */
    private IMNotifier createNotifier(Application appContext) {
        return new IMNotifier(appContext) {
            @Override
            public synchronized void onNewMsg(final EMMessage message) {
                // This check comes first, so silent messages also skip the tone and vibration
                // below.
                if (EMClient.getInstance().chatManager().isSlientMessage(message)) {
                    // 静默消息不提示
                    return;
                }

                // With a callback, its isNotifySuppressed result decides; without one, being in
                // the foreground counts as suppressed. The flag is passed to sendNotification, and
                // the tone and vibration still run whatever its value.
                boolean notNotify = showNotifyCallBack != null ? showNotifyCallBack.isNotifySuppressed() : EasyUtils.isAppRunningForeground(appContext);
                sendNotification(message, notNotify);
                // 提示音/震动
                viberateAndPlayTone(appContext, message);
            }
        };
    }

    public static IMManager getInstance(){
        return SingletonHandler.INSTANCE;
    }

    public IMNotifier getNotifier(){
        return notifier;
    }

    /**
     * 登录 IM 服务器
     *
     * @param account
     * @param pwd
     * @param listener 非必须
     */
    public static void loginIMServer(String account, String pwd, final IIMLoginListener listener) {
        // 异步操作已由 EMClient 封装
        EMClient.getInstance().login(account, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // 加载所有本地会话以及各会话的聊天记录到内存
                EMClient.getInstance().chatManager().loadAllConversations();

                // Runs after loadAllConversations, so conversations are already in memory when the
                // listener hears of success; a null listener is allowed.
                if (listener != null) {
                    listener.onIMLoginSucceed();
                }
            }

            @Override
            public void onError(int code, String message) {
                // The SDK's error code and message are dropped, so the listener only learns that
                // login failed.
                if (listener != null) {
                    listener.onIMLoginFailed();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 注销 IM 服务器，无监听器，静默退出
     */
    public static void logoutIMServer() {
        // Passes true to the SDK logout and ignores every outcome, so callers such as
        // IIMConnectionListener get no signal of success or failure.
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    @Nullable
    private static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Returns the name of the first running process whose pid matches, or null when none does.
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            try {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            } catch (Exception e) {
                IMLogger.error(TAG, e.getMessage());
            }
        }

        return null;
    }

    /**
     * 注册连接监听
     */
    public static void registerConnectionListener() {
        // Each call adds a fresh listener to EMClient and records it under the single key,
        // replacing any earlier entry.
        EMConnectionListener listener = new IIMConnectionListener();
        EMClient.getInstance().addConnectionListener(listener);
        connectionListeners.put(CONNECTION_LISTENER_KEY, listener);
    }

    /**
     * 取消注册连接监听
     */
    public static void unregisterConnectionListener() {
        EMConnectionListener listener = connectionListeners.get(CONNECTION_LISTENER_KEY);
        if (listener != null) {
            EMClient.getInstance().removeConnectionListener(listener);
            connectionListeners.remove(CONNECTION_LISTENER_KEY);
        }
    }

    /**
     * 当前登录账户是否有使用过 IM
     *
     * @return true 表示使用过，游客表示未使用过
     */
    public static boolean isLogined() {
        // Reflects whether EMClient reports an earlier login, not whether a connection is open
        // right now.
        return EMClient.getInstance().isLoggedInBefore();
    }

    static class SingletonHandler {

        /**
         * Created when getInstance first touches this holder class, so construction is lazy and
         * happens once.
         */
        private static final IMManager INSTANCE = new IMManager();

        private SingletonHandler(){}
    }

    public static void setSettingNotificationOn(Context context, boolean on) {
        IMPreferenceUtils.setNotificationOn(context, on);
        // Writes the preference first and then updates the cache, so later isSettingNotificationOn
        // calls return the new value without reading storage.
        settingsCache.put(NOTIFICATION_ON_KEY, on);
    }

    public static boolean isSettingNotificationOn(Context context) {
        // Reads the cache first. On a miss the stored preference is loaded once and cached, and
        // later reads only see changes made through this class's setters.
        Object def = settingsCache.get(NOTIFICATION_ON_KEY);
        if (def == null) {
            def = IMPreferenceUtils.isNotificationOn(context);
            settingsCache.put(NOTIFICATION_ON_KEY, def);
        }
        return (Boolean) def;
    }

    public static void setSettingNotificationSoundOn(Context context, boolean on) {
        IMPreferenceUtils.setSoundOn(context, on);
        settingsCache.put(SOUND_ON_KEY, on);
    }

    public static boolean isSettingNotificationSoundOn(Context context) {
        // Follows the same cache-first pattern as isSettingNotificationOn, keyed by SOUND_ON_KEY;
        // the vibrate getter below does the same with VIBRATE_ON_KEY.
        Object def = settingsCache.get(SOUND_ON_KEY);
        if (def == null) {
            def = IMPreferenceUtils.isSoundOn(context);
            settingsCache.put(SOUND_ON_KEY, def);
        }
        return (Boolean) def;
    }

    public static void setSettingNotificationVibrateOn(Context context, boolean on) {
        IMPreferenceUtils.setVibrateOn(context, on);
        settingsCache.put(VIBRATE_ON_KEY, on);
    }

    public static boolean isSettingNotificationVibrateOn(Context context) {
        Object def = settingsCache.get(VIBRATE_ON_KEY);
        if (def == null) {
            def = IMPreferenceUtils.isVibrateOn(context);
            settingsCache.put(VIBRATE_ON_KEY, def);
        }
        return (Boolean) def;
    }

    private static final String NOTIFICATION_ON_KEY = "notification_on";
    private static final String SOUND_ON_KEY = "sound_on";
    private static final String VIBRATE_ON_KEY = "vibrate_on";
    /**
     * Static, so the three cached flags are shared across the process. It is initialized when the
     * class loads, even though it is declared after the methods that use it.
     */
    private static Map<String, Object> settingsCache = new HashMap<>();

    public interface ShowNotifyCallBack{
        /**
         * The result is passed as the notNotify flag to sendNotification for each incoming message
         * that is not silent.
         */
        boolean isNotifySuppressed();
    }
}
