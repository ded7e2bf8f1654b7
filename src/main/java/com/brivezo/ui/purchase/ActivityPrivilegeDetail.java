/*
 * Shows a promotional activity page in the inherited web view. The Privilege comes from the
 * intent, or is rebuilt from the inherited extra1 and fetched by activity id. If the held
 * privilege has a URL, it is loaded and a share action may be added; without one, details are
 * fetched. A fetch success loads the page and rechecks sharing, and a failure shows a toast and a
 * no-data tip. A login event reloads the web view's current URL.
 */
package com.brivezo.ui.purchase;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.brivezo.android.R;
import com.brivezo.core.eventbus.Events;
import com.brivezo.model.activity.Privilege;
import com.brivezo.net.Callback;
import com.brivezo.net.query.ActivityQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.common.ActivityWebView;
import com.brivezo.util.TextUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 优惠活动详情
 * 
 */
public class ActivityPrivilegeDetail extends ActivityWebView {

	/**
	 * Set from the "extra_privilege" extra or from extra1, and replaced by each successful detail
	 * fetch.
	 */
	private Privilege privilege;
	private ShareDialog<Privilege> shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parseIntent();
		showPrivilege();
		webViewLayout.showLoadingTip();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void parseIntent() {
		privilege = getIntent().getParcelableExtra("extra_privilege");

		parseExtraPrivilege();
	}

	/**
	 * extra1不为空时，据此创建Privilege并拉取活动详情
	 */
	private void parseExtraPrivilege() {
		// extra1 comes from the base class; when it is non-empty it takes precedence over the
		// parcelled privilege.
		if (!TextUtil.isEmpty(extra1)) {
			privilege = new Privilege(extra1);
			fetchPrivilegeDetail();
		}
	}

	private void showPrivilege() {
		if (privilege != null) {
			layTitleBar.setTitle(privilege.getActivityTitle());

			String url = privilege.getActivityUrl();
			if (TextUtils.isEmpty(url)) {
				// 当Privilege中打包的URL为空时，则需要重新根据activityID拉取activity
				fetchPrivilegeDetail();
			} else {
				webViewLayout.loadUrl(url);
				setupShareAction();
			}
		}
	}

	private void setupShareAction() {
		// The share icon is added only when the activity URL is non-empty and matches
		// Patterns.WEB_URL while the share content does not; once added, it is never removed here.
		if (TextUtils.isEmpty(privilege.getActivityUrl())) {
			// do nothing
		} else if (!Patterns.WEB_URL.matcher(privilege.getActivityUrl()).matches()) {
			// do nothing
		} else if (Patterns.WEB_URL.matcher(privilege.getShareContent()).matches()) {
			// 分享内容不能为URL
			// do nothing
		} else {
			displayShareAction();
		}
	}

	private void displayShareAction() {
		layTitleBar.displayActionImage(R.drawable.ic_share_white, R.drawable.selector_pressed_for_transparent)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showShareDialog();
					}
				});
	}

	private void showShareDialog() {
		if (shareDialog == null) {
			// Created once with the privilege held at the first click, so a later fetch does not
			// reach an existing dialog.
			shareDialog = ShareDialogUtil.createSharePrivilege(mContext, privilege);
		}
		shareDialog.show();
	}

	private void loadActivityPage() {
		// Updates the inherited url field and then loads through mWebView directly, not through
		// webViewLayout.
		url = privilege.getActivityUrl();
		layTitleBar.setTitle(privilege.getActivityTitle());
		mWebView.loadUrl(privilege.getActivityUrl());
	}

	private void fetchPrivilegeDetail() {
		ActivityQuery.detail(mContext, privilege.getActivityId(), new Callback<Privilege>() {

			@Override
			public void onSuccess(Privilege data, HttpResponse response) {
				// The fetched privilege replaces the held one before loadActivityPage reads its
				// URL and title.
				privilege = data;
				loadActivityPage();
				setupShareAction();
			}

			@Override
			public void onFailure(int errorCode, String message, HttpResponse response) {
				toast(message);
				webViewLayout.showNoDataTip();
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceivedLoginEvent(Events.UserLoginEvent loginEvent) {
		// Runs on the main thread and reloads the page the web view currently shows, so it can
		// reflect the new login.
		webViewLayout.loadUrl(mWebView.getUrl());
	}
}
