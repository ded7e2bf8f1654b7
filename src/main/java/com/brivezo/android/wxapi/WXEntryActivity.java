/*
 * Receives callbacks routed from WeChat through the ShareSDK handler base class. A message request
 * from WeChat brings the app forward by starting its own launch intent. A show-message request
 * only logs the extra info when the payload is an app-extend object, and other payloads are
 * ignored. The lifecycle overrides add nothing beyond the base class.
 */
package com.brivezo.android.wxapi;

import android.os.Bundle;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.brivezo.log.Log;

public class WXEntryActivity extends WechatHandlerActivity {
    private final static String TAG = "kkz.social.WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
        if (msg != null && msg.mediaObject != null
                && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
            Log.i(TAG, "Received Message from Wechat: " + obj.extInfo);
        }
    }
}
