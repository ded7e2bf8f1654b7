/*
 * Records 8 kHz mono 16-bit PCM from the microphone through AudioRecord, encodes it to MP3 with
 * the native Lame encoder and writes it to a file on a worker thread. start() claims the shared
 * isRecording flag, then the worker opens the file, sets up Lame and the AudioRecord, and loops
 * reading, scaling, optionally measuring and encoding buffers until stop(), cancel() or an error
 * ends it. Pause, stop and cancel reach the loop only through flags inherited from AbsRecord. In
 * WHOLE and FAKE modes a VolumeObserver thread reads the same AudioRecord while idle and is
 * restarted after each recording ends.
 */
package com.brivezo.lib.media.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.brivezo.lib.media.lame.Lame;
import com.brivezo.lib.media.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * MP3 record implement of {@link AbsRecord}
 */
class MP3Record extends AbsRecord {

    /**
     * Used as both the capture rate and the Lame input and output rate, so no resampling is
     * requested.
     */
    private static final int SAMPLE_RATE = 8000;
    /**
     * Minimum AudioRecord buffer in bytes for this format, computed once; a negative value means
     * the platform rejected the format, which the worker checks before recording. Each read asks
     * for this many shorts.
     */
    private int mMinBufferSize;
    /**
     * Shared by the recording loop and the VolumeObserver; rebuilt whenever it is null or has been
     * released.
     */
    private AudioRecord mAudioRecord;
    /**
     * Current observer thread, if any; start() stops and drops it before recording, and the
     * completion and failure callbacks create a new one in WHOLE and FAKE modes.
     */
    private VolumeObserver mVolumeObserver;

    public MP3Record() {
        this(OBSERVE_VOLUME_NONE);
    }

    public MP3Record(int observeMode) {
        super(observeMode);
        mMinBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    /**
     * Builds a new AudioRecord when there is none or the last one was released, since release()
     * leaves it STATE_UNINITIALIZED and it cannot be started again. The capture buffer is twice
     * the minimum size.
     */
    private void initAudioIfNecessary() {
        if (mAudioRecord == null || mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            // API 23 and later use the builders; older releases use the constructor with the same
            // source, format and size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AudioFormat.Builder builder = new AudioFormat.Builder();
                builder.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                        .build();
                mAudioRecord = new AudioRecord.Builder().setAudioSource(MediaRecorder.AudioSource.MIC)
                        .setAudioFormat(builder.build()).setBufferSizeInBytes(mMinBufferSize * 2)
                        .build();
            } else {
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mMinBufferSize * 2);
            }
        }
    }

    /**
     * 开启麦克风
     */
    @Override
    public void openMicrophone() {
        initAudioIfNecessary();

        // Marking the microphone open lets a later start() skip startRecording() and lets the
        // observer loop read.
        if (mAudioRecord != null) {
            mAudioRecord.startRecording();
            isMicrophoneOpen = true;

        }
        // Only FAKE and WHOLE modes watch volume while idle; the observer runs until onStop() or
        // until the microphone is closed.
        if (isObserveVolumeWhole()) {
            mVolumeObserver = new VolumeObserver();
            mVolumeObserver.observe();
        }
    }

    @Override
    public void closeMicrophone() {
        // Skips an AudioRecord that was never opened or is already released. The flag is cleared
        // before stop() so the observer loop, which tests it each pass, leaves its loop.
        if (mAudioRecord != null && isMicrophoneOpen
                && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            isMicrophoneOpen = false;
            mAudioRecord.stop();
            mAudioRecord.release();
        }
    }

    @Override
    protected void onRecordWriteCompleted() {
        // The listener hears the result first; then, since start() stopped the observer for the
        // recording, a new one resumes idle volume reporting. A Thread cannot be started twice, so
        // a fresh VolumeObserver is built each time.
        super.onRecordWriteCompleted();
        if (isObserveVolumeWhole()) {
            mVolumeObserver = new VolumeObserver();
            mVolumeObserver.observe();
        }
    }

    @Override
    protected void onRecordFailed(int errorCode) {
        // Same restart as on completion, so idle volume reporting also resumes after a failed
        // recording.
        super.onRecordFailed(errorCode);
        if (isObserveVolumeWhole()) {
            mVolumeObserver = new VolumeObserver();
            mVolumeObserver.observe();
        }
    }

    @Override
    public void start(final String filePath, final boolean isAppend) {
        Log.e("test", "------- start record");
        // Check and set under one lock so two concurrent start() calls cannot both launch a
        // worker; a second call while recording returns with no callback.
        synchronized (this) {
            if (isRecording) {
                return;
            }
            isRecording = true;
        }
        // All file, encoder and audio work runs on this thread, so start() returns before
        // recording begins; outcomes arrive only through the listener callbacks.
        new Thread() {
            @Override
            public void run() {
                // 录音文件
                FileOutputStream fos = createRecordStream(filePath, isAppend);
                // 失败回调
                if (fos == null) {
                    // Clears the flag so a later start() is accepted again.
                    isRecording = false;
                    onRecordFailed(RecordError.ERROR_CREATE_FILE);
                    return;
                }

                // The audio priority applies to this worker thread only.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                // Negative means getMinBufferSize reported an error for 8 kHz mono 16-bit.
                if (mMinBufferSize < 0) {
                    isRecording = false;
                    onRecordFailed(RecordError.ERROR_GET_BUFFERSIZE);
                    return;
                }
                try {
                    // 初始化lame编码器
                    try {
                        // Mono output at 8000 Hz with bitrate 32. Returns from here on sit inside
                        // the outer try, so its finally still closes the file and Lame and clears
                        // isRecording.
                        Lame.init(SAMPLE_RATE, 1, SAMPLE_RATE, 32);
                    } catch (Exception e) {
                        onRecordFailed(RecordError.ERROR_RECORD_START);
                        e.printStackTrace();
                        return;
                    }
                    try {
                        // Reuses an AudioRecord already started by openMicrophone(); otherwise one
                        // is built and started here.
                        initAudioIfNecessary();

                        if (!isMicrophoneOpen) {
                            Log.e("test", "mAudioRecord startRecording: ");
                            // 开始录音
                            mAudioRecord.startRecording();
                        }

                        Log.e("test", "audioRecord state: " + mAudioRecord.getState());

                        // Stops the idle observer so only the recording loop reads from the
                        // AudioRecord during recording.
                        if (mVolumeObserver != null) {
                            mVolumeObserver.onStop();
                            mVolumeObserver.interrupt();
                            mVolumeObserver = null;
                        }
                        // isRecording was already set by start(), so a stop() that came in
                        // before the microphone was running still ends the loop at once.
                        isPaused = false;
                    } catch (IllegalStateException e) {
                        // startRecording() throws IllegalStateException on an AudioRecord that
                        // failed to initialise.
                        onRecordFailed(RecordError.ERROR_RECORD_START);
                        e.printStackTrace();
                        return;
                    }

                    try {
                        // STARTED goes out before the first read.
                        notifyRecordStateChanged(RecordState.STARTED);
                        recordAndWrite(fos);
                    } finally {
                        // In WHOLE and FAKE modes the microphone stays open after recording so the
                        // restarted observer can keep reading; otherwise the AudioRecord is
                        // released and rebuilt on the next start().
                        if (!isObserveVolumeWhole()) {
                            mAudioRecord.stop();
                            mAudioRecord.release();
                            isMicrophoneOpen = false;
                        }
                    }
                } finally {
                    // 释放文件与编码器
                    Utils.close(fos);
                    // Runs on every exit path once the file is open, including encoder and audio
                    // start failures.
                    Lame.close();
                    isRecording = false;
                }
            }
        }.start();
    }

    private void recordAndWrite(FileOutputStream fos) {
        // The array holds 80000 shorts, but each read fills at most mMinBufferSize of them.
        int bufferSize = 80000;// Recommended
        short[] buffer = new short[bufferSize];

        // 7200 + 80000 * 2 * 1.25 = 207200 bytes of MP3 output space.
        int lameSize = (int) (7200 + (buffer.length * 2 * 1.25));
        byte[] mp3Buffer = new byte[lameSize];// lame recommended max size

        int readSize = 0;
        int encSize = 0;

        // 是否正常结束录制（停止或取消）
        boolean isDone = false;
        boolean isPausedBefore = false; // 是否之前是暂停状态
        // Each pass tests stop and cancel first, so either one ends the loop even while paused.
        while (true) {
            // 停止或被取消
            if (!isRecording || isCancelled) {
                isDone = true;
                break;
            }

            // 录音暂停
            if (isPaused) {
                // While paused the loop spins without reading; isPausedBefore makes PAUSED go out
                // once on entry and RESTORED once on leaving.
                if (!isPausedBefore) {
                    isPausedBefore = true;
                    notifyRecordStateChanged(RecordState.PAUSED);
                }
                continue;
            }
            if (isPausedBefore) {
                isPausedBefore = false;
                notifyRecordStateChanged(RecordState.RESTORED);
            }

            // 录音放入buffer
            readSize = mAudioRecord.read(buffer, 0, mMinBufferSize);
            // Zero or a negative AudioRecord error code ends the loop without a flush, so neither
            // success nor cancel is reported.
            if (readSize <= 0) {
                onRecordFailed(RecordError.ERROR_AUDIO_RECORD);
                break;
            }
            // 降低采样幅度
            reduceAmplitude(buffer, 0, buffer.length);

            // 观测音量
            if (isObserveVolumeInRecord()) {
                // Volume is taken after the shift right by two; dividing samples by 4 lowers mean
                // power 16 times, about 12 dB below the unscaled reading.
                observeVolumeChange(buffer, readSize);
            }

            // Next, try to decode the bytes read from
            if (readSize > 0) {
                // 录音编码
                if (!encRecord(buffer, readSize, mp3Buffer, fos)) {
                    // The encode or write failure was already reported; the loop ends without a
                    // flush.
                    break;
                }
            }
        }

        // Flush only after a stop or cancel. Completion is reported only when flush returns bytes;
        // a negative count is an encode failure and zero sends no callback.
        if (isDone) {
            // Write out any left encoded data
            encSize = Lame.flush(mp3Buffer);
            if (encSize < 0) {
                onRecordFailed(RecordError.ERROR_AUDIO_ENCODE);
            } else if (encSize > 0) {
                try {
                    fos.write(mp3Buffer, 0, encSize);
                    // onRecordWriteCompleted picks CANCELED or SUCCEED from isCancelled.
                    onRecordWriteCompleted();
                } catch (IOException e) {
                    onRecordFailed(RecordError.ERROR_WRITE_FILE);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns false on a negative encode count or a write error, both already reported, which ends
     * the loop; zero bytes counts as success since Lame may hold samples until a full frame is
     * ready.
     */
    private boolean encRecord(short[] buffer, int readSize, byte[] mp3Buffer,
                              FileOutputStream fos) {
        boolean isSuccess = false;
        // Encode buffer to mp3
        try {
            // The same array is passed as both channels; Lame was set up for one output channel.
            int encSize = Lame.encode(buffer, buffer, readSize, mp3Buffer);
            if (encSize < 0) {
                onRecordFailed(RecordError.ERROR_AUDIO_ENCODE);
            } else if (encSize != 0) {
                fos.write(mp3Buffer, 0, encSize);
                isSuccess = true;
            } else {
                isSuccess = true;
            }
        } catch (IOException e) {
            onRecordFailed(RecordError.ERROR_WRITE_FILE);
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Create record output stream
     *
     * @param filePath file path
     * @param isAppend whether to keep the existing file
     *                 <br/>true, the existing file is not deleted
     *                 <br/>false, the existing file is deleted first
     */
    private FileOutputStream createRecordStream(String filePath, boolean isAppend) {
        // Null on any IOException, which the worker reports as ERROR_CREATE_FILE.
        FileOutputStream fos;
        try {
            File file = new File(filePath);
            // Without append the old file is removed so the recording starts empty; with append
            // the stream opens at the end of the existing file.
            if (file.exists() && !isAppend) {
                file.delete();
            }
            // createNewFile() throws IOException when the parent folder is missing, which lands in
            // the catch.
            file.createNewFile();
            // 先检测下
            fos = new FileOutputStream(file, isAppend);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            fos = null;
        }
        return fos;
    }

    /**
     * 缩小采样值（右移两位）
     */
    private void reduceAmplitude(short[] buffer, int startPos, int readSize) {
        // Arithmetic shift divides by four, rounding toward negative infinity: 1000 becomes 250,
        // -1001 becomes -251.
        for (int i = 0; i < readSize; i++) {
            buffer[i + startPos] = (short) (buffer[i + startPos] >> 2);
        }
    }

    /**
     * 根据record读取的buffer观测音量变化
     */
    private void observeVolumeChange(final short[] pcmbuffer, final int readSize) {
        // A new thread per buffer keeps the listener call off the recording loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 marks that nothing was read.
                if (readSize == 0) {
                    onVolumeChanged(-1);
                } else {
                    float volume = calcVolume(pcmbuffer, readSize);
                    onVolumeChanged(volume);
                }
            }
        }).start();
    }

    private float calcVolume(final short[] pcmbuffer, final int readSize) {
        // Squares are summed over the whole array into a long, then divided by readSize for mean
        // power; a mean of 10000 gives 10 * log10(10000) = 40. A mean of 0 gives negative infinity
        // from log10.
        long v = 0;
        // 将 buffer 内容取出，进行平方和运算
        for (int i = 0; i < pcmbuffer.length; i++) {
            v += pcmbuffer[i] * pcmbuffer[i];
        }
        // 平方和除以数据总长度，得到音量大小。
        double mean = v * 1.0f / readSize;
        // lg() lg10(mean)
        return (float) (10 * Math.log10(mean));
    }

    /**
     * 观测音量值
     */
    class VolumeObserver extends Thread {
        /**
         * Set by onStop() from another thread and tested once per pass of the read loop.
         */
        private boolean stopped;
        private Random mRandom;

        /**
         * Only starts the thread, so each VolumeObserver can be observed once.
         */
        final void observe() {
            start();
        }

        void onStop() {
            stopped = true;
        }

        @Override
        public void run() {
            // Each read gives one reading while the microphone stays open; a zero-length read
            // sends -1 and ends the observer.
            if (mObserveMode != OBSERVE_VOLUME_FAKE) {
                // 观测音量
                int bufferSize = 80000;// Recommended
                short[] buffer = new short[bufferSize];
                while (!stopped && isMicrophoneOpen) {
                    int readSize = mAudioRecord.read(buffer, 0, mMinBufferSize);
                    if (readSize == 0) {
                        onVolumeChanged(-1);
                        break;
                    }
                    float volume = calcVolume(buffer, readSize);
                    onVolumeChanged(volume);
                }
            } else {
                // 虚假的音量
                if (mRandom == null) {
                    mRandom = new Random();
                }
                int v = mRandom.nextInt(40);
                onVolumeChanged(v);
            }
        }

    }
}
