package com.brivezo.lib.media.recorder;

/**
 * <p/>
 * Record error codes
 */
public interface RecordError {
    //创建录音文件失败
    int ERROR_CREATE_FILE = -1;
    //获取音频缓冲大小失败
    int ERROR_GET_BUFFERSIZE =-2;
    //录音启动失败，请重试
    int ERROR_RECORD_START = -3;
    //音频录制失败
    int ERROR_AUDIO_RECORD = -4;
    //音频编码失败
    int ERROR_AUDIO_ENCODE = -5;
    //写入文件失败
    int ERROR_WRITE_FILE = -6;
    //正在录音
    int ERROR_RECORDING = -7;
}
