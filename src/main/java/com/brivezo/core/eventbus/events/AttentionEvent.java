/*
 * Event carrying a flag, true when attention is being added, and the Friend it concerns. The
 * two-argument constructor fills both fields. The no-argument one leaves them false and null until
 * the setters or the public fields assign them.
 */
package com.brivezo.core.eventbus.events;

import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.friend.Friend;

public class AttentionEvent extends BaseEvent {
    
    public boolean addAttention;
    public Friend friend;
    
    public AttentionEvent() {
        
    }
    
    public AttentionEvent(boolean addAttention, Friend friend) {
        this.addAttention = addAttention;
        this.friend = friend;
    }

    public boolean isAddAttention() {
        return addAttention;
    }

    public void setAddAttention(boolean addAttention) {
        this.addAttention = addAttention;
    }

    public Friend getFriend() {
        return friend;
    }

    public void setFriend(Friend friend) {
        this.friend = friend;
    }
}
