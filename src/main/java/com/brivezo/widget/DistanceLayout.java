/*
 * Shows a distance formatted by LocationHelper and hides the whole layout when the distance cannot
 * be shown.
 */
package com.brivezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.helper.LocationHelper;

/**
 * 距离显示控件
 */
public class DistanceLayout extends LinearLayout{
	
	private TextView distanceView;
	
	public DistanceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	private void initViews(){
		View.inflate(getContext(), R.layout.layout_distance, this);
		
		distanceView = (TextView) findViewById(R.id.tv_distance);
	}
	
	public void setDistance(float distance){
		setDistance(distance, INVISIBLE);
	}
	
	/**
	 * A negative distance or no GPS fix applies the given visibility (INVISIBLE from the
	 * one-argument form), so callers can pass GONE to free the space.
	 */
	public void setDistance(float distance, int invisible){
		if (distance < 0 || !MapLocationManager.isGPSLocated()) {
			this.setVisibility(invisible);
		}else {
			this.setVisibility(VISIBLE);
			
			String dh = LocationHelper.formatDistance(distance);
			distanceView.setText(dh);
		}
	}

}
