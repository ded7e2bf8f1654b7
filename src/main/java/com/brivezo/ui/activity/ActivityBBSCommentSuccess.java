/*
 * Screen shown after a forum comment succeeds. It offers sharing the article to four platforms,
 * opening its detail page, or finishing. The article comes from the extra that createStartIntent
 * writes. Each share layout is tagged with its platform, and the clicked view is passed to a share
 * dialog that is created once on first use.
 */
package com.brivezo.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.lib.social.Platforms;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.Share;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonActivity;

public class ActivityBBSCommentSuccess extends CommonActivity{

	@Bind(R.id.lay_wechat)
	LinearLayout wechatLayout;
	@Bind(R.id.lay_wechat_moments)
	LinearLayout wechatMomentsLayout;
	@Bind(R.id.lay_sina_weibo)
	LinearLayout sinaWeiboLayout;
	@Bind(R.id.lay_qzone)
	LinearLayout qzoneLayout;

	private BbsArticle article;

	private ShareDialog<Share> shareDialog;

	/**
	 * Writes the article under the same key that onCreate reads, so callers should start this
	 * screen through this method.
	 */
	public static Intent createStartIntent(Context context, BbsArticle data) {
		Intent intent = new Intent(context, ActivityBBSCommentSuccess.class);
		intent.putExtra("extra_data", data);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_comment_success);
		ButterKnife.bind(this);
		// Each share layout carries its platform as a tag, and the clicked view itself is passed
		// to shareDialog.onClick.
		qzoneLayout.setTag(Platforms.QZONE);
		sinaWeiboLayout.setTag(Platforms.SINA_WEIBO);
		wechatMomentsLayout.setTag(Platforms.WECHAT_MOMENTS);
		wechatLayout.setTag(Platforms.WECHAT);

		article = getIntent().getParcelableExtra("extra_data");
	}

	@OnClick({R.id.btn_complete, R.id.lay_wechat, R.id.lay_wechat_moments, R.id.lay_sina_weibo,
			R.id.lay_qzone, R.id.btn_detail})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_complete:
				// 返回
				EventBusManager.postEvent("event_tag_finish_activity", new BaseEvent<>());
				// The finish-activity event is posted before this screen closes, so other screens
				// subscribed to that tag can close with it.
				finish();
				break;
			case R.id.lay_wechat:
			case R.id.lay_wechat_moments:
			case R.id.lay_sina_weibo:
			case R.id.lay_qzone:
				// 分享
				if (article.getShare() != null) {
					if (shareDialog == null)
						shareDialog = ShareDialogUtil.createBBSShare(mContext, article.getShare());
					shareDialog.onClick(v);
				}
				break;
			case R.id.btn_detail:
				ActivityCtrl.gotoBBSDetail(mContext, article);
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen only for request code 4004 when the result is cancelled and the
		// returned intent carries extra_type set to true.
		if (requestCode == 4004
				&& resultCode == Activity.RESULT_CANCELED
				&& data != null
				&& data.hasExtra("extra_type")
				&& data.getBooleanExtra("extra_type", false)) {
			finish();
		}
	}




	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
}
