/*
 * Static helpers for Android bitmaps. They check whether a bitmap is usable and recycle it, and
 * turn a drawable into a bitmap. They save a bitmap to a file, the cache directory or a byte
 * array. They scale, rotate and crop to round shapes using a PorterDuff SRC_IN mask. They work out
 * downsampling options for large images, and draw views into new bitmaps. Several helpers log
 * failures and return null or false instead of throwing. calcSampleSize returns options already
 * set for a real decode, with inJustDecodeBounds turned off again.
 */
package com.brivezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;

import com.brivezo.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片相关的工具类，包括大图的加载处理（通过Options计算一个SampleSize）、图片的缩放压缩、
 * Bitmap与Bytes之间的相互转换、带圆角的Bitmap转换等一些功能。
 * <p/>
 */
public final class BitmapUtil {
    private static final String TAG = "kkz.util.BitmapUtil";

    /**
     * 回收bitmap
     *
     * @param bitmap bitmap
     */
    public static void recycleBitmap(@NonNull Bitmap bitmap) {
        // Does nothing if the bitmap is already recycled. Otherwise it frees the pixels and asks
        // for a garbage collection.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * 判断bitmap是否有效（可用）
     *
     * @param bitmap 要检查的bitmap
     * @return 是否可用
     */
    public static boolean isEnable(@Nullable Bitmap bitmap) {
        // The image listeners in this code call this before showing a loaded bitmap.
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * 根据给定的图片得到Bitmap的实例
     *
     * @param drawable 图片的Drawable实例
     * @return 生成的Bitmap实例（如果失败，则为null）
     */
    public static Bitmap createFromDrawable(@NonNull Drawable drawable) {
        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Opaque drawables get RGB_565, at 2 bytes per pixel, instead of ARGB_8888 at 4,
            // because they need no alpha.
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                    ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            // 创建与图像大小一致的Bitmap，注意要添加config参数
            final Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            // 实例化Canvas，然后将图像绘制到Bitmap上
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } catch (Error e) {
            // Only Errors such as running out of memory are caught and turned into a null result.
            Log.e(TAG, "createFromDrawable failed:\n" + e);
            return null;
        }
    }

    /**
     * 将Bitmap转换为图片文件
     *
     * @param bitmap   bitmap
     * @param format   图片格式
     * @param quality  质量
     * @param filePath 保存的路径
     * @return 是否保存成功
     */
    public static boolean convertBitmap2File(@Nullable Bitmap bitmap, @NonNull Bitmap.CompressFormat format, int quality,
                                             @NonNull String filePath) {
        boolean result = false;
        if (null != bitmap && !TextUtil.isEmpty(filePath)) {
            FileOutputStream fileOutputStream = null;
            try {
                File file = new File(filePath);
                if (!file.getParentFile().exists()) {
                    file.mkdirs();
                }
                // An existing file at the path is deleted and recreated, so the bitmap always
                // replaces it rather than appending.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(format, quality, fileOutputStream);
                fileOutputStream.flush();
                // Becomes true once compressing and flushing finish without an exception. The
                // stream is closed in finally whatever the outcome.
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "convertBitmap2File failed:\n" + e);
            } finally {
                IOUtil.closeQuietly(fileOutputStream);
            }
        }
        return result;
    }

    /**
     * 将bitmap保存到应用的缓存目录
     *
     * @param context  上下文
     * @param bitmap   图片
     * @param fileName 缓存目录中的文件名
     * @return 保存的路径，失败时为null
     */
    public static String convertBitmap2CacheDir(@NonNull Context context, @Nullable Bitmap bitmap, @NonNull String fileName) {
        String filePath = new File(context.getCacheDir(), fileName).getPath();
        // Saves at full JPEG quality, which drops any transparency, and returns the path only when
        // saving succeeded.
        return convertBitmap2File(bitmap, Bitmap.CompressFormat.JPEG, 100, filePath) ? filePath : null;
    }

    /**
     * 将bitmap文件copy到指定目录的path
     *
     * @param sourcePath 来源文件
     * @param targetPath 保存的目标路径
     * @param format     图片格式
     * @param quality    质量
     * @return 是否复制成功
     */
    public static boolean copyBitmapFile(@NonNull String sourcePath, @NonNull String targetPath,
                                         @NonNull Bitmap.CompressFormat format, int quality) {
        // Decodes and re-encodes rather than copying bytes. An unreadable source decodes to null,
        // so convertBitmap2File returns false.
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        return convertBitmap2File(bitmap, format, quality, targetPath);
    }

    /**
     * 缩放
     *
     * @param bitmap    原Bitmap
     * @param newWidth  新的宽度
     * @param newHeight 新的高度
     */
    public static Bitmap zoomBitmap(@NonNull Bitmap bitmap, int newWidth, int newHeight) {
        Bitmap resultBitmap = null;
        try {
            int width = bitmap.getWidth(); // 获取宽度
            int height = bitmap.getHeight(); // 获取高度

            // A non-positive size is derived from the other one to keep the aspect ratio. For
            // example, a 400x200 bitmap with newWidth 100 and newHeight 0 gives 100*200/400 = 50.
            // If both are non-positive, the scale call fails and the method returns null.
            if (newWidth <= 0) {
                newWidth = newHeight * width / height;
            }
            if (newHeight <= 0) {
                newHeight = newWidth * height / width;
            }

            // 按新的尺寸缩放
            resultBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        } catch (Exception | Error e) {
            Log.e(TAG, "zoomBitmap failed:\n" + e);
        }
        return resultBitmap;
    }

    /**
     * 旋转
     *
     * @param bitmap  原图
     * @param degrees 旋转角度
     * @return 旋转后的Bitmap（如果失败，则为null）
     */
    public static Bitmap rotateBitmap(@NonNull Bitmap bitmap, float degrees) {
        Bitmap resultBitmap = null;
        try {
            Matrix mMatrix = new Matrix();
            mMatrix.postRotate(degrees);
            resultBitmap = Bitmap.createBitmap(bitmap,0, 0, bitmap.getWidth(),bitmap.getHeight(), mMatrix, true);
            // On success the source is recycled unless it is itself the result, so callers must
            // use only the returned bitmap afterwards.
            if (resultBitmap != bitmap) {
                recycleBitmap(bitmap);
            }
        }catch (Exception | Error e){
            Log.e(TAG, "rotateBitmap failed:\n" + e);
        }
        return resultBitmap;
    }


    /**
     * 将一个Bitmap转换为Byte数组
     *
     * @param format 格式
     * @param bitmap Bitmap对象
     * @return 转换之后的Byte数组
     */
    public static byte[] Bitmap2Bytes(@NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        // Compresses into memory only; quality applies to lossy formats.
        bitmap.compress(format, quality, byteOutputStream);
        return byteOutputStream.toByteArray();
    }

    /**
     * 获取一个Bitmap的圆角图
     *
     * @param bitmap       原始Bitmap
     * @param roundPixels 圆角的弧度
     * @return 带圆角的图
     */
    public static Bitmap convertRoundedCornerBitmap(@NonNull Bitmap bitmap, float roundPixels) {
        // create a bitmap at the size of the image
        final Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // create a canvas for drawing all that we need
        Canvas canvas = new Canvas(roundConcerImage);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);// 设置画笔无锯齿
        // Clears the canvas to transparent, so everything outside the rounded shape stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

        // 设置画笔颜色
        paint.setColor(Color.WHITE);
        // 画圆角
        canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);

        // With SRC_IN, the source bitmap is kept only where the white rounded rectangle was
        // already drawn, which cuts its corners away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        canvas.drawBitmap(bitmap, rect, rect, paint);//把原图画上去
        return roundConcerImage;
    }

    /**
     * 获取一张Bitmap的圆形无边角的图
     *
     * @param bitmap 原始Bitmap
     * @return 处理后的Bitmap
     */
    public static Bitmap convertRoundedBitmap(@NonNull Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int roundPx;
        final float left, right, top, bottom, dst_left, dst_top, dst_right, dst_bottom;

        // Crops to a square on the shorter side. A portrait image keeps its top square. A
        // landscape image keeps its centred square: for 200x100, clip is 50, the source rect is
        // 50..150 by 0..100, drawn into 100x100 with radius 50.
        if (width <= height) {
            roundPx = width / 2;

            left = 0;
            top = 0;
            right = width;
            bottom = width;

            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;

            // The subtraction is integer division before the float conversion. So for 201x100,
            // clip is 50 and the 101-pixel-wide source is squeezed into the 100-pixel square.
            float clip = (width - height) / 2;

            left = clip;
            top = 0;
            right = width - clip;
            bottom = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // create a bitmap with the shorter side of the image
        final Bitmap roundImage = Bitmap.createBitmap(Math.min(width, height), Math.min(width, height),
                Bitmap.Config.ARGB_8888);
        // create a canvas for drawing all that we need
        Canvas canvas = new Canvas(roundImage);

        Paint paint = new Paint();
        Rect rect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dstRect = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        RectF dstRectF = new RectF(dstRect);

        paint.setAntiAlias(true);// 设置画笔无锯齿
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas

        // 设置画笔颜色
        paint.setColor(Color.WHITE);
        // 画圆角
        canvas.drawRoundRect(dstRectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        canvas.drawBitmap(bitmap, rect, dstRect, paint);// 把原图画上去
        return roundImage;
    }

    /**
     * 计算一张图片的SampleSize，用于大图的加载处理，防止OOM
     *
     * @param imagePath       即将转换的图片路径
     * @param maxReqWidth     最大的请求宽度，如果小于等于0，则不对宽度进行处理
     * @param maxReqHeigth    最大请求的高度，如果小于等于0，则不对高度处理
     * @return 得到的options
     */
    public static BitmapFactory.Options calcSampleSize(@NonNull String imagePath, int maxReqWidth, int maxReqHeigth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size into outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        options.inSampleSize = computeSampleSize(options, maxReqWidth, maxReqHeigth);
        // Turned off again so callers can pass these options straight to a real decode.
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * 计算一张图片的SampleSize，要根据图片的字节数据（bytes）
     *
     * @param bytes           bytes
     * @param maxReqWidth     最大的请求宽度，如果小于等于0，则不对宽度进行处理
     * @param maxReqHeigth    最大请求的高度，如果小于等于0，则不对高度处理
     * @return 得到的options
     */
    public static BitmapFactory.Options calcSampleSize(@NonNull byte[] bytes, int maxReqWidth, int maxReqHeigth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        options.inSampleSize = computeSampleSize(options, maxReqWidth, maxReqHeigth);
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * 根据给定的高和宽，计算出一个采样率
     *
     * @param options         一个Options的实例
     * @param maxReqWidth     最大的请求宽度，如果小于等于0，则不对宽度进行处理
     * @param maxReqHeigth    最大请求的高度，如果小于等于0，则不对高度处理
     * @return 图片的采样率（SampleSize的值）
     */
    private static int computeSampleSize(BitmapFactory.Options options, int maxReqWidth, int maxReqHeigth) {
        int sampleSize = 1;
        double sw, sh;
        // A non-positive limit uses 128 for that side, so the other side decides through the min
        // below. If both are non-positive, the sample is 1.
        if (maxReqWidth > 0) {
            sw = Math.floor((double) options.outWidth / maxReqWidth);
        } else {
            sw = 128;
        }
        if (maxReqHeigth > 0) {
            sh = Math.floor((double) options.outHeight / maxReqHeigth);
        } else {
            sh = 128;
        }
        int sample = maxReqWidth > 0 || maxReqHeigth > 0 ? (int) Math.min(sw, sh) : 1;
        // Small ratios round up to a power of two: ratio 3 becomes 1, then 2, then 4, giving 4.
        // Ratio 0, when the image is smaller than requested, stays 1. Larger ratios round up to a
        // multiple of 8: ratio 10 gives (10+7)/8*8 = 16. For example, a 4000-wide image with a
        // width limit of 1000 and no height limit gives ratio 4 and sample size 4.
        if (sample <= 8) {
            while (sampleSize < sample) {
                sampleSize <<= 1;
            }
        } else {
            sampleSize = (sample + 7) / 8 * 8;
        }
        return sampleSize;
    }

    /**
     * 把一个View（如整个窗口）画成图片，尺寸为View的尺寸
     */
    public static Bitmap generateViewDrawingCache(@NonNull View view) {
        // Zero sizes are raised to 1 because createBitmap rejects them, so a view not yet laid out
        // gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 把标题和可滚动区域的全部内容(不只是可见部分)依次画到一张图上, background为底色
     */
    public static Bitmap generateViewsDrawingCache(@NonNull View title, @NonNull ScrollView content,
            @Nullable Drawable background) {
        View child = content.getChildAt(0);
        int width = Math.max(1, Math.max(title.getWidth(), content.getWidth()));
        // The height uses the scroll child's full height, not the visible ScrollView height, so
        // content scrolled out of view is captured too.
        int height = Math.max(1, title.getHeight() + (child == null ? 0 : child.getHeight()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        title.draw(canvas);
        if (child != null) {
            // Moves the origin below the title so the child is drawn under it, starting from its
            // own top.
            canvas.translate(0, title.getHeight());
            child.draw(canvas);
        }
        return bitmap;
    }
}
