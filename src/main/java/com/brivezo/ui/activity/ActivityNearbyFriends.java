/*
 * Activity that only runs the base class's onCreate, setting no layout or views of its own.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;

/**
 * 附近的小伙伴列表
 */
public class ActivityNearbyFriends extends ActivityBase {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
}
