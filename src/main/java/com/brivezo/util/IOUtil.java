/*
 * Closes a Closeable and swallows any Exception thrown by close, while Errors still propagate.
 */
package com.brivezo.util;

import android.support.annotation.Nullable;

import java.io.Closeable;

/**
 * IO的相关操作
 */
public final class IOUtil {

    /**
     * 关闭流，忽略 null 与关闭时的异常
     */
    public static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
