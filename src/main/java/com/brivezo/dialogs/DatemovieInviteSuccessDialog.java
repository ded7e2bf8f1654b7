/*
 * Full-screen confirmation shown after an invite request succeeds. The title back button and the
 * cancel button both close it and then notify the IOnInviteDatemovieListener received from
 * DatemovieInviteDialog, if one was given.
 */
package com.brivezo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.brivezo.android.R;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.TitleLayout;

/**
 * 申请约电影成功页面
 */
public class DatemovieInviteSuccessDialog extends Dialog implements View.OnClickListener {

	/**
	 * May be null when DatemovieInviteDialog had no listener set; dismissAndNotify checks for
	 * that.
	 */
	private DatemovieInviteDialog.IOnInviteDatemovieListener inviteListener;

	public DatemovieInviteSuccessDialog(Context context, DatemovieInviteDialog.IOnInviteDatemovieListener listener) {
		super(context, R.style.Dialog);
		inviteListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = ViewUtil.inflate(getContext(), R.layout.dialog_datemovie_invite_success);
		initViews(rootView);
		setContentView(rootView);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.Animation_DialogActivity);
	}

	private void initViews(View rootView) {
		TitleLayout titleBar = (TitleLayout) rootView.findViewById(R.id.lay_title_bar);
		titleBar.setTitle("申请成功");
		titleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAndNotify();
			}
		});
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismissAndNotify();
			break;
		}
	}

	private void dismissAndNotify() {
		// Dismisses before notifying, so the listener runs with this dialog already closing.
		dismiss();
		if (inviteListener != null) {
			inviteListener.onInviteSuccess();
		}
	}
}
