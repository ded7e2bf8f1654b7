/*
 * File-system helpers for creating, copying, saving, sizing and deleting files and directories,
 * plus a check that a file parses as an APK. Copy and save methods stream data through 1 KB
 * buffers and log failures under TAG. They report failure as a false or null result instead of
 * throwing. copyFile2CacheDir and copyFileFromAssets build on copyFile and saveFile, and the
 * String overloads of isAvailable and deleteFile wrap the path in a File.
 */
package com.brivezo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtil {

    private static final String TAG = "kkz.util.FileUtil";

    /**
     * Missing parent directories are created first; a failed create is only logged, so the
     * returned File may not exist on disk.
     */
    public static File createFile(@NonNull String filePath, @NonNull String fileName) {
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(joinFilePath(filePath, fileName));
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "createFile failed:\n" + e.toString());
            }
        }

        return file;
    }

    /**
     * The directory File is returned whether or not mkdirs succeeded.
     */
    public static File createDirectory(@NonNull String filePath, @NonNull String directoryName) {
        File dir = new File(joinFilePath(filePath, directoryName));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * 合并部分文件路径
     * @param path   文件路径
     * @param filename  文件名
     * @return 合并后的文件路径
     */
    public static String joinFilePath(@NonNull String path, @NonNull String filename) {
        // One separator joins the parts unless either side already supplies it: ("/a", "b"),
        // ("/a/", "b") and ("/a", "/b") all give "/a/b".
        boolean pathEndsWithSeparator = path.length() > 0 && path.charAt(path.length() - 1) == File.separatorChar;
        // Despite its name, this flag is true when either the path ends with the separator or the
        // name starts with it.
        boolean nameStartsWithSeparator = pathEndsWithSeparator || (filename.length() > 0 && filename.charAt(0) == File.separatorChar);
        return nameStartsWithSeparator ? (path + filename) : (path + File.separatorChar + filename);
    }

    /**
     * 从sourcePath拷贝文件到targetPath
     *
     * @param sourcePath    源文件路径
     * @param targetPath    目标文件路径
     * @return true：拷贝成功 、false：拷贝失败
     */
    public static boolean copyFile(@NonNull String sourcePath, @NonNull String targetPath) {
        boolean isSuccess = false;

        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath)) {
            return isSuccess;
        }

        File source = new File(sourcePath);
        File target = new File(targetPath);
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            if (!target.getParentFile().exists()) {
                target.mkdirs();
            }

            // An existing target is removed and recreated, so the copy always starts from an empty
            // file.
            if (target.exists()) {
                target.delete();
            }
            target.createNewFile();
            in = new BufferedInputStream(new FileInputStream(source));
            out = new BufferedOutputStream(new FileOutputStream(target));
            byte[] bytes = new byte[1024];
            int c;
            while ((c = in.read(bytes)) != -1) {
                out.write(bytes, 0, c);
            }
            out.flush();

            // Only reached after the whole source was read to end of stream and flushed; any
            // exception leaves the result false.
            isSuccess = true;
        } catch (Exception e) {
            Log.e(TAG, "copyFile failed:\n" + e.toString());
        } finally {
            // Both streams are closed on success and on failure alike.
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }

        return isSuccess;
    }

    /**
     * 从sourcePath拷贝文件到应用缓存目录下，文件名定义为targetFileName
     *
     * @param context           Context
     * @param sourcePath        源文件路径
     * @param targetFileName    目标文件名
     * @return target文件路径，如果拷贝失败则返回null
     */
    public static String copyFile2CacheDir(@NonNull Context context, @NonNull String sourcePath, @NonNull String targetFileName) {
        boolean isSuccess = false;

        // The name is resolved inside the app cache directory; copyFile deletes and recreates the
        // file created here before writing.
        File target = new File(context.getCacheDir(), targetFileName);
        try {
            if (target.exists()) {
                target.delete();
            }

            target.createNewFile();
            isSuccess = copyFile(sourcePath, target.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "copyFile2CacheDir failed:\n" + e.toString());
        }

        // Null signals failure, so callers must check the result before using it as a path.
        return isSuccess ?target.getAbsolutePath() : null;
    }

    /**
     * 拷贝文件流到应用本地数据目录
     *
     * @param context       Context
     * @param in            输入流
     * @param tragetFileName    目标文件名
     * @param isAppend      写入方式：true：追加写入 、false：覆盖写入（私有）
     * @return true：拷贝成功, false：拷贝失败
     */
    public static boolean copyFile2DataDir(@NonNull Context context, @NonNull InputStream in, @NonNull String tragetFileName, boolean isAppend) {
        boolean isSuccess = false;

        if (TextUtils.isEmpty(tragetFileName)) {
            return isSuccess;
        }

        BufferedInputStream bin = null;
        BufferedOutputStream bout = null;
        try {
            bin = new BufferedInputStream(in, 2048);
            // MODE_APPEND adds to an existing file, while MODE_PRIVATE replaces its content.
            int mode = isAppend ? Context.MODE_APPEND : Context.MODE_PRIVATE;
            FileOutputStream fos = context.openFileOutput(tragetFileName, mode);
            bout = new BufferedOutputStream(fos, 2048);

            byte[] data = new byte[1024];
            int len = 0;
            // The loop stops on the first read that returns 0 or -1.
            while ((len = bin.read(data)) > 0) {
                bout.write(data, 0, len);
            }

            isSuccess = true;
        } catch (Exception e) {
            Log.e(TAG, "copyFile2DataDir failed:\n" + e.toString());
        } finally {
            // Only the output side is closed here; the input stream stays open and remains the
            // caller's to close.
            IOUtil.closeQuietly(bout);
        }

        return isSuccess;
    }

    public static boolean isApkFile(@NonNull Context context, @NonNull String apkPath) {
        boolean isApkFile = false;

        try {
            // getPackageArchiveInfo returns null for anything the package manager cannot parse as
            // a package archive, which maps to false.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            isApkFile = (info != null);
        } catch (Exception e){
            Log.e(TAG, "isApkFile failed:\n" + e.toString());
        }

        return isApkFile;
    }

    /**
     * 从Assets中复制文件
     * @param assetsFileName    Assets下的文件名
     * @param targetFileName    目标文件路径
     */
    public static boolean copyFileFromAssets(@NonNull Context context, @NonNull String assetsFileName, @NonNull String targetFileName) {
        boolean isSuccess = false;
        InputStream is = null;
        try {
            is = context.getAssets().open(assetsFileName);
            // saveFile treats targetFileName as a full path and also closes the asset stream, so
            // the close in finally runs on an already closed stream.
            isSuccess = saveFile(targetFileName, is);
        } catch (Exception e) {
            Log.e(TAG, "copyFileFromAssets failed:\n" + e.toString());
        } finally {
            IOUtil.closeQuietly(is);
        }

        return isSuccess;
    }

    /**
     * 保存流到文件
     * @param fileName  文件名
     * @param is        输入流
     * @return true：保存成功、false：保存失败
     */
    public static boolean saveFile(@NonNull String fileName, @NonNull InputStream is) {
        boolean re = false;
        int len = 0;
        byte[] buf = new byte[1024];
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file at this path, so the stream's content
            // replaces it.
            fos = new FileOutputStream(fileName);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            re = true;
        } catch (Exception e) {
            Log.e(TAG, "saveFile failed:\n" + e.toString());
        } finally{
            IOUtil.closeQuietly(fos);
            // The passed stream is closed here as well, so callers hand over ownership of it.
            IOUtil.closeQuietly(is);
        }

        return re;
    }

    /**
     * 计算文件或文件夹的大小（以 bytes 为单位）
     * @param file 文件或文件夹
     * @return 大小（bytes）
     */
    public static long calcFileSize(@NonNull File file) {
        long size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    // 递归计算file的大小
                    for (File f : children) {
                        // Each child's own length is added, directories included, and a
                        // subdirectory's contents come in through recursion. A folder holding a
                        // 100-byte file and a subfolder with a 50-byte file totals 150 plus
                        // whatever length() reports for the subfolder.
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

    public static boolean isAvailable(@NonNull String path) {
        return !TextUtils.isEmpty(path) && isAvailable(new File(path));
    }

    public static boolean isAvailable(@NonNull File file) {
        // An empty regular file counts as unavailable, while a readable directory counts even when
        // empty.
        return file.exists() && file.canRead() && (file.isDirectory() || (file.isFile() && file.length() > 0));
    }

    public static void deleteFile(@NonNull String path) {
        deleteFile(new File(path));
    }

    public static void deleteFile(@NonNull File file) {
        if (!file.exists()) {
            return;
        }

        /* If this file is a directory, delete all of its contents */
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error, which is treated here as having no children.
            for (File child : children != null ? children : new File[0]) {
                // delete subdirectory
                if (child.isDirectory()) {
                    // Subdirectories are emptied depth-first before their own delete, since
                    // File.delete cannot remove a non-empty directory.
                    deleteFile(child);
                }
                child.delete();
            }

            // Delete results are not returned, so callers cannot tell whether everything was
            // removed.
            file.delete();
        } else {
            file.delete();
        }
    }
}
