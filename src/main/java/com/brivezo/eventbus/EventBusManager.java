package com.brivezo.eventbus;

import android.support.annotation.NonNull;

import com.brivezo.eventbus.events.BaseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Static wrapper over EventBus.getDefault(), so every caller shares one bus.
 */
public class EventBusManager {

    public static void register(@NonNull Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(@NonNull Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void postEvent(@NonNull BaseEvent event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Sticky events are retained and also delivered to subscribers that register later.
     */
    public static void postStickyEvent(@NonNull BaseEvent event) {
        EventBus.getDefault().postSticky(event);
    }
}
