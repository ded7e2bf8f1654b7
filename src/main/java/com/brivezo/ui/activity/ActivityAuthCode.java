/*
 * Captcha screen. It shows the image of the AuthCode passed in the intent, and the user can
 * request a new code or submit the typed one. A successful check closes the screen. A failed check
 * shows the server message and fetches a fresh code, and the action value is carried over on every
 * refresh.
 */
package com.brivezo.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.AuthCode;
import com.brivezo.net.query.ValidcodeQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.ClearableEditText;
import com.brivezo.widget.flat.FlatButton;

/**
 * 验证码验证
 * 
 */
public class ActivityAuthCode extends ActivityBaseCommonTitle {

	@Bind(R.id.btn_refresh)
	Button	refreshButton;
	@Bind(R.id.iv_auth_code)
	ImageView	codeImage;
	@Bind(R.id.edt_auth_code)
	ClearableEditText		codeEdit;
	@Bind(R.id.btn_auth)
	FlatButton		authButton;

	/**
	 * Holds the current code key, image URL and action. It is replaced on each successful refresh.
	 */
	private AuthCode	authCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_auth_code);
		ButterKnife.bind(this);
		// A required extra: initViews reads its image URL straight away.
		authCode = getIntent().getParcelableExtra("extra_oauth_data");
		initViews();
		
		// The back button is hidden; the close image in the title bar calls performBackPressed
		// instead.
		layTitleBar.hideBackButton();
		layTitleBar.displayActionImage(R.drawable.ic_auth_close, R.drawable.selector_bg_title_button_blue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performBackPressed();
			}
		});
	}

	private void initViews() {
		// setFlags replaces all of the paint's existing flags with exactly underline and
		// anti-alias.
		refreshButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		ImageLoader.getInstance().displayImage(authCode.getCodeUrl(), codeImage);
	}

	@OnClick({R.id.btn_refresh, R.id.btn_auth})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			refreshAuthCode();
			break;
		case R.id.btn_auth:
			submitAuthCode();
			break;
		}
	}

	private void refreshAuthCode() {
		showProgressDialog();
		ValidcodeQuery.authCodeReset(mContext, new com.brivezo.net.Callback<AuthCode>() {
			@Override
			public void onSuccess(AuthCode data, HttpResponse response) {
				dismissProgressDialog();
				if (data != null) {
					// The old action is copied onto the new code so that later checks send the
					// same action as before.
					String action = authCode.getAction();
					authCode = data;
					authCode.setAction(action); // 保存验证码类型
					ImageLoader.getInstance().displayImage(authCode.getCodeUrl(), codeImage);
				} else {
					ActivityAuthCode.this.toast("获取验证码失败，请您稍后重试");
				}
			}

			@Override
			public void onFailure(int failureCode, String message, HttpResponse response) {
				// On failure authCode stays unchanged, so the old image and key remain in use.
				ActivityAuthCode.this.toast(message);
				dismissProgressDialog();
			}
		});
	}

	private void submitAuthCode() {
		String input = codeEdit.getText().toString();
		if (VerifyUtil.isInputLegal(mContext, codeEdit)) {
			showProgressDialog();
			// Sends the key of the code currently on screen, together with the typed text and the
			// saved action.
			ValidcodeQuery.authCodeCheck(mContext,
					authCode.getCodeKey(), 
					input, 
					authCode.getAction(), new com.brivezo.net.Callback<Void>() {
						@Override
						public void onSuccess(Void data, HttpResponse response) {
							dismissProgressDialog();
							finish();
						}

						@Override
						public void onFailure(int failureCode, String message, HttpResponse response) {
							dismissProgressDialog();
							ActivityAuthCode.this.toast(message);
							// After a failed check a new code is always fetched, so the next
							// attempt uses a fresh image and key.
							refreshAuthCode();					}
					});
		}
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
}
