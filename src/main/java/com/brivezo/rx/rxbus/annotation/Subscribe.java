package com.brivezo.rx.rxbus.annotation;

import com.brivezo.rx.rxbus.thread.EventThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注按tag接收事件的方法(只有一个参数: 事件). 由{@link com.brivezo.eventbus.EventBusManager#postEvent(String, Object)}投递.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {

    /** 接收的事件tag */
    Tag[] tags() default {};

    /** 执行方法的线程 */
    EventThread thread() default EventThread.MAIN_THREAD;
}
