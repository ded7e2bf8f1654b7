/*
 * Negative failure codes that Player passes to onPlayFailed; a successful completion uses 0 and
 * skips that callback.
 */
package com.brivezo.lib.media.audio;

public interface PlayError {
    /**
     * 播放uri为空
     */
    int ERROR_EMPTY_URI = -1;
    /**
     * 媒体预加载失败
     */
    int ERROR_PREPARE_FAILED = -2;
    /**
     * 媒体播放开始失败
     */
    int ERROR_START_FAILED = -3;
    /**
     * 媒体播放错误
     */
    int ERROR_PLAY_ERROR = -4;
    /**
     * 获取权限失败
     */
    int ERROR_REQUEST_FAILED = -5;
    /**
     * 播放中断
     */
    int ERROR_PLAY_INTERRUPT = -6;
}
