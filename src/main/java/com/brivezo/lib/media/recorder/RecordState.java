package com.brivezo.lib.media.recorder;

/**
 * <p/>
 * Record state callback
 */
public interface RecordState {
    //录制开始
    byte STARTED = 1;
    //录制暂停
    byte PAUSED = 2;
    //从暂停状态恢复
    byte RESTORED = 3;
    //取消录制
    byte CANCELED = 4;
    //录制结束（生成录音文件）
    byte SUCCEED = 5;
    //录制失败
    byte FAILED = 6;
    //录制超时
    byte TIMEOUT = 7;
}
