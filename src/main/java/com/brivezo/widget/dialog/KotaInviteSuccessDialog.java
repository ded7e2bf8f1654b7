/*
 * Simple dialog that shows an invite-success title built by inserting the nickname given at
 * construction into a string resource. It can be closed with back or by touching outside it.
 */
package com.brivezo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.util.TextUtil;

/**
 * Kota邀请成功后的对话框
 *
 */
public class KotaInviteSuccessDialog extends Dialog{
	private Context mContext;

	private TextView tvNickName;

	private String nickName = "";

	public KotaInviteSuccessDialog(Context context, String nickName) {
		super(context, R.style.Style_Dialog);
		this.mContext = context;
		this.nickName = nickName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.dialog_kota_invite_success, null);
		tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
		// The text is set once, on creation; nothing else changes the nickname during this
		// dialog's life.
		tvNickName.setText(TextUtil.formatString(mContext, R.string.kota_invite_dialog_title, nickName));

		setContentView(view);

		setCanceledOnTouchOutside(true);
		setCancelable(true);

		getWindow().setWindowAnimations(R.style.Animation_AlertDialog);
	}

}
