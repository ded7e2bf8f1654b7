/*
 * Single-method callback through which recorders push volume readings to a listener.
 */
package com.brivezo.lib.media.recorder;

public interface IOnVolumeChangeListener {
    /**
     * @param volume 在录音时为近似值，其他时候为真实分贝。范围：0~60＋（音量）。<br/>
     *               未打开麦克风或者录音结束时为-1
     */
    void onVolumeChanged(float volume);
}
