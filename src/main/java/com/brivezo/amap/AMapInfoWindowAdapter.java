/*
 * Builds the info window for a map marker by inflating a layout, putting the marker title into its
 * text view, and optionally applying a text color and a root background passed in at construction.
 */
package com.brivezo.amap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.brivezo.library.amap.R;

/**
 * 
 * InfoWindow显示适配器(默认是提供的样式，也可以根据需求配置)<br>
 * 
 */
public class AMapInfoWindowAdapter implements AMap.InfoWindowAdapter {

	private Context mContext;
	
	/**
	 * -1 means not set: getInfoWindow skips the color or the background while the field still
	 * holds -1, so the one-argument constructor keeps the layout's own styling.
	 */
	private int mTextColorId = -1;
	private int mBackgroundResId = -1;
	
	public AMapInfoWindowAdapter(Context context) {
		mContext = context;
	}
	
	public AMapInfoWindowAdapter(Context context, int textColorId, int backgroundResId) {
		this.mContext = context;
		this.mTextColorId = textColorId;
		this.mBackgroundResId = backgroundResId;
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Inflated fresh on every call with no parent, so each marker gets its own view;
		// getInfoContents returns null and plays no part in the styling.
		View infoWindow = LayoutInflater.from(mContext).inflate(R.layout.lib_amap_info_window, null);
		RelativeLayout layRoot = (RelativeLayout) infoWindow.findViewById(R.id.lay_root);
		TextView tvName = (TextView) infoWindow.findViewById(R.id.tv_name);
		tvName.setText(marker.getTitle());
		// The value is passed straight to setTextColor, so it is used as a color value.
		if (mTextColorId != -1)
			tvName.setTextColor(mTextColorId);
		if (mBackgroundResId != -1)
			layRoot.setBackgroundResource(mBackgroundResId);
		return infoWindow;
	}

}
