/*
 * Decodes image streams into Bitmaps and writes them as files on the SD card, recording each
 * URL-to-file mapping with ImageManager. The stream overloads decode through convertStream2Bitmap
 * and then share the Bitmap overload, which picks the PNG or the other encoder from the URL
 * suffix. When width and height are both positive it stores the zoomed copy under the URL and the
 * source under the URL without its dimension tag, then recycles the source and returns the zoomed
 * copy. Failures are logged and swallowed, so callers get null or the unsaved Bitmap instead of an
 * exception.
 */
package com.brivezo.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brivezo.core.Configurators;
import com.brivezo.core.ImageManager;
import com.brivezo.log.Log;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Locale;

public final class Util {
  private static final String TAG = "net.Util";

  /**
   * 保存图片到SD卡
   * 
   * @param url
   * @param bitmap
   * @return 保存后的[bitmap]
   */
  public static Bitmap saveBitmap2SDCard(String url, Bitmap bitmap) {
    // Passing -1 for both sizes saves the bitmap unscaled.
    return saveBitmap2SDCard(url, bitmap, -1, -1);
  }

  /**
   * 保存网络图片到SD卡（源图）。
   * <p>
   * 
   * 不缩放，只保存到SD卡。
   * 
   * @param url 图片地址，同时用于生成保存路径
   * @param is 输入流
   * @param compressSize 解码时的采样率（inSampleSize），
   * <p>
   * 1，原尺寸全内存占用；
   * <p>
   * 2，1/2的内存占用
   * @return 源图
   */
  public static Bitmap saveBitmap2SDCard(String url, InputStream is, int compressSize) {
    Bitmap src = convertStream2Bitmap(url, is, compressSize);
    return saveBitmap2SDCard(url, src, -1, -1);
  }

  /**
   * 保存网络图片到SD卡（缩放图）
   * 
   * @param url
   * @param is
   * @param width
   * @param height
   * @return 缩放图
   */
  public static Bitmap saveBitmap2SDCard(String url, InputStream is, int width, int height) {
    // Decodes at sample size 1, full resolution, because the later zoom works from the whole image
    // and the source is saved as well.
    Bitmap src = convertStream2Bitmap(url, is, 1);
    return saveBitmap2SDCard(url, src, width, height);
  }

  private static Bitmap convertStream2Bitmap(String url, InputStream is, int compressSize) {
    Bitmap bm = null;
    if (null != is) {
      try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The caller's sample size applies to the first decode only; the retry below replaces it.
        options.inSampleSize = compressSize;
        // Kept from the start, so the retry below decodes the image from its first byte.
        is = new BufferedInputStream(is);
        // A mark limit of Integer.MAX_VALUE keeps every byte read so far buffered, so reset can
        // rewind however far the first decode got.
        is.mark(Integer.MAX_VALUE);

        try {
          bm = BitmapFactory.decodeStream(is, null, options);
        } catch (OutOfMemoryError e) {
          Log.e(TAG, "--> catch OOM: " + e.getMessage() + "\n --> URL: " + url);

          try {
            // 捕获OOM后自动重试一次
            int pixels = Configurators.getScreenWidth(null) * Configurators.getScreenHeight(null);
            options.inSampleSize = BitmapUtil.computeSampleSize(options, -1, pixels);
            // Rewinds to the mark so the second decode starts again at the first byte.
            is.reset();
            bm = BitmapFactory.decodeStream(is, null, options);
          } catch (OutOfMemoryError e1) {
            Log.e(TAG, "--> retry catch OOM: " + e1.getMessage() + "\n --> URL: " + url);
          }
        }
      } catch (Exception e) {
        // Any other failure, including an IOException from reset, is only logged, and the method
        // returns null.
        Log.d(TAG, "convertStream2Bitmap(String, InputStream) catched exception. " + e);
      } finally {
        // The stream is passed to Utility.close on every path, including after a failed decode.
        Utility.close(is);
      }
    }
    return bm;
  }

  /**
   * 将图片保存在SD卡，png结尾的URL保存为png文件，其他保存为普通图片文件。<br>
   * SD卡可用空间不足时不保存，只按宽高缩放。
   * 
   * 宽高有效时，同时保存缩放图和原图，并返回缩放图。
   * 
   * @param url
   * @param src
   * @param width 0或负数,即不缩放
   * @param height 0或负数,即不缩放
   * @return 处理后的图片
   */
  public static Bitmap saveBitmap2SDCard(String url, Bitmap src, int width, int height) {
    // Case-insensitive suffix check, so a.PNG and a.png both count as PNG; an empty URL yields
    // false.
    boolean isPng = !TextUtil.isEmpty(url) && url.toLowerCase(Locale.getDefault()).endsWith(".png");
    if (null != src) {
      try {
        // Below 5 free (in Utility's unit) nothing is written; the bitmap is only zoomed when both
        // sizes are positive, then returned.
        if (Utility.getFreeSpaceOnSdcard() < 5) {
          // 空间不足，不保存到SD卡
          Log.w(TAG, "SD card does not have enough space.");
          // 缩放
          if (width > 0 && height > 0) {
            src = BitmapUtil.zoomBitmap(src, width, height);

          }
        } else {
          String filePath = Configurators.getAppFilePathFromURL(url);
          // 缩放
          if (width > 0 && height > 0) {
            Log.v(TAG, "try save bitmap to SD card, url: " + url + "\n--> filePath: " + filePath
                + "\n --> width: " + width + ", height: " + height);

            // Example: width 200 and height 300 save the 200×300 copy at the path for url and the
            // source at the path for url with the 200/300 tag removed.
            Bitmap zoomedBmp = BitmapUtil.zoomBitmap(src, width, height);
            if (isPng) {
              BitmapUtil.convertBitmap2PNGFile(zoomedBmp, filePath);
            } else {
              BitmapUtil.convertBitmap2File(zoomedBmp, filePath);
            }
            ImageManager.saveUrlOnSDCard(url, filePath);

            // 同时保存源文件
            String originUrl = ImageManager.removeDimensionsTag(url, width, height);
            String originSavePath = Configurators.getAppFilePathFromURL(originUrl);
            Log.v(TAG, "try save origin bitmap to SD card, url: " + originUrl + "\n--> filePath: "
                + originSavePath);

            if (isPng) {
              BitmapUtil.convertBitmap2PNGFile(src, originSavePath);
            } else {
              BitmapUtil.convertBitmap2File(src, originSavePath);
            }
            ImageManager.saveUrlOnSDCard(originUrl, originSavePath);
            // The source is recycled only after both files are written, and src is then replaced
            // so the caller receives the zoomed bitmap.
            BitmapUtil.recycleBitmap(src);
            src = zoomedBmp;
          } else {
            // 不缩放图片，直接保存图片
            Log.v(TAG, "try save bitmap to SD card, url: " + url + "\n--> filePath: " + filePath);
            if (isPng) {
              BitmapUtil.convertBitmap2PNGFile(src, filePath);
            } else {
              BitmapUtil.convertBitmap2File(src, filePath);
            }
            // 记录url与SD卡文件的对应关系
            ImageManager.saveUrlOnSDCard(url, filePath);
          }
        }
      } catch (Exception e) {
        // Exceptions during zooming or writing are only logged; src is returned as it stands at
        // that moment, which may still be the unzoomed source.
        Log.w(TAG, "saveBitmap2SDCard(String, Bitmap, int, int) catch exception." + e);
      }
    }
    return src;
  }
}
