/*
 * Holds click helpers that pass only the first tap of a burst on to a Runnable.
 */
package com.brivezo.rx;

import android.os.SystemClock;
import android.view.View;

/**
 * Rx风格的工具方法
 */
public final class RxUtils {

    /** 连续点击时, 这段时间内只响应第一次 */
    private static final long CLICK_INTERVAL = 1000;

    private RxUtils() {
    }

    /**
     * 点击view时执行action; 一秒内的重复点击被忽略
     */
    public static void click(View view, final Runnable action) {
        view.setOnClickListener(new View.OnClickListener() {
            // Each call to click gets its own listener, so each view has its own timer.
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                // Zero means no tap yet. Example: taps at 5000, 5400 and 6100 ms run, skip, run; a
                // skipped tap does not restart the interval.
                if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
                    return;
                }
                lastClickTime = now;
                action.run();
            }
        });
    }
}
