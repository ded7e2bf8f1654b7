/*
 * Receives Getui push SDK events and turns pass-through payloads into GetuiMessage objects for the
 * app's handler. onReceiveMessageData parses the payload as JSON and dispatches by type to the
 * handler held by the GetuiPushManager singleton: clear-cache, bug-hotfix or a general message.
 * onReceiveClientId stores the client id as the device token and forwards it. The other callbacks
 * only log.
 */
package com.brivezo.library.push.getui;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * <br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执
 */
public class GTCoreIntentService extends GTIntentService {
    private static final String TAG = "kkz.push.GTService";

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        GetuiPushLogger.i(TAG, "onReceiveServicePid=" + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        if (msg.getPayload() != null) {
            handlePayload(context, msg);
        }

        GetuiPushLogger.i(TAG, "onReceiveMessageData=" + msg);
    }

    /**
     * The handler is fetched before parsing; if none is registered, the payload is still parsed
     * but nothing is dispatched.
     */
    private void handlePayload(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        try {
            GetuiPushManager.IGetuiPushHandler handler =
                    GetuiPushManager.getInstance().getGetuiPushHandler();
            // JSONObject.getString throws when any of type, title, text, open or article_id is
            // missing, so a payload lacking one field is dropped entirely; the catch only logs the
            // exception's message.
            JSONObject json = new JSONObject(new String(payload));

            GetuiMessage message = new GetuiMessage();
            message.setType(json.getString("type"));
            message.setTitle(json.getString("title"));
            message.setText(json.getString("text"));
            message.setOpen(json.getString("open"));
            message.setArticle_id(json.getString("article_id"));
            if (handler != null) {
                // Type "99" maps to clear-cache and "100" to hotfix; any other type, including
                // "101" and "102", goes to onReceivedMessage.
                if (GetuiMessage.TYPE_CLEAR_CACHE.equals(message.type)) {
                    handler.onReceivedClearCache();
                } else if (GetuiMessage.TYPE_BUG_HOTFIX.equals(message.type)) {
                    handler.onReceivedBugHotfix(context, message);
                } else {
                    handler.onReceivedMessage(message);
                }

            }
        } catch (Exception e) {
            GetuiPushLogger.e(TAG, e.getMessage());
        }

        GetuiPushLogger.e(TAG, "receiver payload==null");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        GetuiPushLogger.i(TAG, "get client id: " + clientid);
        GetuiPushManager.IGetuiPushHandler handler =
                GetuiPushManager.getInstance().getGetuiPushHandler();

        // The token is saved only when a handler is registered, so a client id that arrives before
        // settting() is neither stored nor forwarded.
        if (!TextUtils.isEmpty(clientid) && handler != null) {
            GetuiPushManager.saveDeviceToken(context, clientid);
            handler.onReceivedDeviceToken(context, clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        GetuiPushLogger.i(TAG, "onReceiveOnlineState==" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        GetuiPushLogger.i(TAG, "onReceiveCommandResult==" + cmdMessage.toString());
    }
}
