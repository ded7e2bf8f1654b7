package com.brivezo.lib.media;

/**
 * 音频播放错误常量
 */
public interface AudioError {
    
    /** 资源地址为空 */
    int EMPTY_URI = 1;
    
    /** 逻辑错误.播放失败,准备阶段就失败 */
    int PREPARE_FAIL = 2;

    /** 资源异常 */
    int START_FAIL = 3;
    
    /** 播放出错 */
    int PLAY_ERROR = 4;
    
    /** 请求播放失败 */
    int REQUEST_PLAY_FAILURE = 5;
    
    /** 播放被中断(可能是播放来电等其它音频造成的) */
    int PLAY_INTERRUPT = 6;
}
