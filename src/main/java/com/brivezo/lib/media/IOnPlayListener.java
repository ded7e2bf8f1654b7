package com.brivezo.lib.media;

import android.media.MediaPlayer;

/**
 * 播放器事件监听器。<p>
 * 在音频播放情况发生变化时回调相应方法，回调方法在播放器内部发生变化后的第一时间被调用。
 * @see Player
 * @see SimpleOnPlayListener
 */
public interface IOnPlayListener {
    /**
     * 音频播放开始回调方法。<p>
     * @param mediaPlayer 系统播放器对象实例。
     * @param audioUri 音频路径。
     */
    void onPlayStart(MediaPlayer mediaPlayer, String audioUri);
    
    /**
     * 音频准备回调方法。<p>
     * @param mediaPlayer 系统播放器对象实例。
     */
    void onPlayPrepared(MediaPlayer mediaPlayer);

    /**
     * 音频播放暂停回调方法。<p>
     * 该方法在音频播放被暂停时被调用（包括暂时失去音频焦点时）。<p>
     * @param mediaPlayer 系统播放器对象实例。
     */
    void onPlayPaused(MediaPlayer mediaPlayer);
    
    /**
     * 音频播放重新开始回调方法。<p>
     * 该方法在暂停后的播放重新开始时被调用（包括重新获得音频焦点时）。<p>
     * @param mediaPlayer 系统播放器对象实例。
     */
    void onPlayRestarted(MediaPlayer mediaPlayer);
    
    /**
     * 音频播放结束回调方法。<p>
     * 该方法在音频播放完成、出错或被中断时被调用。<p>
     * @param mediaPlayer 系统播放器对象实例。
     * @param isComplete 音频是否被完整播放完毕。
     * @param errorCode 播放失败错误代码。
     *        <ul><li>AudioError.EMPTY_URI：音频路径为空。
     *            <li>AudioError.PREPARE_FAIL：逻辑错误.播放失败,准备阶段就失败
     *            <li>AudioError.START_FAIL：资源异常。
     *            <li>AudioError.PLAY_ERROR：播放出错。
     *            <li>AudioError.REQUEST_PLAY_FAILURE：请求播放失败。
     *            <li>AudioError.PLAY_INTERRUPT：播放被中断。
     *        </ul>
     */
    void onPlayComplete(MediaPlayer mediaPlayer, boolean isComplete, int errorCode);
}
