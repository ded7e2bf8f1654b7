/*
 * Static helpers used by the network layer: MD5 hashing to a base-36 string, URL encoding, trimmed
 * JSON field reads, path joining, file and directory creation, app storage directory lookup, APK
 * install, single-file zipping and time formatting. The storage lookups prefer external storage
 * when it is mounted or built in, fall back to internal storage, and create the directory before
 * returning it. joinFilePath is the shared path builder for createDirectory, createFile and
 * getAppDownloadDirectory. Failures are mostly printed or logged rather than thrown, so callers
 * must check the returned value or File.
 */
package com.brivezo.net.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.net.log.NetworkLogger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utility tools.
 *
 */
public final class Utils {

    private static final String TAG = "kkz.net.Utils";

    private static final int radix = 36;

    private static final String downloadDirName = "downloads"; // The download file directory name

    /**
     * Make MD5 for the origin string
     *
     * @param origin The origin string
     * @return The MD5 string.
     */
    public static String digestMD5(String origin) {
        // A null origin throws NullPointerException at getBytes. If MD5 is unavailable, the origin
        // is returned unchanged, not hashed.
        String result = origin;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(origin.getBytes());
            byte[] digestBytes = messageDigest.digest();
            if (digestBytes != null && digestBytes.length > 0) {
                // The 16 digest bytes are read as a signed two's-complement number, and abs makes
                // it non-negative. toString(36) then writes it with digits 0-9 and a-z and no
                // leading zeros, so the length varies and the result is not the usual hex form.
                BigInteger bigInteger = new BigInteger(digestBytes);
                result = bigInteger.abs().toString(radix);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 对字符串按照指定编码进行 URLEncode ，同时解决URLEncoder将空格转成+
     */
    public static String urlEncode(String txt, String enc) {
        if (txt == null)
            return null;
        String str = "";
        try {
            // If the encoding name is unsupported, the exception is printed and the empty string
            // is returned.
            str = URLEncoder.encode(txt, enc);
            // URLEncoder writes a space as + and leaves * as is. A literal + in the input has
            // already become %2B, so these replacements only touch spaces and stars. For example,
            // "a b*c" becomes "a+b*c" and then "a%20b%2Ac".
            str = str.replaceAll("\\+", "%20");
            str = str.replaceAll("\\*", "%2A");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 将JSONObject对象里面key所对应的字符取出转成String字符串并去掉首尾空格,如果 JSONObject对象里面没有宝库key所对应的字符,返回""空字符串
     *
     * @param jsonObject JSONObject对象
     * @param key        key
     * @return String字符串
     */
    public static String parseString(JSONObject jsonObject, String key) {
        // Returns "" for a null object, a missing key, a null value or a parse exception, so
        // callers never get null.
        if (jsonObject != null && jsonObject.containsKey(key)) {
            try {
                String str = jsonObject.getString(key);
                return (str == null ? "" : str.trim());
            } catch (JSONException e) {
                if (NetworkLogger.isLoggable()) {
                    NetworkLogger.e("kkz.network", "parseString exception, key: " + key + "\n--> JSONObject: ");
                    NetworkLogger.e("kkz.network", jsonObject.toJSONString());
                }
            }
        }
        return "";
    }

    public static boolean close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
                // True only when close completed. A null argument or a failed close gives false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 计算文件大小
     */
    public static long calcFileSize(File file) {
        long size = 0;

        if (file != null && file.exists()) {
            // A null or missing file gives 0. If listFiles returns null (for example, the
            // directory is unreadable), the directory adds 0.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        // Each child's length is added, and child directories are also walked
                        // recursively.
                        size += f.length();

                        if (f.isDirectory()) {
                            size += calcFileSize(f);
                        }
                    }
                }
            } else {
                size += file.length();
            }
        }

        return size;
    }

    public static String joinFilePath(String rootPath, String name) {
        boolean hasSeparatorChar = false;
        //判断是否有/在路径后面或者name的开头
        if (rootPath.length() > 0) {
            // Adds a separator only when neither side already has one at the junction. "/a"+"b"
            // and "/a/"+"b" both give "/a/b", and ""+"b" gives "/b". "/a/"+"/b" gives "/a//b",
            // because nothing is stripped. Null arguments throw NullPointerException.
            hasSeparatorChar = (rootPath.charAt(rootPath.length()- 1) == File.separatorChar);
        }
        if (!hasSeparatorChar) {
            hasSeparatorChar = (name.length() > 0 && name.charAt(0) == File.separatorChar);
        }

        return hasSeparatorChar ? rootPath + name : rootPath + File.separatorChar + name;
    }

    /**
     * Create (sub)directory under the the root path.
     *
     * @param rootPath The root path.
     * @param name     The (sub)directory name.
     * @return The (sub)directory File.
     */
    public static File createDirectory(String rootPath, String name) {
        File file = new File(joinFilePath(rootPath, name));
        if (!file.exists()) {
            // The mkdirs result is ignored, so the returned File may not exist.
            file.mkdirs();
        }

        return file;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 获取缓存目录
     */
    public static String getAppCacheDirectory(@NonNull Context context) {
        String path = null;
        // The external cache is used when storage is mounted or not removable. getExternalCacheDir
        // can still return null, and the empty check below then falls back to the internal files
        // directory (not the internal cache).
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                path = externalCacheDir.getAbsolutePath();
            }
        }
        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getAbsolutePath();
        }

        mkdirs(path);
        return path;
    }

    /**
     * 应用内部下载目录
     *
     * @param context
     * @return 下载的目录的绝对路径
     */
    public static String getAppDownloadDirectory(@NonNull Context context) {
        // A "downloads" folder under getAppDirectory, so it is on external files storage when
        // available and internal files storage otherwise. Both levels are created.
        String path = joinFilePath(getAppDirectory(context), downloadDirName);
        mkdirs(path);

        return path;
    }

    /**
     * 获取外部目录，一般是外部存储的"/Android/data/"目录
     *
     * @param context
     * @return 应用内部使用的外部目录的绝对路径
     */
    private static String getAppDirectory(@NonNull Context context) {
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalFilesDir = context.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                path = externalFilesDir.getAbsolutePath();
            }
        }
        if (TextUtils.isEmpty(path)) {
            path = context.getFilesDir().getAbsolutePath();
        }

        mkdirs(path);

        return path;
    }


    /**
     * Neither the existence check nor mkdirs reports failure, so the directory may still be
     * missing afterwards.
     */
    public static void mkdirs(@NonNull String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static void installApk(Context context, String apkPath) {
        // An empty path does nothing. FLAG_ACTIVITY_NEW_TASK on the intent lets startActivity work
        // from a non-Activity context.
        if (!TextUtils.isEmpty(apkPath)) {
            Intent intent = createInstallIntent(context, apkPath);
            context.startActivity(intent);
        }
    }

    /**
     * 提取创建安装程序的动作
     *
     * @param apkPath 软件安装包路径
     * @return 创建好的安装程序的意图
     */
    private static Intent createInstallIntent(Context context, String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        chmod("644", apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the FileProvider content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From Android 7 a file:// uri may not leave the app, so the installer reads the package through the FileProvider.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context,
                context.getString(com.brivezo.core.R.string.file_provider_authority), new File(apkPath)) : Uri.parse("file://" + apkPath);
        intent.setDataAndType(uri, "application/vnd.android" +
                ".package-archive");
        return intent;
    }

    /**
     * 修改一个路径下的文件权限
     *
     * @param permission
     * @param path
     */
    public static void chmod(String permission, String path) {
        try {
            String[] command = {"chmod", permission, path};
            Runtime runtime = Runtime.getRuntime();
            // exec starts the process and returns without waiting for it, and start failures are
            // only printed. The mode change may therefore still be pending when the install intent
            // is sent.
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static File createFile(String rootPath, String name) {
        // 先创建文件夹
        File dirFile = new File(rootPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        File file = new File(joinFilePath(rootPath, name));
        if (!file.exists()) {
            try {
                // A failure is only printed, so the returned File may not exist.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    public static boolean zip(String srcFile, String targetFile) {
        boolean result = false;

        // A null or empty source, or a missing source file, returns false without creating the
        // target.
        if (srcFile == null || srcFile.length() == 0) {
            return false;
        }
        File srcF = new File(srcFile);
        File targetF = new File(targetFile);

        if (srcF.exists()) {
            ZipOutputStream zos = null;
            FileInputStream fis = null;
            try {
                zos = new ZipOutputStream(new FileOutputStream(targetF));
                fis = new FileInputStream(srcF);
                // The one entry is named after the target file, not the source. Zipping "log.txt"
                // into "out.zip" stores an entry named "out.zip".
                ZipEntry ze = new ZipEntry(targetF.getName());
                zos.putNextEntry(ze);
                byte[] buff = new byte[1024 * 8];
                int read;
                // Copies in 8 KB chunks until read returns -1.
                while ((read = fis.read(buff)) > 0) {
                    zos.write(buff, 0, read);
                }
                // Set only after the whole copy succeeded. Any exception leaves it false.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing zos writes the zip's central directory, so the archive is complete only
                // after this close.
                Utils.close(fis);
                Utils.close(zos);
            }
        }

        return result;
    }

    public static String formatTime(long time) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. The
        // output uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(new Date(time));
    }

    /**
     * Return external cache directory
     *
     * @param context
     * @param type    Cache category
     * @return File
     */
    private static File getExternalDirectory(Context context, String type) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty type selects the external cache directory. Any other type selects the
            // external files directory of that type.
            if (TextUtils.isEmpty(type)) {
                dir = context.getExternalCacheDir();
            } else {
                dir = context.getExternalFilesDir(type);
            }
            // When the Context gives null, the path is built by hand under external storage as
            // Android/data/<package>/cache/<type>.
            if (dir == null) {
                String cacheDirPath = "Android/data/" + context.getPackageName() + "/cache/" + type;
                dir = new File(Environment.getExternalStorageDirectory(), cacheDirPath);
            }
            if (dir != null) {
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        NetworkLogger.e(TAG, "getExternalDirectory fail, the reason is make directory fail!");
                    }
                }
            } else {
                NetworkLogger.e(TAG, "getExternalDirectory fail, the reason is SDCard unknown exception");
            }
        } else {
            NetworkLogger.e(TAG, "getExternalDirectory fail, the reason is SDCard nonexistence or SDCard mount fail!");
        }

        // null only when external storage is not mounted. A failed mkdirs is logged, but the File
        // is still returned.
        return dir;
    }


    /**
     * Return memory cache directory
     *
     * @param context
     * @param type    Cache category
     * @return File
     */
    private static File getMemoryCacheDirectory(Context context, String type) {
        File dir;
        if (TextUtils.isEmpty(type)) {
            // An empty type uses the internal cache directory. Any other type uses a subfolder of
            // the internal files directory, not the cache.
            dir = context.getCacheDir();
        } else {
            dir = new File(context.getFilesDir(), type);
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                NetworkLogger.e(TAG, "getMemoryCacheDirectory fail, the reason is make directory fail!");
            }
        }

        return dir;
    }


    /**
     * Return External directory,if External directory is not available,return memory directory
     *
     * @param context
     * @param type    Cache category
     * @return File
     */
    @Nullable
    public static File getCacheDirectory(Context context, String type) {
        // External storage is preferred. The internal fallback is used only when
        // getExternalDirectory returned null, meaning storage is not mounted.
        File dir = getExternalDirectory(context, type);
        if (dir == null) {
            dir = getMemoryCacheDirectory(context, type);
        }
        if (dir != null) {
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    NetworkLogger.e(TAG, "getCacheDirectory fail ,the reason is make directory fail !");
                }
            }
        } else {
            NetworkLogger.e(TAG, "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        }

        return dir;
    }
}
