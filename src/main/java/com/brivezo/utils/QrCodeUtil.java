/*
 * Shows an order's QR code in an ImageView. When the network is available, it downloads the code
 * from a URL built from the order id. A usable bitmap is then shown and cached as a JPEG under the
 * app data directory. Offline, it falls back to that cached file. The cache path depends only on
 * the order id, so a later download overwrites the earlier copy. Both cache steps need external
 * storage mounted and otherwise skip the file.
 */
package com.brivezo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.brivezo.core.Configurators;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.net.util.NetworkUtils;
import com.brivezo.util.BitmapUtil;

import java.io.File;

public final class QrCodeUtil {

    /**
     * 展示二维码
     */
    public static void displayQrCodeImage(final Context context, final ImageView imageView,
                                          final TicketOrder order) {
        // Connectivity is checked once, before loading; the callbacks arrive after this method
        // returns, which is why the parameters are final.
        boolean netConnected = NetworkUtils.isAvailable(imageView.getContext());
        final String qrCodeUrl = createQrCodeUrl(order);
        if (netConnected) {
            ImageLoader.getInstance().loadImage(context, qrCodeUrl, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadCompleted(Uri imageUri, Bitmap bitmap) {
                        super.onLoadCompleted(imageUri, bitmap);
                        if (BitmapUtil.isEnable(bitmap)) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(bitmap);

                            // 缓存二维码
                            saveQrCodeBitmap(context, bitmap, order);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable failedDrawable) {
                        super.onLoadFailed(failedDrawable);
                        // A failed download hides the view; the cached file is not tried on this
                        // path.
                        imageView.setVisibility(View.GONE);
                    }
                });
        } else {
            // The result is ignored; without a usable cached file the view keeps its current
            // visibility and image.
            showCachedQrCode(context, imageView, order);
        }
    }

    /** 保存二维码到文件 */
    private static void saveQrCodeBitmap(Context context, Bitmap bitmap, TicketOrder order) {
        if (bitmap == null)
            return ;
        // An empty path means external storage is not mounted, and the bitmap is not saved.
        String fileName = getQrCodeFilePath(context, order.getOrderId());
        if (fileName != null && fileName.length() != 0)
            BitmapUtil.convertBitmap2File(bitmap, Bitmap.CompressFormat.JPEG, 100, fileName);
    }

    private static boolean showCachedQrCode(Context context, ImageView imageView, TicketOrder order) {
        boolean cachedQrCodeExisted = false;
        // Checked here as well because getQrCodeFilePath returns an empty path when storage is
        // unmounted.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            String fileName = getQrCodeFilePath(context, order.getOrderId());
            File cachedFile = new File(fileName);
            if (cachedFile.exists()) {
                Bitmap cachedQrCode = BitmapFactory.decodeFile(fileName);
                // decodeFile returns null for an undecodable file; only a bitmap that passes
                // BitmapUtil.isEnable is shown.
                if (BitmapUtil.isEnable(cachedQrCode)) {
                    cachedQrCodeExisted = true;
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(cachedQrCode);
                }
            }
        }
        return cachedQrCodeExisted;
    }

    /** 返回存储二维码图片的文件路径 */
    private static String getQrCodeFilePath(Context context, String orderId) {
        if ("mounted".equals(Environment.getExternalStorageState())) {

            String parentPath = Configurators.getAppDataDirectory(context);
            // Order id 123 gives qrcode_123.jpg in the app data directory.
            String fileName = "qrcode_" + orderId + ".jpg";

            return parentPath + File.separator + fileName;
        }
        return "";
    }

    public static String createQrCodeUrl(TicketOrder order) {
        // The order id is appended unencoded as the order_id query value.
        return "http://newapi.ticket.example/movie/qr?order_id=" + order.getOrderId();
    }

}
