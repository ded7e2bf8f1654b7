package com.brivezo.lib.media;

/**
 * 音频播放状态常量
 */
public interface AudioState {
    
    /**
     * 停止
     */
    String STOP = "com.brivezo.android.state.STOP";

    /**
     * 暂停
     */
    String PAUSED = "com.brivezo.android.state.PAUSED";

    /**
     * 重新播放
     */
    String RESTART = "com.brivezo.android.state.RESTART";
    
    /**
     * 正在播放
     */
    String PLAYING = "com.brivezo.android.state.PLAYING";

    /**开始*/
    String STARTED = "com.brivezo.android.state.STARTED";
    
    /**整个播放过程完成*/
    String COMPLETED = "com.brivezo.android.state.COMPLETED";

    /**准备阶段结束*/
    String PREPARED = "com.brivezo.android.state.PREPARED";

    /** 错误 */
    String ERROR = "com.brivezo.android.state.ERROR";
    
    /** 状态名*/
    String STATE = "com.brivezo.android.state.STATE";
}
