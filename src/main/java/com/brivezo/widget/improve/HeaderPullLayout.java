/*
 * Pull-to-refresh header shown at the top of a list: a LinearLayout wrapping an inflated layout
 * with a state label, a progress spinner and an arrow. The owning list hides or reveals it by
 * giving it a negative or zero top padding through setPullPadding. It sets the header's look by
 * calling the state setters as the gesture moves between pull, release, refreshing and done. The
 * arrow flips with two rotations built once in init, which the constructor calls; an override of
 * init must assign every protected view field and add its own view, because the setters use them
 * directly.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.framework.R;

/**
 * 带有默认布局的下拉刷新列表头部View
 * 方便在ListView顶部显示下拉刷新提示头部
 * <p/>
 * 默认包含提示文字的头部布局
 *
 */
public class HeaderPullLayout extends LinearLayout {

    protected View mPullHeaderView;
    protected RelativeLayout mPullHeaderLayout;
    protected TextView mPullStateTextView;
    protected ProgressBar mPullProgressBar;
    protected ImageView mPullArrowImageView;

    protected RotateAnimation animation, reverseAnimation;

    public HeaderPullLayout(Context context) {
        super(context);
        init(context);
    }

    protected void init(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's XML layout params are dropped and addView later
        // gives it this LinearLayout's default params.
        mPullHeaderView = inflater.inflate(R.layout.lib_core_pull_refresh_header, null);
        mPullHeaderLayout = (RelativeLayout) mPullHeaderView.findViewById(R.id.lay_pull_header);
        mPullStateTextView = (TextView) mPullHeaderView.findViewById(R.id.tv_pull_state);
        mPullProgressBar = (ProgressBar) mPullHeaderView.findViewById(R.id.pull_progress_bar);
        mPullArrowImageView = (ImageView) mPullHeaderView.findViewById(R.id.iv_pull_arrow);

        // Both rotations turn about the arrow's centre and keep their end angle, so the arrow
        // stays at -180 degrees after the 250 ms flip until the 200 ms reverse or clearAnimation
        // returns it to 0.
        animation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);

        addView(mPullHeaderView);
    }

    public void setHeight(int height) {
        // Sizes the inner pull layout, not this wrapper, to full width and the given pixel height.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        mPullHeaderLayout.setLayoutParams(lp);
        requestLayout();
        invalidate();
    }

    public void setPullPadding(int left, int top, int right, int bottom) {
        // Pads this wrapper rather than the inner layout: a top of minus the header height moves
        // the content fully out of view, and 0 shows it whole.
        setPadding(left, top, right, bottom);
    }

    public void setExtraHeaderView(View headerView) {

    }

    /**
     * 设置下拉刷新头部背景
     *
     * @param resId 背景资源id
     */
    public void setHeaderBackground(int resId) {
        mPullHeaderLayout.setBackgroundResource(resId);
    }

    /***
     * 设置下拉刷新头部文字颜色
     *
     * @param color 颜色值
     */
    public void setHeaderTextColor(int color) {
        mPullStateTextView.setTextColor(color);
    }

    /**
     * 记录下拉刷新状态: 释放刷新
     */
    public void setReleaseToRefreshState() {

        mPullArrowImageView.setVisibility(View.VISIBLE);
        mPullProgressBar.setVisibility(View.GONE);
        mPullStateTextView.setVisibility(View.VISIBLE);
        // Clearing first restarts the flip from 0 even if an earlier rotation is still running or
        // being held at its end angle.
        mPullArrowImageView.clearAnimation();
        mPullArrowImageView.startAnimation(animation);

        mPullStateTextView.setText(R.string.pull_refresh_release_to_refresh);
    }

    /**
     * 记录下拉刷新状态: 下拉刷新
     *
     * @param isBack 是否由“释放刷新”状态退回到“下拉刷新”状态
     */
    public void setPullToRefreshState(boolean isBack) {
        mPullProgressBar.setVisibility(View.GONE);
        mPullStateTextView.setVisibility(View.VISIBLE);
        mPullArrowImageView.clearAnimation();
        mPullArrowImageView.setVisibility(View.VISIBLE);

        // Only a return from the release state plays the reverse turn; otherwise the
        // clearAnimation above already leaves the arrow unrotated.
        if (isBack) {
            mPullArrowImageView.clearAnimation();
            mPullArrowImageView.startAnimation(reverseAnimation);
            mPullStateTextView.setText(R.string.pull_refresh_pull_label);
        } else {
            mPullStateTextView.setText(R.string.pull_refresh_pull_label);
        }
    }

    /**
     * 记录下拉刷新状态: 正在刷新
     */
    public void setRefreshingState() {
        mPullProgressBar.setVisibility(View.VISIBLE);
        mPullArrowImageView.clearAnimation();
        // The spinner replaces the arrow, so only one of the two is visible while refreshing.
        mPullArrowImageView.setVisibility(View.GONE);

        mPullStateTextView.setText(R.string.pull_refresh_refreshing);
    }

    /**
     * 记录下拉刷新状态: 完成刷新
     */
    public void setDoneState() {
        // Arrow visibility is left as it is, so after a refresh the arrow stays hidden until the
        // next pull or release state shows it again.
        mPullProgressBar.setVisibility(View.GONE);
        mPullArrowImageView.clearAnimation();

        mPullStateTextView.setText(R.string.pull_refresh_pull_label);
    }

    public void setTextSize(int textSize) {
        // The size is taken in raw pixels, not scaled units.
        mPullStateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
