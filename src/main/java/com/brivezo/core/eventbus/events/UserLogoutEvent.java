/*
 * Another payload-free marker event, identified only by its class.
 */
package com.brivezo.core.eventbus.events;

import com.brivezo.eventbus.events.BaseEvent;

public class UserLogoutEvent extends BaseEvent {
}
