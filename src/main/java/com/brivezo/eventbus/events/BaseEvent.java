/*
 * Event wrapper whose public tag and data fields stay null unless a constructor sets them or they
 * are assigned directly.
 */
package com.brivezo.eventbus.events;

/**
 * 事件基类：data 为事件携带的数据，tag 用来区分同一类型的不同事件
 */
public class BaseEvent<T> {

    public String tag;

    public T data;

    public BaseEvent() {
    }

    public BaseEvent(T data) {
        this.data = data;
    }

    public BaseEvent(String tag, T data) {
        this.tag = tag;
        this.data = data;
    }
}
