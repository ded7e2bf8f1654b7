/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): the QZone platform; it
 * shares and signs in as described in cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
