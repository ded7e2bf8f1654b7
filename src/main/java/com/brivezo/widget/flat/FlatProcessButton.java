/*
 * A FlatButton with a two-value state that gates touch handling. Each constructor reads an
 * optional loading text and normal text from the ProcessButton styleable. onLoadingState and
 * onCompleteState flip the state, swap in the matching text when one was set, and then notify
 * mFlatProxy, which the superclass provides.
 */
package com.brivezo.widget.flat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brivezo.core.R;

/**
 * 数据请求提交按钮，进入loading状态后为禁止点击状态，并可以改变按钮文字
 * PS:当请求结束后需请调用{@link FlatProcessButton#onCompleteState()}
 * 方法，将按钮状态恢复。
 */
public class FlatProcessButton extends FlatButton {
    private static final int STATE_NORMAL = 0;
    private static final int STATE_BUSY = 1;

    private String normalText;
    private String loadingText;

    /**
     * The default int value equals STATE_NORMAL, so touches pass through until onLoadingState is
     * called.
     */
    private int state;

    public FlatProcessButton(Context context) {
        super(context);
        loadAttributes(context, null, 0);
    }

    public FlatProcessButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public FlatProcessButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Either string is null when its attribute is not supplied, for example when attrs is null
        // from the one-argument constructor. The array is recycled right after both reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProcessButton, defStyle, 0);
        loadingText = a.getString(R.styleable.ProcessButton_processLoadingText);
        normalText = a.getString(R.styleable.ProcessButton_processNormalText);
        a.recycle();
    }

    /**
     * 进入loading状态
     */
    public void onLoadingState() {
        state = STATE_BUSY;

        // With no loading text configured, the current text stays as it is.
        if(loadingText != null)
            setText(loadingText);

        mFlatProxy.onLoadingState();
    }

    /**
     * 进入完成状态
     */
    public void onCompleteState() {
        state = STATE_NORMAL;

        if(normalText != null)
            setText(normalText);

        mFlatProxy.onCompleteState();
    }

    /**
     * 非STATE_NORMAL状态时，将拦截触摸处理
     * @param event 触屏事件
     * @return true if the event was handled by the view, false otherwise.
     * @see View#onTouchEvent(MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While busy, every event is reported as handled without reaching super, so no press state
        // or click fires. In the normal state the standard button handling runs.
        return state != STATE_BUSY ? super.onTouchEvent(event) : true;
    }
}
