package com.brivezo.lib.media;

/**
 * 录音事件接口类
 */
public interface IOnRecordListener {
    
    /** 录音异常 */
    void onRecordError(String error);
    
    /** 录音开始 */
    void onRecordStart();
    
    /** 录音取消 */
    void onRecordCancel();

    /** 录音中 */
    void onRecordProgressUpdate(int seconds);

    /** 录音超时 */
    void onRecordTimeout(int maxRecordLength);

    /** 录音结束 */
    void onRecordSuccess(int seconds, String path);

}
