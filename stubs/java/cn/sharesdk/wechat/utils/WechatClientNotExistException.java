/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): reported to a listener when a
 * WeChat share or sign-in finds no WeChat client on the device.
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
