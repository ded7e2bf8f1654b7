/*
 * Receives the broadcast sent when a push notification is tapped and starts an activity chosen by
 * a push type stored in preferences, not in the Intent. Type 1 opens a web page or a post, type 2
 * stores the message and opens the home screen, and any other type launches the app. Any exception
 * falls back to the launch Intent.
 */
package com.brivezo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.core.preference.Preferences;
import com.brivezo.library.push.getui.GetuiMessage;
import com.brivezo.ui.common.ActivityWebView;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.ui.sns.ActivityBBSDetail;

import java.util.Locale;

public class NotificationBroadCastReceiver extends BroadcastReceiver {

    /** 1表示打开网页或帖子,2表示打开首页,其他表示启动应用 */
    public static final String TYPE = "type";
    public static final String MSG = "msg";
    /** 通知点击的广播action */
    public static final String NOTIFY_ACTION = "notification_clicked";
    /** push msg receiver */
    public static final String PUSH_MSG_RECEIVER = "push_msg_receiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        GetuiMessage msg = intent.getParcelableExtra(MSG);
        // The type is read from preferences under TYPE and defaults to -1, which takes the
        // launch-app branch.
        int pushType = Preferences.getInt(context, TYPE, -1);
        if (NOTIFY_ACTION.equals(action)) {
            handleNotificationClick(context, pushType, msg);
        }
    }

    private void handleNotificationClick(Context context, int pushType, GetuiMessage msg) {
        Intent intent = new Intent();
        // Any exception, such as a null msg in type 1, falls to the catch, which launches the app
        // with the message attached.
        try {
            if (pushType == 1) {
                String openurl = msg.open;
                // An open value that is not http or https, or a message with neither field set,
                // leaves the Intent with no target. startActivity then throws, and the catch
                // launches the app.
                if (!TextUtils.isEmpty(openurl)) {
                    String lower = openurl.toLowerCase(Locale.getDefault());
                    if (lower.startsWith("http://") || lower.startsWith("https://")) {
                        intent.setClass(context, ActivityWebView.class);
                        // NEW_TASK is needed because the activity is started from a receiver
                        // context rather than an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("extra_title", msg.title);
                        intent.putExtra("extra_url", openurl);
                    }
                } else if (!TextUtils.isEmpty(msg.article_id)) {
                    intent.setClass(context, ActivityBBSDetail.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("extra1", msg.article_id);
                }
            } else if (pushType == 2) {
                // The message is saved as JSON under PUSH_MSG_RECEIVER, and openPushActivity in
                // MoviePushHandler clears it.
                Preferences.put(context, PUSH_MSG_RECEIVER, JSONObject.toJSONString(msg));

                intent.setClass(context, ActivityHome.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_push_message", msg);
            } else {
                intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(null);
                intent.putExtra("extra_push_message", msg);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(null);
            intent.putExtra("extra_push_message", msg);
            context.startActivity(intent);
        }
    }
}
