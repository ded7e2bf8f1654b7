/*
 * Provides the local file paths used by sharing: the launcher icon copied once from assets into
 * the app directory, and the fixed temp path for upload images.
 */
package com.brivezo.social;

import android.content.Context;

import com.brivezo.core.Configurators;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 内部与此Module相关的工具类
 */
final class Util {
    /**
     * Single shared file name, so every upload image overwrites the last one.
     */
    private static final String SHARE_UPLOAD_TEMP_FILE = "temp_upload_image.jpg";
    private static final String ICON_LAUNCH_FILE_NAME = "icon_launch.png";


    /**
     * 将应用图标从assets写入本地空间，并返回对应的文件路径
     *
     * @param context
     * @return
     */
    static String retrieveAppIconFromAssets(Context context) {
        // 此处获取应用的桌面图标，存储到指定的目录下
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getAssets().open(ICON_LAUNCH_FILE_NAME);
            // 缓存位置
            String path = Configurators.getAppDirectory() + ICON_LAUNCH_FILE_NAME;
            File file = new File(path);
            // Copies only when absent; later calls return the existing cached file without
            // rewriting it.
            if (!file.exists()) {
                file.createNewFile();
                os = new FileOutputStream(file);

                byte[] temp = new byte[1024];
                int i = 0;
                // Reads in chunks of up to 1024 bytes until read returns -1 at end of stream.
                while ((i = is.read(temp)) > 0) {
                    os.write(temp, 0, i);
                }
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            // "" signals failure to callers, such as when the asset or app directory is
            // unavailable.
            return "";
        } finally {
            Utility.close(os);
            Utility.close(is);

        }
    }

    /**
     * The app directory string is concatenated directly, so it must end with a separator.
     */
    static String getUploadImagePath() {
        return Configurators.getAppDirectory() + SHARE_UPLOAD_TEMP_FILE;
    }

}
