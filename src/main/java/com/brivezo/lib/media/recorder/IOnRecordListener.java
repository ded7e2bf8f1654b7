package com.brivezo.lib.media.recorder;

/**
 * Recorder delivers these from its Handler, on the looper thread that constructed the Recorder.
 */
public interface IOnRecordListener {
    /**
     * @param state {@link RecordState#STARTED} etc
     */
    void onRecordStateChanged(byte state);

    /**
     * when {@link Recorder#stopRecord()} or <br/>
     * when seconds larger than time limit,
     * {@link RecordState#SUCCEED}
     */
    void onRecordSucceed(int seconds, String filePath);

    /**
     * @param errorCode {@link RecordError#ERROR_CREATE_FILE} etc
     */
    void onRecordFailed(int errorCode);

    /**
     * @param seconds 从0开始
     */
    void onRecordProgress(int seconds);

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    class SimpleOnRecordListener implements IOnRecordListener {
        @Override
        public void onRecordStateChanged(byte state) {

        }

        @Override
        public void onRecordSucceed(int seconds, String filePath) {

        }

        @Override
        public void onRecordFailed(int errorCode) {

        }

        @Override
        public void onRecordProgress(int seconds) {

        }
    }
}
