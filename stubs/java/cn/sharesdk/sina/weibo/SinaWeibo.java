/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): the Sina Weibo platform; it
 * shares and signs in as described in cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
        public void setUrl(String url) {
            this.url = url;
        }
    }

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
