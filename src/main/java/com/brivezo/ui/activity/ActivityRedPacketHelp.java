/*
 * Static help page for red packets, opened from the red packet screen's title action. Its close
 * button, like swiping back, finishes the activity.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brivezo.android.R;

public class ActivityRedPacketHelp extends ActivityBaseCommonTitle implements
	View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redpacket_help);
		
		findViewById(R.id.btn_close).setOnClickListener(this);
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}
}
