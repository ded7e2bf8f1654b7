/*
 * Answers screen, version and device queries from a Context and builds the app's directory tree
 * under one root. The root is the external files directory when storage is mounted, and the
 * internal files directory otherwise. The first non-null Context seen by init or any directory
 * getter is kept, as its application context, for the Context-free getters, with
 * MovieApp.sInstance as the fallback before that. First-launch flags live in a separate
 * launch_info preferences file.
 */
package com.brivezo.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brivezo.app.MovieApp;
import com.brivezo.util.EncryptUtil;
import com.brivezo.utils.DeviceUtils;
import com.brivezo.utils.FixUtils;

import java.io.File;

/**
 * 应用的基础配置：屏幕、版本与设备信息，应用目录，首次启动标记。
 * 目录路径都以分隔符结尾；不带 Context 的方法使用 init 或上一次调用传入的 Context。
 */
public final class Configurators {

    private static final String PREF_LAUNCH = "launch_info";

    private static final String DIR_TEMP = "temp";
    private static final String DIR_MEDIA = "media";
    private static final String DIR_IMAGE = "images";
    private static final String DIR_DOWNLOAD = "download";
    private static final String DIR_DATA = "data";

    /**
     * Set once by remember and never replaced, so later calls with other contexts do not change
     * it.
     */
    private static Context sAppContext;

    /**
     * 保存 Application Context 并创建应用目录
     */
    public static void init(@NonNull Context context) {
        // Calling getAppDirectory creates the root directory now; its returned path is discarded.
        remember(context);
        getAppDirectory(context);
    }

    // ==================== 屏幕、版本与设备 ====================

    public static int getScreenWidth(@NonNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(@NonNull Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(@NonNull Context context) {
        return FixUtils.getStatusBarHeight(context);
    }

    /**
     * 版本名称，读取失败时返回 ""
     */
    public static String getAppVersionName(@NonNull Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName is null when the manifest sets none; that case, like a failed lookup,
            // gives "".
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备 id（IMEI）；没有权限或读不到时用 ANDROID_ID 代替，不会返回 null
     */
    public static String getDeviceId(@NonNull Context context) {
        String deviceId = null;
        try {
            // Exceptions are swallowed, so a failed lookup and an empty result both fall through
            // to getAndroidId.
            deviceId = DeviceUtils.getDeviceId(context);
        } catch (Exception e) {
            // 没有 READ_PHONE_STATE 权限
        }
        return TextUtils.isEmpty(deviceId) ? getAndroidId(context) : deviceId;
    }

    /**
     * ANDROID_ID，读不到时返回 ""
     */
    public static String getAndroidId(@NonNull Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId == null ? "" : androidId;
    }

    // ==================== 首次启动标记 ====================

    /**
     * key 对应的页面或功能是否还没有标记过 saveLaunched
     */
    public static boolean isFirstLaunch(@NonNull Context context, @NonNull String key) {
        // Unknown keys default to true, so every key counts as a first launch until saveLaunched
        // stores false for it; nothing here resets a flag.
        return getLaunchPreferences(context).getBoolean(key, true);
    }

    public static void saveLaunched(@NonNull Context context, @NonNull String key) {
        getLaunchPreferences(context).edit().putBoolean(key, false).apply();
    }

    private static SharedPreferences getLaunchPreferences(Context context) {
        return context.getSharedPreferences(PREF_LAUNCH, Context.MODE_PRIVATE);
    }

    // ==================== 应用目录 ====================

    /**
     * 应用根目录：外部存储的 Android/data/包名/files，不可用时为内部 files 目录
     */
    public static String getAppDirectory() {
        // sAppContext may still be null here; the private overload then falls back to
        // MovieApp.sInstance.
        return getAppDirectory(sAppContext);
    }

    private static String getAppDirectory(Context context) {
        // remember runs first, so even a call made before init fixes the stored context.
        remember(context);
        if (context == null) {
            // 还没有调用过 init 时使用 Application
            context = MovieApp.sInstance;
        }
        String path = null;
        // getExternalFilesDir returns null when the storage is not available, so the null check
        // and the internal fallback still matter after the mounted test.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                path = dir.getAbsolutePath();
            }
        }
        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getAbsolutePath();
        }
        return mkdirs(path);
    }

    /**
     * 缓存目录：外部缓存目录，不可用时为内部 cache 目录
     */
    public static String getAppCacheDirectory(@NonNull Context context) {
        // Unlike getAppDirectory, this has no fallback for a null context.
        remember(context);
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                path = dir.getAbsolutePath();
            }
        }
        if (TextUtils.isEmpty(path)) {
            path = context.getCacheDir().getAbsolutePath();
        }
        return mkdirs(path);
    }

    public static String getAppTempDirectory() {
        return getAppTempDirectory(sAppContext);
    }

    public static String getAppTempDirectory(@NonNull Context context) {
        // Example: root ".../files/" plus "temp" gives ".../files/temp", which mkdirs creates and
        // returns as ".../files/temp/".
        return mkdirs(getAppDirectory(context) + DIR_TEMP);
    }

    public static String getAppMediaDirectory() {
        return getAppMediaDirectory(sAppContext);
    }

    public static String getAppMediaDirectory(@NonNull Context context) {
        return mkdirs(getAppDirectory(context) + DIR_MEDIA);
    }

    public static String getAppImageDirectory(@NonNull Context context) {
        return mkdirs(getAppDirectory(context) + DIR_IMAGE);
    }

    public static String getAppDownloadDirectory(@NonNull Context context) {
        return mkdirs(getAppDirectory(context) + DIR_DOWNLOAD);
    }

    public static String getAppDataDirectory(@NonNull Context context) {
        return mkdirs(getAppDirectory(context) + DIR_DATA);
    }

    /**
     * 在应用根目录下创建子目录
     */
    public static String createAppDirectory(@NonNull String name) {
        // name may contain separators, and mkdirs creates every missing parent.
        return mkdirs(getAppDirectory() + name);
    }

    /**
     * 应用根目录下的文件路径
     */
    public static String getAppFilePath(@NonNull String fileName) {
        // Only the root directory is created; the file itself is not.
        return getAppDirectory() + fileName;
    }

    /**
     * 网络文件在本地的保存路径：图片目录下以 url 的 MD5 命名
     */
    public static String getAppFilePathFromURL(@NonNull String url) {
        // The url's MD5 becomes the file name, so the same url always maps to the same path; only
        // the directory is created.
        return mkdirs(getAppDirectory() + DIR_IMAGE) + EncryptUtil.makeMd5(url);
    }

    private static void remember(Context context) {
        if (sAppContext == null && context != null) {
            // The application context is preferred so the stored reference does not hold an
            // activity; the raw context is kept only when getApplicationContext returns null.
            sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * 创建目录，返回以分隔符结尾的路径
     */
    private static String mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A separator is appended only when missing, so a path that already ends in one is never
        // doubled.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
