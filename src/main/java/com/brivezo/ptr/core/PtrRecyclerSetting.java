/*
 * Adapts pull-to-refresh to a RecyclerViewImprover. It adds the pull header on start, adds the tip
 * header and load-more footer once on completion, and reads top and end positions from the layout
 * manager. Readiness is computed only for LinearLayoutManager, including its subclasses, and for
 * StaggeredGridLayoutManager; any other manager reports neither top nor end. The tip header is
 * sized to fill the height the other visible headers leave free.
 */
package com.brivezo.ptr.core;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.brivezo.ptr.IPtrHandler;
import com.brivezo.ptr.rv.RecyclerViewImprover;
import com.brivezo.ptr.util.PtrLogger;

/**
 * 【RecyclerView与其Header、Footer结合设置】
 * <p/>
 * <p/>
 */
public class PtrRecyclerSetting extends PtrMotionHandler<RecyclerViewImprover> {
    private final static String TAG = "PtrRecyclerSetting";//NON-NLS

    public PtrRecyclerSetting(Context context, AttributeSet attrs, RecyclerViewImprover ptrView,
                              IPtrHandler handler, byte listener) {
        super(context, attrs, ptrView, handler, listener);
    }

    //////////////////////////////////////////////////////////////////////
    // 公共方法

    @Override
    public void onStart() {
        mPtrView.addHeaderView(pullHeader);
    }

    @Override
    public void onComplete() {
        // The flags make repeated onComplete calls add the tip header and the footer only once.
        // The footer is added only if load-more is enabled at the time of the first qualifying
        // call.
        if (!isTipHeaderAdded) {
            tipHeader.hideTip();
            isTipHeaderAdded = true;
            mPtrView.addHeaderView(tipHeader);
        }

        if (!footerAdded && isLoadMoreEnabled()) {
            footerAdded = true;
            mPtrView.addFooterView(loadMoreFooter);
        }
    }

    //////////////////////////////////////////////////////////////////////
    // PtrMotionHandler

    /**
     * 第一个Item位于视图上方时可以下拉
     *
     * @return 是否可以下拉
     */
    @Override
    protected boolean isReadyForPull() {
        return isFirstPositionTopside();
    }

    /**
     * Header数量大于2时，首个位置的上限为1，否则为2
     *
     * @return 第一个Item是否位于视图上方
     */
    @Override
    public boolean isFirstPositionTopside() {
        // The top-position limit is 1 when there are more than two headers, otherwise 2. Example:
        // with three headers, a first visible position of 0 or 1 counts as top.
        int firstPosition = (mPtrView.getHeaderViewsCount() > 2 ? 1 : 2);
        RecyclerView.LayoutManager layoutManager = mPtrView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            View firstVisibleChild = layoutManager.findViewByPosition(position);
            // The first visible child must also not be scrolled partly off the top, so its top has
            // to be 0 or more.
            return (position <= firstPosition &&
                    firstVisibleChild.getTop() >= 0);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Only the first span's position is checked against the limit.
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            if (positions == null || positions.length <= 0) {
                return false;
            }
            View firstVisibleChild = layoutManager.findViewByPosition(positions[0]);
            return (positions[0] <= firstPosition &&
                    firstVisibleChild.getTop() >= 0);
        }
        return false;
    }

    @Override
    public boolean isLastPositionVisible() {
        boolean isReachEnd = false;
        RecyclerView.LayoutManager layoutManager = mPtrView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int lastVisiblePos = ((LinearLayoutManager) layoutManager)
                    .findLastVisibleItemPosition();
            int itemCount = layoutManager.getItemCount();
            // Example: 20 items with position 19 visible reports the end; an empty adapter never
            // does.
            isReachEnd = (lastVisiblePos >= itemCount - 1) &&
                    itemCount > 0;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisiblePositions = ((StaggeredGridLayoutManager) layoutManager)
                    .findLastVisibleItemPositions(null);
            if (lastVisiblePositions == null || lastVisiblePositions.length <= 0) {
                return false;
            }
            int itemCount = layoutManager.getItemCount();
            // Uses the largest of the per-span positions.
            int lastVisiblePos = lastVisiblePositions[0];
            // Spans end at different positions, so the largest one decides whether the last item
            // is visible.
            for (int pos : lastVisiblePositions) {
                lastVisiblePos = Math.max(lastVisiblePos, pos);
            }
            isReachEnd = (lastVisiblePos >= itemCount - 1) &&
                    itemCount > 0;
        }
        return isReachEnd;
    }

    @Override
    protected void onPullHeaderVisibleCompletely() {
        // Once the pull header is fully shown, the list is scrolled so that position 0 is in view.
        mPtrView.scrollToPosition(0);
    }

    /**
     * Subtracts the heights of the visible attached headers other than the tip and pull headers,
     * plus a further 5, from the view height. It returns 0 while the view has no height.
     */
    @Override
    @SuppressWarnings("all")
    protected int calcTipHeaderHeight() {
        // TipHeader的高度为视图高度减去其它所有Header View的高度

        int restHeaderHeight = 0;
        int headerCount = mPtrView.getHeaderViewsCount();
        for (int i = 0; i < headerCount; i ++) {
            View child = mPtrView.getChildAt(i);
            if (null != child &&
                    child != tipHeader &&
                    child != pullHeader &&
                    child.getVisibility() == View.VISIBLE) {
                int height = child.getHeight();
                restHeaderHeight += height;
                PtrLogger.i(TAG, "calculate header height: " + height);
            }
        }

        int viewHeight = mPtrView.getHeight();
        int ret = (viewHeight > 0) ? (viewHeight - restHeaderHeight - 5) : 0;
        PtrLogger.i(TAG, "measured height value: " + ret);
        return ret;
    }
}
