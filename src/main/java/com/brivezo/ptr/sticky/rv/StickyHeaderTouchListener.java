/*
 * Turns single taps on a RecyclerView into sticky-header click callbacks. The RecyclerView hands
 * each touch event to onInterceptTouchEvent, which passes it to a GestureDetector only while a
 * listener is set. When a single tap is confirmed, SingleTapDetector asks the decoration which
 * header lies under the tap. It then fetches that header's view and the adapter's header id and
 * reports them to the listener.
 */
package com.brivezo.ptr.sticky.rv;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class StickyHeaderTouchListener implements RecyclerView.OnItemTouchListener {
    private final StickyHeaderDecoration decoration;

    private final GestureDetector gestureDetector;

    private final RecyclerView mRecyclerView;

    private IOnStickyRecyclerListener listener;

    /**
     * Tap coordinates are resolved against decor, so it should be the decoration that draws this
     * RecyclerView's headers.
     */
    public StickyHeaderTouchListener(RecyclerView recyclerView, StickyHeaderDecoration decor) {
        this.gestureDetector = new GestureDetector(recyclerView.getContext(),
                new SingleTapDetector());
        this.mRecyclerView = recyclerView;
        this.decoration = decor;
    }

    /**
     * Reads the RecyclerView's current adapter on every call, so an adapter set later is used;
     * throws if that adapter does not implement StickyRecyclerHeaderAdapter.
     */
    public StickyRecyclerHeaderAdapter getAdapter() {
        if (mRecyclerView.getAdapter() instanceof StickyRecyclerHeaderAdapter) {
            return (StickyRecyclerHeaderAdapter) mRecyclerView.getAdapter();
        } else {
            throw new IllegalStateException(
                    "A RecyclerView with StickyRecyclerHeaderTouchListener requires a StickyRecyclerHeaderAdapter");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // With no listener, the detector never sees events and this never intercepts, so header
        // taps are ignored and every touch reaches the list.
        return listener != null && gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Passing null turns off interception and header clicks.
     */
    public void setIOnStickyRecyclerListener(IOnStickyRecyclerListener listener){
        this.listener = listener;
    }

    class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // -1 means no header is drawn at the touch point, and the tap is left unhandled.
            int position = decoration.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
            if (position != -1) {
                View headerView = decoration.getHeaderView(mRecyclerView, position);
                long headerId = getAdapter().getHeaderId(position);
                // Checked again because the listener may have been cleared after the event was
                // handed to the detector.
                if (listener != null) {
                    listener.onStickyRecyclerHeaderClick(headerView, position, headerId);
                }
                return true;
            } else {
                return false;
            }
        }
    }

}
