package com.brivezo.net.core;

/**
 * 简单日志输出接口。
 * 可通过 {@link #setLoggable(boolean)} 来设置是否开启日志。
 *
 */

public interface Loggable {

    /**
     * These values match android.util.Log.INFO, WARN and ERROR (4, 5, 6).
     */
    int INFO = 4;

    int WARN = 5;

    int ERROR = 6;

    int LOG_LINE_TEXT_LENGTH = 120;

    /**
     * 判断日志是否需要输出。
     */
    boolean isLoggable();

    /**
     * 是否输出日志。
     *
     * @param loggable - 是否输出
     */
    Loggable setLoggable(boolean loggable);

    void log(int type, String... messages);
}
