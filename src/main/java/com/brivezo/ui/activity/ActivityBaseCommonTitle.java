package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivezo.android.R;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.widget.TitleLayout;

/**
 * 通用基类
 *
 */
public abstract class ActivityBaseCommonTitle extends CommonActivity {
    protected TitleLayout layTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the inherited setContentView directly, because this class's override would add the
        // base layout as a child instead of setting it.
        super.setContentView(R.layout.activity_base_common_title);
        // Subclasses may use layTitleBar once super.onCreate has returned.
        readExtras();
    }

    @SuppressWarnings("deprecation")
    private void readExtras() {
        layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
        layTitleBar.setBackClickListener(backClickListener);
        // Starts with the activity's own title. Subclasses replace it afterwards.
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
        setContentView(View.inflate(mContext, layoutResID, null), null);
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }

    /**
     * Content is added next to the title bar, not swapped in. A second call stacks another view on
     * top.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if(params != null){
            // Caller-supplied params are used as given, so the caller must leave room for the
            // title bar.
            addContentView(view, params);
        }else{
            // With no params, the content fills the window but is pushed down by the title bar
            // height.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            lp.topMargin = dimen2px(R.dimen.title_bar_height);
            addContentView(view, lp);
        }
    }

    /**
     * 设置标题
     */
    protected void setTitleText(int resId) {
        setTitleText(getText(resId));
    }

    /**
     * 设置标题
     */
    protected void setTitleText(CharSequence text) {
        layTitleBar.setTitle(text);
    }
}
