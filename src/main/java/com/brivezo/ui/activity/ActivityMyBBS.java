/*
 * Menu screen for the user's own posts: three rows open the same post list screen with an index,
 * and a fourth opens the subscription list. Clicks reach doClick through ButterKnife bindings set
 * up in onCreate.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.sns.subscribeList.ActivitySubscribeList;

/**
 * 我的吐槽
 *
 */
public class ActivityMyBBS extends ActivityBaseCommonTitle {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bbs);
		ButterKnife.bind(this);
	}
	
	@OnClick({ R.id.lay_send, R.id.lay_reply, R.id.lay_favorite, 
		R.id.lay_subscribe })
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.lay_send:// 我发表的
			// Indices 0, 1 and 2 are passed to gotoMyBBSList for the sent, replied and favorite
			// rows respectively.
			ActivityCtrl.gotoMyBBSList(mContext, 0);
			break;

		case R.id.lay_reply:// 我回复的
			ActivityCtrl.gotoMyBBSList(mContext, 1);
			break;

		case R.id.lay_favorite:// 我的收藏
			ActivityCtrl.gotoMyBBSList(mContext, 2);
			break;

		case R.id.lay_subscribe:// 我的订阅
			ActivityCtrl.gotoActivitySimple(mContext, 
					ActivitySubscribeList.class);
			break;
		}
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
}
