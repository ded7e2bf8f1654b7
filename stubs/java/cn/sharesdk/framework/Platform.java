/*
 * Stand-in for ShareSDK (cn.sharesdk, not served on Maven Central): one sharing / sign-in
 * platform. The outcome goes to the listener on the main thread, as ShareSDK does.
 * - share(): records what was shared (getSharedParams()) and reports cancel, or completion once a
 *   test's own call answerShares(true) asked for it.
 * - authorize(): reports cancel and stays not signed in, unless a test's own call to
 *   answerNextAuthorize set an account; then that account is stored and completion reported.
 * A WeChat platform without the WeChat client (package com.tencent.mm) reports
 * WechatClientNotExistException for both, as ShareSDK does.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_MUSIC = 5;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_FOLLOWING_USER = 6;

    /** What share() is given. */
    public static class ShareParams {
        public String title;
        public String text;
        public String titleUrl;
        public String imagePath;
        public String imageUrl;
        public String url;
        public String musicUrl;
        public String comment;
        public String site;
        public String siteUrl;
        public int shareType;
    }

    private final Context context;
    private final PlatformDb db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ShareParams> shared = new ArrayList<ShareParams>();
    private PlatformActionListener listener;
    private boolean completeShares;
    private String[] nextAccount;

    protected Platform(Context context) {
        this.context = context;
        this.db = new PlatformDb(context, getName());
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return db.isValid();
    }

    public void removeAccount() {
        removeAccount(false);
    }

    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here and only the stored account is cleared, whereas in ShareSDK
        // true also clears the platform's web cookies.
        db.clear();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        Throwable missingClient = missingClient();
        String[] account;
        synchronized (this) {
            account = nextAccount;
            nextAccount = null;
        }
        if (missingClient != null) {
            report(ACTION_AUTHORIZING, null, missingClient);
        } else if (account == null) {
            report(ACTION_AUTHORIZING, null, null);
        } else {
            db.put(PlatformDb.KEY_USER_ID, account[0]);
            db.put(PlatformDb.KEY_TOKEN, account[1]);
            report(ACTION_AUTHORIZING, new HashMap<String, Object>(), null);
        }
    }

    public void share(ShareParams params) {
        synchronized (this) {
            shared.add(params);
        }
        Throwable missingClient = missingClient();
        if (missingClient != null) {
            report(ACTION_SHARE, null, missingClient);
        } else {
            report(ACTION_SHARE, completeShares ? new HashMap<String, Object>() : null, null);
        }
    }

    /** Following an account needs the platform's server, which is not rebuilt: reports cancel. */
    public void followFriend(String account) {
        report(ACTION_FOLLOWING_USER, null, null);
    }

    /** Everything share() was given, oldest first. */
    public synchronized List<ShareParams> getSharedParams() {
        return new ArrayList<ShareParams>(shared);
    }

    /** For a test only: whether later shares complete (true) or are cancelled (false, the start). */
    public synchronized void answerShares(boolean complete) {
        completeShares = complete;
    }

    /** For a test only: the account that the next authorize() signs in with. */
    public synchronized void answerNextAuthorize(String userId, String token) {
        nextAccount = new String[] {userId, token};
    }

    /** Whether sharing and sign-in go through the WeChat client. */
    protected boolean needsWechatClient() {
        return false;
    }

    private Throwable missingClient() {
        if (!needsWechatClient()) {
            return null;
        }
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            return new cn.sharesdk.wechat.utils.WechatClientNotExistException();
        }
    }

    /** result: completion; error: failure; neither: cancel. */
    private void report(final int action, final HashMap<String, Object> result, final Throwable error) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    target.onError(Platform.this, action, error);
                } else if (result != null) {
                    target.onComplete(Platform.this, action, result);
                } else {
                    target.onCancel(Platform.this, action);
                }
            }
        });
    }
}
