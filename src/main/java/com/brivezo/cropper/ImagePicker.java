/*
 * Lets a screen get an image from the gallery or the camera, crop it with UCrop and report the
 * result. A pick method launches the system intent through the fragment when one was given, else
 * through the activity. The host must forward its onActivityResult here: a successful pick or
 * capture goes straight into cropImage, and a finished crop posts a CropEvent, calls the listener
 * and returns the file path. Camera shots reuse one fixed file, while each crop writes a new
 * timestamped file in the app's temp directory. Crop settings are built once in the constructor
 * and can be read or replaced before cropping.
 */
package com.brivezo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.brivezo.core.Configurators;
import com.brivezo.core.R;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.util.FileUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ThemeUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

public class ImagePicker {

    /**
     * Request codes this class starts intents with. onActivityResult tells them apart from each
     * other and from UCrop.REQUEST_CROP, so they must differ from any other codes the host uses.
     */
    private static final int REQUEST_PICK_IMAGE = 4000;
    private static final int REQUEST_CAPTURE_IMAGE = 4001;

    private Activity mActivity;
    private IOnImagePickListener listener;
    private int outWidth;
    private int outHeight;
    /**
     * Compression quality handed to UCrop's options; the shorter constructors pass 100.
     */
    private int compressionQuality;
    /**
     * Set only by the Fragment constructors. When present it launches the intents and the crop, so
     * results arrive in the fragment's onActivityResult.
     */
    private Fragment fragment;
    private UCrop.Options cropOptions;

    public ImagePicker(Fragment fragment, int outWidth, int outHeight, IOnImagePickListener listener) {
        this(fragment, outWidth, outHeight, 100, listener);
    }

    public ImagePicker(Fragment fragment, int outWidth, int outHeight, int compressionQuality, IOnImagePickListener listener) {
        // The delegated constructor runs initCropOptions before fragment is assigned below, so the
        // toolbar and status bar colours come from the fragment's activity.
        this(fragment.getActivity(), outWidth, outHeight, compressionQuality, listener);
        this.fragment = fragment;
    }

    public ImagePicker(Activity activity, int outWidth, int outHeight, IOnImagePickListener listener) {
        this(activity, outWidth, outHeight, 100, listener);
    }

    /**
     * Without a listener: the cropped image's path is returned by {@link #onActivityResult}.
     */
    public ImagePicker(Activity activity, int outWidth, int outHeight) {
        this(activity, outWidth, outHeight, 100, null);
    }

    public ImagePicker(Activity activity, int outWidth, int outHeight, int compressionQuality, IOnImagePickListener listener) {
        this.mActivity = activity;
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        this.compressionQuality = compressionQuality;
        this.listener = listener;
        initCropOptions();
    }

    /**
     * Pick image from media store
     */
    public void pickFormMediaStore() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Pick image from the photo gallery (media store)
     */
    public void pickFromPhotos() {
        pickFormMediaStore();
    }

    /**
     * 关闭选择图片时显示的进度框
     */
    public void dismissProgressDialog() {
        Progress.dismissProgress();
    }

    /**
     * Pick image from camera
     */
    public void pickFromCamera() {
        // An earlier photo is cleared out of the shared capture file before the camera starts.
        resetCaptureFile();
        Uri uri;
        // From Lollipop on, the camera app gets a content URI from the FileProvider named by
        // file_provider_authority, because newer Android versions reject file URIs shared with
        // other apps. Older versions get the file URI directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            uri = FileProvider.getUriForFile(mActivity, mActivity.getString(R.string.file_provider_authority), getCaptureFile());
        } else {
            uri = Uri.fromFile(getCaptureFile());
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its photo to this URI instead of returning it in the result intent,
        // which is why onActivityResult reads the capture file again.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
    }

    /**
     * Start activity for result
     *
     * @param intent
     * @param requestCode
     */
    private void startActivityForResult(Intent intent, int requestCode) {
        // A launch failure, such as no app handling the intent, is reported to the listener
        // instead of thrown. Without a listener it is silent.
        try {
            // The fragment is preferred because a result started from the activity would not be
            // routed to the fragment.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (mActivity != null) {
                mActivity.startActivityForResult(intent, requestCode);
            } else {
                if (listener != null) {
                    listener.onImagePickFailed(new Throwable("获取图片失败，请稍后重试..."));
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onImagePickFailed(new Throwable("尝试获取图片失败，请稍后重试..."));
            }
        }
    }

    /**
     * Init crop options
     */
    private void initCropOptions() {
        cropOptions = new UCrop.Options();
        cropOptions.setAllowedGestures(1, 0, 0);
        cropOptions.setHideBottomControls(true);
        cropOptions.setToolbarColor(ThemeUtil.colorPrimary(getContext()));
        cropOptions.setStatusBarColor(ThemeUtil.colorPrimaryDark(getContext()));
        cropOptions.setCompressionQuality(compressionQuality);
    }

    /**
     * 获取图片裁剪参数，如果需要对裁剪数据进行定制，请通过此方法获取
     *
     * @return
     */
    public UCrop.Options getOptions() {
        // Returns the live options object, so changes made to it apply to every later crop.
        return cropOptions;
    }

    /**
     * 设置图片裁剪参数
     *
     * @param options 裁剪参数
     */
    public void setOptions(UCrop.Options options) {
        // Replaces all settings, including the colours and quality from initCropOptions; later
        // crops use the given object as it is.
        this.cropOptions = options;
    }

    /**
     * Crop image
     *
     * @param inputUri
     */
    public void cropImage(Uri inputUri) {
        // Each crop gets a new file named from the current time, so earlier results are not
        // overwritten.
        File outFile = new File(createCropOutputPath());
        Uri outUri = Uri.fromFile(outFile);
        // The output is held to the outWidth:outHeight ratio and no larger than that size. For
        // example, 800 and 600 give a 4:3 crop of at most 800 by 600 pixels.
        UCrop cropSetting = UCrop.of(inputUri, outUri)
                .withAspectRatio(outWidth, outHeight)
                .withMaxResultSize(outWidth, outHeight)
                .withOptions(cropOptions);
        // A fragment without a context falls back to starting the crop from the activity. With
        // neither, nothing starts and no callback fires.
        if (getContext() != null && fragment != null)
            cropSetting.start(getContext(), fragment);
        else if (mActivity != null) {
            cropSetting.start(mActivity);
        }
    }

    /**
     * Handles the two pick codes and UCrop.REQUEST_CROP. Any other request code is ignored, so the
     * host can share its onActivityResult.
     *
     * @return the cropped image's path when a crop has finished, else null
     */
    public String onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null in every case except a successful crop that has an output URI.
        String croppedPath = null;
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked image's content URI is cropped directly.
                cropImage(data.getData());
            } else {
                if (listener != null)
                    listener.onImagePickFailed(new Throwable("获取本地图片失败，请稍后重试..."));
            }
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // The result intent is not read here; the photo is taken from the fixed capture
                // file, wrapped in a FileProvider URI.
                Uri inputUri = FileProvider.getUriForFile(mActivity,
                        mActivity.getString(R.string.file_provider_authority), getCaptureFile());
                cropImage(inputUri);
            } else {
                if (listener != null)
                    listener.onImagePickFailed(new Throwable("拍照失败，请稍后重试..."));
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            // Only RESULT_OK and UCrop.RESULT_ERROR are handled; a cancelled crop gives no
            // callback and a null return.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = UCrop.getOutput(data);
                if (uri != null) {
                    // The event goes out through EventBus before the listener is called, and both
                    // carry the same URI.
                    EventBusManager.postEvent(new CropEvent(uri.toString()));
                    // The output URI is the file URI built in cropImage, so its path is the file
                    // system path of the cropped image.
                    croppedPath = uri.getPath();

                    if (listener != null)
                        listener.onImagePickSucceed(uri);
                } else {
                    if (listener != null) {
                        listener.onImagePickFailed(new Throwable("图片裁剪失败"));
                    }
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                Throwable throwable = UCrop.getError(data);
                if (listener != null)
                    listener.onImagePickFailed(throwable);
            }
        }
        return croppedPath;
    }

    /**
     * 获取上下文，如果 fragment 不为空首选 fragment.getContext()
     *
     * @return 上下文
     */
    private Context getContext() {
        // fragment.getContext() is null while the fragment is not attached, which is why cropImage
        // checks it.
        return fragment != null ? fragment.getContext() : mActivity;
    }

    /**
     * Reset capture file
     */
    private void resetCaptureFile() {
        File captureFile = getCaptureFile();
        // An existing file is deleted and recreated empty; a missing one is left for the camera
        // app to create.
        if (captureFile.exists()) {
            captureFile.delete();
            try {
                captureFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Get capture file
     *
     * @return
     */
    private File getCaptureFile() {
        // The path is the same on every call, so all instances share one capture file under
        // external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "files");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, "temp_capture_image.jpg");
    }

    /**
     * 裁剪结果文件路径
     *
     * @return
     */
    private String createCropOutputPath() {
        return getUploadPath(getContext());
    }

    /**
     * 新的上传图片文件路径（应用临时目录）
     */
    public static String getUploadPath(Context context) {
        String filePath = Configurators.getAppTempDirectory(context);
        // The milliseconds make paths differ between calls; two calls within the same millisecond
        // would give the same path.
        String fileName = "upload_image_" + System.currentTimeMillis() + ".jpg";
        return FileUtil.joinFilePath(filePath, fileName);
    }

    /**
     * Callbacks for a host that passes a listener. Failures from launching, picking, capturing and
     * cropping all arrive through onImagePickFailed.
     */
    public interface IOnImagePickListener {
        /**
         * 获取图片失败
         *
         * @param throwable
         */
        void onImagePickFailed(Throwable throwable);

        /**
         * 获取图片并裁剪成功
         *
         * @param resultUri
         */
        void onImagePickSucceed(Uri resultUri);
    }
}
