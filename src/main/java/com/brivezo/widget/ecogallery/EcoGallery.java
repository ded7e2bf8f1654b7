/*
 * Wraps a platform Gallery in a FrameLayout and forwards adapter, selection and click calls to it.
 * The inner Gallery's selection events are passed to fireOnSelected and fireOnNothingSelected, so
 * listeners receive this EcoGallery as the parent. Two flags shared with the inner class act at
 * event time: flingEnable is checked in onFling, and callbackOnUnselectedItemClick in
 * performItemClick. Fading runs in the inner dispatchDraw, before the children are drawn.
 */
package com.brivezo.widget.ecogallery;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * 横向画廊：选中项居中，左右滑动切换选中项，停止后回调OnItemSelectedListener。
 * <p>
 * Built on the platform Gallery. With an IEcoGalleryAdapter, the child named by
 * getChangeAlphaViewId() fades out as its item nears the centre, so it covers only the items not
 * selected.
 */
@SuppressWarnings("deprecation")
public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {

    /**
     * Does all layout, scrolling and touch handling; it fills this view and receives the adapter
     * and the selection calls.
     */
    private final InnerGallery gallery;
    private boolean flingEnable = true;
    private boolean callbackOnUnselectedItemClick = true;

    public EcoGallery(Context context) {
        this(context, null);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcoGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gallery = new InnerGallery(context);
        // No gap between items, and unselected alpha 1 turns off the platform's own dimming, so
        // updateAlphaViews is the only thing that fades items.
        gallery.setSpacing(0);
        gallery.setUnselectedAlpha(1f);
        addView(gallery, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Both callbacks forward on every call; this is the only path by which selection changes
        // reach this class's listener.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fireOnSelected(view, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                fireOnNothingSelected();
            }
        });
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return gallery.getAdapter();
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        gallery.setAdapter(adapter);
    }

    @Override
    public void setSelection(int position) {
        gallery.setSelection(position);
    }

    @Override
    public int getSelectedItemPosition() {
        return gallery.getSelectedItemPosition();
    }

    /**
     * Off, a fling moves no further than the drag itself and then settles on the nearest item.
     */
    public void setFlingEnable(boolean enable) {
        flingEnable = enable;
    }

    /**
     * Off, the selection is reported only once the gallery has settled.
     */
    public void setCallbackDuringFling(boolean shouldCallback) {
        gallery.setCallbackDuringFling(shouldCallback);
    }

    /**
     * Off, a tap on an item other than the selected one only scrolls it to the centre.
     */
    public void setCallbackOnUnselectedItemClick(boolean shouldCallback) {
        callbackOnUnselectedItemClick = shouldCallback;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gallery.setOnItemClickListener(listener);
    }

    private class InnerGallery extends Gallery {

        InnerGallery(Context context) {
            super(context);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Short-circuits before super, so with flinging off no fling scroll is started and the
            // event is reported as unhandled.
            return flingEnable && super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean performItemClick(View view, int position, long id) {
            // Returning false skips the item click listener for taps on items other than the
            // selected one; taps on the selected item, and all taps while the flag is on, reach
            // super as usual.
            if (!callbackOnUnselectedItemClick && position != getSelectedItemPosition()) {
                return false;
            }
            return super.performItemClick(view, position, id);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Runs before the children are drawn on every frame, so the fade follows the scroll
            // position continuously.
            updateAlphaViews();
            super.dispatchDraw(canvas);
        }

        /**
         * Alpha grows with the distance of an item's centre from the gallery's centre, reaching 1
         * one item width away.
         */
        private void updateAlphaViews() {
            SpinnerAdapter adapter = getAdapter();
            // With any other adapter no item view is touched, so items keep whatever alpha they
            // already have.
            if (!(adapter instanceof IEcoGalleryAdapter)) {
                return;
            }
            int alphaViewId = ((IEcoGalleryAdapter) adapter).getChangeAlphaViewId();
            float center = getWidth() / 2f;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                View alphaView = child.findViewById(alphaViewId);
                // Skips items that have no view to fade, and unmeasured children, whose zero width
                // would make the division below give NaN or infinity.
                if (alphaView == null || child.getWidth() == 0) {
                    continue;
                }
                float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
                // Example: gallery width 1000 gives a centre of 500; a child spanning 600 to 900
                // has its centre at 750, a distance of 250 and an alpha of 250/300, about 0.83. A
                // centred child gets 0, and any child at least its own width away gets 1.
                float alpha = Math.min(1f, distance / child.getWidth());
                // Skips setAlpha when the value is unchanged, which avoids redundant invalidations
                // on every frame.
                if (alphaView.getAlpha() != alpha) {
                    alphaView.setAlpha(alpha);
                }
            }
        }
    }
}
