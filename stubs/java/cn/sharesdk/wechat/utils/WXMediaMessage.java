/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): a message that WeChat hands to
 * the app's WechatHandlerActivity; mediaObject holds its content.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    /** The content kinds a message can carry. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
