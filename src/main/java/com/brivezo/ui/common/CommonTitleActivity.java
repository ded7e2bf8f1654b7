/*
 * Puts a shared title bar layout at the top of the window and lays each subclass layout below it.
 * onCreate installs the title layout through the Activity base method. After that, the
 * setContentView overrides add later content on top of it with a top margin equal to the title bar
 * height, unless explicit params are given.
 */
package com.brivezo.ui.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivezo.android.R;
import com.brivezo.widget.TitleLayout;

/**
 * 带标题栏的Activity
 * 设定Activity的统一起始布局
 */
public abstract class CommonTitleActivity extends CommonActivity {

	protected TitleLayout layTitleBar;

  private final View.OnClickListener backClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      performBackPressed();
    }
  };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calling super skips the overrides below, so the title layout becomes the real content
		// instead of being added with the margin.
		super.setContentView(R.layout.activity_common_title);

		initTitleBar();
	}

	private void initTitleBar() {
		layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
		layTitleBar.setBackClickListener(backClickListener);
		layTitleBar.setTitle(getTitle());
	}

  @Override
  public void setContentView(int layoutResID) {
    View view = View.inflate(mContext, layoutResID, null);
    setContentView(view, null);
  }

  @Override
  public void setContentView(View view) {
    setContentView(view, null);
  }

  @Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Params that are given are used as passed, with no title-bar margin.
		if (params != null){
			addContentView(view, params);
		} else{
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParams.topMargin = dimen2px(R.dimen.title_bar_height);
			addContentView(view, layoutParams);
		}
	}

  protected void setTitleText(int resId) {
    setTitleText(getText(resId));
  }

  protected void setTitleText(CharSequence text) {
    layTitleBar.setTitle(text);
  }
}
