/*
 * Adapts the pull-to-refresh motion handling to a ListView. The pull header, tip header and
 * load-more footer are inserted as non-selectable header and footer views. The list's scroll
 * position answers the top and bottom checks that the base classes use to start pulls and loading
 * more. ListView keeps header views in the order they are added, so calling onStart before
 * onComplete puts the pull header above the tip header. calcTipHeaderHeight sizes the tip header
 * to fill the list height left over by the other visible headers.
 */
package com.brivezo.ptr.core;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.brivezo.ptr.IPtrHandler;
import com.brivezo.ptr.util.PtrLogger;

public class PtrListViewSetting extends PtrMotionHandler<ListView> {

    private static final String TAG = "PtrListViewSetting";

    public PtrListViewSetting(Context context, AttributeSet attrs, ListView ptrView, IPtrHandler ptrHandler, int loadMode) {
        super(context, attrs, ptrView, ptrHandler, loadMode);
    }

    @Override
    public void onStart() {
        // add pull header into header view
        if (pullHeader != null) {
            // Passing false for selectable keeps the header from being clicked or focused like a
            // list row.
            mPtrView.addHeaderView(pullHeader, null, false);
        }
    }

    @Override
    public void onComplete() {
        // add header only once
        if (!isTipHeaderAdded) {
            isTipHeaderAdded = true;
            mPtrView.addHeaderView(tipHeader, null, false);
        }

        // add footer only once
        if (!footerAdded && isLoadMoreEnabled()) {
            footerAdded = true;
            mPtrView.addFooterView(loadMoreFooter, null, false);
        }
    }

    @Override
    protected boolean isReadyForPull() {
        return isFirstPositionTopside();
    }

    @Override
    public boolean isFirstPositionTopside() {
        boolean topside;
        // On API 14 and later the list reports whether it can still scroll up. Older versions fall
        // back to checking that item 0 is on screen and its top has not moved above the list's top
        // edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            topside = !mPtrView.canScrollVertically(-1);
        } else if (mPtrView.getFirstVisiblePosition() == 0) {
            View firstChild = mPtrView.getChildAt(0);
            topside = (null != firstChild) && (firstChild.getTop() >= 0);
        } else {
            topside = false;
        }
        return topside;
    }

    @Override
    public boolean isLastPositionVisible() {
        // getCount includes header and footer views, so once the footer is added the last position
        // is the load-more footer itself. An empty list never counts as scrolled to the bottom.
        int totalItems = mPtrView.getCount();
        return (mPtrView.getLastVisiblePosition() == totalItems - 1) && (totalItems > 0);
    }

    @Override
    protected void onPullHeaderVisibleCompletely() {
        // keep the list at the top
        mPtrView.setSelection(0);
    }


    @Override
    protected int calcTipHeaderHeight() {

        int totalHeight = 0;
        // calculate the height of the visible header views other than the tip and pull headers
        final int headerCount = mPtrView.getHeaderViewsCount();
        for (int i = 0; i < headerCount; i++) {
            // Child indices are on-screen positions, so this measures the first headerCount
            // visible children, whatever rows they currently hold.
            View childView = mPtrView.getChildAt(i);
            if (childView != null && childView != tipHeader && childView != pullHeader && childView.getVisibility() == View.VISIBLE) {
                int height = childView.getHeight();
                totalHeight += height;
                PtrLogger.i(TAG, "calculate header height: " + height);
            }
        }

        // 加上修正的高度
        totalHeight += tipHeightReduce;

        // Before layout the height is 0 and the tip height stays 0. Example: a 1000 px list with
        // 200 px of other headers and tipHeightReduce 0 gives 1000 - 200 - 5 = 795.
        int listViewHeight = mPtrView.getHeight(); // contains top/bottom padding

        int tipHeight = 0;
        if (listViewHeight > 0) {
            // 留出5像素的空隙
            tipHeight = listViewHeight - totalHeight - 5;
        }

        PtrLogger.i(TAG, "measured height value: " + tipHeight);
        return tipHeight;
    }
}
