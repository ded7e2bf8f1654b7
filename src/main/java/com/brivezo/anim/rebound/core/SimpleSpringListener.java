package com.brivezo.anim.rebound.core;

/**
 * 弹簧状态的监听, 按需覆写
 */
public class SimpleSpringListener {

    /** 弹簧的值变化 */
    public void onSpringUpdate(Spring spring) {
    }
}
