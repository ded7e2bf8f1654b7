/*
 * Holds a helper for video recording that removes .mp4 files from the app's temp directory.
 */
package com.brivezo.record;

import android.content.Context;

import com.brivezo.core.Configurators;

import java.io.File;

/**
 * 视频录制的工具方法
 */
public final class Util {

    private Util() {
    }

    /**
     * 删除录制视频时产生的临时视频文件（应用临时目录中的.mp4文件）
     */
    public static void deleteTempVideo(Context context) {
        File[] files = new File(Configurators.getAppTempDirectory(context)).listFiles();
        // listFiles returns null when the directory is missing or not a directory, so nothing is
        // deleted then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only the name suffix is checked and the match is case-sensitive, so ".MP4" files
            // stay.
            if (file.getName().endsWith(".mp4")) {
                file.delete();
            }
        }
    }
}
