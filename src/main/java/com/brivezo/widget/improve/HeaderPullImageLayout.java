/*
 * Variant of the pull-to-refresh header that inflates an image layout with an extra container
 * beside the pull area, and reuses the parent's state setters and arrow animations. The parent
 * constructor calls init, so this override builds the whole view tree and both rotations itself,
 * and the parent's own setup never runs. Pull padding goes to the inner pull layout instead of
 * this outer view, with its top capped. setExtraHeaderView swaps whatever view sits in the extra
 * container.
 */
package com.brivezo.widget.improve;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.framework.R;

/**
 * 带有默认布局的下拉刷新列表头部View
 * 继承自 HeaderPullLayout，方便在ListView顶部显示下拉刷新提示头部
 * <p/>
 * 默认包含提示文字的头部布局
 *
 */
public class HeaderPullImageLayout extends HeaderPullLayout {

    /**
     * Assigned inside init while the parent constructor runs; giving this field an initializer
     * would reset it to that value after init has already set it.
     */
    private FrameLayout mExtraHeaderLayout;

    public HeaderPullImageLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's XML layout params are dropped and addView below
        // gives it this LinearLayout's default params.
        mPullHeaderView = inflater.inflate(R.layout.lib_core_pull_refresh_header_image, null);
        mExtraHeaderLayout = (FrameLayout) mPullHeaderView.findViewById(R.id.lay_extra_header);
        mPullHeaderLayout = (RelativeLayout) mPullHeaderView.findViewById(R.id.lay_pull_header);
        mPullStateTextView = (TextView) mPullHeaderView.findViewById(R.id.tv_pull_state);
        mPullProgressBar = (ProgressBar) mPullHeaderView.findViewById(R.id.pull_progress_bar);
        mPullArrowImageView = (ImageView) mPullHeaderView.findViewById(R.id.iv_pull_arrow);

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

    @Override
    public void setHeight(int height) {

    }

    @Override
    public void setPullPadding(int left, int top, int right, int bottom) {
        // Only the top is capped. A top of 60 becomes 40, while a negative top such as -120 passes
        // through unchanged, so the header can still be hidden above the list but never gets more
        // than 40 px of top padding when over-pulled.
        int paddingTop = top;
        if(paddingTop > 40){
            paddingTop = 40;
        }
        mPullHeaderLayout.setPadding(left, paddingTop, right, bottom);
        requestLayout();
        invalidate();
        Log.e("test", "-----setPadding, marginTop: " + top);
    }

    @Override
    public void setExtraHeaderView(View headerView) {
        // Clearing first means the container holds at most one extra view; a view that already has
        // a parent cannot be added here.
        mExtraHeaderLayout.removeAllViews();
        mExtraHeaderLayout.addView(headerView);
    }
}
