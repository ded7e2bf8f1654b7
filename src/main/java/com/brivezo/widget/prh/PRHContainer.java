/*
 * Vertical container whose height follows the bottom of the list's first item, so the header
 * appears to stretch when the list is pulled down. setHeaderHeight must run first: it fixes the
 * base height, derives the maximum as the base plus the dp140 dimension, and sizes the view to the
 * base. PRHRecyclerView then calls updateHeader with the first item's bottom; the raw value goes
 * to the optional bottom-change listener, and the clamped value becomes both scrollVertical and
 * the new height through zoomHeader.
 */
package com.brivezo.widget.prh;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivezo.core.R;

public class PRHContainer extends LinearLayout implements PRHRecyclerView.IOnHeaderUpdateListener {

    private PRHViewPager.IOnHeaderBottomChangeListener headerBottomListener;
    private int headerHeight = 0;

    private int maxHeaderHeight = 0;
    private int scrollVertical = 0;

    /**
     * the lowest position header can scroll to
     */
    private int minScrollVertical = 0;
    private ViewGroup.LayoutParams layoutParams = null;

    public PRHContainer(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public int getHeaderHeight() {
        return headerHeight;
    }

    @Override
    public int getMaxHeaderHeight() {
        return maxHeaderHeight;
    }

    @Override
    public int getMinScrollVertical() {
        return minScrollVertical;
    }

    @Override
    public int getScrollVertical() {
        return scrollVertical;
    }

    public int getVerticalHeight() {
        return scrollVertical;
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
        // Example: with a base of 300 and a dp140 dimension of 420 px, the maximum is 720.
        maxHeaderHeight = (int) getResources().getDimension(R.dimen.dp140) + height;
        scrollVertical = headerHeight;
        zoomHeader(height);
    }

    public void setIOnHeaderBottomChangeListener(PRHViewPager.IOnHeaderBottomChangeListener listener) {
        headerBottomListener = listener;
    }

    public void setMinVerticalHeight(int height) {
        minScrollVertical = height;
    }

    @Override
    public void updateHeader(int scrollY) {
        if (null != headerBottomListener) {
            headerBottomListener.onHeaderBottomChange(scrollY);
        }

        // A negative bottom, e.g. when the first item has moved above the top, is treated as 0.
        scrollY = scrollY >= 0 ? scrollY : 0;
        if( scrollY == 0 && getBottom() != minScrollVertical ) {
            scrollVertical = minScrollVertical;
        }

        // scrollVertical ends up as max(scrollY, minScrollVertical); with a minimum of 100, input
        // 60 gives 100 and input 250 gives 250.
        scrollVertical = scrollY;
        if( scrollVertical <= minScrollVertical ) {
            scrollVertical = minScrollVertical;
        }

        zoomHeader(scrollY);
    }

    /**
     * The height is clamped to [headerHeight, maxHeaderHeight]. With a base of 300 and a maximum
     * of 720, input 800 gives 720 and input 50 gives 300. A changed height asks for a new layout.
     */
    public void zoomHeader(int scrollY) {
        // Layout params are fetched once and cached; before the view has any params, the call does
        // nothing.
        if( layoutParams == null ) {
            layoutParams = getLayoutParams();
        }
        if( layoutParams != null ) {
            // An input equal to the current height returns early, before clamping, so no layout is
            // requested.
            if( layoutParams.height == scrollY ) return;
            scrollY = scrollY <= maxHeaderHeight ? scrollY : maxHeaderHeight;
            scrollY = scrollY > headerHeight ? scrollY : headerHeight;
            if( layoutParams.height != scrollY ) {
                layoutParams.height = scrollY;
                requestLayout();
            }
        }
    }
}
