/*
 * Event carrying one AuthorSubscribe. With only the default constructor, the field stays null
 * until setSubscribe or the public field assigns it.
 */
package com.brivezo.core.eventbus.events;

import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.bbs.AuthorSubscribe;

public class DeleteSubscribeEvent extends BaseEvent {

    public AuthorSubscribe subscribe;

    public AuthorSubscribe getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(AuthorSubscribe subscribe) {
        this.subscribe = subscribe;
    }
}
