package com.brivezo.widget.improver;

import android.view.MotionEvent;
import android.view.View;

/**
 * 阻断Touch事件，防止穿透的辅助类。
 * <pre>
 * 1.对要防穿透的 {@link android.view.View} 设置 {@link android.view.View.OnTouchListener} 事件监听器。
 * 2.并让它的 {@link android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)} 方法返回true；
 * </pre>
 */
public class InterceptTouchEvent implements View.OnTouchListener {

    /**
     * Consumes every touch event so it never reaches the views beneath this one.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 吞掉Touch事件，不再向下传递，实现防穿透。
        return true;
    }

}
