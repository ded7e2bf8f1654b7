/*
 * Lets the user choose a route type with three image radio buttons and reports it on confirm.
 * Drive is checked when the dialog is created. Confirm maps the checked button to ROUTE_DRIVE,
 * ROUTE_BUS or ROUTE_WALK, passes it to the listener if one is set, and dismisses. Cancel only
 * dismisses, with no callback.
 */
package com.brivezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivezo.android.R;
import com.brivezo.widget.compoundbutton.ImageRadioButton;

public class RouteDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Route codes passed to IOnRouteListener.onRoute.
	 */
	public static final int ROUTE_DRIVE = 1;
	public static final int ROUTE_BUS = 2;
	public static final int ROUTE_WALK = 3;
	
	private ImageRadioButton rbtnRouteDrive;
	private ImageRadioButton rbtnRouteBus;
	private ImageRadioButton rbtnRouteWalk;
	
	private Button btnCancel;
	private Button btnConfirm;
	
	/**
	 * Optional; with no listener, confirm simply closes the dialog.
	 */
	private IOnRouteListener mRouteListener;
	public static interface IOnRouteListener
	{
		public void onRoute(int routeType);
	}
	
	public RouteDialog(Context context) 
	{
		super(context, R.style.Style_Dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		View contentView = getLayoutInflater().inflate(R.layout.dialog_route, null);
		rbtnRouteDrive = (ImageRadioButton) contentView.findViewById(R.id.rbtn_route_drive);
		// Drive is the preselected choice each time the content is created.
		rbtnRouteDrive.setChecked(true);
		rbtnRouteBus = (ImageRadioButton) contentView.findViewById(R.id.rbtn_route_bus);
		rbtnRouteBus.setChecked(false);
		rbtnRouteWalk = (ImageRadioButton) contentView.findViewById(R.id.rbtn_route_walk);
		rbtnRouteWalk.setChecked(false);
		
		btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		setContentView(contentView);
		
		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_cancel:
				if(isShowing()){
					dismiss();
				}
				break;
			case R.id.btn_confirm:
				if(mRouteListener!=null){
					mRouteListener.onRoute(getSelectedRouteType());
				}
				if(isShowing()){
					dismiss();
				}
				break;
		}
	}
	
	private int getSelectedRouteType()
	{
		// Checks drive, then bus, and falls back to walk, so the result is ROUTE_WALK even if no
		// button is checked.
		return rbtnRouteDrive.isChecked() ? ROUTE_DRIVE 
					: (rbtnRouteBus.isChecked() ? ROUTE_BUS : ROUTE_WALK);
	}
	
	public void setIOnRouteListener(IOnRouteListener listener)
	{
		mRouteListener = listener;
	}
}
