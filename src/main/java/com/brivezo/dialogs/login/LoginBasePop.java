/*
 * Login dialog base that runs a phone page and a code page made of four one-character fields.
 * initPhoneView and initVertifyView find views in a root supplied by the caller, and they must run
 * before any method that uses those fields. initVertifyView builds the shared passwordWatcher
 * through editPass, then attaches it to all four fields. The watcher and onKeyDown move focus
 * forward on input and back on delete. When all four fields hold text, the keyboard is hidden and
 * a JMessage carrying msgId is broadcast on channelId; createChannel and setMsgId set these two
 * values, and both default to 0.
 */
package com.brivezo.dialogs.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.widget.ClearEditText;
import com.mindorks.androidjpost.JPost;
import com.mindorks.jpost.exceptions.AlreadyExistsException;
import com.mindorks.jpost.exceptions.JPostNotRunningException;

/**
 * BasePop 登录框
 */
public class LoginBasePop extends BaseDialog {

	ClearEditText etPhone;
	ClearEditText etVertify;
	EditText pass1Edit;// 单个密码1
	EditText pass2Edit;// 单个密码2
	EditText pass3Edit;// 单个密码3
	EditText pass4Edit;// 单个密码4

	Button nextButton;// 下一步按钮
	Button vertifyButton;
	TextView thirdTv;
	TextView titleTv;
	/**
	 * Used only as the number in the resend label set by clickVertifyCode; nothing in this class
	 * counts it down.
	 */
	int countDownSeconds = 60;// 重发验证码的倒计时

	TextView vertifyTv;// 验证码提示tv

	ImageButton vertifyBackButton;

	TextView vertifyTitleTv;
	private TextWatcher passwordWatcher;

	private int msgId;
	private int channelId;// 消息的通道ID
	/**
	 * Set when beforeTextChanged or onKeyDown detects a delete, and reset at the start of every
	 * afterTextChanged.
	 */
	private boolean isDeleting = false;// 是否处于删除状态
	private Context mContext;

	public LoginBasePop(Context context) {
		super(context);
		this.mContext = context;
	}

	public LoginBasePop(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden, and the window resizes when the keyboard opens so the input
		// fields are not covered.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 设置登录手机号页面
	 * @param root
     */
	public void initPhoneView(View root) {
		this.etPhone = (ClearEditText) root.findViewById(R.id.login_et_phone);
		this.etPhone.showType = true;
		this.etPhone.showMobileType = true;
		this.nextButton = (Button) root.findViewById(R.id.login_next_btn);
		this.thirdTv = (TextView) root.findViewById(R.id.login_third_tv);
		this.titleTv = (TextView) root.findViewById(R.id.login_title_tv);
	}

	/**
	 * 设置提交验证码页面
	 * @param root
     */
	public void initVertifyView(View root) {
		etVertify = (ClearEditText) root.findViewById(R.id.login_et_vertify);
		etVertify.showType = true;
		etVertify.showMobileType = true;
		etVertify.setClearIconVisible(false);

		this.vertifyButton = (Button) root.findViewById(R.id.login_vertify_btn);
		this.pass1Edit = (EditText) root.findViewById(R.id.login_et_pass1);
		this.pass2Edit = (EditText) root.findViewById(R.id.login_et_pass2);
		this.pass3Edit = (EditText) root.findViewById(R.id.login_et_pass3);
		this.pass4Edit = (EditText) root.findViewById(R.id.login_et_pass4);
		vertifyTv = (TextView) root.findViewById(R.id.login_vertify_tv);
		vertifyTitleTv = (TextView) root
				.findViewById(R.id.login_vertify_titletv);
		vertifyBackButton = (ImageButton) root
				.findViewById(R.id.login_verfyback);

		// editPass has to run before the four addTextChangedListener calls, because
		// passwordWatcher stays null until it assigns it.
		editPass();
		initVertifyEditorAction();

		pass1Edit.addTextChangedListener(passwordWatcher);
		pass2Edit.addTextChangedListener(passwordWatcher);
		pass3Edit.addTextChangedListener(passwordWatcher);
		pass4Edit.addTextChangedListener(passwordWatcher);
	}

	/**
	 * 密码输入互动
	 */
	public void editPass() {

		passwordWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// This sees the old text: a one-character field with after equal to 0 is being
				// cleared, while a larger after means a character is being added, so focus moves
				// ahead before the change is applied.
				if (s.toString().length() == 1) {
					if (after == 0)
						isDeleting = true;
					else
						isDeleting = false;
					if (!isDeleting) {
						if (pass1Edit.isFocused()) {
							pass1Edit.clearFocus();
							pass2Edit.requestFocus();
						} else if (pass2Edit.isFocused()) {
							pass2Edit.clearFocus();
							pass3Edit.requestFocus();
						} else if (pass3Edit.isFocused()) {
							pass3Edit.clearFocus();
							pass4Edit.requestFocus();
						} else if (pass4Edit.isFocused()) {
						}
					}
				}
			}

			public void afterTextChanged(Editable s) {
				isDeleting = false;
				// After a change that leaves one character, focus moves from the focused field to
				// the next one; the fourth field keeps focus.
				if (s.toString().length() == 1) {
					if (pass1Edit.isFocused()) {
						if (!TextUtils.isEmpty(pass1Edit.getText())) {
							pass1Edit.clearFocus();
							pass2Edit.requestFocus();
						}
					} else if (pass2Edit.isFocused()) {
						if (!TextUtils.isEmpty(pass2Edit.getText())) {
							pass2Edit.clearFocus();
							pass3Edit.requestFocus();
						}
					} else if (pass3Edit.isFocused()) {
						if (!TextUtils.isEmpty(pass3Edit.getText())) {
							pass3Edit.clearFocus();
							pass4Edit.requestFocus();
						}
					} else if (pass4Edit.isFocused()) {
					}

					// getVertifyCode is non-null only when all four fields have text, so this runs
					// once the last field is filled, for example 1, 2, 3, 4 together give 1234.
					if (!TextUtils.isEmpty(getVertifyCode())) {
						// 隐藏键盘
						InputMethodManager inputMethodManager = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(
								pass4Edit.getWindowToken(), 0);
						// 发送消息
						try {
							// The message is broadcast asynchronously; if the JPost center is not
							// running, the exception is only printed and no message is sent.
							JPost.getBroadcastCenter().broadcastAsync(
									channelId, new JMessage(msgId));
						} catch (JPostNotRunningException e) {
							e.printStackTrace();
						}
					}

				} else if (s.toString().length() == 2) {
					if (pass1Edit.isFocused()) {
						// The first field has no field before it, so only the first character is
						// kept and the second is dropped.
						pass1Edit.setText(s.toString().substring(0, 1));
						pass1Edit.setSelection(pass1Edit.getText().length());
					} else if (pass2Edit.isFocused()) {
						pass1Edit.setText(s.toString().substring(0, 1));
						pass2Edit.setText(s.toString().substring(1, 2));
						pass2Edit.setSelection(pass2Edit.getText().length());
					} else if (pass3Edit.isFocused()) {
						pass2Edit.setText(s.toString().substring(0, 1));
						pass3Edit.setText(s.toString().substring(1, 2));
						pass3Edit.setSelection(pass3Edit.getText().length());
					} else if (pass4Edit.isFocused()) {
						pass3Edit.setText(s.toString().substring(0, 1));
						pass4Edit.setText(s.toString().substring(1, 2));
						pass4Edit.setSelection(pass4Edit.getText().length());
					}
				}
			}
		};

	}

	/**
	 * 清空手机号的输入
	 */
	public void clearLoginPhone(){
		etPhone.setText("");
	}
	/**
	 * 清空验证码的输入
	 */
	public void clearVertifyMsg(){
		etVertify.setText("");
		pass1Edit.setText("");
		pass2Edit.setText("");
		pass3Edit.setText("");
		pass4Edit.setText("");
	}

	/**
	 * 点击获取验证码
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void clickVertifyCode() {
		// Only the label, grey text, background and disabled state change here and no timer
		// starts; unClickVertifyCode restores the enabled blue look.
		vertifyButton.setText(countDownSeconds + "秒后重发");
		vertifyButton.setTextColor(Color.parseColor("#979797"));
		vertifyButton.setBackgroundResource(R.drawable.round_rect_border_normal);
		vertifyButton.setEnabled(false);
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void unClickVertifyCode() {
		vertifyButton.setText(mContext.getString(com.brivezo.android.R.string.get_vertifycode_tv));
		vertifyButton.setTextColor(Color.parseColor("#008CFF"));
		vertifyButton.setBackgroundResource(R.drawable.round_rect_border);
		vertifyButton.setEnabled(true);
	}

	public void createChannel(int channelId) {
		this.channelId = channelId;
		try {
			// A channel id that already exists is accepted: the exception is printed and the
			// stored channelId is still used for broadcasts.
			JPost.getBroadcastCenter().createPublicChannel(channelId);
		} catch (AlreadyExistsException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// DEL moves focus one field back and puts the cursor at the end of that field; the first
		// field just loses focus. The event is then still passed to super for default handling.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			isDeleting = true;
			if (pass1Edit.isFocused()) {
				pass1Edit.clearFocus();
			} else if (pass2Edit.isFocused()) {
				pass2Edit.clearFocus();
				pass1Edit.requestFocus();
				pass1Edit.setSelection(pass1Edit.getText().length());
			} else if (pass3Edit.isFocused()) {
				pass3Edit.clearFocus();
				pass2Edit.requestFocus();
				pass2Edit.setSelection(pass2Edit.getText().length());
			} else if (pass4Edit.isFocused()) {
				pass4Edit.clearFocus();
				pass3Edit.requestFocus();
				pass3Edit.setSelection(pass3Edit.getText().length());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setPwdFocuse() {
		pass1Edit.requestFocus();
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	/**
	 * 验证码输入完毕的 键盘监听
	 */
	private void initVertifyEditorAction() {
		etVertify
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						// The next action moves focus from etVertify to the first of the four
						// fields and consumes the action; any other action returns false and gets
						// default handling.
						if (actionId == EditorInfo.IME_ACTION_NEXT) {
							etVertify.clearFocus();
							pass1Edit.requestFocus();
							flag = true;
						}
						return flag;
					}
				});
	}

	public String getVertifyCode() {
		// Returns null unless all four fields have text; spaces are removed from each field, so
		// the joined result can be shorter than four characters.
		if (TextUtils.isEmpty(pass1Edit.getText())
				|| TextUtils.isEmpty(pass2Edit.getText())
				|| TextUtils.isEmpty(pass3Edit.getText())
				|| TextUtils.isEmpty(pass4Edit.getText())) {
			return null;
		} else {
			return pass1Edit.getText().toString().replaceAll(" ", "")
					+ pass2Edit.getText().toString().replaceAll(" ", "")
					+ pass3Edit.getText().toString().replaceAll(" ", "")
					+ pass4Edit.getText().toString().replaceAll(" ", "");
		}
	}
}
