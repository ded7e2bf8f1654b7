/*
 * Static helpers that hand work to other system components through intents: adding an image to the
 * gallery, opening system settings, the dialer, a map, the app market or the SMS app, and asking
 * the launcher for a home-screen shortcut, plus a lookup of a process name by pid. The methods
 * share no state and can be called in any order. insert2MediaStore and startSystemSettings catch
 * and log every exception, while the awaken methods declare throws Exception and let a failed
 * startActivity reach the caller.
 */
package com.brivezo.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivezo.log.Log;

import java.io.File;
import java.util.List;

public class SystemUtility {
    private static final String TAG = "kkz.util.SystemUtility";

    /**
     * 将图片加入系统图库
     *
     * @param context  context对象
     * @param path     图片的路径
     * @param fileName 存入系统图库之后的文件名，用户显示图片，如果filename为null或""，则filename则为图片本身的文件名。
     */
    public static void insert2MediaStore(@NonNull Context context, @NonNull String path, @Nullable String fileName) {
        try {
            // The display name falls back to the file's own name only when the file exists, so
            // "/sdcard/pic/b.jpg" with a null name becomes "b.jpg", while a missing file leaves
            // the name null or empty.
            if (TextUtils.isEmpty(fileName)) {
                File file = new File(path);
                if (file.exists())
                    fileName = file.getName();
            }

            // insertImage copies the image into the MediaStore images table; the description
            // argument is left null.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path,
                    fileName, null);

            Uri data = Uri.parse("file://" + path);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Any failure, a missing file included, is only logged, so callers get no result
            // telling them the insert failed.
            Log.e(TAG, "insert2MediaStore failed:\n" + e);
        }
    }

    /**
     * 打开系统设置
     *
     * @param context context对象
     */
    public static void startSystemSettings(@NonNull Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startSystemSettings failed:\n" + e);
        }
    }

    /**
     * The shortcut reopens the class of the passed context, so the caller should pass the activity
     * to launch; "duplicate" false asks the launcher not to add a second shortcut, and the icon
     * resource is resolved against the application context.
     */
    public static void createShortcut(@NonNull Context context, int icon, @NonNull String name) {
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        intent.putExtra("duplicate", false);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), icon));
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                new Intent(context.getApplicationContext(), context.getClass()));
        context.sendBroadcast(intent);
    }

    /**
     * Returns the name of the first running process whose pid matches, or null when the list is
     * null or nothing matches.
     */
    public static String getProcessName(@NonNull Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();

        if (runningProcesses != null) {
            for (RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * 打开打电话的应用
     *
     * @param context     context对象
     * @param phoneNumber 电话号码
     */
    public static void awakenDialApplication(@NonNull Context context,
                                             @NonNull String phoneNumber) throws Exception {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // FLAG_ACTIVITY_NEW_TASK lets the dialer start from a non-activity context; ACTION_DIAL
        // only prefills the number and never places the call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    /**
     * 打开地图应用
     *
     * @param context context对象
     * @param lat     维度
     * @param lng     经度
     */
    public static void awakenMapApplication(@NonNull Context context,
                                            @NonNull String lat,
                                            @NonNull String lng) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The coordinates are joined as given, so lat "39.9" and lng "116.4" give
        // "geo:39.9,116.4".
        intent.setData(Uri.parse("geo:" + lat + "," + lng));
        context.startActivity(intent);
    }

    /**
     * 打开市场app
     *
     * @param context      context对象
     */
    public static void awakenMarketApplication(@NonNull Context context,
                                               @NonNull String packageName) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        context.startActivity(intent);
    }

    /**
     * 打开短信应用
     *
     * @param context context对象
     * @param phone   收件的手机号
     * @param msg     短信内容
     */
    public static void awakenSMSApplication(@NonNull Context context,
                                            @NonNull String phone,
                                            String msg) throws Exception {
        // Unlike the other awaken methods no FLAG_ACTIVITY_NEW_TASK is set, so the context should
        // be an activity; the message travels in the "sms_body" extra and may be null.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", msg);
        context.startActivity(intent);
    }
}
