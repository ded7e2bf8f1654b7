/*
 * IntDef constants for the post kinds picture, video and audio. They are numbered 0, 1 and 2,
 * unlike ArticleType, where video is 2 and audio is 3, so the two sets are not interchangeable.
 */
package com.brivezo.model.helper;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 帖子类型<br>
 * 图片<br>
 * 视频<br>
 * 音频<br>
 * 
 * 
 */
public abstract class PostType {

    @IntDef(value = {PICTURE, VIDEO, AUDIO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * 图片
     */
    public static final int PICTURE = 0;

    /**
     * 视频
     */
    public static final int VIDEO = 1;

    /**
     * 音频
     */
    public static final int AUDIO = 2;
}
