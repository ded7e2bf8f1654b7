/*
 * Full-screen confirmation shown after a movie date has been organized, with a check button and a
 * cancel button. The title back button and cancel both dismiss and then report onClickCancel,
 * while check only reports onClickCheck and leaves the dialog open. The listener is optional and
 * set after construction; without it the buttons just close or do nothing.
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
 * 发起约电影成功页面
 */
public class DatemovieOrganizeSuccessDialog extends Dialog implements View.OnClickListener {

	/**
	 * Set through setIDatemovieOrganizeListener; stays null if the caller never sets it.
	 */
	private IDatemovieOrganizeListener organizeListener;

	public DatemovieOrganizeSuccessDialog(Context context) {
		super(context, R.style.Dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View rootView = ViewUtil.inflate(getContext(), R.layout.dialog_datemovie_organize_success);
		initViews(rootView);
		setContentView(rootView);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.Animation_DialogActivity);
	}

	private void initViews(View rootView) {
		TitleLayout titleBar = (TitleLayout) rootView.findViewById(R.id.lay_title_bar);
		titleBar.setTitle("发起成功");
		titleBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAndCancel();
			}
		});
		rootView.findViewById(R.id.btn_check).setOnClickListener(this);
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismissAndCancel();
			break;
		case R.id.btn_check:
			// Unlike cancel, this does not dismiss; closing after check is left to the listener.
			if (organizeListener != null) {
				organizeListener.onClickCheck();
			}
			break;
		}
	}

	private void dismissAndCancel() {
		// Dismisses first, then notifies, for both the back button and the cancel button.
		dismiss();
		if (organizeListener != null) {
			organizeListener.onClickCancel();
		}
	}
	
	public void setIDatemovieOrganizeListener(IDatemovieOrganizeListener listener){
		organizeListener = listener;
	}
	/**
	 * 点击事件监听
	 */
	public static interface IDatemovieOrganizeListener{
		/**
		 *检查详情
		 */
		public void onClickCheck();
		/**
		 * 取消
		 */
		public void onClickCancel();
	}
}
