package com.brivezo.rx.rxbus.thread;

/**
 * 订阅方法执行的线程
 */
public enum EventThread {
    /** Android主线程 */
    MAIN_THREAD
}
