/*
 * Client side of a request and response exchange with the separately installed clock app. Each
 * request is an explicit activity intent to that app's SDKActivity. It carries a bundle with the
 * action, app key, secret, calling package and a random callback id. Replies return as broadcasts
 * on RECEIVER_FILTER to one static receiver, which looks up the caller's Handler by that id in a
 * small static pool and dispatches the returned Message. createZDClock must run before replies can
 * arrive, and recycle unregisters that shared receiver for every instance.
 */
package com.torvonix.android.zdclock.sdk.api;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;

import com.torvonix.android.zdclock.sdk.service.ZDClockSDKService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class ZDClock {

    public static final String TAG = "zdclock-sdk";

    public static final String ZDCLOCK_PACAKGE_NAME = "com.torvonix.android.zdclock";

    /**
     * Upper bound on pending callbacks; registering a ninth handler evicts one of the eight held.
     */
    private final static int HANDLE_POOL_SIZE = 8;
    /**
     * One receiver instance serves all ZDClock objects, since reply routing depends only on the id
     * in the broadcast.
     */
    private final static BroadcastReceiver receiver = new ZDclockBroadcastReceiver();
    /**
     * Maps random callback ids to waiting Handlers. Guarded by synchronizing on the array itself,
     * because it is touched from request threads and from the receiver.
     */
    private final static SparseArray<Handler> handlers = new SparseArray<Handler>();

    /**
     * Tracks whether the shared receiver is registered. It is flipped inside synchronized methods,
     * and volatile makes the latest value visible to other threads.
     */
    private static volatile boolean isReceiverRegisted = false;
    private final static Random random = new SecureRandom();

    private final Context context;
    private final String  packageName;
    private final String  appKey;
    private final String  secret;

    public static final int SCHEDULE_ACTION_DELETE = 1;
    public static final int SCHEDULE_ACTION_ADD = 3;

    /**
     * Private so that instances come only from createZDClock, which also makes sure the reply
     * receiver is registered.
     */
    private ZDClock(Context context, String appKey, String secret) {
        this.appKey = appKey;
        this.secret = secret;
        this.context = context;
        this.packageName = context.getPackageName();
    }

    /**
     * Registers the shared receiver once, on the application context, so it is not tied to the
     * lifetime of the caller's context. Later calls only create new instances.
     */
    public synchronized static ZDClock createZDClock(Context context, String appKey,
            String secret) {
        ZDClock clock = new ZDClock(context, appKey, secret);
        if (!isReceiverRegisted) {
            // The ZDClock app, another program, sends the response
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.getApplicationContext().registerReceiver(receiver, new IntentFilter(RECEIVER_FILTER), Context.RECEIVER_EXPORTED);
            } else {
                context.getApplicationContext().registerReceiver(receiver, new IntentFilter(RECEIVER_FILTER));
            }
            isReceiverRegisted = true;
        }
        return clock;
    }

    /**
     * Tells the caller a request is in flight before it is sent; a null handler skips this.
     */
    private static void sendLodingMessage(Handler callback) {
        if (callback == null) {
            return;
        }
        Message message = new Message();
        message.what = Result.WAIT_FOR_LOADING;
        callback.sendMessage(message);
    }

    /**
     * Checks run in order: app installed, data valid, then a one-time clock not in the past. The
     * first failure is posted to the handler and nothing is sent. On success the handler receives
     * WAIT_FOR_LOADING, then the app's reply arrives through the receiver.
     */
    public void addOrUpdate(ClockData data, Handler handler) {
        if (!isInstalled()) {
            if (handler != null) {
                Message message = new Message();
                message.what = Result.NOT_INSTALLED;
                handler.sendMessage(message);
            }
        } else if (!data.checkAvailableAndGetError().isAvailable) {
            if (handler != null) {
                Message message = new Message();
                message.what = Result.BAD_DATA_FORMAT;
                handler.sendMessage(message);
            }
        } else if (data.type == ClockData.LoopType.ONCE 
                && data.startTime * 1000L <= System.currentTimeMillis()) {
            if (handler != null) {
                Message message = new Message();
                message.what = Result.START_TIME_EXPIRED;
                handler.sendMessage(message);
            }
        } else {
            sendLodingMessage(handler);
            // A null handler yields id -1, which the receiver ignores, so the request is sent
            // without any callback.
            int id = appendHandle(handler);
            Bundle bundle = buildBundle(Action.ADD_OR_UPDATE);
            bundle.putInt(Key.BROASTCAST_ID, id);
            bundle.putSerializable(Key.DATA, data);
            sendRequest(context, bundle);
        }
    }

    /**
     * Resolves a previously registered handler by id. An evicted or unknown id gives null, so the
     * request still goes out but no messages are delivered.
     */
    public void addOrUpdate(ClockData data, int handlerID) {
        addOrUpdate(data, getHandler(handlerID));
    }

    /**
     * Same flow as addOrUpdate without data validation: an install check, then a loading message,
     * then a request carrying the clock id.
     */
    public void getClockStatus(int id, Handler handler) {
        if (!isInstalled()) {
            if (handler != null) {
                Message message = new Message();
                message.what = Result.NOT_INSTALLED;
                handler.sendMessage(message);
            }
        } else {
            sendLodingMessage(handler);
            int handlerID = appendHandle(handler);
            Bundle bundle = buildBundle(Action.CLOCK_STATUS);
            bundle.putInt(Key.BROASTCAST_ID, handlerID);
            bundle.putInt(Key.CLOCK_ID, id);
            sendRequest(context, bundle);
        }
    }

    /**
     * Every request bundle carries the action together with the caller's credentials and package
     * name, which the clock app receives alongside the payload.
     */
    private Bundle buildBundle(String action) {
        Bundle bundle = new Bundle();
        bundle.putString(Key.ACTION, action);
        bundle.putString(Key.APP_KEY, appKey);
        bundle.putString(Key.SECRET, secret);
        bundle.putString(Key.PACKAGE, packageName);
        return bundle;
    }

    /**
     * Skips the install check and hands the data, credentials and callback id to ZDClockSDKService
     * in this app's own process instead of to the clock app.
     */
    public void downloadAndAdd(ClockData data, Handler handler) {
        int id = appendHandle(handler);
        Intent intent = new Intent(context, ZDClockSDKService.class);
        intent.putExtra(Key.APP_KEY, appKey);
        intent.putExtra(Key.SECRET, secret);
        intent.putExtra(Key.BROASTCAST_ID, id);
        intent.putExtra(Key.DATA, data);
        context.startService(intent);
    }

    /**
     * Returns a random non-negative id in 0 to Integer.MAX_VALUE - 1, leaving -1 for "no handler".
     * SparseArray keeps keys sorted, so keyAt(0) is the smallest id, and eviction drops whichever
     * pending handler drew the smallest random number. An id that repeats replaces the earlier
     * handler.
     */
    public static int appendHandle(Handler h) {
        if (h != null) {
            synchronized (handlers) {
                while (handlers.size() >= HANDLE_POOL_SIZE) { // keep pool size
                    handlers.remove(handlers.keyAt(0));
                }
                int v = random.nextInt(Integer.MAX_VALUE);
                handlers.append(v, h);
                return v;
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns null for ids that were never registered, were evicted or have already been answered.
     */
    public static Handler getHandler(int id) {
        synchronized (handlers) {
            return handlers.get(id);
        }
    }

    public static String getPackageSign(Context context) {
        return getPackageSign(context, context.getPackageName());
    }

    /**
     * Returns the lowercase hex SHA-256 digest of the package's signing certificates, fed in array
     * order, which gives 64 characters. Returns null if the package is missing or has no
     * signatures.
     */
    public static String getPackageSign(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            return doHash(signatures);
        } catch (NameNotFoundException nnfe) {
            Log.w(TAG, "package:" + packageName + " not found");
            return null;
        }
    }

    private static String doHash(Signature[] signatures) {
        if (signatures == null || signatures.length == 0)
            return null;
        try {
            MessageDigest dg = MessageDigest.getInstance("SHA-256");
            for (Signature s : signatures) {
                dg.update(s.toByteArray());
            }
            return bytes2HexStr(dg.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.w(TAG, e.toString());
        }
        return null;
    }

    /**
     * Each byte becomes exactly two lowercase hex digits; 0x0a gives "a" from toHexString and is
     * padded to "0a", while 0xff gives "ff".
     */
    private static String bytes2HexStr(byte[] bytes) {
        int len = bytes.length;
        StringBuilder hash = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            int value = bytes[i] & 0xff;
            String hex = Integer.toHexString(value);
            if (hex.length() == 1) {
                hash.append('0');
            }
            hash.append(hex);
        }
        return hash.toString();
    }

    /**
     * Unregisters the receiver shared by all instances, so after this no instance gets replies
     * until createZDClock registers it again. An IllegalArgumentException from unregistering is
     * only logged.
     */
    public synchronized void recycle() {
        if (isReceiverRegisted) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "error on recycle", e);
            }
            isReceiverRegisted = false;
        }
    }

    /**
     * Routes each reply broadcast to the handler whose id it carries. dispatchMessage runs the
     * handler's code directly on the receiver's thread while the pool lock is held.
     */
    static class ZDclockBroadcastReceiver extends BroadcastReceiver {

        private ZDclockBroadcastReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an id default to -1 and are dropped, which matches the -1 given
            // to requests sent with no handler.
            int id = intent.getIntExtra(Key.BROASTCAST_ID, -1);
            if (id >= 0) {
                synchronized (handlers) {
                    Handler handler = getHandler(id);
                    if (handler != null) {
                        Parcelable parce = intent.getParcelableExtra(Key.MESSAGE);
                        // The handler is removed only when a Message is present, so a reply
                        // without one leaves it registered for a later broadcast.
                        if (parce != null) {
                            Message message = (Message) parce;
                            handlers.remove(id);
                            handler.dispatchMessage(message);
                        }
                    }
                }
            }
        }
    }


    /**
     * The explicit package and component send the request only to the clock app's SDKActivity.
     * FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context.
     */
    private static Intent buildRequestIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(ZDCLOCK_PACAKGE_NAME);
        intent.setComponent(new ComponentName(ZDCLOCK_PACAKGE_NAME,
                                              "com.torvonix.android.zdclock.ui.SDKActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Resolves the same intent that requests use, so true means the SDKActivity entry point
     * exists, not merely that the package is installed.
     */
    public boolean isInstalled() {
        Intent intent = buildRequestIntent(context, Bundle.EMPTY);
        PackageManager pm = context.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null;
    }

    /**
     * Returns false when the activity cannot be resolved or fails to start; callers in this class
     * do not check the result.
     */
    private static boolean sendRequest(Context context, Bundle bundle) {
        Intent intent = buildRequestIntent(context, bundle);
        PackageManager pm = context.getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "ZDclock is not installed or the version is too old");
            }
        }
        return false;
    }

    /**
     * Opens the clock app's launcher activity. Returns false when the package has no launch
     * intent, for example when it is not installed.
     */
    public static boolean launchZDClock(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(ZDCLOCK_PACAKGE_NAME);
        if (intent != null) {
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Extra names shared with the clock app and the SDK service; both sides must use the same
     * strings for requests and replies to match.
     */
    public static class Key {
        public static final String APP_KEY          = "app_key";
        public static final String SECRET           = "app_secret";
        public static final String PACKAGE          = "package_name";
        public static final String BROASTCAST_ID    = "broastcast_id";
        public static final String ACTION           = "action";
        public static final String DATA             = "data";
        public static final String MESSAGE          = "message";
        public static final String CLOCK_ID         = "clock_id";
        public static final String CALLBACK         = "callback";
        public static final String URI              = "uri";
        public static final String SCHEDULE_ACTION  = "ScheduleAction";
        public static final String DEBUG_INFO_KEY   = "debug_info";
    }

    /**
     * Broadcast action the clock app uses for replies; the shared receiver listens only for this
     * action.
     */
    public static final String RECEIVER_FILTER              = "com.torvonix.android.zdclock.sdk.RESPONSE";
    public static final String APP_CATEGORY                 = "com.torvonix.android.zdclock.CATEGORY";

    public static class Action {
        public static final String ADD_OR_UPDATE            = "com.torvonix.android.zdclock.sdk.CLOCK_ADD_OR_UPDATE_REQUEST";
        public static final String DELETE                   = "com.torvonix.android.zdclock.sdk.CLOCK_DELETE_REQUEST";
        public static final String CLOCK_STATUS             = "com.torvonix.android.zdclock.sdk.CLOCK_STATUS_REQUEST";
        public static final String SCHEDULE_FINISH          = "com.torvonix.android.zdclock.ACTION_SCHEDULE_FINISH";
        public static final String RETRY_DOWNLOAD           = "com.torvonix.android.zdclock.sdk.RETRY_DOWNLOAD";
        public static final String CANCEL_DOWNLOAD          = "com.torvonix.android.zdclock.sdk.CANCEL_DOWNLOAD";
        public static final String INSTALL_DOWNLOAD         = "com.torvonix.android.zdclock.sdk.INSTALL_DOWNLOAD";
    }

    /**
     * Values placed in Message.what. Apart from the codes this class posts itself, they come from
     * replies sent by the clock app.
     */
    public static class Result {
        public static final int DONE                        = -1;
        public static final int NOT_INSTALLED               = 1;
        public static final int FOUND                       = 2;
        public static final int NOT_FOUND                   = 3;
        public static final int NO_INTERTNET                = 4;
        public static final int API_ERROR                   = 5;
        public static final int BAD_DATA_FORMAT             = 6;
        public static final int WAIT_FOR_LOADING            = 7;
        public static final int START_TIME_EXPIRED          = 8;
    }

    /**
     * Matches the -1 that appendHandle returns for a null handler and that the receiver treats as
     * "no callback".
     */
    public static final int EMPTY_BROASTCAST_ID             = -1;
}
