/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): the WeChat Moments platform; it
 * shares and signs in as described in cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }

    public WechatMoments(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected boolean needsWechatClient() {
        return true;
    }
}
