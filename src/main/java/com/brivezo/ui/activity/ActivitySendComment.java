/*
 * Screen for composing a comment from a photo (type 0) or a voice clip (type 2), with a video path
 * (type 1) built on the inherited camera and recorder. onCreate reads the CreateArticle from the
 * intent, sizes the preview and posts a permission request, whose success opens the camera through
 * initCameraLayout. Clicks and touches on the controls go to onControlClick and onRecordTouch. A
 * photo passes through takePicture, saveCapturedPhoto and a confirm dialog to
 * ActivityPublishPicture. A press-and-hold records voice through FragmentRecordVisualizer or video
 * through MediaPrepareTask, timed by MyHandler messages. Publish screens report back through
 * onActivityResult, which either finishes this screen or keeps the returned photo paths.
 */
package com.brivezo.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.CamcorderProfile;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.brivezo.android.R;
import com.brivezo.anim.SimpleAnimatorListener;
import com.brivezo.app.FragmentUtils;
import com.brivezo.core.Configurators;
import com.brivezo.core.PermissionManager;
import com.brivezo.cropper.CropEvent;
import com.brivezo.cropper.ImagePicker;
import com.brivezo.ui.sns.CommentChoosePhotoDialog;
import com.brivezo.ui.sns.CommentChoosePhotoDialog.OnChoosePhotoListener;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.model.data.Voice;
import com.brivezo.permission.PermissionFail;
import com.brivezo.permission.PermissionGen;
import com.brivezo.permission.PermissionSuccess;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.fragments.bbs.FragmentRecordVisualizer;
import com.brivezo.ui.fragments.bbs.FragmentRecordVisualizer.IRecordFragmentListener;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.utils.CameraHelper;
import com.brivezo.widget.ProgressBar;
import com.brivezo.widget.WheelTextView;
import com.brivezo.widget.WheelTextView.IOnWheelItemSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 发表评论界面，支持图文、视频和语音三种方式
 */
public class ActivitySendComment extends ActivityFFmpegRecord
        implements ActivityCompat.OnRequestPermissionsResultCallback, IRecordFragmentListener,
        IOnWheelItemSelectedListener {


    /* 设置最小录制时长为5秒 **/
    private static final int MIN_RECORD_SECONDS = 5;

    /* 设置最大录制时长为30秒 **/
    private static final int MAX_RECORD_SECONDS = 30;

    /**
     * Message codes for MyHandler: REQ_RECORD_START fires 200 ms after a press to begin recording,
     * REQ_RECORD is the one-second video tick, REQ_STOP_RECORD ends video at the time limit, and
     * REQ_CHECK_PERMISSION updates the microphone hint.
     */
    private static final int REQ_RECORD_START = 1;
    private static final int REQ_RECORD = 0;
    private static final int REQ_STOP_RECORD = -1;
    private static final int REQ_CHECK_PERMISSION = -99;

    /**
     * Set to the newest instance in onCreate and set to null in onDestroy.
     */
    public static ActivitySendComment instance;

    /**
     * Views filled by ButterKnife.bind in onCreate; they are null before that call.
     */
    @Bind(R.id.ic_camera)
    ImageView icCamera;
    @Bind(R.id.ic_flashlight)
    ImageView icFlashlight;
    @Bind(R.id.lay_content_type)
    FrameLayout layContentType;
    @Bind(R.id.iv_record)
    View ivRecord;
    @Bind(R.id.iv_pick_photo)
    View ivPickPhoto;
    @Bind(R.id.lay_record)
    View layRecord;
    @Bind(R.id.tv_on)
    TextView tvOn;
    @Bind(R.id.tv_off)
    TextView tvOff;
    @Bind(R.id.tv_auto)
    TextView tvAuto;
    @Bind(R.id.wheel_text_view)
    WheelTextView wheelTextView;
    @Bind(R.id.lay_flashlight)
    LinearLayout layFlashlight;
    @Bind(R.id.progress_record)
    ProgressBar progressRecord;
    @Bind(R.id.tv_permission_hint)
    TextView tvPermissionHint;
    @Bind(R.id.tv_record_hint)
    TextView tvRecordHint;
    @Bind(R.id.lay_video_progress)
    View videoProgressLayout;
    @Bind(R.id.tv_progress)
    TextView progressText;

    /**
     * 模式选择: 图文或语音
     */
    private static final int[] tabTypes = {0, 2};
    /**
     * tabTitles[i] labels the wheel item whose record type is tabTypes[i], so wheel position 1
     * selects type 2; the two arrays must keep the same length and order.
     */
    private static final String[] tabTitles = {"图文", "语音"};
    /**
     * Read only by adjustPreviewLayout, which falls back to a 720x480 frame when it is null.
     */
    CamcorderProfile profile;// 为空时使用默认尺寸
    private FragmentRecordVisualizer visualizerFragment;
    private ImagePicker imagePicker;
    /**
     * Permission names from the last onRequestPermissionsResult; permissionSuccess scans them for
     * CAMERA.
     */
    private String[] grantedPermissions;

    /* 是否已经拍照或选中了照片 ***/
    private boolean hasPickedPhotos;

    /**
     * Article from the intent extra "extra_data"; its type seeds recordType, and it is forwarded
     * to every publish screen.
     */
    private CreateArticle article;
    // 0: 图文, 1: 视频, 2: 语音
    private int recordType = -1;

    /**
     * Stays true until MyHandler handles REQ_CHECK_PERMISSION; while true, updateModeUi keeps the
     * permission hint hidden.
     */
    private boolean isPermissionPending = true;
    private boolean isFlashSupported = Build.VERSION.SDK_INT >= 14;
    /**
     * True from checkAppPermission until the success or failure callback; while it is set,
     * onSaveInstanceState leaves the camera untouched.
     */
    private boolean isPermissionRequesting = false;

    /**
     * Distance the flash panel slides, computed in onCreate as screen width minus two dp54 widths;
     * for example, a 1080 px screen with dp54 = 162 px gives 756 px.
     */
    private int flashlightOffset;
    /**
     * Passed to setCameraDisplayOrientation in showChoosePhotoDialog; switchCamera changes
     * currentCameraId, not this field.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Starts as OFF, so the AUTO call in setupViews differs from it and repaints the flash
     * controls; updateFlashMode ignores a mode equal to this one.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private boolean isRecordLocked;
    /**
     * Whole seconds of video recorded: reset in MediaPrepareTask.onPostExecute and raised by each
     * REQ_RECORD tick. On release, video below MIN_RECORD_SECONDS is marked cancelled.
     */
    private int recordedSeconds;
    /**
     * When true, videoStop does not open the video publish screen. It is set by sliding off the
     * button or by releasing too early, and cleared by each new press and by the time-limit stop.
     */
    private boolean isRecordCancelled = false;
    /**
     * Draft text that publish screens send back under "extra_comment"; it is passed on to the next
     * screen opened.
     */
    private String comment = "";
    /**
     * Lets onUse in the photo dialog open ActivityPublishPicture only once; onResume sets it back
     * to true.
     */
    private boolean canSubmit = true;
    /**
     * Time of the last ACTION_DOWN; a release less than 200 ms later never counts as a recording.
     */
    private long pressStartTime = 0;
    /**
     * Set by startRecordingFlow. MediaPrepareTask checks it after preparing and stops the thread
     * again if the finger was lifted meanwhile.
     */
    private boolean isRecordingActive = false;
    List<Long> recordTimestamps = new ArrayList<>();
    /**
     * Screen centre and radius of the record button, measured in onWindowFocusChanged; a touch
     * farther than the radius from the centre counts as sliding off to cancel.
     */
    private int centerX;
    private int centerY;
    private int buttonRadius;
    /**
     * Photo paths collected for the picture publish screen; a non-empty list makes back ask for
     * confirmation first.
     */
    private ArrayList<String> pickedPaths;
    /**
     * 录制计时与权限提示的handler
     */
    private MyHandler handler;

    /**
     * Registered through setOnVideoStop in setupViews; when the recorder reports a stop, it opens
     * the video publish screen unless the clip was cancelled.
     */
    public OnVideoStopListener onVideoStopListener = new OnVideoStopListener() {

        @Override
        public void videoPrepare() {
        }

        @Override
        public void videoStop() {
            if (!isRecordCancelled) {
                jumpToComment();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // StrictMode is set before super.onCreate, so the policies also cover the parent's setup.
        enableStrictMode(this);

        super.onCreate(savedInstanceState);

        instance = this;

        // 保持屏幕亮着
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_send_comment);
        // Must follow setContentView so every @Bind id resolves; setupViews relies on the bound
        // views.
        ButterKnife.bind(this);

        // article
        article = getIntent().getParcelableExtra("extra_data");

        // Throws NullPointerException if the intent carries no "extra_data" article.
        recordType = article.type;

        // The handler must exist before setupViews and the posted permission check run.
        handler = new MyHandler();
        setupViews();

        // 720 and 540 are in the same 4:3 ratio as the crop made in saveCapturedPhoto.
        imagePicker = new ImagePicker(this, 720, 540);

        flashlightOffset = screenWidth()
                - dimen2px(com.brivezo.core.R.dimen.dp54) * 2;

        // 延迟检测APP的权限， 此时view已经加载完毕
        getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        checkAppPermission();
                    }
                });
            }
        });

        // Delivers events to onSubscribedEvent until onDestroy unregisters.
        EventBusManager.register(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // Measured on focus because only then does the button have its laid-out position and size;
        // each regain of focus measures again. Example: a 200 px button at (440, 1500) gives
        // radius 100 and centre (540, 1600).
        if (hasFocus) {
            int[] locations = new int[2];
            ivRecord.getLocationOnScreen(locations);

            buttonRadius = ivRecord.getWidth() / 2;
            centerX = locations[0] + buttonRadius;
            centerY = locations[1] + buttonRadius;
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        ivRecord.setEnabled(!isRecordLocked);
        // The mode wheel returns unless photos came back from the picture publish screen.
        if (!hasPickedPhotos) {
            wheelTextView.setVisibility(View.VISIBLE);
        }

        if (isRecordLocked) {
        }

        // Allows the photo dialog's onUse to submit again after returning to this screen.
        canSubmit = true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        instance = null;
        EventBusManager.unregister(this);
    }

    /**
     * 计算视频预览的大小，适配出正确的比例背景
     */
    private void adjustPreviewLayout() {

        // Default frame size when no profile exists. The preview height scales the screen width by
        // w/h, treating the frame as portrait: 720x480 on a 1080 px screen gives realHeight = 720
        // * 1080 / 480 = 1620.
        int w = 720;
        int h = 480;
        if (profile != null) {
            w = profile.videoFrameWidth;
            h = profile.videoFrameHeight;
        }

        int realWidth = Configurators.getScreenWidth(mContext);
        int realHeight = w * realWidth / h;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, realHeight);
        layContentType.setLayoutParams(lp);

        // 图片剪切后图片高度= 屏幕宽度 * 3 / 4
        int cropHeight = realWidth * 3 / 4;
        // Half the excess of preview height over the 4:3 crop height. Continuing the example, the
        // crop is 810, so offset = (1620 - 810) / 2 = 405. The controls and hints shift by that
        // amount to line up with the cropped area.
        int offset = (realHeight - cropHeight) / 2;

        // 调整按钮的margin
        lp.topMargin = dimen2px(com.brivezo.core.R.dimen.dp107) - offset;
        ((RelativeLayout.LayoutParams) layRecord.getLayoutParams()).topMargin = -offset;
        ((RelativeLayout.LayoutParams) tvRecordHint.getLayoutParams()).bottomMargin = offset;
        ((RelativeLayout.LayoutParams) progressRecord.getLayoutParams()).bottomMargin = offset;

        // Needed because the margins were changed in place on existing LayoutParams objects.
        layContentType.requestLayout();
    }

    private void setupViews() {

        // Called once from onCreate: preview sizing, recorder stop listener and hidden hints come
        // first, then the wheel, the mode-specific content, the mode UI and the flash default.
        adjustPreviewLayout();

        setOnVideoStop(onVideoStopListener);

        tvPermissionHint.setVisibility(View.GONE);
        tvRecordHint.setVisibility(View.GONE);

        wheelTextView.setItems(tabTitles);
        wheelTextView.setIOnWheelItemSelectedListener(this);

        // Voice mode replaces the camera area with the visualizer fragment. Other modes create the
        // fragment but leave it detached, so switchRecordType can add it later.
        if (recordType == 2) {
            // 语音
            layContentType.removeAllViews();
            ivRecord.setBackgroundResource(R.drawable.bbs_layer_record_button);
            visualizerFragment = new FragmentRecordVisualizer();
            replace(R.id.lay_content_type, visualizerFragment, null);
        } else {
            // 图文
            visualizerFragment = new FragmentRecordVisualizer();
            icCamera.setVisibility(View.VISIBLE);
        }

        updateModeUi();

        layFlashlight.setVisibility(View.GONE);
        // AUTO differs from the initial OFF, so this paints the flash icon and label colours.
        updateFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
    }

    @Override
    public void onWheelItemSelected(int position) {

        // Wheel position 0 maps to type 0 and position 1 maps to type 2.
        switchRecordType(tabTypes[position]);
    }

    @OnClick({R.id.iv_close, R.id.iv_record, R.id.iv_pick_photo, R.id.ic_camera,
            R.id.ic_flashlight, R.id.tv_off, R.id.tv_on, R.id.tv_auto})
    void onControlClick(View view) {

        // Shared click dispatcher for all bound controls, reached through the debounced listeners.
        switch (view.getId()) {
            case R.id.iv_close:
                releaseResources();
                performBackPressed();
                break;
            case R.id.iv_record:
                // The display orientation is recomputed before capture because saveCapturedPhoto
                // rotates the image using cameraRotation.
                cameraRotation = CameraHelper
                .setCameraDisplayOrientation(ActivitySendComment.this, currentCameraId, mCamera);
                // Only picture mode acts on a click; voice and video record through press-and-hold
                // in onRecordTouch.
                switch (recordType) {
                    case 0:
                        // record picture
                        try {
                            takePicture();
                        } catch (Exception e) {
                            e.printStackTrace();
                            toast("拍照失败，请您稍后重试");
                        }
                        break;
                    case 2:
                        // record audio
                        break;
                }
                break;
            case R.id.iv_pick_photo:
                // 选择照片
                imagePicker.pickFromPhotos();
                break;
            case R.id.ic_camera:
                // 切换前后摄像头
                try {
                    // A failure while switching is reported as missing camera permission.
                    switchCamera();
                } catch (Exception e) {
                    // 切换失败时提示相机权限
                    toast(string(R.string.msg_permission_camera,
                            string(R.string.app_name, null)));
                }
                break;
            case R.id.ic_flashlight:
                // 手电筒
                if (layFlashlight.getVisibility() == View.VISIBLE) {
                    hideFlashlightPanel();
                } else {
                    showFlashlightPanel();
                }
                break;
            case R.id.tv_off:
                // Each flash choice applies the mode, then slides the panel away.
                updateFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                hideFlashlightPanel();
                break;
            case R.id.tv_on:
                updateFlashMode(Camera.Parameters.FLASH_MODE_ON);
                hideFlashlightPanel();
                break;
            case R.id.tv_auto:
                updateFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                hideFlashlightPanel();
                break;
            default:
                break;
        }
    }

    /**
     * 切换前后摄像头
     */
    private void switchCamera() {

        // Does nothing without an open camera. With a front camera present, currentCameraId flips
        // between 0 and 1; otherwise it falls back to 0. initCameraLayout then reopens the
        // preview, and updateModeUi shows the flash button only for the back camera.
        if (null != mCamera) {
            if (frontCameraId >= 0) {
                currentCameraId = currentCameraId == 0 ? 1 : 0; // Switch modes
            } else {
                currentCameraId = 0;
            }

            initCameraLayout(ActivitySendComment.this, layContentType);

            cameraRotation = CameraHelper
            .setCameraDisplayOrientation(ActivitySendComment.this, currentCameraId, mCamera);
            updateModeUi();
        }
    }

    private void updateFlashMode(String newFlashMode) {

        // Only stores the mode and repaints the icon and the three labels, highlighting the active
        // one in yellow; the mode reaches the camera later in takePicture. A mode other than the
        // three is stored but changes no views.
        if (!newFlashMode.equals(flashMode)) {
            flashMode = newFlashMode;

            if (Camera.Parameters.FLASH_MODE_AUTO.equals(newFlashMode)) {
                icFlashlight.setImageResource(R.drawable.sns_flashlight_auto);
                tvAuto.setTextColor(color(R.color.app_yellow_dark));
                tvOn.setTextColor(color(R.color.white));
                tvOff.setTextColor(color(R.color.white));
            } else if (Camera.Parameters.FLASH_MODE_ON.equals(newFlashMode)) {
                icFlashlight.setImageResource(R.drawable.sns_flashlight_on);
                tvAuto.setTextColor(color(R.color.white));
                tvOn.setTextColor(color(R.color.app_yellow_dark));
                tvOff.setTextColor(color(R.color.white));
            } else if (Camera.Parameters.FLASH_MODE_OFF.equals(newFlashMode)) {
                icFlashlight.setImageResource(R.drawable.sns_flashlight_off);
                tvAuto.setTextColor(color(R.color.white));
                tvOn.setTextColor(color(R.color.white));
                tvOff.setTextColor(color(R.color.app_yellow_dark));
            }
        }
    }

    private void showFlashlightPanel() {

        // The panel slides from flashlightOffset to 0 over 400 ms while the camera switch fades
        // out over 200 ms. The panel becomes visible when its animation starts and the camera icon
        // becomes GONE when its fade ends, so the two swap places.
        ObjectAnimator showPanelAnimator = ObjectAnimator
                .ofFloat(layFlashlight, "translationX",
                        new float[]{flashlightOffset, 0});
        showPanelAnimator.setDuration(400);
        showPanelAnimator.setInterpolator(new AccelerateInterpolator());
        showPanelAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                layFlashlight.setVisibility(View.VISIBLE);
            }
        });
        showPanelAnimator.setTarget(layFlashlight);

        ObjectAnimator hideCameraAnimator = ObjectAnimator
                .ofFloat(icCamera, "alpha", 1, 0);
        hideCameraAnimator.setDuration(200);
        hideCameraAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                icCamera.setVisibility(View.GONE);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(showPanelAnimator, hideCameraAnimator);
        set.start();
    }

    private void hideFlashlightPanel() {

        // Reverse of showFlashlightPanel: the panel slides out and ends GONE, while the camera
        // icon fades back in after a 200 ms delay, halfway through the slide.
        ObjectAnimator hidePanelAnimator = ObjectAnimator
                .ofFloat(layFlashlight, "translationX",
                        new float[]{0, flashlightOffset});
        hidePanelAnimator.setDuration(400);
        hidePanelAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hidePanelAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                layFlashlight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layFlashlight.setVisibility(View.GONE);
            }
        });
        hidePanelAnimator.setTarget(layFlashlight);

        ObjectAnimator showCameraAnimator = ObjectAnimator
                .ofFloat(icCamera, "alpha", 0, 1);
        showCameraAnimator.setDuration(200);
        showCameraAnimator.setStartDelay(200);
        showCameraAnimator.addListener(new SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                icCamera.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(hidePanelAnimator, showCameraAnimator);
        set.start();
    }

    /**
     * 切换图文或者语音
     *
     * @param type 切换的目标类型
     */
    private void switchRecordType(int type) {

        // Does nothing when the type is unchanged. Otherwise the record button stays disabled
        // until the one-second timer below re-enables it.
        if (type != recordType) {
            recordType = type;

            ivRecord.setEnabled(false);

            // Voice mode removes the camera preview views and adds the visualizer fragment,
            // creating it if needed.
            if (type == 2) {
                // 语音发帖
                // 移除相机预览
                layContentType.removeAllViews();

                if (visualizerFragment == null) {
                    visualizerFragment = new FragmentRecordVisualizer();
                }
                FragmentUtils.add(mManager, R.id.lay_content_type, visualizerFragment);

            } else {
                // 显示相机
                if (visualizerFragment != null && visualizerFragment.isAdded()) {
                    FragmentUtils.remove(mManager, visualizerFragment);

                    if (videoRecorder == null) {
                        // video recorder已经被销毁，需要重新打开
                        initCameraLayout(ActivitySendComment.this, layContentType);
                    } else {
                        initCameraView(this);
                        handleSurfaceChanged();

                        layContentType.removeAllViews();
                        // 将view重新添加上去
                        layContentType.addView(cameraView,
                                new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                }
            }

            updateModeUi();

            // interval with take(1) emits a single value after 1000 ms on the main thread, then
            // completes.
            Observable.interval(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .take(1)
                    .subscribe(new SimpleSubscriber<Long>() {

                        @Override
                        public void onNext(Long aLong) {
                            super.onNext(aLong);
                            ivRecord.setEnabled(true);
                        }
                    });
        }
    }

    private void updateModeUi() {

        // Derives every mode-dependent control from recordType and currentCameraId, then syncs the
        // wheel. Any type other than 0 or 2 gets the video layout.
        if (recordType == 2) {
            // 语音
            ivPickPhoto.setVisibility(View.GONE);
            icCamera.setVisibility(View.GONE);
            icFlashlight.setVisibility(View.GONE);

            icCamera.setScaleType(ScaleType.FIT_CENTER);
            ivRecord.setBackgroundResource(R.drawable.bbs_layer_record_button);
            progressRecord.setVisibility(View.VISIBLE);
        } else if (recordType == 0) {
            // 图文
            progressRecord.setVisibility(View.GONE);

            ivPickPhoto.setVisibility(View.VISIBLE);

            // Flash is offered only for the back camera.
            if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                icFlashlight.setVisibility(View.VISIBLE);
                icCamera.setScaleType(ScaleType.FIT_END);
            } else {
                icFlashlight.setVisibility(View.GONE);
                icCamera.setScaleType(ScaleType.FIT_CENTER);
            }
            icCamera.setVisibility(View.VISIBLE);

            ivRecord.setBackgroundResource(R.drawable.bbs_layer_picture_button);
        } else {
            // 视频
            progressRecord.setVisibility(View.VISIBLE);

            ivPickPhoto.setVisibility(View.GONE);
            icFlashlight.setVisibility(View.GONE);
            icCamera.setVisibility(View.VISIBLE);
            icCamera.setScaleType(ScaleType.FIT_CENTER);

            ivRecord.setBackgroundResource(R.drawable.bbs_layer_record_button);
        }

        tvRecordHint.setVisibility(View.GONE);

        // The permission hint appears only after the REQ_CHECK_PERMISSION check has run, and never
        // in voice mode.
        if (!isPermissionPending && recordType != 2) {
            // Android M后麦克风权限提示
            tvPermissionHint.setVisibility(View.VISIBLE);
        } else {
            tvPermissionHint.setVisibility(View.GONE);
        }

        // Finds the wheel position whose tabType equals recordType. Type 1 has no entry, so idx
        // stays 0 and the wheel shows the picture tab.
        int idx = 0;
        for (int i = 0; i < tabTypes.length; i++) {
            if (recordType == tabTypes[i]) {
                idx = i;
                break;
            }
        }
        if (wheelTextView.getSelectedIndex() != idx) {
            wheelTextView.selectIndex(idx);
        }
    }

    /**
     * 拍照并添加到当前的提问。
     */
    private void takePicture() throws Exception {

        // With no camera, nothing happens. Flash mode is applied only when the camera is not the
        // front one, and the JPEG callback hands the bytes to saveCapturedPhoto.
        if (null != mCamera) {
            if (currentCameraId != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraParameters.setFlashMode(flashMode);
            }

            mCamera.setParameters(cameraParameters);
            mCamera.takePicture(new ShutterCallback() {

                @Override
                public void onShutter() {
                    // nothing here
                }
            }, null, new PictureCallback() {

                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    saveCapturedPhoto(data);
                }

            });

        }
    }

    /**
     * Decodes the capture, rotates it to portrait and centre-crops it to 4:3. It then writes a
     * quality-100 JPEG into the app media directory, named by the current time, and shows the
     * confirm dialog; any exception becomes a retry toast.
     */
    private void saveCapturedPhoto(final byte[] data) {

        try {
            // 最大拍照1080P
            BitmapFactory.Options options = CameraHelper.calcSampleSize(data, 1080, -1);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

            if (cameraRotation != 0) {
                Matrix matrix = new Matrix();

                // For the front camera, the image is mirrored horizontally when the rotation is
                // 90. Both cameras then rotate by 90 degrees for any non-zero rotation value.
                if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (cameraRotation == 90) {
                        matrix.postScale(-1, 1);
                    }
                    matrix.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } else {
                    // 后置摄像头只需要旋转
                    matrix.postRotate(90);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }

            // 需要裁剪出宽和高的比例为4：3的屏幕与当前界面一致
            int w = bitmap.getWidth();
            // Crop height is three quarters of the width, centred vertically. For a 1080x1440
            // bitmap, h = 810 and the crop starts at y = (1440 - 810) / 2 = 315. A bitmap shorter
            // than h makes createBitmap throw, and the catch shows the toast.
            int h = bitmap.getWidth() * 3 / 4;
            bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - h) / 2, w, h);
            String filePath = Configurators.getAppMediaDirectory(mContext)
                    + System.currentTimeMillis() + ".jpg";
            BitmapUtil.convertBitmap2File(
                    bitmap, Bitmap.CompressFormat.JPEG, 100, filePath);

            showChoosePhotoDialog(filePath);

        } catch (Exception e) {
            // 处理失败时弹Toast提示用户重拍
            toast("拍照失败，请您稍后重试");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Stops the recording thread and saves the mode under "saveType". Outside voice mode, and
        // only when no permission request is running, it releases and reopens the camera layout.
        stopThread();
        outState.putInt("saveType", recordType);

        if (recordType != 2 && !isPermissionRequesting) {
            isPreviewing = false;
            isPermissionRequesting = false;
            releaseResources();
            initCameraLayout(ActivitySendComment.this, layContentType);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    private void setRecordProgress(int currentSeconds) {

        // Receives a percentage computed by the REQ_RECORD tick.
        progressRecord.setProgress(currentSeconds);
    }

    @Override
    public void onRecordStarted() {

        // Callbacks from FragmentRecordVisualizer during voice recording.
        showSlideUpCancelHint();
    }

    @Override
    public void onRecordStopped() {

        // Also drops any pending REQ_RECORD tick, since the touch handler calls this after
        // stopping either voice or video.
        handler.removeMessages(REQ_RECORD);
        tvRecordHint.setVisibility(View.GONE);
        progressRecord.setProgress(0);
    }

    @Override
    public void onRecordProgress(float progress) {

        // progress is a fraction scaled by the bar's max; for example, 0.42 of 100 gives 42.
        progressRecord.setProgress((int) (progressRecord.getMax() * progress));
    }

    @Override
    public void onRecordSucceed(Voice voice) {

        // Sends the article, voice, comment and type to the audio publish screen, then finishes so
        // back from there does not return here.
        Intent intent = new Intent(mContext, ActivityPublishAudio.class);
        intent.putExtra("extra_data", article);
        intent.putExtra("extra_voice", voice);
        intent.putExtra("extra_comment", comment);
        intent.putExtra("extra_type", recordType);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any returning intent may carry an updated comment draft.
        if (null != data && data.hasExtra("extra_comment")) {
            comment = data.getStringExtra("extra_comment");
        }

        // Requests 4005 and 4007 close this screen when the result is a cancel. Request 4006
        // closes on cancel and otherwise keeps the returned photo paths.
        if (requestCode == 4005) {
            if (resultCode == Activity.RESULT_CANCELED && !isFinishing()) {
                finish();
            }
        } else if ((requestCode == 4007)) {
            // 从视频发布页面返回
            if (resultCode == Activity.RESULT_CANCELED && !isFinishing()) {
                finish();
            }
        } else if ((requestCode == 4006)) {
            // 图文发表返回
            if (resultCode == Activity.RESULT_CANCELED) {
                // 图文发表取消
                if (!isFinishing()) {
                    finish();
                }
            } else {
                // A result without data sets pickedPaths back to null.
                pickedPaths = null == data ? null :
                        data.getStringArrayListExtra("extra_data");
                // 从图文界面返回时
                hasPickedPhotos = true;
            }
        } else {
            // Other request codes belong to ImagePicker; its progress dialog is dismissed first.
            // Request 4004 never opens the confirm dialog, even when it returns a path.
            imagePicker.dismissProgressDialog();
            String path = imagePicker.onActivityResult(requestCode, resultCode, data);

            // 取消选择时path为空，此时不显示拍照确认dialog
            if (!TextUtil.isEmpty(path) && requestCode != 4004) {
                showChoosePhotoDialog(path);
            }
        }
    }

    @Override
    @Subscribe(thread = EventThread.MAIN_THREAD, tags
            = {@Tag("tag_corp_end"), @Tag("event_tag_finish_activity")})
    public void onSubscribedEvent(BaseEvent event) {

        // Runs on the main thread for both tags. The crop-end event copies the cropped image to
        // the upload path and forwards it like a picked photo; the finish tag closes the screen
        // unless it is already finishing.
        super.onSubscribedEvent(event);
        if ("tag_corp_end".equals(event.tag)) {
            // Assumes every event tagged "tag_corp_end" is a CropEvent.
            CropEvent cropEvent = (CropEvent) event;
            // 将裁剪后的图片复制到上传路径
            String path = ImagePicker.getUploadPath(ActivitySendComment.this);
            BitmapUtil.copyBitmapFile(cropEvent.data, path,
                    Bitmap.CompressFormat.JPEG, 100);

            addPickedPhoto(path);
        } else {
            // 收到关闭页面的事件
            if (!isFinishing()) {
                finish();
            }
        }
    }

    private void showChoosePhotoDialog(String filePath) {

        // Reopens the camera preview behind the dialog first, because Camera.takePicture stops the
        // preview.
        cameraRotation = CameraHelper
        .setCameraDisplayOrientation(this, cameraId, mCamera);
        initCameraLayout(ActivitySendComment.this, layContentType);

        final CommentChoosePhotoDialog dialog = new CommentChoosePhotoDialog(mContext, filePath);
        dialog.setOnChoosePhotoListener(new OnChoosePhotoListener() {

            @Override
            public void onRetake(String filePath) {
                // Retake only closes the dialog; the preview is already running again.
                dialog.dismiss();
            }

            @Override
            public void onUse(String path) {
                if (canSubmit) {
                    canSubmit = false;
                    addPickedPhoto(path);
                }
            }
        });
        dialog.show();
    }

    private void addPickedPhoto(String path) {

        // Appends to the shared list and opens the picture publish screen with the whole list
        // under request 4006. An empty path adds nothing and opens nothing.
        if (null == pickedPaths) {
            pickedPaths = new ArrayList<>();
        }

        if (!TextUtil.isEmpty(path)) {
            pickedPaths.add(path);

            startActivityForResult(ActivityPublishPicture.createStartIntent(mContext,
                    article, pickedPaths, comment), 4006);
        }
    }

    @Override
    protected void onStartActivityTransitionAnim() {

        overridePendingTransition(
                R.anim.activity_start_right_enter, R.anim.activity_start_left_exit);
    }

    private void autoFocus() {

        // Errors, including a null camera, are swallowed, so a touch in picture mode never fails.
        try {
            mCamera.autoFocus(null);
        } catch (Exception e) {
            // 不做处理
        }
    }

    @OnTouch(R.id.iv_record)
    boolean onRecordTouch(View v, MotionEvent event) {

        // Handles press-and-hold for voice (2) and video (1). In picture mode the touch only
        // autofocuses and returns false, so the click still fires. The touch is swallowed when
        // video has no camera or the visualizer cannot record. A press schedules REQ_RECORD_START
        // 200 ms later, so releasing sooner cancels it and a tap never records.
        boolean consumed = false;
        if (recordType == 0) {
            // 图文模式下触摸仅作对焦处理
            autoFocus();
            consumed = false;
        } else if (recordType == 1 && mCamera == null) {
            consumed = true;
        } else if (recordType == 2
                && (visualizerFragment == null || !visualizerFragment.canRecord())) {
            consumed = true;
        } else if (recordType == 2
                || recordType == 1) {

            // Distance from the button centre. Example: with radius 100, dx 60 and dy 90 give 3600
            // + 8100 = 11700 > 10000, so the finger counts as outside.
            double dx = Math.abs(event.getRawX() - centerX);
            double dy = Math.abs(event.getRawY() - centerY);

            consumed = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isRecordCancelled = false;

                    handler.removeMessages(REQ_RECORD_START);
                    pressStartTime = System.currentTimeMillis();
                    Log.e("startTime", pressStartTime + "");
                    isRecordingActive = false;
                    handler.sendEmptyMessageDelayed(REQ_RECORD_START, 200);

                    break;
                case MotionEvent.ACTION_UP:
                    if (recordType == 1) {

                        // Video shorter than MIN_RECORD_SECONDS is marked cancelled, so videoStop
                        // skips the publish screen; the recording is still stopped below.
                        if (recordedSeconds < MIN_RECORD_SECONDS) {
                            isRecordCancelled = true;
                            toast("视频过短，请您重新录制");
                        }
                    }
                    handler.removeMessages(REQ_RECORD_START);
                    // A release under 200 ms or at least 30000 ms after the press is not handled
                    // as an active recording, so nothing is stopped here in those cases.
                    if (System.currentTimeMillis() - pressStartTime < 200
                            || System.currentTimeMillis() - pressStartTime >= 30000) {
                        isRecordingActive = false;
                    }
                    if (isRecordingActive) {
                        // Releasing outside the button cancels voice. For video both branches stop
                        // the same way, and only isRecordCancelled decides whether the publish
                        // screen opens.
                        if (dx * dx + dy * dy > buttonRadius * buttonRadius) {
                            if (recordType == 2) {
                                visualizerFragment.cancelRecord();
                            } else {
                                stopThread();
                                stopVideo();
                            }
                        } else {
                            if (recordType == 2) {
                                visualizerFragment.stopRecord();
                            } else {
                                stopThread();
                                stopVideo();
                            }
                        }

                        progressRecord.setProgress(0);
                        onRecordStopped();
                        isRecordingActive = false;
                    } else {
                        tvRecordHint.setVisibility(View.GONE);
                        isRecordingActive = false;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Leaving the circle marks the recording cancelled and shows the red hint.
                    // Moving back inside restores the green hint but leaves isRecordCancelled set.
                    if (dx * dx + dy * dy > buttonRadius * buttonRadius) {
                        isRecordCancelled = true;
                        showReleaseCancelHint();
                    } else {
                        showSlideUpCancelHint();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A system cancel stops an active recording: voice is cancelled, and video is
                    // stopped the same way as on release.
                    handler.removeMessages(REQ_RECORD_START);
                    if (System.currentTimeMillis() - pressStartTime < 200) {
                        isRecordingActive = false;
                    }
                    if (isRecordingActive) {
                        if (recordType == 2) {
                            visualizerFragment.cancelRecord();
                        } else {
                            stopThread();
                            stopVideo();
                        }
                        onRecordStopped();
                        isRecordingActive = false;
                    } else {
                        tvRecordHint.setVisibility(View.GONE);
                        isRecordingActive = false;
                    }
                    break;
                default:
                    consumed = true;
            }
        }

        return consumed;
    }

    private void startRecordingFlow() {
        // Runs from REQ_RECORD_START once the press has lasted 200 ms. Voice starts in the
        // fragment. Video clears stale timer messages and prepares on a background task, whose
        // onPostExecute starts the actual recording.
        isRecordingActive = true;
        if (recordType == 2) {
            visualizerFragment.startRecord();
        } else {
            handler.removeMessages(REQ_RECORD);
            handler.removeMessages(REQ_STOP_RECORD);
            new MediaPrepareTask().execute(null, null, null);
            showSlideUpCancelHint();
        }
    }

    private void showSlideUpCancelHint() {
        // Green hint shown while the finger stays on the button.
        tvRecordHint.setVisibility(View.VISIBLE);
        tvRecordHint.setText("上移取消");
        tvRecordHint.setTextColor(color(R.color.app_green_title));
    }

    private void showReleaseCancelHint() {
        // Red hint shown once the finger slides off the button.
        tvRecordHint.setVisibility(View.VISIBLE);
        tvRecordHint.setText("松开取消");
        tvRecordHint.setTextColor(color(R.color.app_red));
    }

    @Override
    public void performBackPressed() {

        // With photos already collected, back asks for confirmation, and confirming releases the
        // camera and leaves with RESULT_CANCELED. Otherwise it defers to the parent.
        isRecordLocked = false;

        if (!CollectionUtil.isEmpty(pickedPaths)) {
            // 弹框确定是否退出
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    releaseResources();
                    hasPickedPhotos = false;
                    performBack(RESULT_CANCELED);
                }
            };
            MovieDialog.showDialog(mContext, "确定要退出发布吗？",
                    "确定", listener, "取消", null);
        } else {
            super.performBackPressed();
        }
    }

    public void jumpToComment() {

        // Resets the recording UI and opens the video publish screen with lastVideoPath under
        // request 4007; a cancel there finishes this screen.
        isRecordLocked = false;
        progressText.setText("");
        videoProgressLayout.setVisibility(View.GONE);
        progressRecord.setProgress(0);
        tvRecordHint.setVisibility(View.GONE);
        startActivityForResult(ActivityPublishVideo.createStartIntent(
                ActivitySendComment.this, article, lastVideoPath, comment), 4007);
    }

    public void stopVideo() {
        // The first entry of pathlist is taken as the finished clip, so the list needs at least
        // one entry. The list and the tick timer are then cleared before saving.
        lastVideoPath = pathlist.get(0);
        pathlist.clear();
        handler.removeMessages(REQ_RECORD);
        rec = false;
        isRecordingSaved = false;
        saveRecording();
    }

    public void enableStrictMode(Context context) {
        // Disk and network access on the main thread and leaked SQLite objects are only logged,
        // not turned into crashes.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
    }

    public void checkAppPermission() {
        // Requests camera, microphone and storage together under code 100; the outcome reaches the
        // annotated success or failure method through onRequestPermissionsResult.
        isPermissionRequesting = true;
        PermissionGen.with(ActivitySendComment.this)
                .addRequestCode(100)
                .permissions(Manifest.permission.CAMERA, Manifest.permission
                        .RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lists the requested permissions, not only the granted ones, so permissionSuccess sees
        // CAMERA whenever it was part of the request.
        grantedPermissions = permissions;
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void permissionSuccess() {
        // Opens the camera layout outside voice mode. It does so when CAMERA was among the stored
        // names, or when no names were stored.
        isPermissionRequesting = false;
        if (grantedPermissions != null) {
            for (String permission : grantedPermissions) {
                if (Manifest.permission.CAMERA.equals(permission)) {
                    if (recordType != 2) {
                        initCameraLayout(ActivitySendComment.this, layContentType);
                    }
                }
            }
        } else if (recordType != 2) {
            initCameraLayout(ActivitySendComment.this, layContentType);
        }

    }

    @PermissionFail(requestCode = 100)
    private void showPermissionDeniedSnackbar() {
        // Shows a long snackbar whose action asks again, so the request repeats as often as the
        // user taps it.
        isPermissionRequesting = false;
        Snackbar snackBar = Snackbar.make(findViewById(R.id.send_comment_rl),
                "这次是真的需要去授权了", Snackbar.LENGTH_LONG);
        snackBar.setAction("同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAppPermission();
            }
        }).setActionTextColor(Color.RED);
        snackBar.show();
    }

    /**
     * Starts the recording thread off the main thread. Back on the main thread, it either stops
     * the thread again if the finger lifted during preparation, or starts recording and schedules
     * the first one-second tick.
     */
    class MediaPrepareTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            startThread();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (!isRecordingActive) {
                stopThread();
                return;
            }
            recordedSeconds = 0;
            initiateRecording(true);

            handler.sendEmptyMessageDelayed(REQ_RECORD, 1000);

            if (!result) {
                ActivitySendComment.this.finish();
            }
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        // Turns off the parent's swipe-back gesture for this screen.
        return false;
    }

    /**
     * Created in onCreate without a looper argument, so it runs on the main thread and every case
     * may touch views.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case REQ_CHECK_PERMISSION:
                    // 检查麦克风权限
                    boolean hasPermission = PermissionManager.hasPermission(ActivitySendComment.this,
                            Manifest.permission.RECORD_AUDIO);
                    isPermissionPending = false;

                    // From Android M on, with the microphone denied, the hint becomes tappable and
                    // requests the camera permission; otherwise it shows the plain microphone
                    // notice with no click action.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                            && !hasPermission) {
                        tvPermissionHint.setVisibility(View.VISIBLE);
                        tvPermissionHint.setText(string(R.string.msg_permission_video_record_clickable,
                                string(R.string.app_name, null)));
                        tvPermissionHint.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                PermissionManager.getPermissions(ActivitySendComment.this,
                                        Manifest.permission.CAMERA);
                            }
                        });
                    } else {
                        // 提示用户录视频的音频需要麦克风权限
                        tvPermissionHint.setVisibility(View.VISIBLE);
                        tvPermissionHint.setText(string(R.string.msg_permission_video_record,
                                string(R.string.app_name, null)));
                        tvPermissionHint.setOnClickListener(null);
                    }
                    break;
                case REQ_RECORD:
                    tvPermissionHint.setVisibility(View.GONE);
                    // After MAX_RECORD_SECONDS ticks the timer stops and REQ_STOP_RECORD ends the
                    // clip. Otherwise the next tick is scheduled and progress is set as a
                    // percentage; for example, 12 seconds gives 12 * 100 / 30 = 40.
                    recordedSeconds++;
                    if (recordedSeconds >= MAX_RECORD_SECONDS) {
                        removeMessages(REQ_RECORD);
                        sendEmptyMessage(REQ_STOP_RECORD);
                    } else {
                        handler.sendEmptyMessageDelayed(REQ_RECORD, 1000);
                        setRecordProgress(recordedSeconds * 100 / MAX_RECORD_SECONDS);
                    }

                    break;
                case REQ_RECORD_START:
                    startRecordingFlow();

                    break;
                case REQ_STOP_RECORD:

                    // The time-limit stop clears isRecordCancelled so videoStop opens the publish
                    // screen. It also clears isRecordingActive, so the later release stops
                    // nothing.
                    isRecordCancelled = false;
                    isRecordingActive = false;
                    stopThread();
                    stopVideo();

                    break;
                default:
                    break;

            }
        }
    }

    private void detectFrontCamera() {
        int cameraCount = Camera.getNumberOfCameras();
        for (int id = 0; id < cameraCount; id++) {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(id, camInfo);

            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            }
        }
    }

}
