/*
 * Static helpers for storage paths and permission checks, package lookup and APK installation,
 * process and service state, the soft keyboard, quiet stream closing and temporary image files for
 * sharing. installApk starts the intent from createInstallIntent, which first runs chmod on the
 * file; both createTempImage variants write into the app temp directory and close their streams
 * through close in a finally block. The class holds no mutable state.
 */
package com.brivezo.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivezo.core.Configurators;
import com.brivezo.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public final class Utility {
    private static final String TAG = "kkz.util.Utility";

    /**
     * 当前后台进程的启动情况
     */
    @IntDef({PROCESS_RUNNING_NONE, PROCESS_RUNNING_BACKGROUND, PROCESS_RUNNING_FOREGROUND})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProcessRunningState {

    }

    /**
     * 获取外部存储路径
     *
     * @param context Context 若存在外部储存卡，则获取外部存储路径，否则为内部存储路径
     */
    public static String getExternalStorangeDirectory(@NonNull Context context) {
        // Preference order: the external storage root when it is mounted and writable, otherwise
        // the app cache directory; the returned path ends with a separator.
        String path = "";

        // If the state lookup throws, path keeps its initial value, which never equals
        // MEDIA_MOUNTED, so the cache directory is used.
        try {
            path = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
        }

        // Both the mounted state and the write permission are required; otherwise path becomes
        // null so that the next check picks the cache directory.
        if (Environment.MEDIA_MOUNTED.equals(path)
                && hasExternalStoragePermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 优先获取SD
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        } else {
            path = null;
        }

        if (TextUtils.isEmpty(path)) {
            path = context.getCacheDir().getAbsolutePath() + File.separator;
        }

        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getPath() + context.getPackageName() + "/cache/";
        }

        return path;
    }

    /**
     * 判断是否有访问外部存储的权限
     *
     * @param context
     * @param permission
     */
    public static boolean hasExternalStoragePermission(@NonNull Context context, @NonNull String permission) {
        // checkCallingOrSelfPermission checks the process of an incoming IPC call if one is in
        // progress, otherwise this app itself.
        int perm = context.checkCallingOrSelfPermission(permission);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检查指定的package是否存在于device中
     *
     * @param context
     * @param pkgName
     */
    public static boolean isAppExist(@NonNull Context context, @NonNull String pkgName) {
        boolean found = false;

        // An empty name returns false without querying the package manager.
        if (!TextUtils.isEmpty(pkgName)) {
            final PackageManager pkgMgr = context.getPackageManager();
            List<PackageInfo> installedPkgs = pkgMgr.getInstalledPackages(0);

            // The comparison ignores case, so "Com.Example" matches "com.example"; the scan stops
            // at the first hit.
            for (int i = 0; i < installedPkgs.size(); i++)
                if (pkgName.equalsIgnoreCase(installedPkgs.get(i).packageName)) {
                    found = true;
                    break;
                }
        }

        return found;
    }

    /**
     * 安装apk
     *
     * @param context
     * @param filePath
     */
    public static void installApk(@NonNull Context context, @NonNull String filePath) {
        if (!TextUtil.isEmpty(filePath)) {
            context.startActivity(createInstallIntent(context, filePath));
        }
    }

    /**
     * 创建安装程序界面的Intent
     *
     * @param filePath
     */
    public static Intent createInstallIntent(@NonNull Context context, @NonNull String filePath) {
        // Returns null when the path is empty, so callers other than installApk must check for
        // null before starting it.
        Intent intent = null;

        if (!TextUtil.isEmpty(filePath)) {
            Utility.chmod("644", filePath);

            intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content uri handed out by
            // the FileProvider, and FLAG_ACTIVITY_NEW_TASK allows a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // From Android 7 a file:// uri may not leave the app, so the installer reads the package through the FileProvider.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,
                    context.getString(com.brivezo.core.R.string.file_provider_authority), new File(filePath)) : Uri.parse("file://" + filePath);
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
        }

        return intent;
    }

    /**
     * Builds one command string, so ("644", "/data/a.apk") runs "chmod 644 /data/a.apk";
     * Runtime.exec splits it on whitespace, so the path must not contain spaces, and the exit
     * status is never read.
     */
    public static void chmod(@NonNull String cmd, @NonNull String path) {
        String cmd_exec;
        try {
            cmd_exec = "chmod " + cmd + " " + path;
            Runtime.getRuntime().exec(cmd_exec);
        } catch (Exception e) {
            Log.e(TAG, "chmod failed: \n" + e);
        }
    }

    /**
     * 获取当前程序后台进程状态
     *
     * @param context
     * @param processName
     * @see {@link #PROCESS_RUNNING_NONE},
     * {@link #PROCESS_RUNNING_BACKGROUND},
     * {@link #PROCESS_RUNNING_FOREGROUND}
     * @see {@link com.brivezo.util.Utility.ProcessRunningState}
     */
    public static
    @ProcessRunningState
    int getRunningState(@NonNull Context context, @NonNull String processName) {
        // Stays PROCESS_RUNNING_NONE unless a running process has exactly this name.
        int state = PROCESS_RUNNING_NONE;

        final ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(processName)) {
                // Only IMPORTANCE_FOREGROUND counts as foreground; any other importance, such as
                // visible, service or cached, is reported as background.
                state = (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        ? PROCESS_RUNNING_FOREGROUND
                        : PROCESS_RUNNING_BACKGROUND;
                break;
            }
        }

        return state;
    }

    /**
     * 结束当前进程
     */
    public static void killProcess() {
        // Kills this app's own process at once, so no further lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 后台进程未启动
     */
    public static final int PROCESS_RUNNING_NONE = 0;
    /**
     * 当前程序在后台运行过程中
     */
    public static final int PROCESS_RUNNING_BACKGROUND = 2;
    /**
     * 后台运行过程中，当前程序在前台进程
     */
    public static final int PROCESS_RUNNING_FOREGROUND = 1;

    public static boolean isServiceStarted(@NonNull Context context,
                                           @NonNull Class<? extends Service> cls) {
        boolean started = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 50 running services are examined, so a service past that limit is
        // reported as not started.
        List<RunningServiceInfo> services = am.getRunningServices(50);

        // Matching uses only the fully qualified class name, so a same-named class in another
        // package's process also counts as started.
        final String CLASS_SERVICE = cls.getName();
        for (int i = 0; i < CollectionUtil.size(services); i++) {
            ComponentName cn = services.get(i).service;
            if (CLASS_SERVICE.equals(cn.getClassName())) {
                started = true;
                break;
            }
        }

        return started;
    }

    public static void showSoftInputWindow(@NonNull final Context context,
                                           @NonNull final View view, int delayMillis) {
        // Runs on the view's UI thread after the delay, giving the view time to be attached and
        // focused before the keyboard is requested.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        }, delayMillis);
    }

    /**
     * 隐藏输入法
     *
     * @param activity activity对象
     */
    public static void hideSoftInputWindow(@NonNull Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Nothing is hidden unless some view in the activity has focus; HIDE_NOT_ALWAYS leaves
            // a keyboard that was shown with SHOW_FORCED in place.
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Log.e(TAG, "hideSoftInputWindow failed:\n" + e);
        }
    }

    /**
     * 隐藏输入法
     *
     * @param context context对象
     * @param view    目标view，必须是EditText等包含输入法的view
     */
    public static void hideSoftInputWindow(@NonNull Context context,
                                           @NonNull View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // A view that is not attached to a window has no token, so the call does nothing.
            if (imm.isActive() && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Log.e(TAG, "hideSoftInputWindow failed:\n" + e);
        }
    }

    /**
     * 外部存储(SD卡)根目录的路径
     */
    public static String getSDCardPath() {
        // Unlike getExternalStorangeDirectory, this checks neither the mounted state nor any
        // permission.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 关闭流或游标, 忽略关闭时的异常
     */
    public static void close(java.io.Closeable closeable) {
        // Null is skipped and close errors are swallowed, so a finally block can close two streams
        // in turn without the first failure stopping the second.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 复制图片文件到应用的临时目录(分享时使用), 返回副本路径; 失败时为null
     */
    public static String createTempImage(@NonNull Context context, String filePath) {
        // The name comes from the current time in milliseconds, so two calls within the same
        // millisecond write the same file; the ".png" suffix is used whatever the source format,
        // and the bytes are copied unchanged.
        File target = new File(Configurators.getAppTempDirectory(context),
                "share_" + System.currentTimeMillis() + ".png");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(filePath);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of file.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The finally block still runs after this return, so both streams are closed before
            // the caller gets the path.
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "createTempImage failed: " + e.getMessage());
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * 把图片存为应用临时目录中的PNG文件(分享时使用), 返回文件路径; 失败时为null
     */
    public static String createTempImage(@NonNull Context context, Bitmap bitmap) {
        File target = new File(Configurators.getAppTempDirectory(context),
                "share_" + System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "createTempImage failed: " + e.getMessage());
            return null;
        } finally {
            close(out);
        }
    }
}
