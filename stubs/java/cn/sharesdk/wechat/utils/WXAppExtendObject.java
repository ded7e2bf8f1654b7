/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): message content that carries
 * app-defined text (extInfo) back from WeChat to the app.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
