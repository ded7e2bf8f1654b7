/*
 * Builds the storage paths for recordings. It creates the recorder directory under the app media
 * directory when external storage is mounted. When storage is not mounted, the directory part is
 * empty.
 */
package com.brivezo.lib.media;

import android.os.Environment;

import com.brivezo.core.Configurators;
import com.brivezo.util.FileUtil;

import java.io.File;

/**
 * 音频工具类
 */
public final class Util {
    
    private static final String RECORDER_DIR = "common" + File.separator + "recorder";

    /** 获取语音文件夹 */
    private static String getRecorderDirectory() {
        String path = "";
        if  (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = FileUtil.joinFilePath(Configurators.getAppMediaDirectory(), RECORDER_DIR);
            File file = new File(path);
            if(!file.exists()){
                file.mkdirs();
            }
        }
        return path;
    }
    
    /**
     * 获取语音文件路径
     * @param fileName 音频文件名
     * @return 音频保存路径
     */
    public static String getRecorderFilePath(String fileName) {
        // Appends the file name directly, with no separator added here. When storage is unmounted,
        // the result is just the file name, for example "upload_recorder.mp3".
        return getRecorderDirectory() + fileName;
    }
}
