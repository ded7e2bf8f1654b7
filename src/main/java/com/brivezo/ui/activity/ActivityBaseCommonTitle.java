/*
 * Base activity that places a TitleLayout bar above each subclass's content. onCreate sets the
 * shared frame layout through the superclass setContentView, then looks up the title bar and wires
 * back navigation, marquee mode and the activity title onto it. The overridden setContentView
 * variants later add subclass content to the same window with addContentView, pushed down by
 * title_bar_height unless the caller passes its own layout params. The other helpers are thin
 * wrappers over layTitleBar, so they need onCreate to have run first.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivezo.android.R;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.widget.TitleLayout;

/**
 * 通用基类
 *
 */
public abstract class ActivityBaseCommonTitle extends CommonActivity {
    /**
     * Null until initTitleBar runs in onCreate; every helper below dereferences it.
     */
    protected TitleLayout layTitleBar;
    /** 页面的根布局(标题栏与内容的容器) */
    protected View layRoot;
    /** 标题是否滚动显示; 在onCreate之前设置 */
    private boolean marqueeTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass method directly, because the overrides in this class only add views
        // on top of an existing content frame and would not install the base layout.
        super.setContentView(R.layout.activity_base_common_title);
        initTitleBar();
    }

    @SuppressWarnings("deprecation")
    private void initTitleBar() {
        layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
        // The title bar's parent is the root of the shared layout, which setBackground also uses.
        layRoot = (View) layTitleBar.getParent();
        layTitleBar.setBackClickListener(backClickListener);
        // marqueeTitle is read once here, so later changes to it have no effect on the bar.
        layTitleBar.setTitleMarqueeEnable(marqueeTitle);
        layTitleBar.setTitle(getTitle());
    }

    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            performBackPressed();
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with a null parent, so the layout root's own layout attributes are dropped and
        // the full-size params from the three-argument overload apply instead.
        setContentView(View.inflate(mContext, layoutResID, null), null);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Caller-supplied params are used as given, so that content is not offset and can sit
        // under the title bar.
        if(params != null){
            addContentView(view, params);
        }else{
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Starts the content just below the bar; the margin stays even when hideTitleBar later
            // makes the bar GONE.
            lp.topMargin = dimen2px(R.dimen.title_bar_height);
            addContentView(view, lp);
        }
    }

    /**
     * 设置标题是否滚动显示, 需在onCreate之前调用
     */
    protected void setMarqueeTitle(boolean marquee) {
        marqueeTitle = marquee;
    }

    /**
     * 隐藏标题栏
     */
    protected void hideTitleBar() {
        layTitleBar.setVisibility(View.GONE);
    }

    /**
     * 显示标题栏
     */
    protected void showTitleBar() {
        layTitleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置页面背景
     */
    protected void setBackground(int resId) {
        ((View) layTitleBar.getParent()).setBackgroundResource(resId);
    }

    /**
     * 在标题栏右侧显示图片按钮
     */
    protected void displayActionButton(int imageResId, View.OnClickListener listener) {
        layTitleBar.displayActionImage(imageResId, 0);
        layTitleBar.setActionClickListener(listener);
        layTitleBar.showActionButton();
    }

    /**
     * 标题栏右侧的按钮（与{@link #displayActionButton}同一个）
     */
    protected void displayExtraButton(int imageResId, View.OnClickListener listener) {
        displayActionButton(imageResId, listener);
    }

    protected void showExtraButton() {
        layTitleBar.showActionButton();
    }

    protected void hideExtraButton() {
        layTitleBar.hideActionButton();
    }

    /**
     * 设置标题
     */
    protected void setTitleText(int resId) {
        // Resolves the resource with getText, which keeps any styling, and delegates to the
        // CharSequence overload.
        setTitleText(getText(resId));
    }

    /**
     * 设置标题
     */
    protected void setTitleText(CharSequence text) {
        layTitleBar.setTitle(text);
    }
}
