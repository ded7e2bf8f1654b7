/*
 * Receives a MotionEvent through a single onTouch callback.
 */
package com.brivezo.improver.prl;

import android.view.MotionEvent;

public interface IOnTouchEventListener {

    void onTouch(MotionEvent event);

}
