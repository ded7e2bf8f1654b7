package com.brivezo.lib.social;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享的第三方平台
 * <br>
 * WECHAT: 微信好友
 * WECHAT_MOMENTS： 微信朋友圈
 * QQ: QQ
 * QZONE: QQ空间
 * SINA_WEIBO: 新浪微博
 */
public interface Platforms {
    /**
     * The values come from the ShareSDK platform classes, so they match the names that
     * ShareSDK.getPlatform and Platform.getName use.
     */
    String WECHAT = Wechat.NAME;
    String WECHAT_MOMENTS = WechatMoments.NAME;
    String QQ = cn.sharesdk.tencent.qq.QQ.NAME;
    String QZONE = QZone.NAME;
    String SINA_WEIBO = SinaWeibo.NAME;
}
