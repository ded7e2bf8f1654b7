/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): the activity that WeChat opens
 * to hand the app a message. There is no WeChat client to send one, so it finds none in its intent
 * and closes; subclasses override the two callbacks for when one comes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes without reading the intent; unlike ShareSDK's activity, neither callback below
        // ever runs.
        finish();
    }

    /** WeChat asks the app for content (a "get message" request). */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows the app a message that came in a WeChat chat. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
