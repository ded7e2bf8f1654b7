/*
 * Stand-in for JPost (com.mindorks.jpost, not served on Maven Central): a small message bus.
 * Channels are made by id; objects subscribe to a channel; broadcastAsync hands a message to one
 * delivery thread, which calls, by reflection, every method of each subscriber (its class and
 * superclasses, private ones too) that is annotated @OnMessage with that channel id and takes one
 * parameter of the message's type. A method also annotated @OnUiThread is called on the main
 * thread instead. Subscribers are held weakly, so a subscriber that is gone is dropped.
 */
package com.mindorks.jpost.core;

import android.os.Handler;
import android.os.Looper;

import com.mindorks.androidjpost.droid.OnUiThread;
import com.mindorks.jpost.exceptions.AlreadyExistsException;
import com.mindorks.jpost.exceptions.IllegalChannelStateException;
import com.mindorks.jpost.exceptions.JPostNotRunningException;
import com.mindorks.jpost.exceptions.NoSuchChannelException;
import com.mindorks.jpost.exceptions.NullObjectException;
import com.mindorks.jpost.exceptions.PermissionException;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

public class BroadcastCenter {
    private final ConcurrentHashMap<Integer, List<WeakReference<Object>>> channels =
            new ConcurrentHashMap<Integer, List<WeakReference<Object>>>();
    private final ExecutorService deliveryThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "jpost-delivery");
            thread.setDaemon(true);
            return thread;
        }
    });
    private Handler mainHandler;

    public void createPublicChannel(int channelId) throws AlreadyExistsException {
        List<WeakReference<Object>> subscribers = new CopyOnWriteArrayList<WeakReference<Object>>();
        if (channels.putIfAbsent(channelId, subscribers) != null) {
            throw new AlreadyExistsException("channel " + channelId + " already exists");
        }
    }

    public void addSubscriber(int channelId, Object subscriber) throws NoSuchChannelException,
            AlreadyExistsException, PermissionException, IllegalChannelStateException, NullObjectException {
        if (subscriber == null) {
            throw new NullObjectException("subscriber is null");
        }
        List<WeakReference<Object>> subscribers = channels.get(channelId);
        if (subscribers == null) {
            throw new NoSuchChannelException("no channel " + channelId);
        }
        synchronized (subscribers) {
            for (WeakReference<Object> ref : subscribers) {
                Object existing = ref.get();
                if (existing == null) {
                    subscribers.remove(ref);
                } else if (existing == subscriber) {
                    throw new AlreadyExistsException("already subscribed to channel " + channelId);
                }
            }
            subscribers.add(new WeakReference<Object>(subscriber));
        }
    }

    /**
     * Returns at once; the message reaches the subscribers later, on the delivery thread (or the
     * main thread for @OnUiThread methods). A channel that does not exist has no one to deliver to.
     */
    public void broadcastAsync(final int channelId, final Object message) throws JPostNotRunningException {
        try {
            deliveryThread.execute(new Runnable() {
                @Override
                public void run() {
                    deliver(channelId, message);
                }
            });
        } catch (RejectedExecutionException e) {
            throw new JPostNotRunningException("delivery thread is not running");
        }
    }

    private void deliver(int channelId, Object message) {
        List<WeakReference<Object>> subscribers = channels.get(channelId);
        if (subscribers == null || message == null) {
            return;
        }
        for (WeakReference<Object> ref : subscribers) {
            Object subscriber = ref.get();
            if (subscriber == null) {
                subscribers.remove(ref);
                continue;
            }
            for (Class<?> type = subscriber.getClass(); type != null && type != Object.class;
                    type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    OnMessage onMessage = method.getAnnotation(OnMessage.class);
                    if (onMessage == null || onMessage.channelId() != channelId
                            || method.getParameterTypes().length != 1
                            || !method.getParameterTypes()[0].isInstance(message)) {
                        continue;
                    }
                    if (method.isAnnotationPresent(OnUiThread.class)) {
                        postToMainThread(method, subscriber, message);
                    } else {
                        invoke(method, subscriber, message);
                    }
                }
            }
        }
    }

    private void postToMainThread(final Method method, final Object subscriber, final Object message) {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                invoke(method, subscriber, message);
            }
        });
    }

    private static void invoke(Method method, Object subscriber, Object message) {
        try {
            method.setAccessible(true);
            method.invoke(subscriber, message);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
