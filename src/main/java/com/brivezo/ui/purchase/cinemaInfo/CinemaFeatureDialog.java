/*
 * Shows one cinema feature's title as text in a full-screen dialog. The feature is fixed at
 * construction and read only when onCreate builds the view. The dialog closes on back, on a touch
 * outside its content, or on a tap on the text.
 */
package com.brivezo.ui.purchase.cinemaInfo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.core.R;
import com.brivezo.model.cinema.CinemaFeature;
import com.brivezo.util.ViewUtil;

/** 
 * Cinema service dialog
 */

public class CinemaFeatureDialog extends Dialog implements View.OnClickListener {

	private final CinemaFeature feature;

	public CinemaFeatureDialog(Context context, CinemaFeature feature) {
		// Full-screen dialog style; onCreate also stretches the window to match parent in both
		// directions and sets its animation.
		super(context, R.style.Dialog_FullScreen);

		this.feature = feature;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = ViewUtil.inflate(getContext(), com.brivezo.android.R.layout.dialog_cinema_feature);
		initView(rootView);
		setContentView(rootView);

		setCancelable(true);
		setCanceledOnTouchOutside(true);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(com.brivezo.android.R.style.Animation_DialogActivity);
	}

	private void initView(View root) {
		TextView tvContent = (TextView) root.findViewById(com.brivezo.android.R.id.tv_content);
		tvContent.setText(feature.getTitle());
		// Tapping the text dismisses the dialog.
		tvContent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
