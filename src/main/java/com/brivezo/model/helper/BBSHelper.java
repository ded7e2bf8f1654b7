/*
 * Reads paths out of a post's BbsImage groups and builds the prefilled text for the post editor.
 * Each group carries a type (1 picture, 2 audio, 3 video) and a file list. The single-path getters
 * scan the groups in order and return the first file of the first matching group that has files,
 * or "" when none does. Those group types are a separate numbering from the ArticleType constants
 * that getEditTextByType takes.
 */
package com.brivezo.model.helper;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.core.R;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsImage;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：社区相关Model的帮助类
 */
public class BBSHelper {
    /**
     * Cached poster size, built on first use and shared by every later caller.
     */
    private static ImageSize posterSize;

    public static ImageSize getBBSPosterSize(Context context) {
        // The size is computed only once from whichever context calls first. Later contexts reuse
        // it even if their dimensions would differ.
        if (posterSize == null) {
            posterSize = new ImageSize(ResourceUtil.dimen2px(context, R.dimen.dp106),
                    ResourceUtil.dimen2px(context, R.dimen.dp74));
        }
        return posterSize;
    }

    /**
     * 获取帖子海报路径
     */
    public static String getPosterPath(List<BbsImage> images) {
        String posterPath = "";
        // A null or empty list leaves the result "".
        if (!CollectionUtil.isEmpty(images)) {
            for (BbsImage info : images) {
                if (info.getType() == 1) {//图片类型，海报
                    List<String> files = info.getFiles();
                    // A type-1 group with no files is skipped, and the scan moves on to the next
                    // group instead of returning "".
                    if (!CollectionUtil.isEmpty(files)) {
                        posterPath = files.get(0);
                        break;
                    }
                }
            }
        }
        return posterPath;
    }

    /**
     * 获取帖子语音路径
     */
    public static String getAudioPath(List<BbsImage> images) {
        // Same scan as getPosterPath, but it matches type 2, so a post whose first group is
        // pictures can still yield an audio path from a later group.
        String audioPath = "";
        if (!CollectionUtil.isEmpty(images)) {
            for (BbsImage info : images) {
                if (info.getType() == 2) {//语音类型
                    List<String> files = info.getFiles();
                    if (!CollectionUtil.isEmpty(files)) {
                        audioPath = files.get(0);
                        break;
                    }
                }
            }
        }
        return audioPath;
    }

    /**
     * 获取帖子视频路径
     */
    public static String getVideoPath(List<BbsImage> images) {
        // Same first-match scan, for type-3 groups.
        String videoPath = "";
        if (!CollectionUtil.isEmpty(images)) {
            for (BbsImage info : images) {
                if (info.getType() == 3) {//视频类型
                    List<String> files = info.getFiles();
                    if (!CollectionUtil.isEmpty(files)) {
                        videoPath = files.get(0);
                        break;
                    }
                }
            }
        }
        return videoPath;
    }

    /**
     * 获取帖子图片路径列表
     */
    public static List<String> getImages(List<BbsImage> images) {
        // Unlike the poster lookup, this flattens every file of every type-1 group in order.
        // Groups [a] and [b, c] give [a, b, c]. Null or empty input gives an empty list, never
        // null.
        List<String> result = new ArrayList<>();
        if (!CollectionUtil.isEmpty(images)) {
            for (BbsImage info : images) {
                if (info.getType() == 1) {//图片类型
                    List<String> files = info.getFiles();
                    if (!CollectionUtil.isEmpty(files)) {
                        result.addAll(files);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 根据类型获取帖子编辑框预设文字
     *
     * @param postType 文章类型，见{@link ArticleType}
     * @param createArticle 得到的创建文章实体
     * @return 帖子编辑框预设文字
     */
    public static String getEditTextByType(int postType, CreateArticle createArticle) {

        // The movie name takes priority over the cinema name. When both are empty, the result is
        // "".
        StringBuilder finalText = new StringBuilder();

        // 用户昵称
        String nickname = UserManager.getUserDetailNickname();

        // 影院名字
        String cinemaName = createArticle.cinemaName;

        // 电影名字
        String movieName = createArticle.movieName;

        if (!TextUtils.isEmpty(movieName)) {
            // Only IMAGE, VIDEO and AUDIO produce text. IMAGES, or any other value, falls through
            // and returns "" even when a movie name is present.
            if (postType == ArticleType.IMAGE) {
                finalText.append("晒观影心情~关于 ")
                        .append(nickname)
                        .append(" 在看过《")
                        .append(movieName)
                        .append("》的照片秀来啦！");
            } else if (postType == ArticleType.VIDEO) {
                finalText.append("拍拍吐槽来袭~关于 ")
                        .append(nickname)
                        .append(" 在看过《")
                        .append(movieName)
                        .append("》的神拍拍快瞅瞅！");
            } else if (postType == ArticleType.AUDIO) {
                finalText.append("语音吐槽来袭~关于 ")
                        .append(nickname)
                        .append(" 在看过《")
                        .append(movieName)
                        .append("》的神吐槽来啦！");
            }

            // With a movie name set, the method returns here, and the cinema name is never
            // consulted.
            return finalText.toString();
        } else if (!TextUtils.isEmpty(cinemaName)) {
            // Same three templates, but they name the cinema instead of quoting the movie title.
            if (postType == ArticleType.IMAGE) {
                finalText.append("晒观影心情~关于 ")
                        .append(nickname)
                        .append(" 在")
                        .append(cinemaName)
                        .append("的照片秀来啦！");
            } else if (postType == ArticleType.VIDEO) {
                finalText.append("拍拍吐槽来袭~关于 ")
                        .append(nickname)
                        .append(" 在")
                        .append(cinemaName)
                        .append("的神拍拍快瞅瞅！");
            } else if (postType == ArticleType.AUDIO) {
                finalText.append("语音吐槽来袭~关于 ")
                        .append(nickname)
                        .append(" 在")
                        .append(cinemaName)
                        .append("的神吐槽来啦！");
            }

            return finalText.toString();
        }

        // Reached only when both names are empty, so the builder is still empty here.
        return finalText.toString();
    }

    /**
     * 获得文章内容
     */
    public static String getArticleContent(BbsArticle article){
        // Falls back to the title when the content is null or empty.
        return !TextUtils.isEmpty(article.getContent())
                ?  article.getContent() : article.getTitle();
    }
}
