/*
 * Settings screen that links or unlinks a Sina Weibo and a QZone account, each with a switch and a
 * status label. On every start, refreshAuthStatus reads the stored auth for each platform and sets
 * the switch and label to match. Tapping a row toggles its switch. Switching on starts OAuth with
 * this fragment as the listener, behind a progress dialog, and switching off removes the stored
 * auth at once. The OAuth callbacks dismiss that progress dialog. Success marks the platform as
 * authorised, and failure or cancel sets its switch back to off.
 */
package com.brivezo.ui.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.lib.social.IOAuthListener;
import com.brivezo.lib.social.OAuth;
import com.brivezo.lib.social.Platforms;
import com.brivezo.lib.social.SocialUtils;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.Progress;
import com.brivezo.widget.SwitchButton;

public class OAuthManagerFragment extends FragmentBase implements View.OnClickListener, IOAuthListener,
		SwitchButton.IOnSwitchChangedListener {

	private SwitchButton sweiboSwitch;
	private TextView sweiboStatusText;

	private SwitchButton qqSwitch;
	private TextView qqStatusText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_oauth_manager, container, false);
		bindViews(rootView);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// This runs in onStart rather than onCreateView, so the switches are read from stored auth
		// again each time the fragment becomes visible, including when it returns from another
		// screen.
		refreshAuthStatus();
	}

	private void bindViews(View rootView) {
		rootView.findViewById(R.id.lay_oauth_sweibo).setOnClickListener(this);
		this.sweiboStatusText = (TextView) rootView.findViewById(R.id.tv_oauth_sweibo);
		this.sweiboSwitch = (SwitchButton) rootView.findViewById(R.id.swbtn_oauth_sweibo);
		this.sweiboSwitch.setIOnSwitchChangedListener(this);

		rootView.findViewById(R.id.lay_oauth_qq).setOnClickListener(this);
		this.qqStatusText = (TextView) rootView.findViewById(R.id.tv_oauth_qq);
		this.qqSwitch = (SwitchButton) rootView.findViewById(R.id.swbtn_oauth_qq);
		this.qqSwitch.setIOnSwitchChangedListener(this);
	}

	private void refreshAuthStatus() {
		// The switch and the label are set from the same flag, so they cannot disagree after a
		// refresh. The green and light-gray pair used here is also used by the OAuth callbacks and
		// by onSwitchChanged.
		boolean isSweiboAuthed = SocialUtils.isAuthValid(mContext, Platforms.SINA_WEIBO);
		sweiboSwitch.switchQuietly(isSweiboAuthed, false);
		if(isSweiboAuthed){
			sweiboStatusText.setText(R.string.status_oauthed);
			sweiboStatusText.setTextColor(color(R.color.app_green));
		}else{
			sweiboStatusText.setText(R.string.status_not_oauthed);
			sweiboStatusText.setTextColor(color(R.color.app_gray_light));
		}

		boolean isQQAuthed = SocialUtils.isAuthValid(mContext, Platforms.QZONE);
		qqSwitch.switchQuietly(isQQAuthed, false);
		if(isQQAuthed){
			qqStatusText.setText(R.string.status_oauthed);
			qqStatusText.setTextColor(color(R.color.app_green));
		}else{
			qqStatusText.setText(R.string.status_not_oauthed);
			qqStatusText.setTextColor(color(R.color.app_gray_light));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_oauth_sweibo:
			// A click anywhere on a platform's row toggles that platform's switch, the same as
			// tapping the switch itself.
			sweiboSwitch.toggle();
			break;
		case R.id.lay_oauth_qq:
			qqSwitch.toggle();
			break;
		}
	}

	/**
	 * This is shared by failure and cancel. It dismisses the progress dialog shown in
	 * onSwitchChanged and flips the switch back off. The label is left alone because it still
	 * reads not authorised. An unknown platform only dismisses the dialog.
	 */
	private void resetSwitchForPlatform(String platform) {
		Progress.dismissProgress();

		if (Platforms.SINA_WEIBO.equals(platform)) {
			sweiboSwitch.switchQuietly(false);
		} else if (Platforms.QZONE.equals(platform)) {
			qqSwitch.switchQuietly(false);
		}
	}

	@Override
	public void onOAuthSuccess(@NonNull String platform, @NonNull String token, @NonNull String expiresIn) {
		Progress.dismissProgress();
		toast(R.string.status_oauthed);

		if(Platforms.SINA_WEIBO.equals(platform)){
			sweiboSwitch.switchQuietly(true);
			sweiboStatusText.setText(R.string.status_oauthed);
			sweiboStatusText.setTextColor(color(R.color.app_green));
		}else if(Platforms.QZONE.equals(platform)){
			qqSwitch.switchQuietly(true);
			qqStatusText.setText(R.string.status_oauthed);
			qqStatusText.setTextColor(color(R.color.app_green));
		}
	}

	@Override
	public void onOAuthFailure(@NonNull String platform, Throwable throwable) {
		resetSwitchForPlatform(platform);
	}

	@Override
	public void onOAuthCancel(@NonNull String platform) {
		resetSwitchForPlatform(platform);
	}

	@Override
	public void onSwitchChanged(SwitchButton swButton, boolean isChecked) {
		switch (swButton.getId()) {
		case R.id.swbtn_oauth_sweibo:
			if(isChecked){
				// If auth is already valid, switching on does nothing more: no progress dialog and
				// no OAuth round trip. Otherwise the progress dialog stays up until one of the
				// three OAuth callbacks dismisses it.
				if (!SocialUtils.isAuthValid(mContext,Platforms.SINA_WEIBO)) {
					Progress.showProgress(mContext);
					OAuth.auth(mContext, Platforms.SINA_WEIBO, this);
				}
			}else {
				// Switching off drops the stored auth right away, with no confirmation, and shows
				// the not-authorised label.
				SocialUtils.removeOAuth(mContext, Platforms.SINA_WEIBO);
				sweiboStatusText.setText(R.string.status_not_oauthed);
				sweiboStatusText.setTextColor(color(R.color.app_gray_light));
			}
			break;
		case R.id.swbtn_oauth_qq:
			if(isChecked){
				if (!SocialUtils.isAuthValid(mContext,Platforms.QZONE)) {
					Progress.showProgress(mContext);
					OAuth.auth(mContext, Platforms.QZONE, this);
				}
			}else {
				SocialUtils.removeOAuth(mContext, Platforms.QZONE);
				qqStatusText.setText(R.string.status_not_oauthed);
				qqStatusText.setTextColor(color(R.color.app_gray_light));
			}
			break;
		}
	}
}
