/*
 * Routes events through two channels: greenrobot's EventBus for BaseEvent objects, and a tag
 * registry of its own for methods carrying the project's Subscribe annotation. register scans a
 * subscriber's class chain by reflection, stores its tagged methods in a shared map and hands the
 * subscriber to EventBus when needed; unregister removes it from both. A tagged post picks
 * matching methods under the map's lock, then invokes each later on the main thread, skipping
 * subscribers unregistered by then. The channels don't cross: a BaseEvent post never reaches
 * tagged methods, and a tagged post never reaches EventBus.
 */
package com.brivezo.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBusManager {

    /**
     * Subscribers with methods marked {@link Subscribe} (by tag), each with those methods.
     */
    private static final Map<Object, List<Method>> sTagSubscribers = new LinkedHashMap<>();
    /**
     * Handler on the main looper, so tagged delivery always happens on the main thread and never
     * inside the postEvent call itself.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Methods marked {@link Subscribe} are registered for tagged events; the subscriber goes to
     * EventBus as well unless those are its only subscriber methods.
     */
    public static void register(@NonNull Object subscriber) {
        List<Method> tagMethods = findMethods(subscriber.getClass(), Subscribe.class);
        if (!tagMethods.isEmpty()) {
            synchronized (sTagSubscribers) {
                // Registering the same subscriber again replaces its method list, so no method is
                // held twice.
                sTagSubscribers.put(subscriber, tagMethods);
            }
        }
        // A subscriber is kept from EventBus only when it has tagged methods and none with
        // EventBus's own annotation, because EventBus rejects classes that have no methods of its
        // annotation.
        if (tagMethods.isEmpty()
                || !findMethods(subscriber.getClass(), org.greenrobot.eventbus.Subscribe.class).isEmpty()) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(@NonNull Object subscriber) {
        synchronized (sTagSubscribers) {
            // Both channels are cleared whichever one the subscriber used. Deliveries already
            // queued for it are then dropped by the check in run.
            sTagSubscribers.remove(subscriber);
        }
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Delivers the event, on the main thread, to every registered method whose {@link Subscribe}
     * names this tag and whose parameter accepts the event.
     */
    public static void postEvent(@NonNull String tag, @NonNull final Object event) {
        List<Object> targets = new ArrayList<>();
        List<Method> methods = new ArrayList<>();
        synchronized (sTagSubscribers) {
            for (Map.Entry<Object, List<Method>> entry : sTagSubscribers.entrySet()) {
                // Matching runs under the lock but invocation does not, so a subscriber can
                // unregister or post from inside its method without blocking on sTagSubscribers.
                for (Method method : entry.getValue()) {
                    if (hasTag(method.getAnnotation(Subscribe.class), tag)
                            && method.getParameterTypes()[0].isInstance(event)) {
                        targets.add(entry.getKey());
                        methods.add(method);
                    }
                }
            }
        }
        // Delivery follows registration order, then the order reflection returned the methods in;
        // each call is its own main-thread message.
        for (int i = 0; i < methods.size(); i++) {
            final Object target = targets.get(i);
            final Method method = methods.get(i);
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (sTagSubscribers) {
                        // Checked again on the main thread because the subscriber may have been
                        // unregistered between post and delivery.
                        if (!sTagSubscribers.containsKey(target)) {
                            return;
                        }
                    }
                    try {
                        method.invoke(target, event);
                    } catch (IllegalAccessException e) {
                        // Failures are rethrown on the main thread, and the subscriber's own
                        // exception is unwrapped from InvocationTargetException.
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            });
        }
    }

    private static boolean hasTag(Subscribe subscribe, String tag) {
        // A Subscribe with no tags never matches.
        for (Tag t : subscribe.tags()) {
            if (t.value().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One-parameter methods of the class and its own superclasses that carry the annotation.
     */
    private static List<Method> findMethods(Class<?> clazz, Class<? extends java.lang.annotation.Annotation> annotation) {
        List<Method> methods = new ArrayList<>();
        // Walks up the superclasses and stops at the first java, javax or android class, so
        // inherited methods of the app's own classes count. setAccessible lets private methods be
        // invoked.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")) {
                break;
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(annotation) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    /**
     * Goes only to EventBus; tagged subscribers never see it.
     */
    public static void postEvent(@NonNull BaseEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void postStickyEvent(@NonNull BaseEvent event) {
        // EventBus keeps the last sticky event of each type and hands it to subscribers that
        // register later.
        EventBus.getDefault().postSticky(event);
    }
}
