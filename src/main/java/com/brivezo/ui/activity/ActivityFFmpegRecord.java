/*
 * Base activity for recording video with the camera, driving one recording at a time through a
 * fixed order of calls. initCameraLayout releases anything already held, opens the current camera
 * and adds a SurfaceView, and the surface callbacks then start the preview. Next, startThread
 * unlocks the camera and prepares a MediaRecorder that writes a timestamped raw file,
 * initiateRecording starts it, and stopThread stops it, releases it and locks the camera again.
 * saveRecording has FFmpeg convert the raw file to lastVideoPath, or copies it there when FFmpeg
 * fails, then deletes the raw file and calls videoStop. Recorder, camera and state flags are
 * shared fields, and releaseResources, also run on destroy, puts them all back to their idle
 * state.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.brivezo.core.Configurators;
import com.brivezo.log.Log;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.util.FileUtil;
import com.brivezo.utils.CameraHelper;
import com.brivezo.utils.FFMpegUtil;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照、录制视频的基类：相机预览（{@link #initCameraLayout}），用MediaRecorder录制
 * （{@link #startThread} 准备，{@link #initiateRecording} 开始，{@link #stopThread} 结束），
 * 录制完成后由FFmpeg裁剪为360x480的视频（{@link #saveRecording}），再回调{@link OnVideoStopListener}。
 */
public abstract class ActivityFFmpegRecord extends CommonActivity implements SurfaceHolder.Callback {

    private static final String TAG_RECORD = "ActivityFFmpegRecord";

    /** 录制完成的回调 */
    public interface OnVideoStopListener {
        /** 录制器已准备好，开始录制 */
        void videoPrepare();

        /** 视频已保存到{@link #lastVideoPath} */
        void videoStop();
    }

    protected Camera mCamera;
    protected Camera.Parameters cameraParameters;
    /** 当前使用的相机，前置相机的id（没有前置相机时为-1） */
    protected int currentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected int frontCameraId = -1;
    /** 预览画面相对相机画面的旋转角度 */
    protected int cameraRotation;
    protected boolean isPreviewing;

    protected SurfaceView cameraView;
    protected MediaRecorder videoRecorder;

    /** 是否正在录制 */
    protected boolean rec;
    /** 录制的视频是否已经处理保存 */
    protected boolean isRecordingSaved;
    /** 将要保存的视频路径（每次录制一个） */
    protected List<String> pathlist = new ArrayList<>();
    /** 最近一次保存的视频 */
    protected String lastVideoPath;

    private String rawVideoPath;
    private OnVideoStopListener onVideoStopListener;

    public void setOnVideoStop(OnVideoStopListener listener) {
        onVideoStopListener = listener;
    }

    /**
     * 打开当前相机，把预览画面放入容器
     */
    public void initCameraLayout(Activity activity, FrameLayout layout) {
        // Releasing first lets this be called again, for example after currentCameraId changes,
        // without leaving the previous camera or recorder open.
        releaseResources();
        try {
            frontCameraId = -1;
            // Each front-facing camera overwrites frontCameraId, so the last one wins; with camera
            // 0 facing back and camera 1 facing front it ends as 1, and with no front camera it
            // stays -1.
            for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(id, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = id;
                }
            }
            mCamera = Camera.open(currentCameraId);
            cameraParameters = mCamera.getParameters();
        } catch (Exception e) {
            // 没有相机或没有相机权限
            Log.e(TAG_RECORD, "open camera failed: " + e);
            // With mCamera null, every later step (preview, startThread, releaseResources) returns
            // early or does nothing, and no view is added to the layout.
            mCamera = null;
            return;
        }

        initCameraView(activity);
        layout.removeAllViews();
        layout.addView(cameraView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 创建显示预览的SurfaceView
     */
    public void initCameraView(Activity activity) {
        cameraView = new SurfaceView(activity);
        cameraView.getHolder().addCallback(this);
    }

    /**
     * 预览画面尺寸变化后，按屏幕方向重新开始预览
     */
    public void handleSurfaceChanged() {
        if (mCamera == null || cameraView == null) {
            return;
        }
        try {
            // A running preview is stopped first, so orientation and display are set again from a
            // stopped state before the preview restarts.
            if (isPreviewing) {
                mCamera.stopPreview();
            }
            // The rotation is kept because startThread passes it to the recorder as the
            // orientation hint, so the saved video matches what the preview showed.
            cameraRotation = CameraHelper.setCameraDisplayOrientation(this, currentCameraId, mCamera);
            mCamera.setPreviewDisplay(cameraView.getHolder());
            mCamera.startPreview();
            isPreviewing = true;
        } catch (Exception e) {
            Log.e(TAG_RECORD, "start preview failed: " + e);
            isPreviewing = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        handleSurfaceChanged();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        handleSurfaceChanged();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isPreviewing = false;
    }

    /**
     * 准备录制器（在后台线程中执行）
     */
    public void startThread() {
        if (mCamera == null) {
            return;
        }
        // The timestamp ties the two files together: a name such as 123 gives 123_raw.mp4 for the
        // recorder and 123.mp4 in pathlist, both in the app's temp directory.
        String name = String.valueOf(System.currentTimeMillis());
        String directory = Configurators.getAppTempDirectory(this);
        rawVideoPath = FileUtil.joinFilePath(directory, name + "_raw.mp4");
        // Clearing keeps pathlist at exactly one entry, the output for this recording.
        pathlist.clear();
        pathlist.add(FileUtil.joinFilePath(directory, name + ".mp4"));
        try {
            // MediaRecorder can only take the camera after it is unlocked; releaseRecorder locks
            // it again, so the two must stay paired.
            mCamera.unlock();
            videoRecorder = new MediaRecorder();
            videoRecorder.setCamera(mCamera);
            videoRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            videoRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            videoRecorder.setProfile(CamcorderProfile.get(currentCameraId, CamcorderProfile.QUALITY_480P));
            videoRecorder.setOrientationHint(cameraRotation);
            videoRecorder.setOutputFile(rawVideoPath);
            videoRecorder.prepare();
        } catch (Exception e) {
            Log.e(TAG_RECORD, "prepare recorder failed: " + e);
            // On failure videoRecorder ends up null, so a later initiateRecording returns without
            // doing anything.
            releaseRecorder();
        }
    }

    /**
     * 开始录制
     */
    public void initiateRecording(boolean notify) {
        // Returns when startThread was not called or failed, so rec stays false and videoPrepare
        // is not sent.
        if (videoRecorder == null) {
            return;
        }
        try {
            videoRecorder.start();
            rec = true;
            if (notify && onVideoStopListener != null) {
                onVideoStopListener.videoPrepare();
            }
        } catch (Exception e) {
            Log.e(TAG_RECORD, "start recorder failed: " + e);
            releaseRecorder();
        }
    }

    /**
     * 结束录制
     */
    public void stopThread() {
        // stop is only called on a recorder that was started; a recorder that was prepared but
        // never started is just released.
        if (videoRecorder != null && rec) {
            try {
                videoRecorder.stop();
            } catch (Exception e) {
                // 录制时间过短时没有数据
                Log.e(TAG_RECORD, "stop recorder failed: " + e);
            }
        }
        // rec is reset and the recorder released even when stop threw, so a failed stop still
        // frees the camera.
        rec = false;
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (videoRecorder != null) {
            videoRecorder.release();
            // The camera is locked again only when a recorder existed, since only startThread
            // unlocks it.
            videoRecorder = null;
            if (mCamera != null) {
                mCamera.lock();
            }
        }
    }

    /**
     * 把录制的视频裁剪为360x480保存到{@link #lastVideoPath}，完成后回调videoStop()。
     * FFmpeg不可用时保存未裁剪的视频。
     */
    public void saveRecording() {
        // The paths are copied into finals so a new recording started meanwhile cannot change
        // which files this conversion uses.
        final String rawPath = rawVideoPath;
        final String targetPath = lastVideoPath;
        // Without a raw file, or with lastVideoPath unset, this returns at once and videoStop is
        // never called.
        if (rawPath == null || targetPath == null || !new File(rawPath).exists()) {
            return;
        }
        Camera.Size size = cameraParameters != null ? cameraParameters.getPreviewSize() : null;
        // The preview size is the size passed to the conversion command; without camera parameters
        // it falls back to 640 by 480.
        int width = size != null ? size.width : 640;
        int height = size != null ? size.height : 480;
        FFMpegUtil.execCMD(this, FFMpegUtil.getConverVideoCMD(width, height, rawPath, targetPath),
                new ExecuteBinaryResponseHandler() {
                    @Override
                    public void onFailure(String message) {
                        // The raw file is copied to the target so a video still exists when
                        // conversion fails; it has to happen here because onFinish deletes the raw
                        // file.
                        FileUtil.copyFile(rawPath, targetPath);
                    }

                    @Override
                    public void onFinish() {
                        FileUtil.deleteFile(rawPath);
                        // The saved flag and the videoStop callback are only set once the raw file
                        // has been handled.
                        isRecordingSaved = true;
                        if (onVideoStopListener != null) {
                            onVideoStopListener.videoStop();
                        }
                    }
                });
    }

    /**
     * 结束录制并释放相机
     */
    public void releaseResources() {
        // The recorder is stopped and released before the camera, because it still holds the
        // camera while recording.
        stopThread();
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG_RECORD, "stop preview failed: " + e);
            }
            mCamera.release();
            mCamera = null;
        }
        isPreviewing = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }
}
