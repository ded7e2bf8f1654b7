/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): the sharing and sign-in
 * services are host services that are not rebuilt. ShareSDK hands out one Platform object per
 * platform name (see Platform for what it does).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ShareSDK {
    /** The platforms this stand-in knows, by name. */
    private static final String[][] PLATFORMS = {
            {"Wechat", "cn.sharesdk.wechat.friends.Wechat"},
            {"WechatMoments", "cn.sharesdk.wechat.moments.WechatMoments"},
            {"QQ", "cn.sharesdk.tencent.qq.QQ"},
            {"QZone", "cn.sharesdk.tencent.qzone.QZone"},
            {"SinaWeibo", "cn.sharesdk.sina.weibo.SinaWeibo"},
            {"TencentWeibo", "cn.sharesdk.tencent.weibo.TencentWeibo"},
            {"Renren", "cn.sharesdk.renren.Renren"},
    };

    private static final Map<String, Platform> INSTANCES = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    /**
     * Does nothing here, whereas ShareSDK's initSDK initializes the SDK before its platforms are
     * used.
     */
    public static void initSDK(Context context) {
    }

    /** The platform with this name; null for a name that no platform has. */
    public static synchronized Platform getPlatform(Context context, String name) {
        Platform platform = INSTANCES.get(name);
        if (platform == null) {
            for (String[] entry : PLATFORMS) {
                if (entry[0].equals(name)) {
                    try {
                        platform = (Platform) Class.forName(entry[1])
                                .getConstructor(Context.class)
                                .newInstance(context.getApplicationContext());
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot create platform " + name, e);
                    }
                    INSTANCES.put(name, platform);
                }
            }
        }
        return platform;
    }
}
