/*
 * Lets the user link or unlink four social platforms, each shown as a toggle row. onResume reads
 * each platform's stored authorization into a boolean flag and paints its row. A tap either starts
 * authorization with this activity as the listener, or removes the stored authorization and
 * repaints at once. The listener callbacks identify the platform only by its name string. They set
 * the matching flag to true on completion, or to false on cancel or error, and then repaint.
 * onClick chooses between linking and unlinking from these flags rather than a fresh lookup.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brivezo.android.R;
import com.brivezo.social.SocialUtil;

import java.util.HashMap;

/**
 * 第三方授权管理（新浪微博、人人、腾讯微博、QQ空间）
 */
public class ActivityOAuthManager extends ActivityBaseCommonTitle implements PlatformActionListener, View.OnClickListener {
	/**
	 * Clickable rows that act as toggles; their background switches between the on and off
	 * drawables.
	 */
	private View viewSinaWeibo, viewRenren, viewTencentWeibo, viewQzone;
	private TextView tvOAuthSinaWeibo, tvOAuthRenren, tvOAuthTencentWeibo, tvOAuthQzone;
	/**
	 * Cached authorization state for each platform. It is loaded from storage in onResume and then
	 * updated by taps and listener callbacks.
	 */
	private boolean isOAuthedSinaWeibo, isOAuthedRenren, isOAuthedTencentWeibo, isOAuthedQzone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oauth_manager);
		setBackground(R.color.friend_activity_background);
		
		tvOAuthSinaWeibo = (TextView) findViewById(R.id.tv_oauth_sina_weibo);
		tvOAuthRenren = (TextView) findViewById(R.id.tv_oauth_renren);
		tvOAuthTencentWeibo = (TextView) findViewById(R.id.tv_oauth_tencent_weibo);
		tvOAuthQzone = (TextView) findViewById(R.id.tv_oauth_qzone);
		
		viewSinaWeibo = findViewById(R.id.view_sina_weibo);
		viewSinaWeibo.setOnClickListener(this);
		viewRenren = findViewById(R.id.view_renren);
		viewRenren.setOnClickListener(this);
		viewTencentWeibo = findViewById(R.id.view_tencent_weibo);
		viewTencentWeibo.setOnClickListener(this);
		viewQzone = findViewById(R.id.view_qzone);
		viewQzone.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// These name strings must match the ones in onClick, handleOAuthFail and onComplete, since
		// platforms are told apart only by name.
		isOAuthedSinaWeibo =  SocialUtil.isOAuthAvailable(mContext, "SinaWeibo");
		toogleSinaOAuthState(isOAuthedSinaWeibo);
		
		isOAuthedRenren =  SocialUtil.isOAuthAvailable(mContext, "Renren");
		toogleRenrenOAuthState(isOAuthedRenren);
		
		isOAuthedTencentWeibo =  SocialUtil.isOAuthAvailable(mContext, "TencentWeibo");
		toogleTencentOAuthState(isOAuthedTencentWeibo);
		
		isOAuthedQzone =  SocialUtil.isOAuthAvailable(mContext, "QZone");
		toogleQzoneOAuthState(isOAuthedQzone);
	}

	
	/**
	 * Posted through runOnUiThread so that calls from the listener callbacks also touch views on
	 * the UI thread. When already on the UI thread, the runnable runs immediately.
	 */
	private void toogleSinaOAuthState(final boolean isOAuthed) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isOAuthed) {
					tvOAuthSinaWeibo.setText("已授权");
					viewSinaWeibo.setBackgroundResource(R.drawable.btn_toggle_blue_on);
				} else {
					tvOAuthSinaWeibo.setText("尚未授权");
					viewSinaWeibo.setBackgroundResource(R.drawable.btn_toggle_blue_off);
				}
			}
		});
	}
	
	/**
	 * Same pattern as the Sina row, applied to the Renren text and row.
	 */
	private void toogleRenrenOAuthState(final boolean isOAuthed) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isOAuthed) {
					tvOAuthRenren.setText("已授权");
					viewRenren.setBackgroundResource(R.drawable.btn_toggle_blue_on);
				} else {
					tvOAuthRenren.setText("尚未授权");
					viewRenren.setBackgroundResource(R.drawable.btn_toggle_blue_off);
				}
			}
		});
	}
	
	/**
	 * Same pattern, applied to the Tencent Weibo text and row.
	 */
	private void toogleTencentOAuthState(final boolean isOAuthed) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isOAuthed) {
					tvOAuthTencentWeibo.setText("已授权");
					viewTencentWeibo.setBackgroundResource(R.drawable.btn_toggle_blue_on);
				} else {
					tvOAuthTencentWeibo.setText("尚未授权");
					viewTencentWeibo.setBackgroundResource(R.drawable.btn_toggle_blue_off);
				}
			}
		});
	}
	
	/**
	 * Same pattern, applied to the QZone text and row.
	 */
	private void toogleQzoneOAuthState(final boolean isOAuthed) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isOAuthed) {
					tvOAuthQzone.setText("已授权");
					viewQzone.setBackgroundResource(R.drawable.btn_toggle_blue_on);
				} else {
					tvOAuthQzone.setText("尚未授权");
					viewQzone.setBackgroundResource(R.drawable.btn_toggle_blue_off);
				}
			}
		});
	}
	
	/**
	 * If a platform is not yet authorized, a tap starts authorization and leaves the flag
	 * unchanged until onComplete, onCancel or onError reports back. If it is authorized, the tap
	 * removes the stored authorization and clears the flag at once.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_sina_weibo:
			if (!isOAuthedSinaWeibo) {
				SocialUtil.auth2SinaWeibo(mContext, this);
			} else {
				SocialUtil.removeOAuth(mContext, "SinaWeibo");
				isOAuthedSinaWeibo = false;
				toogleSinaOAuthState(isOAuthedSinaWeibo);
			}
			break;
		case R.id.view_renren:
			if (!isOAuthedRenren) {
				SocialUtil.auth2Renren(mContext, this);
			} else {
				SocialUtil.removeOAuth(mContext, "Renren");
				isOAuthedRenren = false;
				toogleRenrenOAuthState(isOAuthedRenren);
			}
			break;
		case R.id.view_tencent_weibo:
			if (!isOAuthedTencentWeibo) {
				SocialUtil.auth2TencentWeibo(mContext, this);
			} else {
				SocialUtil.removeOAuth(mContext, "TencentWeibo");
				isOAuthedTencentWeibo = false;
				toogleTencentOAuthState(isOAuthedTencentWeibo);
			}
			break;
		case R.id.view_qzone:
			if (!isOAuthedQzone) {
				SocialUtil.auth2Qzone(mContext, this);
			} else {
				SocialUtil.removeOAuth(mContext, "QZone");
				isOAuthedQzone = false;
				toogleQzoneOAuthState(isOAuthedQzone);
			}
			break;
		}
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		handleOAuthFail(platform);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handleOAuthFail(platform);
	}

	/**
	 * A platform name that matches none of the four is ignored. The action code and throwable are
	 * not used, so a cancel and an error look the same to the user.
	 */
	private void handleOAuthFail(Platform platform) {
		if ("SinaWeibo".equals(platform.getName())) {
			isOAuthedSinaWeibo = false;
			toogleSinaOAuthState(isOAuthedSinaWeibo);
		} else if ("Renren".equals(platform.getName())) {
			isOAuthedRenren = false;
			toogleRenrenOAuthState(isOAuthedRenren);
		} else if ("TencentWeibo".equals(platform.getName())) {
			isOAuthedTencentWeibo = false;
			toogleTencentOAuthState(isOAuthedTencentWeibo);
		} else if ("QZone".equals(platform.getName())) {
			isOAuthedQzone = false;
			toogleQzoneOAuthState(isOAuthedQzone);
		}
	}
	
	/**
	 * Marks the platform as authorized whatever the action code or result map. For example, a
	 * completed SinaWeibo callback switches that row to the on drawable with the text "已授权".
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if ("SinaWeibo".equals(platform.getName())) {
			isOAuthedSinaWeibo = true;
			toogleSinaOAuthState(isOAuthedSinaWeibo);
		} else if ("Renren".equals(platform.getName())) {
			isOAuthedRenren = true;
			toogleRenrenOAuthState(isOAuthedRenren);
		} else if ("TencentWeibo".equals(platform.getName())) {
			isOAuthedTencentWeibo = true;
			toogleTencentOAuthState(isOAuthedTencentWeibo);
		} else if ("QZone".equals(platform.getName())) {
			isOAuthedQzone = true;
			toogleQzoneOAuthState(isOAuthedQzone);
		}
	}
}
