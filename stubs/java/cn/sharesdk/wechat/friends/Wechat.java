/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): the WeChat friends platform; it
 * shares and signs in as described in cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }

    public Wechat(Context context) {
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
