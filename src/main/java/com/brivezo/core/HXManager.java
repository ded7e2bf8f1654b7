/*
 * Sets up the messaging layer through IMManager and supplies the text, icon and launch intent for
 * message notifications. It also finds the chat users behind a list of private letters. If the
 * HXUserPreferences cache has expired, it is cleared and the users are fetched and saved;
 * otherwise cached users are used, and a network update runs only when some are missing. Results
 * reach the caller as a map from user id to HXUser, and sShowMessageNotify is global state read by
 * the suppression callback.
 */
package com.brivezo.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.EMMessage;
import com.brivezo.android.R;
import com.brivezo.core.preference.HXUserPreferences;
import com.brivezo.library.im.IMManager;
import com.brivezo.library.im.IMNotifier;
import com.brivezo.model.datemovie.BrivezoLetter;
import com.brivezo.model.user.HXUser;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.Callback;
import com.brivezo.net.query.UserQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.activity.ActivityPrivateChat;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HXManager {
    private static final String TAG = "brivezo.HXManager";

    /**
     * Global switch read for each incoming message; isNotifySuppressed returns its inverse.
     */
    public static boolean sShowMessageNotify = true;

    /**
     * 初始化环信SDK
     */
    public static void init(final Application application) {
        IMManager.ShowNotifyCallBack showNotifyHandler = new IMManager.ShowNotifyCallBack() {
            @Override
            public boolean isNotifySuppressed() {
                // Setting sShowMessageNotify to false silences new-message notifications from then
                // on.
                return !sShowMessageNotify;
            }
        };
        IMNotifier.IMNotificationInfoProvider notificationInfoProvider = new IMNotifier.IMNotificationInfoProvider() {
            @Override
            public String getDisplayedText(EMMessage message) {
                // Only text messages read 消息; every other type, not just voice, is shown as 语音.
                if (message.getType() == EMMessage.Type.TXT) {
                    // 设置状态栏的消息提示，根据message的类型做相应提示
                    return "消息";
                } else {
                    return "语音";
                }
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                if (message.getType() == EMMessage.Type.TXT) {
                    return "消息";
                } else {
                    return "语音";
                }
            }

            @Override
            public String getTitle(EMMessage message) {
                return "新消息";
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return R.drawable.push;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // Every notification opens the private chat screen; only one-to-one chats also
                // carry a UserDetail extra.
                Intent intent = new Intent(application, ActivityPrivateChat.class);
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    // 私聊
                    UserDetail userDetail = new UserDetail();
                    userDetail.setNickname(message.getUserName());
                    // The sender's user name fills both nickname and uid, since the message gives
                    // no other profile data here.
                    userDetail.setUid(message.getUserName());
                    intent.putExtra("extra_user_detail", userDetail);
                }
                return intent;
            }
        };

        // Both callbacks are handed over together, so they must be built before this call.
        IMManager.getInstance().init(application, showNotifyHandler, notificationInfoProvider);
    }

    /**
     * 为单聊列表加载对应的环信用户
     */
    private static void queryAndSaveUsers(final Context context, List<BrivezoLetter> letters, final Callback<Map<String, HXUser>> callback) {
        // 重新加载以前，先清除环信用户缓存
        HXUserPreferences.cleanCache(context);
        // Runs after the cache is cleared, so until the reply arrives the cache holds no users.
        UserQuery.queryXHUsers(context, letters, new Callback<List<HXUser>>() {
            @Override
            public void onSuccess(List<HXUser> items, HttpResponse response) {
                // A null list is reported as failure code -200 with a retry message, while an
                // empty list succeeds with an empty map.
                if (items == null) {
                    callback.onFailure(-200, "网络连接错误，请您稍后重试", response);
                } else {
                    // 缓存用户数据
                    HXUserPreferences.saveUsers(context, items);

                    // Keyed by user id, skipping null entries; for a repeated id, the later user
                    // replaces the earlier one.
                    Map<String, HXUser> hxUsers = new HashMap<String, HXUser>();
                    for (HXUser user : items) {
                        if (user != null) {
                            hxUsers.put(user.getUserId(), user);
                        }
                    }
                    callback.onSuccess(hxUsers, response);
                }
            }
        });
    }

    /**
     * 为单聊列表加载对应的环信用户，并合并到已有的用户中
     */
    private static void queryAndUpdateUsers(final Context context, final Map<String, HXUser> hxUsers, List<BrivezoLetter> letters, final Callback<Map<String, HXUser>> callback) {
        UserQuery.queryXHUsers(context, letters, new Callback<List<HXUser>>() {
            @Override
            public void onSuccess(List<HXUser> items, HttpResponse response) {
                if (items == null) {
                    callback.onFailure(-200, "网络连接错误，请您稍后重试", response);
                } else {
                    // 更新用户数据
                    HXUserPreferences.updateUsers(context, items);

                    // Writes into the caller's map in place, so users already taken from the cache
                    // are kept, and fetched users replace entries with the same id.
                    for (HXUser user : items) {
                        if (user != null) {
                            hxUsers.put(user.getUserId(), user);
                        }
                    }
                    // 更新完成后，回调结果到页面
                    callback.onSuccess(hxUsers, response);
                }
            }

            @Override
            public void onFailure(int code, String msg, HttpResponse response) {
                // 就算更新环信用户失败，也照样用缓存中的用户回调
                callback.onSuccess(hxUsers, response);
            }
        });
    }

    /**
     * 根据私聊列表，加载对应的环信用户信息
     */
    public static void queryHXUsers(Context context, List<BrivezoLetter> letters, final Callback<Map<String, HXUser>> callback) {
        // With no letters, no lookup or request is made.
        int size = CollectionUtil.size(letters);
        if (size > 0) {
            // On an expired cache, everything is fetched again instead of mixing stale and fresh
            // users.
            if (HXUserPreferences.isCacheExpire(context)) {
                // 若用户信息已过期，则更新缓存
                queryAndSaveUsers(context, letters, callback);
            } else {
                // 先从缓存中读取用户信息，缓存中有缺少的用户时再重新加载
                List<BrivezoLetter> needLoadLetters = new ArrayList<BrivezoLetter>();
                Map<String, HXUser> hxUsers = new HashMap<String, HXUser>();
                for (int i = 0; i < size; i++) {
                    BrivezoLetter letter = letters.get(i);
                    // Looks each letter up in the static cacheData map by user id; a miss queues
                    // the letter for loading.
                    HXUser user = HXUserPreferences.cacheData.get(letter.getUserId());
                    if (user == null) {
                        needLoadLetters.add(letter);
                    } else {
                        hxUsers.put(user.getUserId(), user);
                    }
                }
                if (CollectionUtil.isEmpty(needLoadLetters)) {
                    // Every user came from the cache, so success is reported at once with a null
                    // HttpResponse.
                    callback.onSuccess(hxUsers, null);
                } else {
                    // Some users are missing, so the partly filled map goes along and fetched
                    // users are merged into it.
                    queryAndUpdateUsers(context, hxUsers, letters, callback);
                }
            }
        }
    }
}
