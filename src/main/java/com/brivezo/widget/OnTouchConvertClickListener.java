/*
 * Turns raw touch events into click and long-click callbacks by timing the press from ACTION_DOWN
 * to ACTION_UP, and cancels it if the finger drifts more than 50 pixels on either axis.
 */
package com.brivezo.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class OnTouchConvertClickListener implements View.OnTouchListener {

    /**
     * A fixed pixel count that is not scaled by screen density; each axis is checked on its own
     * rather than as a distance.
     */
    private static final int TOUCH_SLOP = 50;

    private boolean moved;
    private boolean tracking;

    private float downX;
    private float downY;

    private long downTime = -1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch ( event.getAction() ){
            case MotionEvent.ACTION_DOWN:{
                moved = false;
                tracking = true;

                downTime = System.currentTimeMillis();

                downX = event.getX();
                downY = event.getY();

                break;
            }
            case MotionEvent.ACTION_MOVE:{
                float endX = event.getX();
                float endY = event.getY();

                if(Math.abs(endX-downX)>TOUCH_SLOP
                        || Math.abs(endY-downY)>TOUCH_SLOP){
                    moved = true;
                }
                break;
            }
            // Clearing tracking here makes the next ACTION_UP fire no callback.
            case MotionEvent.ACTION_POINTER_DOWN:{
                tracking = false;
                break;
            }
            case MotionEvent.ACTION_UP:{
                if(tracking){
                    long duration = System.currentTimeMillis()-downTime;
                    // A press shorter than the tap timeout is a click, one between the tap and
                    // long-press timeouts is a long click, and a longer press fires nothing.
                    if(duration<ViewConfiguration.getTapTimeout()){//短按

                        if(!moved){
                            onClick(v);
                        }

                    }else if(duration<ViewConfiguration.getLongPressTimeout()){//长按

                        if(!moved){
                            onLongClick(v);
                        }
                    }
                }
                break;
            }
        }

        // Returning true for every action keeps the rest of the gesture coming to this listener
        // and keeps the view's own touch handling from running.
        return true;
    }

    protected abstract void onClick(View v);
    protected abstract void onLongClick(View v);
}
