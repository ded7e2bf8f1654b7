/*
 * Shows a blurred movie poster in an ImageView with a crossfade, using two disk caches: a single
 * last-blur file holding the most recently shown blur, and BlurHelper's per-URL blur files.
 * loadMoviePoster first paints the last blur, or a default drawable, then loads either this
 * poster's cached blur or the raw poster at a small size. The two listeners pass results to
 * blurAndShow and showWithTransition. blurAndShow works on an io thread: it overwrites the
 * last-blur file, copies fresh blurs into the per-URL cache and emits them on the main thread.
 * showWithTransition delays the crossfade so the placeholder stays up for at least
 * minDisplayMillis after the request starts.
 */
package com.brivezo.core.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivezo.android.R;
import com.brivezo.app.rx.RxAppCompatActivity;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.ImageLoadingListener;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.BlurUtil;
import com.brivezo.util.FileUtil;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.ResourceUtil;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MoviePosterBlurHelper {
    /** 海报展示的最短时间 */
    private static final int minDisplayMillis = 1000;

    /**
     * The activity also supplies bindToLifecycle, which blurAndShow applies to its background
     * work.
     */
    private RxAppCompatActivity activity;
    private Movie movie;
    private ImageView imageView;
    private ImageSize imageSize;

    /** 网络请求开始时间，用来控制最短显示时间 */
    private long requestStartTime;

    public MoviePosterBlurHelper(RxAppCompatActivity activity, Movie movie, ImageView imageView, ImageSize imageSize) {
        this.activity = activity;
        this.movie = movie;
        this.imageView = imageView;
        this.imageSize = imageSize;
    }

    /** 加载电影海报，若已有缓存，加载缓存，若没有，用海报做模糊处理，处理完成后缓存至本地 */
    public void loadMoviePoster() {
        ImageLoader il = ImageLoader.getInstance();

        String lastBlurPath = getLastBlurPath(activity);
        File lastBlurFile = new File(lastBlurPath);
        //优先加载上次使用的模糊图片
        if(lastBlurFile.exists()) {
            il.displayImage(Uri.fromFile(lastBlurFile), imageView, imageSize);
        } else {
            imageView.setImageResource(R.drawable.header_poster_movie_default);
        }

        //记录开始时间，控制图片最短显示时间
        requestStartTime = SystemClock.uptimeMillis();
        // The poster URL keys the per-poster blur cache, using the same path scheme as BlurHelper.
        String url = ModelHelper.getMoviePoster(movie);
        String blurPath = BlurHelper.createBlurImagePath(activity, url);
        File blurF = new File(blurPath);
        if(blurF.exists()) {
            //使用已缓存的模糊图片
            il.loadImage(activity, Uri.fromFile(blurF), imageSize, cachedPosterListener);
        } else {
            //用海报做模糊处理
            int netW = ResourceUtil.dimen2px(activity, com.brivezo.core.R.dimen.dp100);
            // Keeps imageSize's aspect ratio at a smaller width: a 1080x600 view with netW 300
            // gives 300x166. A zero imageSize.width throws ArithmeticException.
            ImageSize size = new ImageSize(netW, imageSize.height * netW / imageSize.width);
            il.loadImage(activity, url, size, networkPosterListener);
        }
    }

    /** 网络请求图片后使用 */
    private ImageLoadingListener networkPosterListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadCompleted(Uri uri, Bitmap bitmap) {
            // A usable bitmap is blurred with radius 25 and cached before display; an unusable one
            // falls back to the default poster drawable.
            super.onLoadCompleted(uri, bitmap);
            if(BitmapUtil.isEnable(bitmap)) {
                //对原图模糊处理后，添加渐进效果展示
                blurAndShow(bitmap, true, uri.toString());
            } else {
                //对加载失败的Bitmap处理
                Bitmap defaultBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.header_poster_movie_default);
                // The default drawable gets the same delayed crossfade but is never written to
                // either cache.
                showWithTransition(defaultBitmap);
            }
        }
    };

    /** 使用缓存图片后使用 */
    private ImageLoadingListener cachedPosterListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadCompleted(Uri uri, Bitmap bitmap) {
            // The cached file is already blurred, so blurAndShow only rewrites it as the last-blur
            // file and emits nothing; the display happens directly below.
            super.onLoadCompleted(uri, bitmap);
            //缓存完直接存为上次的模糊图片
            blurAndShow(bitmap, false, null);
            //渐进显示
            if(BitmapUtil.isEnable(bitmap)) {
                showWithTransition(bitmap);
            }
        }
    };

    /** 延迟minDisplayMillis-requestTime的时长，渐进显示图片 */
    private void showWithTransition(final Bitmap bitmap) {
        // The delay is whatever remains of the minimum: 300 ms elapsed gives 700 ms, and 1500 ms
        // elapsed gives 0.
        long showDelayMillis = Math.max(0, minDisplayMillis - (SystemClock.uptimeMillis() - requestStartTime));
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The crossfade starts from the current drawable, so it is skipped when the view
                // has none.
                if(imageView.getDrawable() != null && BitmapUtil.isEnable(bitmap)) {
                    Drawable[] drawables = new Drawable[]{imageView.getDrawable(), new BitmapDrawable(bitmap)};
                    try {
                        TransitionDrawable td = new TransitionDrawable(drawables);
                        imageView.setImageDrawable(td);
                        // The crossfade lasts 800 ms; exceptions while building it are swallowed,
                        // leaving the previous image in place.
                        td.startTransition(800);
                    } catch (Exception e) {
                    }
                }
            }
        }, showDelayMillis);
    }

    /**
     * 对bitmap做模糊处理，并显示成最后一次使用的模糊图片（上次关闭APP时模糊的图片）
     *
     * @param source    源图片
     * @param blur      是否使用模糊处理
     * @param posterUrl 电影海报的URL，若blur=true，用来匹配未模糊的电影海报
     */
    private void blurAndShow(final Bitmap source, final boolean blur, final String posterUrl) {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap blurBitmap;
                if(blur) {
                    blurBitmap = BlurUtil.blur(source, 1, 25, true);
                } else {
                    blurBitmap = source;
                }
                if(BitmapUtil.isEnable(blurBitmap)) {
                    String lastBlurPath = getLastBlurPath(activity);
                    // The last-blur file is overwritten on every call, so the next loadMoviePoster
                    // starts from whichever poster was shown last, whatever the movie. Because the
                    // copy below reads this file, the per-poster cache holds exactly what was just
                    // written.
                    boolean isSave2File = BitmapUtil.convertBitmap2File(blurBitmap, Bitmap.CompressFormat.JPEG, 100, lastBlurPath);
                    //成功存下上一次的模糊电影海报图，并且当前的图片是模糊化的原图
                    if(blur && isSave2File && !TextUtils.isEmpty(posterUrl)) {
                        //成功缓存模糊海报
                        FileUtil.copyFile(lastBlurPath, BlurHelper.createBlurImagePath(activity, posterUrl));
                    }
                }

                // Only freshly blurred bitmaps are emitted; cached ones are shown by
                // cachedPosterListener itself.
                if(blur) {
                    subscriber.onNext(blurBitmap);
                }
            }
        }).compose(activity.<Bitmap>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if(BitmapUtil.isEnable(bitmap)) {
                            showWithTransition(bitmap);
                        }
                    }
                });
    }

    /** 获取上次使用的模糊图片路径 */
    private static String getLastBlurPath(Context context) {
        // The file name is fixed and independent of the movie, so every instance shares one
        // last-blur file.
        return FileUtil.joinFilePath(
                FileUtil.joinFilePath(Configurators.getAppImageDirectory(context), "blur"),
                EncryptUtil.makeMd5("last_blur"));
    }
}
