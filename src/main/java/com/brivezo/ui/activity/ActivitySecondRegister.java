/*
 * Hosts the account-completion fragment found by tag and closes with result code -200 when the
 * user finishes or cancels, first opening the collect screen on success; back is disabled.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivezo.android.R;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.fragments.FragmentCompleteAccount;

public class ActivitySecondRegister extends ActivityBaseCommonTitle
		implements FragmentCompleteAccount.IOnCompleteAccountListener {

	private FragmentCompleteAccount fgCompleteAccount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_register);
		
		fgCompleteAccount = (FragmentCompleteAccount) mManager.findFragmentByTag("fragment_complete_account");
		fgCompleteAccount.setIOnCompleteAccountListener(this);
	}

	@Override
	public void onClickedComplete() {
		
	}

	@Override
	public void onUpdateAccountSuccess() {
		ActivityCtrl.gotoBrivezoCollect(mContext);
		finishWithResult();
	}

	@Override
	public void onClickedCancel() {
		finishWithResult();
	}

	@Override
	public void onReceivedChoosedAvatar() { }

	private void finishWithResult() {
		Intent intent = getIntent();
		// Returns the launching intent unchanged with result code -200 for the caller.
		setResult(-200, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the screen closes only through complete or cancel.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
