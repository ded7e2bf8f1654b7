/*
 * Signals a download failure tagged with an ErrorType, whose getValue number
 * DataHelper.afterDownload reports as the "de" field. getErrorType lets a catcher recover that
 * category.
 */
package com.torvonix.android.zdclock.sdk.helper;

import java.io.IOException;

/**
 * 下载发生的异常
 */
class DownloadException extends IOException {

    private static final long serialVersionUID = -2905799184475079130L;
    private final ErrorType type;

    public DownloadException(String message, ErrorType type, Throwable cause) {
        super(message);
        this.type = type;
    }

    /**
     * The message is taken from cause.toString(), so cause must be non-null or construction
     * throws.
     */
    public DownloadException(ErrorType type, Throwable cause) {
        super(cause.toString());
        this.type = type;
    }

    public ErrorType getErrorType() {
        return type;
    }

    enum ErrorType {
        SDCARD(1),
        NETWORK(2),
        URL(3),
        UNKNOWN(-1);

        private final int value;

        public int getValue() {
            return value;
        }

        ErrorType(int value) {
            this.value = value;
        }
    }
}
