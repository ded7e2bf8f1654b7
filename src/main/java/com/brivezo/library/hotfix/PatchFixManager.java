/*
 * Holds one process-wide AndFix PatchManager. init creates it keyed by the app version name and
 * loads stored patches, and addPatch applies a patch file to it. downloadPatch fetches a patch
 * into the cache directory under a timestamped name and adds it once the download succeeds.
 * addPatch does nothing and returns false until init has run. The static loggable flag also gates
 * PatchDownload's logging.
 */
package com.brivezo.library.hotfix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.alipay.euler.andfix.patch.PatchManager;

import java.io.File;
import java.io.IOException;

/**
 * Fix管理器
 * <p/>
 */
public class PatchFixManager {

    private PatchManager patchManager;
    private static boolean loggable;

    /**
     * 获取 Fix 管理器
     *
     * @return
     */
    public static PatchFixManager getInstance() {
        return SingletonHandler.INSTANCE;
    }

    /**
     * 初始化 Fix 管理器
     *
     * @param context
     */
    public synchronized void init(@NonNull Context context) {
        this.patchManager = new PatchManager(context);
        // The version name must be set before loadPatch. A second init call replaces the manager
        // with a fresh one.
        this.patchManager.init(getVersionName(context));
        this.patchManager.loadPatch();
    }

    /**
     * 设置 Fix 管理器是否可输出日志
     *
     * @param loggable
     */
    public static void setLoggable(boolean loggable) {
        PatchFixManager.loggable = loggable;
    }

    /**
     * Fix 管理器是否可输出日志
     *
     * @return
     */
    public static boolean isLoggable() {
        return loggable;
    }

    /**
     * 下载 Fix 并且添加
     *
     * @param url
     */
    public void downloadPatch(@NonNull Context context, @NonNull String url) {
        long ts = System.currentTimeMillis();
        // The timestamp makes each download's file name distinct. With a cache dir of
        // /data/x/cache and ts 123, the path becomes /data/x/cache/cache/123.apatch.
        String filePath = joinPath(context.getCacheDir().getAbsolutePath(), "/cache/" + ts + ".apatch");

        File dir = new File(filePath).getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }

        PatchDownload download = new PatchDownload(url, filePath);
        // Runs on an OkHttp callback thread when the download finishes; a failed download is
        // ignored here.
        download.setIOnDownloadListener(new PatchDownload.IOnDownloadListener() {

            @Override
            public void onDownloadSucceed(String patchFile) {
                PatchFixManager.this.addPatch(patchFile);
            }

            @Override
            public void onDownloadFailed() {

            }
        });
        download.download();
    }

    /**
     * 添加 Fix
     *
     * @param filePath
     */
    public boolean addPatch(String filePath) {
        // Returns false both before init and when PatchManager throws IOException while adding the
        // file.
        if (patchManager != null) {
            try {
                patchManager.addPatch(filePath);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取应用程序版本号
     *
     * @param context
     * @return
     */
    private static String getVersionName(@NonNull Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName;
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "-1.0";
        }
        return versionName;
    }

    private static String joinPath(String first, String second) {
        int len = first.length();
        boolean hasFileSeparator = false;
        // A separator is inserted only when neither side already has one at the join. For example,
        // "/a" and "/cache/x" join directly as "/a/cache/x", while "/a" and "b" become "/a/b".
        if (len > 0 && first.charAt(len - 1) == File.separatorChar) {
            hasFileSeparator = true;
        }
        if (!hasFileSeparator) {
            if (second.length() > 0 && second.charAt(0) == File.separatorChar) {
                hasFileSeparator = true;
            }
        }
        if (hasFileSeparator)
            return first + second;
        else
            return first + File.separatorChar + second;
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches this class, so construction
     * is lazy and happens once.
     */
    static class SingletonHandler {

        private static final PatchFixManager INSTANCE = new PatchFixManager();

        private SingletonHandler(){}
    }
}
