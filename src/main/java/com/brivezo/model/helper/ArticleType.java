/*
 * Maps a raw article type code to one of four display kinds, and an IntDef annotation restricts
 * callers to those kinds. Codes 1 and 4 become IMAGE, or IMAGES when the first image group holds
 * several files; code 2 becomes AUDIO and code 3 becomes VIDEO. The raw codes and the constants
 * use different numbers.
 */
package com.brivezo.model.helper;

import android.support.annotation.IntDef;

import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsImage;
import com.brivezo.util.CollectionUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 说明：文章类型相关
 */
public abstract class ArticleType {
    @IntDef({IMAGE, IMAGES, VIDEO, AUDIO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    /**
     * 图像类型：<br>
     * 1个单图文<br>
     * 1个多图文：每一个文件为一个图片路径
     */
    public static final int IMAGE = 0;
    /**
     * 图像类型：<br>
     * 1个单多图：每一个文件列表为一个图片组
     */
    public static final int IMAGES = 1;
    /**
     * 类型：视频
     */
    public static final int VIDEO = 2;
    /**
     * 类型：音频
     */
    public static final int AUDIO = 3;

    @Type
    public static int getArticleType(BbsArticle article) {
        // Any code outside 1 to 4, and code 4 or 1 without a multi-file first group, stays IMAGE.
        int type = IMAGE;

        switch (article.getType()) {
            case 1:
            case 4:
                List<BbsImage> images = article.getImages();
                // Only the first image group decides. Files [a, b] give IMAGES, while a single
                // file or an empty first group keeps IMAGE.
                if (CollectionUtil.size(images) > 0) {
                    BbsImage bbsImage = images.get(0);
                    if (CollectionUtil.size(bbsImage.getFiles()) > 1) {
                        type = IMAGES;
                    }
                }
                break;
            // The raw codes cross over: raw 2 is audio, but AUDIO is 3.
            case 2:
                type = AUDIO;
                break;
            case 3:
                type = VIDEO;
                break;

        }

        return type;
    }
}
