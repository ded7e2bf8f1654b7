/*
 * Service whose lifecycle calls are only logged through GetuiPushLogger under a fixed tag. It
 * keeps no state of its own and refuses binding.
 */
package com.brivezo.library.push.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务：由个推SDK启动，SDK在此服务中保持推送连接。<br>
 * 在GetuiPushManager.onCreate中传给PushManager.initialize，并需在AndroidManifest中声明。
 */
public class PushService extends Service {
    private static final String TAG = "kkz.push.PushService";

    @Override
    public void onCreate() {
        super.onCreate();
        GetuiPushLogger.i(TAG, "onCreate");
    }

    /**
     * Restarted by the system after being killed, so the push connection comes back.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The incoming intent is not examined; only the start id is logged.
        GetuiPushLogger.i(TAG, "onStartCommand, startId: " + startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only in started mode.
        return null;
    }

    @Override
    public void onDestroy() {
        GetuiPushLogger.i(TAG, "onDestroy");
        super.onDestroy();
    }
}
