/*
 * Builds share-page URLs from a fixed base address plus the type, an optional targetId, the
 * current user's id when it isn't empty, and an optional UTF-8 url-encoded extra value sent as
 * seatId, then logs the result under TAG.
 */
package com.brivezo.social;

import com.brivezo.core.UserManager;
import com.brivezo.log.Log;
import com.brivezo.util.TextUtil;

public class ShareHelper {
    public static final String TAG = "movie.social.ShareHelper";

    /**
     * Passes no extra info, so links built here never carry seatId; for example, type 3 and target
     * "42" yield ...&type=3&targetId=42, followed by &userId when a uid is set.
     */
    static String getShareLink(int type, String targetId) {
        return buildShareLink(type, targetId, null);
    }

    /**
     * 分享页链接(旧版本页面的叫法), 同getShareLink
     */
    public static String getShareUrl(int type, String targetId) {
        return getShareLink(type, targetId);
    }

    private static String buildShareLink(int type, String targetId, String extraInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://m.movie-share.example/?m=share");
        sb.append("&type=").append(type);
        if (!TextUtil.isEmpty(targetId)) {
            sb.append("&targetId=").append(targetId);
        }
        if (!"".equals(UserManager.getUid())) {
            sb.append("&userId=").append(UserManager.getUid());
        }
        if (!TextUtil.isEmpty(extraInfo)) {
            String values = TextUtil.urlEncode(extraInfo, "utf-8");
            sb.append("&seatId=").append(values);
        }
        String url = sb.toString();
        Log.i(TAG, url);
        return url;
    }
}
