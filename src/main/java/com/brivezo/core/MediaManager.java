/*
 * Builds the voice recorder and hands out media paths. Both initMP3Record overloads get their
 * output path from getRecorderFilePath, which asks FileUtil.createFile for upload_recorder.mp3
 * inside getTempMediaDirectory, so every recorder built here targets the same file. The voice
 * comment directory and the temp media directory both sit under
 * Configurators.getAppMediaDirectory, while upload image paths go under the app temp directory
 * instead. Recording is capped at MAX_BBS_RECORD_LENGTH, 59, the same figure as
 * Rules.MAX_VOICE_COMMENT_LENGTH_SECONDS.
 */
package com.brivezo.core;

import android.content.Context;

import com.brivezo.lib.media.recorder.IOnRecordListener;
import com.brivezo.lib.media.recorder.IOnVolumeChangeListener;
import com.brivezo.lib.media.recorder.Recorder;
import com.brivezo.util.FileUtil;

import java.io.File;

public final class MediaManager {
    private static final String COMMENTS_DIRECTORY = "comments";

    private static final String TMP_DIRECTORY = "tmp";

    private static final String DEFAULT_FILE_NAME = "upload_recorder.mp3";

    public static final int MIN_BBS_RECORD_LENGTH = 4;
    public static final int MAX_BBS_RECORD_LENGTH = 59;

    public static Recorder initMP3Record(Context context, IOnRecordListener listener) {
        Recorder recorder = new Recorder(context, getRecorderFilePath(context, DEFAULT_FILE_NAME),
                1, 0);
        // 设置最大时长
        recorder.setMaxRecordLength(MAX_BBS_RECORD_LENGTH);
        recorder.setIOnRecorderListener(listener);
        return recorder;
    }

    public static Recorder initMP3Record(Context context, IOnRecordListener listener,
            IOnVolumeChangeListener changeListener) {
        // Same as the two-argument overload, except that the last constructor argument is 3 rather
        // than 0 and a volume listener is attached as well.
        Recorder recorder = new Recorder(context, getRecorderFilePath(context, DEFAULT_FILE_NAME),
                1, 3);
        // 设置最大时长
        recorder.setMaxRecordLength(MAX_BBS_RECORD_LENGTH);
        recorder.setIOnRecorderListener(listener);
        recorder.setIOnVolumeChangeListener(changeListener);
        return recorder;
    }

    private static String getRecorderFilePath(Context context, String fileName) {
        File file = FileUtil.createFile(getTempMediaDirectory(context), fileName);
        return file.getAbsolutePath();
    }

    /**
     * 语音评论
     * <p/>
     * <hr>
     * 路径 appMediaDirectory/comments
     */
    public static String getVoiceCommentDirectory(Context context) {
        File dir = FileUtil.createDirectory(Configurators.getAppMediaDirectory(context),
                COMMENTS_DIRECTORY);
        return dir.getAbsolutePath();
    }

    /**
     * 临时语音
     * <p/>
     * <hr>
     * 路径 appMediaDirectory/tmp
     */
    private static String getTempMediaDirectory(Context context) {
        File dir = FileUtil.createDirectory(Configurators.getAppMediaDirectory(context),
                TMP_DIRECTORY);
        return dir.getAbsolutePath();
    }

    /**
     * 获取图片上传路径
     */
    public static String createUploadImagePath(Context context) {
        // Only joins a path, with no FileUtil.createFile call. The name is upload_image_ plus the
        // current millisecond count plus .jpg, so two calls in the same millisecond return the
        // same path.
        return FileUtil.joinFilePath(Configurators.getAppTempDirectory(context),
                "upload_image_" + System.currentTimeMillis() + ".jpg");
    }
}
