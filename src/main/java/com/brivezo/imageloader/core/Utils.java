/*
 * Small helpers for the image loader: a null-or-empty text check, and a size calculation that
 * passes a non-null file on to FileUtil.
 */
package com.brivezo.imageloader.core;

import com.brivezo.util.FileUtil;

import java.io.File;

/**
 * imageloader 内部使用的工具方法
 */
final class Utils {

    static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * 文件或目录的大小（bytes），null 时为 0
     */
    static long calcFileSize(File file) {
        // A null file counts as 0 bytes and is not passed to FileUtil.
        return file == null ? 0 : FileUtil.calcFileSize(file);
    }

    private Utils() {
    }
}
