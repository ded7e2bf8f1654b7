package com.brivezo.lib.media.audio.backend;

/**
 * 类描述：定义后台音频播放器所支持的所有Action
 */
public interface Actions
{
    /** 开启后台播放服务 **/
    String TOGGLE = "com.brivezo.android.action.ACTION_TOGGLE";
    /** 开启后台播放服务，并播放前一个音频 **/
    String PRE_AUDIO = "com.brivezo.android.action.ACTION_PRE_AUDIO";
    /** 开启后台播放服务，并播放后一个音频 **/
    String NEXT_AUDIO = "com.brivezo.android.action.ACTION_NEXT_AUDIO";
    /** 开启后台播放服务，并按索引播放音频 **/
    String PLAY = "com.brivezo.android.action.ACTION_PLAY";
    /** 通过后台播放服务暂停音频 **/
    String PAUSE = "com.brivezo.android.action.ACTION_PAUSE";
    /** 通过后台播放服务停止音频 **/
    String STOP = "com.brivezo.android.action.ACTION_STOP";
    /** 通过后台播放服务绑定当前播放的 **/
    String BIND = "com.brivezo.android.action.ACTION_AUDIO_BIND";
    /** 通过后台播放服务再次播放当前音频 **/
    String RESTART = "com.brivezo.android.action.ACTION_RESTART";
    /** 通知已关闭后台播放 **/
    String CLEAR = "com.brivezo.android.action.ACTION_CLEAR_NOTIFICATION";

    /** 音频播放状态码 **/
    String STATE = "com.brivezo.android.action.ACTION_AUDIO_STATE";

    /** 音频广播接收器 **/
    String AUDIO_RECEIVER = "com.brivezo.android.action.AUDIO_RECEIVER";
}
