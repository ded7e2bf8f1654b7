/*
 * A dialog for phone-number login built from two pager pages: a phone-entry page and a
 * verification-code page. The constructor inflates both pages, creates and subscribes to a JPost
 * channel, wires click and text listeners, then styles the window. showWindow picks a mode from
 * the title text; that mode sets the message id and can open the code page directly. The next and
 * resend buttons request a code and start a once-a-second countdown on the main-thread handler. A
 * login message on the channel calls performLogin, and onLoginFinished closes the dialog or
 * reports failure using the User stored under name.
 */
package com.brivezo.dialogs.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Toast;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.user.User;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.utils.VerifyUtil;
import com.brivezo.widget.ClearEditText;
import com.brivezo.widget.NoAutoScrollViewPager;
import com.mindorks.androidjpost.JPost;
import com.mindorks.androidjpost.droid.OnUiThread;
import com.mindorks.jpost.core.OnMessage;
import com.mindorks.jpost.exceptions.AlreadyExistsException;
import com.mindorks.jpost.exceptions.IllegalChannelStateException;
import com.mindorks.jpost.exceptions.NoSuchChannelException;
import com.mindorks.jpost.exceptions.NullObjectException;
import com.mindorks.jpost.exceptions.PermissionException;

import java.util.ArrayList;
import java.util.List;

public class LoginPhoneWindow extends LoginBasePop implements
		View.OnClickListener, UserManager.IOnLoginListener,
		UserManager.IOnLoginVertifyListener {

	/**
	 * Message ids chosen by updateTitle through setMsgId; handleLoginMessage only acts on
	 * MSG_LOGIN.
	 */
	private static final int MSG_LOGIN = 1;
	private static final int MSG_BIND_PHONE = 2;
	private static final int MSG_ACCOUNT_VERIFY = 3;

	
	/**
	 * Used both to create and subscribe the channel in the constructor and as the channelId of
	 * handleLoginMessage, so the two must match.
	 */
	private static final int CHANNEL_LOGIN = 1;
	
	private Context mContext;
	private List<View> pages = new ArrayList<>();
	private View mainView;
	private View phoneView;
	private View verifyCodeView;
	NoAutoScrollViewPager pager;
	private String savedPhone;
	/**
	 * Order matters: initViews must run before bindListeners and initWindow, because those use the
	 * views it inflates and the mainView it builds.
	 */
	public LoginPhoneWindow(Context context) {
		super(context, R.style.DialogSoftInput);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.mContext = context;
		initViews();
		createChannel(CHANNEL_LOGIN);
		subscribeChannel(CHANNEL_LOGIN);
		bindListeners();
		initWindow();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public ClearEditText.TextChangeLinstener changeLinstener = new ClearEditText.TextChangeLinstener() {
		
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onTextChange(CharSequence s, int start, int before, int count) {
			// Spaces are stripped first, so a formatted entry such as "138 0000 0000" counts as 11
			// digits. At 11 digits, an invalid number only shows a toast and leaves the button in
			// its previous state. Any other length disables it.
			if (s.toString().replaceAll(" ", "").length() == 11) {
				if (VerifyUtil.isPhoneNumber(s.toString().replaceAll(" ", ""))) {
					nextButton.setBackgroundResource(R.drawable.corner_button);
					nextButton.setEnabled(true);
					nextButton.setClickable(true);
				} else {
					Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG)
							.show();
				}

			} else {
				nextButton
						.setBackgroundResource(R.drawable.corner_button_unenable);
				nextButton.setEnabled(false);
			}
		}
	};
	/**
	 * Page order is fixed: phoneView is index 0 and verifyCodeView is index 1, which the
	 * setCurrentItem(0) and setCurrentItem(1) calls elsewhere depend on.
	 */
	private void initViews() {
		LayoutInflater layoutInflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		mainView = layoutInflater.inflate(R.layout.login_main_layout, null );
		phoneView = layoutInflater.inflate(R.layout.login_verify_phone, null);
		verifyCodeView = layoutInflater.inflate(R.layout.login_verifycode, null);
		// These run before the views join the pager; bindListeners later attaches listeners to the
		// widgets these pages hold.
		initPhoneView(phoneView);
		initVertifyView(verifyCodeView);
		pages.add(phoneView);
		pages.add(verifyCodeView);
		pager = (NoAutoScrollViewPager) mainView.findViewById(R.id.login_main_pager);
		pager.setAdapter(new MyViewAdapter(pages));
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		nextButton.setOnClickListener(this);
		thirdTv.setOnClickListener(this);
		vertifyButton.setOnClickListener(this);
		vertifyTv.setOnClickListener(this);
		vertifyBackButton.setOnClickListener(this);
		etPhone.setTextChangeLinstener(changeLinstener);
	}
	
	
	private void subscribeChannel(int channelId) {
		try {
			// Any channel or subscription error is only printed, so construction goes on without a
			// subscriber and handleLoginMessage would then never be called.
			JPost.getBroadcastCenter().addSubscriber(channelId, this);
		} catch (NoSuchChannelException e) {
			e.printStackTrace();
		} catch (AlreadyExistsException e) {
			e.printStackTrace();
		} catch (PermissionException e) {
			e.printStackTrace();
		} catch (IllegalChannelStateException e) {
			e.printStackTrace();
		} catch (NullObjectException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 窗口层次关系
	 */
	private void initWindow() {
		// mainView holds the pager, so it becomes the dialog content. The transparent
		// ColorDrawable below removes the default window background.
		setContentView(mainView);
		getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		getWindow().setWindowAnimations(R.style.Animation_PopupWindow);
		ColorDrawable dw = new ColorDrawable(0);
		getWindow().setBackgroundDrawable(dw);
	}


	public void backgroundAlpha(float bgAlpha) {

	}
	
	/**
	 * messageCenter must not be null, because updateTitle calls replaceAll on it.
	 */
	public void showWindow(String messageCenter){
		updateTitle(messageCenter);
		show();
	}

	/**
	 * 标题内容显示
	 * 
	 * @param messageCenter
	 */
	private void updateTitle(String messageCenter) {
		// Each branch compares the text, with spaces removed, against a string resource. Text that
		// matches none leaves the title, the message id and the page unchanged. The code-input
		// branch opens page 1 but sets no message id.
		if (messageCenter.replaceAll(" ", "").equals(mContext.getString(R.string.login_title))) {
			titleTv.setText(messageCenter);
			setMsgId(MSG_LOGIN);
		} else if (messageCenter.replaceAll(" ", "").equals(mContext.getString(R.string.bind_phone))) {
			setMsgId(MSG_BIND_PHONE);
			titleTv.setText(messageCenter);
			thirdTv.setVisibility(View.GONE);
		} else if (messageCenter.replaceAll(" ", "").equals(mContext.getString(R.string.input_vertifycode_tv))){
			vertifyTitleTv.setText(messageCenter);
			vertifyBackButton.setVisibility(View.GONE);
			pager.setCurrentItem(1);
		}else if (messageCenter.replaceAll(" ", "").equals(mContext.getString(R.string.account_vertify_title_tv))) {
			setMsgId(MSG_ACCOUNT_VERIFY);
			vertifyTitleTv.setText(messageCenter);
			vertifyBackButton.setVisibility(View.GONE);
			pager.setCurrentItem(1);
		}
	}

	/**
	 * 点击监听
	 */
	@TargetApi(21)
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login_vertify_tv:
			// Code request from the code page; it passes "1" as the second argument, where the
			// next and resend buttons pass "0".
			if (etVertify.getText().toString().replaceAll(" ", "").length() == 11) {
				if (VerifyUtil.isPhoneNumber(etVertify.getText().toString().replaceAll(" ", ""))) {
					performVertifyCode(etVertify.getText().toString().replaceAll(" ", ""), "1", this);
				} else {
					Toast.makeText(mContext, "请输入正确的手机号",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.login_next_btn:
			// Copies the phone into the code page's field before validating, so the checks below
			// read that copy rather than etPhone.
			pager.setCurrentItem(1);
			etVertify.setText(etPhone.getText().toString());
			setPwdFocuse();
			if (etVertify.getText().toString().replaceAll(" ", "").length() == 11) {
				if (VerifyUtil.isPhoneNumber(etVertify.getText().toString().replaceAll(" ", ""))) {
					performVertifyCode(etVertify.getText().toString().replaceAll(" ", ""), "0", this);
					clickVertifyCode();
					// Starts the countdown one second from now. Each run of resendCountdown
					// reschedules itself.
					handler.postDelayed(resendCountdown, 1000);
				} else {
					Toast.makeText(mContext, "请输入正确的手机号",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.login_vertify_btn:
			if (etVertify.getText().toString().replaceAll(" ", "").length() == 11) {
				if (VerifyUtil.isPhoneNumber(etVertify.getText().toString().replaceAll(" ", ""))) {
					performVertifyCode(etVertify.getText().toString().replaceAll(" ", ""), "0", this);
					clickVertifyCode();
					handler.postDelayed(resendCountdown, 1000);
				} else {
					Toast.makeText(mContext, "请输入正确的手机号",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_LONG)
						.show();
			}
			break;
		case R.id.login_third_tv:
			dismiss();
			new LoginThirdWindow(mContext).show();
			break;
		case R.id.login_verfyback:
			// Removing the callback stops a countdown in progress before the code page is cleared
			// and the resend button is reset.
			pager.setCurrentItem(0);
			handler.removeCallbacks(resendCountdown);
			clearVertifyMsg();
			unClickVertifyCode();
		default:
			break;
		}
	}

	Handler handler = new Handler();

	/**
	 * Decrements first, then shows the count. Starting from 60, the first tick shows 59 and the
	 * tick that reaches 0 resets the count to 60 and calls unClickVertifyCode, so the next request
	 * starts a full round.
	 */
	Runnable resendCountdown = new Runnable() {
		
		@TargetApi(23)
		@Override
		public void run() {
			countDownSeconds--;
			if (countDownSeconds > 0) {
				vertifyButton.setText(countDownSeconds + "秒后重发");
				handler.postDelayed(this, 1000);
			} else {
				countDownSeconds = 60;
				unClickVertifyCode();
			}
		}
	};
	/**
	 * -----------------------------JPOST部分 -----------------------------
	 * 
	 */

	// channel = 1
	@OnUiThread
	@OnMessage(channelId = CHANNEL_LOGIN)
	private void handleLoginMessage(JMessage message) {
		// Only MSG_LOGIN triggers a login. It requires both the phone field and the code to be
		// non-empty and sends the phone with spaces removed.
		switch (message.getMsgId()) {
		case MSG_LOGIN:
			if (TextUtils.isEmpty(etVertify.getText()) || TextUtils.isEmpty(getVertifyCode())) {
				Toast.makeText(mContext, "请输入正确的登录信息", Toast.LENGTH_LONG).show();
				return;
			} else {
				performLogin(etVertify.getText().toString().replaceAll(" ", ""), getVertifyCode(),
						26, this);
			}
			break;
		}

	}
	@Override
	public void onVerifyFinished(boolean result, int site, HttpResponse res) {
		
	}
	@Override
	public void onLoginFinished(boolean result, String errorMsg) {
		// The progress dialog is closed for both outcomes. Both branches load the stored User
		// under the key name, and only success also closes this dialog and posts "login_success"
		// on the event bus.
		dismissProgressDialog();
		if (result) {
			dismiss();
			loginSuccess(ObjectSaveUtil.readParcelable(mContext, name, User.class.getClassLoader()));
			EventBusManager.postEvent("login_success", new BaseEvent<>());
		} else {
			loginFailure(ObjectSaveUtil.readParcelable(mContext, name, User.class.getClassLoader()));
		}
	}
	
	/**
	 * Wraps the shared page list. Each instantiated page is returned as its own key, so
	 * isViewFromObject can compare by identity.
	 */
	class MyViewAdapter extends PagerAdapter {
		private List<View> pageViews;

		public MyViewAdapter(List<View> views) {
			pageViews = views;
		}
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserting at index 0 places the page first among the container's children.
			container.addView(pageViews.get(position), 0);
			return pageViews.get(position);
		}

	}

}
