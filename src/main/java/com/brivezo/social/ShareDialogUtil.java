/*
 * Factory methods, each returning a ShareDialog subclass whose createShareData turns one model
 * type into a ShareData for the tapped platform. The model types are a ticket order, a movie, an
 * activity privilege, a forum share, a cinema and a comment. Each builder records a statistics
 * event, then fills image, url, siteUrl, title and text. How title and text are split depends on
 * the platform: Sina Weibo always gets link text appended, and the order, movie and privilege
 * builders put the whole message in the title for WeChat Moments. The builders fall back to the
 * large logo when no image is found, and all but the comment builder finish with replaceURL so
 * that Weibo receives an http image address.
 */
package com.brivezo.social;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.ShareData;
import com.brivezo.model.activity.Privilege;
import com.brivezo.model.bbs.Share;
import com.brivezo.model.cinema.CinemaShare;
import com.brivezo.model.comment.CommentShare;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.order.TicketOrder;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;

/**
 * 分享对话框创建工具类
 */
public final class ShareDialogUtil {
    private static boolean isSinaWeibo(String platform) {
        return Platforms.SINA_WEIBO.equals(platform);
    }

    /**
     * Picks the closing sentence: share_suffix_final when isShort (callers pass true for Sina
     * Weibo), otherwise share_suffix when isUseApp, else share_suffix_simple.
     */
    private static String getShareSuffix(Context context, boolean isShort, boolean isUseApp) {
        return isShort ? TextUtil.getString(context, R.string.share_suffix_final)
                : isUseApp ? TextUtil.getString(context, R.string.share_suffix)
                : TextUtil.getString(context, R.string.share_suffix_simple);
    }

    /**
     * The link points to a share page of type 10 keyed by the order id.
     */
    public static ShareDialog<TicketOrder> createShareTicketOrder(Context context, TicketOrder order) {
        return new ShareDialog<TicketOrder>(context, order) {
            // Runs on each platform tap, so the share_order statistics event is recorded once per
            // tap, before any content is built.
            @Override
            protected ShareData createShareData(String platform, TicketOrder order) {
                // 统计
                StatisticComponent.onShareEvent(context, "share_order", platform);

                String url = ShareHelper.getShareLink(10, order.getOrderId());

                // The formatted link survives only for Sina Weibo; for other platforms it becomes
                // empty, so content + link + kuozhan carries just the message and suffix.
                String link = TextUtil.formatString(context, R.string.share_ticket_order_link, url);
                boolean isSinaWeibo = isSinaWeibo(platform);
                if (!isSinaWeibo) {
                    // 只有微博分享附带分享链接
                    link = "";
                }

                String kuozhan = getShareSuffix(context, isSinaWeibo, true);
                String movieName = ModelHelper.getOrderMovieName(order);
                String cinemaName = ModelHelper.getOrderCinemaName(order);
                String hallName = ModelHelper.getOrderHallName(order);
                String planTime = TimeUtil.formatTime(ModelHelper.getOrderPlanTimeLong(order), "yyyy-MM-dd HH:mm");
                String content = TextUtil.formatStrings(context,R.string.share_ticket_order, movieName, cinemaName,
                        hallName, planTime);

                ShareData shareData = new ShareData();
                // The poster lookup needs both the plan and its movie; if either is missing, or
                // the poster comes back empty, the large logo drawable is used.
                if (order.getPlan() != null && order.getPlan().getMovie() != null) {
                    shareData.image = ModelHelper.getMoviePoster(order.getPlan().getMovie());
                }
                if (TextUtil.isEmpty(shareData.image)) {
                    shareData.setImage(context, R.drawable.ic_logo_large);
                }

                shareData.webpage = "webpage";
                shareData.siteUrl = url;
                shareData.url = url;
                if (Platforms.WECHAT_MOMENTS.equals(platform)) {
                    // 微信朋友圈
                    shareData.title = content + link + kuozhan;
                    shareData.text = " ";
                } else {
                    // 微信、qq、微博
                    shareData.title = "我在这";
                    // For example, on Weibo the text is content + formatted link +
                    // share_suffix_final, while WeChat or QZone get content + share_suffix with no
                    // link.
                    shareData.text = content + link + kuozhan;
                }

                // 新浪微博图片只支持http
                replaceURL(platform, shareData);

                return shareData;
            }
        };
    }

    public static ShareDialog<Movie> createShareMovie(Context context, Movie data) {
        return new ShareDialog<Movie>(context, data) {
            @Override
            protected ShareData createShareData(String platform, Movie movie) {
                // 统计
                StatisticComponent.onShareEvent(context, "share_movie", platform);

                // Movie share pages use type 3 with the movie id as target.
                String url = ShareHelper.getShareLink(3, movie.getMovieId());

                String link = TextUtil.formatString(context, R.string.share_movie_detail_link, url);
                boolean isSinaWeibo = isSinaWeibo(platform);
                if (!isSinaWeibo) {
                    // 只有微博分享附带分享链接
                    link = "";
                }

                String kuozhan = getShareSuffix(context, isSinaWeibo, true);
                // An empty publish time gives an empty date fragment, so share_movie_detail
                // receives "" as its third argument.
                String time = TextUtils.isEmpty(movie.getPublishTime()) ? ""
                        : TimeUtil.formatTime(movie.getPublishTimeLong(), "yyyy年M月d日上映");
                String content = TextUtil.formatStrings(context, R.string.share_movie_detail,
                        movie.getMovieName(), movie.getScore(), time);

                ShareData shareData = new ShareData();

                shareData.image = ModelHelper.getMoviePoster(movie);
                if (TextUtil.isEmpty(shareData.image)) {
                    shareData.setImage(context, R.drawable.ic_logo_large);
                }

                shareData.url = url;
                shareData.siteUrl = url;
                shareData.webpage = "webpage";

                boolean isFriendMoments = Platforms.WECHAT_MOMENTS.equals(platform);
                if (isFriendMoments) {
                    // 微信朋友圈
                    shareData.title = content + link + kuozhan;
                    shareData.text = "";
                } else {
                    // 微信、qq、微博
                    shareData.title = "抠电影";
                    shareData.text = content + link + kuozhan;
                }

                // 新浪微博图片只支持http
                replaceURL(platform, shareData);

                return shareData;
            }
        };
    }

    public static ShareDialog<Privilege> createSharePrivilege(Context context, Privilege data) {
        return new ShareDialog<Privilege>(context, data) {
            @Override
            protected ShareData createShareData(String platform, Privilege privilege) {
                // 统计
                StatisticComponent.onShareEvent(context, "share_privilege", platform);

                // 使用创建对话框时传入的活动
                privilege = data;

                // privilege was just reassigned to the data captured by createSharePrivilege, the
                // same object the dialog was built with, so the URL and texts below come from it.
                String url = privilege.getActivityUrl();
                String content = privilege.getShareContent();
                // This detail link text is appended only when the activity has no share content of
                // its own, and never for WeChat.
                String link = context.getString(R.string.share_privilege_detail_link);

                boolean isContentEmpty = TextUtil.isEmpty(content);
                // With no share content, a message is composed from the activity title through
                // share_privilege_content.
                if (isContentEmpty) {
                    content = TextUtil.formatString(context, R.string.share_privilege_content,
                            privilege.getActivityTitle());
                }

                ShareData shareData = new ShareData();

                shareData.webpage = "webpage";
                shareData.image = privilege.getSharePicUrl();
                if (TextUtil.isEmpty(shareData.image)) {
                    shareData.setImage(context, R.drawable.ic_logo_large);
                }
                shareData.url = url;
                shareData.siteUrl = url;

                // This default is overwritten in both branches below.
                shareData.text = content;
                boolean isFriendMoments = Platforms.WECHAT_MOMENTS.equals(platform);
                if (isFriendMoments) {
                    // 微信朋友圈
                    shareData.title = content;
                    shareData.text = "";
                } else {
                    // 微信、qq、微博
                    shareData.title = content;
                    // With empty content, QZone gets content + link, WeChat gets content alone,
                    // and Sina Weibo gets content + link + the formatted URL link text; with
                    // non-empty content the middle link is dropped for all three.
                    shareData.text = isContentEmpty ? content + link : content;
                    if (Platforms.WECHAT.equals(platform)) {
                        shareData.text = content;
                    }
                    if (Platforms.SINA_WEIBO.equals(platform)) {
                        String linkText = TextUtil.formatString(context, R.string.share_ticket_order_link, url);
                        shareData.text = shareData.text + linkText;
                    }
                }

                // 新浪微博图片只支持http
                replaceURL(platform, shareData);

                return shareData;
            }
        };
    }

    public static ShareDialog<Share> createBBSShare(Context context, Share data) {
        return new ShareDialog<Share>(context, data) {
            @Override
            protected ShareData createShareData(String platform, Share share) {
                // 统计
                StatisticComponent.onShareEvent(context, "share_sns_poster", platform);

                // Forum posts supply their own url, title and image; no share link is built here.
                String url = share.getUrl();
                String title = share.getTitle();

                ShareData shareData = new ShareData();

                shareData.webpage = "webpage";
                shareData.image = share.getImage();
                if (TextUtil.isEmpty(shareData.image)) {
                    shareData.setImage(context, R.drawable.ic_logo_large);
                }
                shareData.url = url;
                shareData.siteUrl = url;
                shareData.title = title;

                if (Platforms.SINA_WEIBO.equals(platform)) {
                    String link = TextUtil.formatString(context, R.string.share_ticket_order_link, url);

                    shareData.text = title + link;// 内容字数不超过140字
                    // Weibo text is held to at most 140 characters by cutting the title, not the
                    // link: a 130-char title and a 20-char link give 150, so the title is cut to
                    // 120 and the result is exactly 140. A total of exactly 140 also enters this
                    // branch and comes out unchanged.
                    if (shareData.text.length() >= 140) {
                        int len = 140 - link.length();
                        shareData.text = title.substring(0, len) + link;
                    }
                } else {
                    // Other platforms get two spaces as text; the post's wording travels in the
                    // title field.
                    shareData.text = "  ";
                }

                // 新浪微博图片只支持http
                replaceURL(platform, shareData);

                return shareData;
            }
        };
    }

    public static ShareDialog<CinemaShare> createCinemaShare(Context context, CinemaShare cinema) {
        return new ShareDialog<CinemaShare>(context, cinema) {
            @Override
            protected ShareData createShareData(String platform, CinemaShare cinema) {
                // 统计
                StatisticComponent.onShareEvent(context, "share_cinema", platform);

                // Cinema shares take url, title, body and picture from the model.
                String url = cinema.getShareUrl();
                String title = cinema.getTitle();
                String content = cinema.getShareContent();

                ShareData shareData = new ShareData();

                shareData.webpage = "webpage";
                shareData.image = cinema.getSharePicUrl();
                if (TextUtil.isEmpty(shareData.image)) {
                    shareData.setImage(context, R.drawable.ic_logo_large);
                }
                shareData.url = url;
                shareData.siteUrl = url;
                shareData.title = title;

                if (Platforms.SINA_WEIBO.equals(platform)) {
                    String link = TextUtil.formatString(context, R.string.share_ticket_order_link, url);
                    // Only Weibo has the title inside the text, followed by the body and the link
                    // text; other platforms get the body alone, with the title in its own field.
                    shareData.text = title + content + link;
                } else {
                    shareData.text = content;
                }

                // 新浪微博图片只支持http
                replaceURL(platform, shareData);

                return shareData;
            }
        };
    }

    public static ShareDialog<CommentShare> createCommentShare(Context context, CommentShare share) {
        return new ShareDialog<CommentShare>(context, share) {
            @Override
            protected ShareData createShareData(String platform, CommentShare share) {
                // 统计
                StatisticComponent.onShareEvent(context, "share_comment", platform);

                String url = share.getShareDetailUrl();
                String title = share.getTitle();

                ShareData shareData = new ShareData();

                shareData.webpage = "webpage";
                // Comment shares always use the large logo drawable rather than a picture from the
                // model.
                shareData.setImage(context, R.drawable.ic_logo_large);
                shareData.url = url;
                shareData.siteUrl = url;
                shareData.title = title;

                if (Platforms.SINA_WEIBO.equals(platform)) {
                    // Weibo text is the title followed by the formatted link; elsewhere the text
                    // repeats the title.
                    shareData.text = title + TextUtil.formatString(context, R.string.share_ticket_order_link, url);
                } else {
                    shareData.text = title;
                }

                return shareData;
            }
        };
    }

    /**
     * Acts only on Sina Weibo shares with a non-empty image that starts with https; String.replace
     * then swaps every occurrence of "https" in the value, the scheme included.
     */
    public static void replaceURL(String platform, ShareData shareData) {
        // 新浪微博图片只支持http
        if (isSinaWeibo(platform) && !TextUtil.isEmpty(shareData.image)) {
            if (shareData.image.startsWith("https")) {
                shareData.image = shareData.image.replace("https", "http");
            }
        }
    }
}
