/*
 * Binds the header proxy to a ListView. The pull header, tip header and footer are all inserted as
 * non-selectable ListView header or footer views. It also answers the first- and last-position
 * checks the base uses to decide when a pull may begin. Positions here include those header and
 * footer rows.
 */
package com.brivezo.improver.prl.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.brivezo.improver.prl.IPullRefreshBase;
import com.brivezo.improver.prl.PRMode;
import com.brivezo.improver.prl.PullMode;
import com.brivezo.improver.prl.PullState;
import com.brivezo.improver.prl.extras.HeaderTipLayout;
import com.brivezo.log.Log;

public class PullRefreshProxy extends PullRefreshHeaderProxyBase<ListView> {

    public PullRefreshProxy(Context context, AttributeSet attrs, int defStyle, ListView prlView, IPullRefreshBase prlBase, PRMode prMode) {
        super(context, attrs, defStyle, prlView, prlBase, prMode);
    }

    @Override
    protected boolean isEmpty() {
        return mPrlView.getAdapter().isEmpty();
    }

    @Override
    public void proxy() {
        mPrlView.addHeaderView(getPullHeader(), null, false);
    }

    @Override
    public boolean isFirstPositionVisible() {
        final int position = mPrlView.getFirstVisiblePosition();
        View firstItem = mPrlView.getChildAt(0);
        Log.i(TAG, "firstPositionVisible: " + position);
        // True only when row 0 is the first visible row and its top edge is not scrolled above the
        // list. For example, a top of -10 returns false.
        return (position == 0) && isFirstChildTopVisible(firstItem);
    }

    @Override
    protected void onPullHeaderVisibleCompletely(PullMode pullMode) {
        // A footer pull selects the row before the last visible one. For example, a last visible
        // position of 20 selects 19.
        if (pullMode == PullMode.Header)
            mPrlView.setSelection(0);
        else
            mPrlView.setSelection(mPrlView.getLastVisiblePosition() - 1);
    }

    @Override
    public boolean isLastPositionVisible() {
        final int count = mPrlView.getCount();
        final int position = mPrlView.getLastVisiblePosition();

        // For an empty list, getLastVisiblePosition is -1 and count - 1 is also -1. The count > 0
        // check keeps that case from counting as visible.
        return (position == count - 1) && count > 0;
    }

    private boolean isFirstChildTopVisible(View firstItem) {
        boolean isVisible = false;
        // With no child laid out, the top is treated as not visible.
        final boolean topValid = firstItem != null ? firstItem.getTop() >= 0 : false;
        if (mPrlView.isStackFromBottom()) {
            // In stack-from-bottom mode, an empty adapter counts as visible even without a valid
            // child top.
            isVisible = mPrlView.getAdapter().isEmpty() || topValid;
        } else {
            Log.e(TAG, "isChild0Topside: " + (firstItem != null ? firstItem.getTop() : null) + ", " + topValid);
            Log.e(TAG, mPrlView.getHeaderViewsCount() + ", " + mPrlView.getChildAt(0));
            isVisible = topValid;
        }
        return isVisible;
    }

    @Override
    protected void notifyAddFooter() {
        // The auto-load footer frame and the pull footer are alternatives. Only one of them is
        // added.
        if (isAutoLoadMoreFooter())
            mPrlView.addFooterView(mLvFooterLoadingFrame, null, false);
        else
            mPrlView.addFooterView(mFooterPullLayout, null, false);
    }

    @Override
    protected void notifyAddTipHeader() {
        // Starts hidden. A later showNoDataTip, showNetworkDisableTip or showLoadingProgress gives
        // it content and height.
        mTipHeaderView.hideTip();
        mPrlView.addHeaderView(mTipHeaderView, null, false);
    }

    /**
     * 设置空数据提示内容
     *
     * @param content 内容
     */
    public void setNoDataTipContent(String content) {
        mTipHeaderView.setNoDataTipContent(content);
    }

    /**
     * set type of no data tip.
     * @param type {@link com.brivezo.improver.prl.extras.HeaderTipLayout.NoDataTipType#Customer} or another type.
     */
    public void setNoDataTipType(HeaderTipLayout.NoDataTipType type) {
        mTipHeaderView.setNoDataTipType(type);
    }

    public void notifyPullState(PullState newState) {
        // Assigns the state directly, without running any notify callback, so deferred tips are
        // not flushed by this call.
        this.mState = newState;
    }
}
