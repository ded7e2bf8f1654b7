/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, not served on Maven Central): there is no push
 * server here. Once initialized and given the app's GTIntentService, it makes a client id for this
 * process and hands it, with the process id and the online state, to that service on the main
 * thread. A test plays the push server: receiveTransmission(...) hands its payload to the service
 * as a transmitted message while push is turned on.
 */
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

/**
 * This stub makes no connection: the client id is a random UUID made in this process. The
 * GTIntentService is built by reflection with newInstance, so its onCreate never runs. The Getui
 * SDK instead starts that class as an Android service and feeds it from its push server.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;
    private String clientId;
    private Context announcedTo;
    private boolean pushOn = true;
    private int messageCount;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** userServiceClass is the app's own push service; this stand-in runs nothing in it. */
    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        this.context = context.getApplicationContext();
        announce();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
        intentService = service;
        announce();
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        setPush(true);
    }

    public void turnOffPush(Context context) {
        setPush(false);
    }

    /** Silent hours only hold back notifications that the SDK itself shows; this stand-in shows none. */
    public boolean setSilentTime(Context context, int beginHour, int duration) {
        return beginHour >= 0 && beginHour < 24 && duration >= 0 && duration < 24;
    }

    /**
     * Plays the push server: hands payload to the registered GTIntentService on the calling thread.
     * Returns false (nothing delivered) when push is off or no service is registered.
     */
    public boolean receiveTransmission(byte[] payload) {
        GTIntentService service;
        GTTransmitMessage message;
        synchronized (this) {
            if (!pushOn || clientId == null || intentService == null) {
                return false;
            }
            service = newService();
            message = new GTTransmitMessage(clientId + "-" + (++messageCount), payload);
        }
        service.onReceiveMessageData(context, message);
        return true;
    }

    private void setPush(final boolean on) {
        final Class<? extends GTIntentService> target;
        synchronized (this) {
            pushOn = on;
            target = clientId == null ? null : intentService;
        }
        if (target != null) {
            // Here turning push on or off only flips a flag and reports back. In the Getui SDK,
            // turning push off also stops its push service.
            post(new Runnable() {
                @Override
                public void run() {
                    GTIntentService service = newService();
                    service.onReceiveOnlineState(context, on);
                    service.onReceiveCommandResult(context, new GTCmdMessage(on ? "turnOnPush" : "turnOffPush", true));
                }
            });
        }
    }

    /**
     * Once both calls were made, the client id goes to the service (later, as from a server), once
     * for each start of the app (each application context).
     */
    private void announce() {
        if (context == null || intentService == null || announcedTo == context) {
            return;
        }
        announcedTo = context;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        final String cid = clientId;
        post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = newService();
                service.onReceiveServicePid(context, Process.myPid());
                service.onReceiveClientId(context, cid);
                service.onReceiveOnlineState(context, isPushTurnedOn(context));
            }
        });
    }

    private synchronized GTIntentService newService() {
        try {
            return intentService.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + intentService.getName(), e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
