/*
 * Builds ImageSize values for the image loader in one of two ways. Some sizes come from dimension
 * resources converted to pixels. Others come from the screen width scaled by an integer aspect
 * ratio. Each method is independent and returns a new ImageSize with no shared state.
 */
package com.brivezo.core;

import android.content.Context;

import com.brivezo.imageloader.ImageSize;
import com.brivezo.util.ResourceUtil;

public final class ImageSizeHelper {

    /**
     * 获取电影通用竖向海报大小
     *
     * @return {@link ImageSize}
     */
    public static ImageSize createMoviePosterVerticalSize(Context context) {
        int w = ResourceUtil.dimen2px(context, R.dimen.dp78);
        int h = ResourceUtil.dimen2px(context, R.dimen.dp110);

        return new ImageSize(w, h);
    }

    /**
     * 填充容器宽度的电影竖版海报大小
     *
     * @param space 屏幕宽度的等分数
     */
    public static ImageSize createMoviePosterVerticalFitSize(Context context, int space) {
        // Integer division by space: a 1080 px screen with space 3 gives w = 360 and h = 360 * 196
        // / 140 = 504. A space of 0 throws ArithmeticException.
        int w = Configurators.getScreenWidth(context) / space;
        // Multiplying before dividing keeps integer precision; the result is then truncated toward
        // zero.
        int h = w * 196 / 140;

        return new ImageSize(w, h);
    }

    /**
     * 默认头像size
     */
    public static ImageSize createAvatarDefaultSize(Context context) {
        // Width and height use the same pixel value, so the result is square; the other
        // single-dimension sizes below work the same way.
        int size = ResourceUtil.dimen2px(context, com.brivezo.android.R.dimen.default_avatar_size);
        return new ImageSize(size, size);
    }

    public static ImageSize createDatemovieAvatarLargeSize(Context context) {
        int size = ResourceUtil.dimen2px(context, com.brivezo.android.R.dimen.datemovie_avatar_size_large);
        return new ImageSize(size, size);
    }

    public static ImageSize createSongPosterSize(Context context) {
        int size = ResourceUtil.dimen2px(context, com.brivezo.android.R.dimen.song_poster_size);
        return new ImageSize(size, size);
    }

    /**
     * banner宽高比:640/150
     */
    public static ImageSize createBannerSize(Context context){
        int width = Configurators.getScreenWidth(context);
        // Height is width * 150 / 640, truncated; a 1080 px screen gives 162000 / 640 = 253.
        int height = width * 150 / 640;
        return new ImageSize(width, height);
    }

    /**
     * 推荐应用图标大小
     */
    public static ImageSize createAppIconSize(Context context) {
        int size = ResourceUtil.dimen2px(context, com.brivezo.android.R.dimen.dp50);
        return new ImageSize(size, size);
    }
}
