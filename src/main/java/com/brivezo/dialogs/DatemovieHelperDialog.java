/*
 * Shows a full-screen help page that enters from the right. onCreate inflates the layout and hooks
 * the close button to dismiss. On every show, onShow scrolls the ScrollView back to the top, so a
 * reopened instance starts at the beginning. The close button, the back key and a tap outside all
 * dismiss it.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ScrollView;

import com.brivezo.android.R;
import com.brivezo.util.ViewUtil;

public class DatemovieHelperDialog extends Dialog implements DialogInterface.OnShowListener,View.OnClickListener{
	
	private ScrollView scrollView;

	public DatemovieHelperDialog(Context context) {
		super(context, R.style.Dialog_FullScreen_Transparent);
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setOnShowListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = ViewUtil.inflate(getContext(), R.layout.dialog_datemovie_help);
		bindViews(view);
		setContentView(view);
		
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.Animation_RightEnter);
	}

	private void bindViews(View view){
		scrollView = (ScrollView) view.findViewById(R.id.sv);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
        this.dismiss();
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Runs on every show, so a scroll position left over from an earlier opening of this
		// instance is reset.
		scrollView.scrollTo(0, 0);
	}
}
