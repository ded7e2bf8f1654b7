/*
 * Stacks a header container over a ViewPager inside one frame and keeps the two in step. initView
 * inflates the pager layout and then adds the container as the last child, so the header draws
 * above the pages. addHeaders fills the container, and onLayout places it from its vertical and
 * header heights on every layout pass. Pager events go through InnerPageChangeListener, which
 * forwards them to the caller's listeners and then calls release and requestLayout on the selected
 * fragment's list view. The container is also returned as the header-update listener from
 * getIOnHeaderUpdateListener.
 */
package com.brivezo.widget.prh;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivezo.android.R;

public class PRHViewPager extends FrameLayout {

    public interface IOnHeaderBottomChangeListener {
        /**
         * View顶部head底边相对屏幕顶部的位置偏移量发生改变时回调
         */
        void onHeaderBottomChange(int bottom);
    }

    public interface IOnPageSelectedListener {
        /**
         * ViewPager切换时回调
         * @param position 切换的pager位置
         */
        void onPageSelected(int position);
    }

    private ViewPager viewPager;

    private PRHViewAdapter adapter;

    private PRHContainer container;

    private ViewPager.OnPageChangeListener pageChangeListener;

    private IOnPageSelectedListener pageSelectedListener;

    /**
     * Created with the view so initView can register it. It is the pager's only change listener,
     * and caller listeners are reached through it rather than being set on the pager.
     */
    private InnerPageChangeListener innerPageChangeListener = new InnerPageChangeListener();

    public PRHViewPager(Context context) {
        super(context);
        initView();
    }

    public PRHViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        container = new PRHContainer(getContext());

        inflate(getContext(), R.layout.view_pager, this);
        // Added after inflation so the container is the top child and overlaps the pager.
        addView(container);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(innerPageChangeListener);
    }

    /**
     * The first header view gets zero height with weight 1, so it takes whatever height the
     * container has left after the other headers. Later views keep their own layout params. Only
     * the image view's scale type is set here. A null headViews array returns once the heights are
     * set.
     */
    public void addHeaders(int headerHeight, int minVerticalHeight, ImageView imageView, View... headViews) {
        container.setMinVerticalHeight(minVerticalHeight);
        if (null != imageView) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        //设置Container高度
        container.setHeaderHeight(headerHeight);
        if(null == headViews){
            return ;
        }
        for(int i=0;i<headViews.length;i++){
            if(i==0){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                container.addView(headViews[0], params);
            }else{
                container.addView(headViews[i]);
            }
        }
    }

    public void addHeaders(int headerHeight, ImageView imageView, View... headViews) {
        addHeaders(headerHeight, 0, imageView, headViews);
    }

    public PRHRecyclerView.IOnHeaderUpdateListener getIOnHeaderUpdateListener() {
        return container;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int height = this.container.getVerticalHeight();
        int drawable_h = this.container.getHeaderHeight();
        // When the vertical height is below the header height, the container is moved up instead
        // of squeezed. Header 600 and vertical 400 give top -200 and bottom 400, which keeps 600
        // pixels of height. Vertical 700 gives top 0 and bottom 700.
        int top = height > drawable_h ? 0 : (height - drawable_h);
        container.layout(l, top, r, height);
    }

    /**
     * 设置pager适配器
     */
    public void setAdapter(PRHViewAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter);

        // 保留所有页面，不因切换而销毁
        viewPager.setOffscreenPageLimit(null == this.adapter ? 0 : this.adapter.getCount());
        viewPager.setCurrentItem(0);
    }

    /**
     * 切换到第number个pager
     */
    public void setCurrentItem(int number) {
        viewPager.setCurrentItem(number);
    }

    public void setIOnHeaderBottomChangeListener(IOnHeaderBottomChangeListener listener) {
        this.container.setIOnHeaderBottomChangeListener(listener);
    }

    public void setIOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setIOnPageSelectedListener(IOnPageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    class InnerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            if (null != pageChangeListener) {
                pageChangeListener.onPageScrollStateChanged(arg0);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if (null != pageChangeListener) {
                pageChangeListener.onPageScrolled(arg0, arg1, arg2);
            }

        }

        @Override
        public void onPageSelected(int arg0) {
            if (null != pageChangeListener) {
                pageChangeListener.onPageSelected(arg0);
            }

            if (null != pageSelectedListener) {
                pageSelectedListener.onPageSelected(arg0);
            }

            // Fetches the selected page's fragment through the adapter so its list view can be
            // released and laid out again for the new page. This runs after both caller listeners.
            PRHFragment fragment = adapter.instantiateItem(viewPager, arg0);

            if (null != fragment && null != fragment.getListView()) {
                fragment.getListView().release();
                fragment.getListView().requestLayout();
            }

        }

    }
}
