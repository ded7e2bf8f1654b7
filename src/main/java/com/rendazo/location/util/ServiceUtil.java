/*
 * Scans the running-service list from ActivityManager for a matching class name.
 */
package com.rendazo.location.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务相关工具
 */
public class ServiceUtil {

    /**
     * Whether a service of this app with the given class name is running.
     *
     * @param className 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list so no running entry is cut off. A missing
        // ActivityManager or list counts as not running.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Compares the full class name only. className must not be null, since equals is
            // called on it.
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
