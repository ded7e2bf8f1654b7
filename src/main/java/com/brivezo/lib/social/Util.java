/*
 * Supplies file paths and checks for the social package: it builds a temporary upload-image path
 * under the app temp directory, copies a launch icon from assets into the app directory once and
 * then reuses that copy, and tests whether a path names an existing regular file.
 */
package com.brivezo.lib.social;

import android.content.Context;

import com.brivezo.core.Configurators;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class Util {
    private static final String tempUploadImageFileName = "temp_upload_image.jpg";//临时上传图片的文件名
    private static final String iconLaunchFileName = "icon_launch.png";

    static String getTempUploadImagePath(){
        return FileUtil.joinFilePath(Configurators.getAppTempDirectory(), tempUploadImageFileName);
    }

    /**
     * 从 assets 拷贝应用的launchIcon，已存在则直接返回其路径
     * @return  拷贝后的文件路径，失败时为空字符串
     */
    static String copyLaunchIconFromAssets(Context context){
        FileOutputStream out = null;
        InputStream in = null;
        try {
            in = context.getAssets().open(iconLaunchFileName);
            String filePath = FileUtil.joinFilePath(Configurators.getAppDirectory(), iconLaunchFileName);
            File file = new File(filePath);
            // An existing copy is returned without rewriting it; the already opened asset stream
            // is still closed in finally.
            if(file.exists()){
                return filePath;
            }
            file.createNewFile();
            out = new FileOutputStream(file);

            int len = 0;
            byte[]  buffer = new byte[1024];

            // Copies in chunks of up to 1024 bytes until read reports end of stream.
            while((len = in.read(buffer)) > 0){
                out.write(buffer, 0, len);
            }
            return filePath;
        } catch(Exception e){
            // Any failure, including a missing asset, falls through to the empty-string return.
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path; out is still null after the early return.
            Utility.close(out);
            Utility.close(in);
        }

        return "";
    }

    public static boolean isFileExists(String filePath){
        // Null or empty paths return false before any File is built.
        if(TextUtil.isEmpty(filePath)){
            return false;
        }
        File file = new File(filePath);
        // Directories give false because isFile is required.
        return (file.isFile() && file.exists());
    }

}
