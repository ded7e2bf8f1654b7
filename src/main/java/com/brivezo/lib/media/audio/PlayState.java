/*
 * Byte play states sent by Player and by PlayerAdapterHelper; BUFFERING is used only in
 * PlayerAdapterHelper's row state.
 */
package com.brivezo.lib.media.audio;

public interface PlayState {

    byte INIT = -1;
    /**
     * 开始播放
     */
    byte STARTED = 1;
    /**
     * 缓冲中
     */
    byte BUFFERING = 2;
    /**
     * 正在播放
     */
    byte PLAYING = 3;
    /**
     * 暂停播放
     */
    byte PAUSED = 4;
    /**
     * 恢复播放
     */
    byte RESTARTED = 5;
    /**
     * 已停止播放
     */
    byte COMPLETED = 6;
}
