/*
 * Empty event type; only its class distinguishes it from others.
 */
package com.brivezo.core.eventbus.events;

import com.brivezo.eventbus.events.BaseEvent;

public class UserLoginEvent extends BaseEvent {
}
