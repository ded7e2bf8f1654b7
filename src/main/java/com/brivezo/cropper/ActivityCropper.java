/*
 * Lets the user crop an image and returns the cropped file's path. onCreate reads the aspect
 * values and source Uri, then picks a layout from meta-data. Setting it triggers onContentChanged,
 * which binds the buttons and CropView and loads the image: non-file Uris are copied to the cache,
 * then the image is downsampled and its EXIF rotation read. Confirm saves the crop, posts a
 * CropEvent and returns RESULT_OK with the path; cancel returns RESULT_CANCELED. Subclasses may
 * override either press hook.
 */
package com.brivezo.cropper;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brivezo.app.BaseActivity;
import com.brivezo.core.R;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 1.onCreate方法中setContentView之后就可以获取相应的view.<br>
 * 2.对图片进行裁剪。<br>
 */
public class ActivityCropper extends BaseActivity implements View.OnClickListener {
    /**
     * 存放裁剪结果路径的KEY
     */
    public static final String RESULT_KEY = "result_path";

    /**
     * Meta-data key whose int value on this activity's manifest entry selects the layout to
     * inflate.
     */
    private static final String META_CONTENT_VIEW = "contentView";

    /**
     * Default for both aspect values, which serve as the crop ratio and also as pixel limits for
     * sampling and scaling.
     */
    private static final int DEFAULT_ASPECT = 1000;

    public static final String ASPECT_X = "ASPECT_X";

    public static final String ASPECT_Y = "ASPECT_Y";

    public static final String EXTRA_URI = "extra_uri";
    
    /** 源图片 */
    private Uri sourceUri;

    /** 裁剪View */
    private CropView cropView;

    /** 宽 */
    private int aspectX = DEFAULT_ASPECT;

    /** 高 */
    private int aspectY = DEFAULT_ASPECT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The extras are read before setContentView because onContentChanged, which that call
        // triggers, already uses aspectX, aspectY and sourceUri.
        aspectX = intent.getIntExtra(ASPECT_X, DEFAULT_ASPECT);
        aspectY = intent.getIntExtra(ASPECT_Y, DEFAULT_ASPECT);
        sourceUri = (Uri) intent.getParcelableExtra(EXTRA_URI);

        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);

            if (info != null && info.metaData != null) {
                // Falls back to the default layout when the meta-data exists but has no
                // contentView entry.
                int contentViewId = info.metaData.getInt(META_CONTENT_VIEW,
                        R.layout.lib_core_activity_copper);
                setContentView(contentViewId);
            } else {
                setContentView(R.layout.lib_core_activity_copper);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            setContentView(R.layout.lib_core_activity_copper);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initCropView();
    }

    @Override
    public void onClick(View v) {
        if (R.id.crop_button_confirm == v.getId()) {
            // 确认裁图
            if (onConfirmPressed()) {
                return;
            }

            // 获取裁切的图
            Bitmap newBitmap = cropView.getCropBitmap();

            if (!BitmapUtil.isEnable(newBitmap)) {// 图有问题
                return;
            }

            // 缩放一下
            if (newBitmap.getWidth() > aspectX && newBitmap.getHeight() > aspectY) {
                newBitmap = BitmapUtil.zoomBitmap(newBitmap, aspectX, aspectY);
            }

            // 保存于本地
            String savePath = FileUtil.joinFilePath(getCacheDir().getAbsolutePath(), "cropped_image.jpg");
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(savePath);
                // Written as PNG, where the quality value 100 has no effect. A
                // FileNotFoundException is only logged, and the path is still posted and returned
                // below.
                newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                Utility.close(fileOutputStream);
            }

            // 发通知
            EventBusManager.postEvent("tag_corp_end", new CropEvent(savePath));
            // 设置结果
            Intent data = new Intent();
            data.putExtra(RESULT_KEY, savePath);
            setResult(RESULT_OK, data);

            // 关闭
            finish();
        } else if (R.id.crop_button_cancel == v.getId()) {
            // 用户取消
            if (onCancelPressed()) {
                return;
            }
            // 取消的时候也设置结果
            Intent data = new Intent();
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }

    /** 用户点击了确认 */
    protected boolean onConfirmPressed() {
        // Returning true stops onClick before it crops, saves or finishes; the default false lets
        // it proceed.
        return false;
    }

    /** 用户取消了操作 */
    protected boolean onCancelPressed() {
        // Returning true skips setting RESULT_CANCELED and finishing.
        return false;
    }

    /**
     * 初始化CropView相关控件
     */
    private void initCropView() {
        // 取消按钮
        View cancelButton = findViewById(R.id.crop_button_cancel);

        // All three views are required, so a layout named in meta-data that lacks one fails here
        // with a RuntimeException.
        if (cancelButton == null) {
            throw new RuntimeException("This Activity must has one View with id: R.id.crop_button_cancel.");
        }
        cancelButton.setOnClickListener(this);

        // 确定按钮
        View confirmButton = findViewById(R.id.crop_button_confirm);

        if (confirmButton == null) {
            throw new RuntimeException("This Activity must has one View with id: R.id.crop_button_confirm.");
        }
        confirmButton.setOnClickListener(this);

        // CropView
        cropView = (CropView) findViewById(R.id.crop_image_view);

        if (cropView == null) {
            throw new RuntimeException("This Activity must has one CropView with id: R.id.crop_image_view.");
        }

        cropView.setAspectRatio(aspectX, aspectY);

        // With no Uri extra, the CropView gets no image.
        if (sourceUri != null) {
            loadBitmap(sourceUri.getPath());
        }
    }

    /**
     * 加载图片
     *
     * @param filePath 图片路径
     */
    private void loadBitmap(String filePath) {
        // Non-file Uris cannot be decoded by path, so the stream is copied to temp.jpeg in the
        // cache dir and that path is used instead. If opening fails, the error is logged and the
        // Uri's own path is kept.
        if (!"file".equals(sourceUri.getScheme())) {
            // 非file协议的Uri，先复制到缓存文件
            InputStream ins = null;
            try {
                ins = getContentResolver().openInputStream(sourceUri);
                File temp = new File(getCacheDir(), "temp.jpeg");
                FileUtil.saveFile(temp.getAbsolutePath(), ins);
                filePath = temp.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                Utility.close(ins);
            }
        }
        // 解析源图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions; the second decodes the pixels at the sample
        // size. For example, 4000×3000 with sample size 4 decodes to about 1000×750.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(filePath, options);

        // 取得图片的方向
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three rotations map to degrees. Any other tag value, or a logged read
            // failure, leaves 0.
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90 :
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180 :
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270 :
                    orientation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 设置给裁剪View
        cropView.setImageBitmap(sourceBitmap, orientation);
    }

    private int calculateSampleSize(int width, int height) {
        int inSampleSize = 1;
        // Divides each side by its limit using integers and takes the larger quotient: 4000×3000
        // against 1000×1000 gives 4 and 3, so 4. If neither side exceeds its limit, the result is
        // 1. aspectX and aspectY must be nonzero here.
        if (width > aspectX || height > aspectY) {
            int widthRatio = width / aspectX;
            int heightRatio = height / aspectY;
            int ratio = widthRatio < heightRatio ? heightRatio : widthRatio;

            inSampleSize = ratio >= 1 ? ratio : 1;
        }
        return inSampleSize;
    }
}
