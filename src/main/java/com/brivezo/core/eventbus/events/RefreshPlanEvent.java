/*
 * Payload-free event; subscribers react to its class alone.
 */
package com.brivezo.core.eventbus.events;

import com.brivezo.eventbus.events.BaseEvent;

public class RefreshPlanEvent extends BaseEvent {

    public RefreshPlanEvent() {
    }
}
