/*
 * An empty event whose type alone is the signal to subscribers.
 */
package com.brivezo.core.eventbus.events;

import com.brivezo.eventbus.events.BaseEvent;

public class HomeAdEvent extends BaseEvent {

    public HomeAdEvent() {
    }

}
