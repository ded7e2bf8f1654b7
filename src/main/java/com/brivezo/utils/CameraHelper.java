/*
 * Stateless helpers for the android.hardware.Camera API. One method combines the screen rotation
 * with the camera's mounting angle into a preview rotation and applies it to the camera. The other
 * reads only the bounds of an encoded image to choose an inSampleSize, then returns options ready
 * for the full decode.
 */
package com.brivezo.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Surface;

public class CameraHelper {
    /**
     * 设置相机旋转角度
     */
    public static int setCameraDisplayOrientation(Activity activity, int cameraId,
                                                  @NonNull Camera camera) {
        Camera.CameraInfo info = null;
        if (Build.VERSION.SDK_INT > 8) {
            int numberOfCameras = Camera.getNumberOfCameras();
            info = new Camera.CameraInfo();
            // Only the entry equal to cameraId is fetched. An id outside the camera range leaves
            // info as freshly constructed.
            for (int index = 0; index < numberOfCameras; index++) {
                if (index == cameraId) {
                    Camera.getCameraInfo(index, info);
                }
            }
        }

        activity.getResources().getConfiguration();
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        // Front cameras mirror the preview, so the angle is added and then reversed: orientation
        // 270 with the display at 0 gives 270, then (360-270)%360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Back camera: display rotation is subtracted and 360 is added to keep the value
            // non-negative. Orientation 90 with the display at 270 gives (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
        return result;
    }

    /**
     * 根据screenWidth和screenHeight计算照片解码时的采样率
     *
     * @return 设置好inSampleSize的解码参数
     */
    public static BitmapFactory.Options calcSampleSize(byte[] bytes, int screenWidth, int screenHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this fills only outWidth and outHeight, without allocating
        // pixels.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        double width = options.outWidth;
        double height = options.outHeight;

        int widthSample;
        if (screenWidth == -1) {
            widthSample = 128;
        } else {
            // Each image side is divided by screenWidth, floored, and the smaller result is kept:
            // a 4000x3000 image with screenWidth 1000 gives min(4, 3) = 3.
            widthSample = (int) Math.min(Math.floor(width / screenWidth),
                    Math
                            .floor(height / screenWidth));
        }

        int heightSample;
        if (screenHeight == -1) {
            heightSample = 1;
        } else {
            // Here screenHeight acts as a pixel-count target: the square root of
            // width*height/screenHeight, rounded up.
            heightSample = (int) Math
                    .ceil(Math.sqrt(width * height / screenHeight));
        }

        int sampleSize = widthSample;
        if (screenHeight == -1 && screenWidth == -1) {
            sampleSize = 1;
        } else if (screenWidth == -1) {
            sampleSize = heightSample;
        }

        // Up to 8 the size is rounded up to a power of two (3 becomes 4; 0 and 1 stay 1). Above 8
        // it is rounded up to a multiple of 8 (9 becomes 16).
        if (sampleSize <= 8) {
            int anwserSize = 1;
            while (anwserSize < sampleSize) {
                anwserSize <<= 1;
            }
            sampleSize = anwserSize;
        } else {
            sampleSize = (sampleSize + 7) / 8 * 8;
        }

        options.inSampleSize = sampleSize;
        // Clearing the flag lets the caller pass these options straight to a real decode.
        options.inJustDecodeBounds = false;
        return options;
    }
}
