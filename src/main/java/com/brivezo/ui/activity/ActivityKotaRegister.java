/*
 * Hosts a FragmentCompleteAccount, found by tag in the layout, and closes itself when that
 * fragment reports cancel or a successful account update, or when a touch lands outside the
 * window. Every close goes through finish, which sets result code -200 when the caller passed the
 * start-for-result extra.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brivezo.android.R;
import com.brivezo.ui.fragments.FragmentCompleteAccount;

public class ActivityKotaRegister extends ActivityBase implements FragmentCompleteAccount.IOnCompleteAccountListener{
	
	private FragmentCompleteAccount fgCompleteAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kota_register);
		
		fgCompleteAccount = (FragmentCompleteAccount) mManager.findFragmentByTag("fragment_complete_account");
		fgCompleteAccount.setIOnCompleteAccountListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction() == MotionEvent.ACTION_DOWN 
				&& isOutOfBounds(event))
			finish();
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * The window's bounds are the decor view's size widened by the touch slop on every side; with
	 * slop 8 and width 600, x = -10 counts as outside while x = 605 does not.
	 */
	private boolean isOutOfBounds(MotionEvent event){
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		final int slop= ViewConfiguration.get(mContext).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		 return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}
	
	@Override
	public void finish(){
		if(getIntent().hasExtra("com.brivezo.android.start_activity_for_result"))
			setResult(-200);
		super.finish();
	}
	
	@Override
	public void onClickedComplete() {
		
	}

	@Override
	public void onClickedCancel() {
		finish();
	}

	@Override
	public void onReceivedChoosedAvatar() {
		
	}

	@Override
	public void onUpdateAccountSuccess() {
		finish();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Returning false keeps the options menu from being shown.
		return false;
	}

}
