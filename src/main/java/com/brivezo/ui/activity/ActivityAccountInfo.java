/*
 * Shows the user's account screen: a pull-to-refresh list whose only content is a header. The
 * header holds the nickname, a balance card that a two-item radio indicator switches between the
 * VIP and the general account, and three collapsible panels for the VIP introduction, account
 * completion and password change. onResume picks the tab and panel state, then fetches account
 * details from the server. The same fetch runs on pull-to-refresh and writes the balances into
 * UserManager before the card text is redrawn. The completion panel's visibility and the tab
 * choice are saved to the Bundle and read back into two Boolean fields that the next onResume
 * applies.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.core.UMeng;
import com.brivezo.core.UserManager;
import com.brivezo.model.user.User;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.adapter.EmptyListAdapter;
import com.brivezo.ui.UIController;
import com.brivezo.ui.fragments.FragmentCompleteAccount;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.Utility;
import com.brivezo.widget.RadioIndicatorLayout;
import com.brivezo.widget.improve.PullRefreshListView;

/**
 * 
 * 账户设置
 * 
 */
public class ActivityAccountInfo extends ActivityBase implements View.OnClickListener, FragmentCompleteAccount.IOnCompleteAccountListener, IOnRefreshListener,
RadioIndicatorLayout.IOnCheckedChangListener{
	
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState.
	 */
	private static final String KEY_SHOWN_COMPLETE_ACCOUNT = "key_shown_complete_account";
	private static final String KEY_SHOWN_GENERAL_ACCOUNT = "key_shown_general_account";
	
	private TextView tvTitle;
	private TextView tvNickName;
	private TextView tvBalance;
	private Button btnLogout;
	private Button btnCharge;
	private ImageButton ibtnBack;
	// 头部View start
	private ImageView ivAccount;
	private RelativeLayout layBalance;
	private ImageView ivBalance;
	private RadioIndicatorLayout radioLayout;	// 账户类型
	private FrameLayout layFragmentCompleteAccount;
	private FragmentCompleteAccount fgCompleteAccount;
	private RelativeLayout layAccountChangePassword;
	private EditText edtOldPassword;
	private EditText edtNewPassword;
	private Button btnPasswordConfirm;
	private Button btnPasswordCancel;
	private LinearLayout layVipIntro;
	private LinearLayout layCompleteAccount;
	private LinearLayout layChangePassword;
	private LinearLayout layNotVip;
	private ImageButton btnVipIntro;
	private PullRefreshListView lv;
	private boolean shownGeneralAccount; // 是否已经显示过普通账户了
	
	private View ivVipDiscount;
	private View ivVipBirthday;
	private View ivVipDoubleScore;
	private View ivVipFlag;
	private View ivVipMovie;
	private View ivVipPhone;
	private View ivVipPriority;
	// 头部View end
	
	private Boolean showCompleteAccount;
	/**
	 * This field and showCompleteAccount stay null until restored from the Bundle, or for
	 * showCompleteAccount until onReceivedChoosedAvatar sets it; onResume treats null like false.
	 */
	private Boolean showGeneralAccount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_account_info); 
		initView();
		
		shownGeneralAccount = false;
	}
	
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("我的账户");

		ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
		ibtnBack.setOnClickListener(this);
		btnLogout = (Button) findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(this);
		
		lv = (PullRefreshListView) findViewById(R.id.lv);
		lv.addHeaderView(initHeaderView());
		// The list has an empty adapter, so the header is its only visible content and the list
		// mainly supplies pull-to-refresh.
		lv.setAdapter(new EmptyListAdapter(mContext));
		lv.setIOnRefreshListener(this);
	}
	
	private View initHeaderView() {
		final View header = LayoutInflater.from(mContext).inflate(R.layout.header_account_info, null);
		
		tvNickName = (TextView) header.findViewById(R.id.tv_nick_name);
		
		tvBalance = (TextView) header.findViewById(R.id.tv_balance);
		layBalance = (RelativeLayout) header.findViewById(R.id.lay_balance);
		ivBalance = (ImageView) header.findViewById(R.id.iv_balance);
		ivAccount = (ImageView) header.findViewById(R.id.iv_account);
		
		// vip
		ivVipDiscount = header.findViewById(R.id.iv_vip_discount);
		ivVipBirthday = header.findViewById(R.id.iv_vip_birthday);
		ivVipDoubleScore = header.findViewById(R.id.iv_vip_double_score);
		ivVipFlag = header.findViewById(R.id.iv_vip_flag);
		ivVipMovie = header.findViewById(R.id.iv_vip_movie);
		ivVipPhone = header.findViewById(R.id.iv_vip_phone);
		ivVipPriority = header.findViewById(R.id.iv_vip_priority);
		
		// 账户类型
		radioLayout = (RadioIndicatorLayout)header.findViewById(R.id.rg_account_type);
		// Index 0 is the VIP account and index 1 the general account. onCheckedChange, onClick,
		// onResume, updateAccountInfo and onSaveInstanceState all rely on this order.
		radioLayout.setIndicators(new CharSequence[]{"淡定会员账户", "普通账户"} );
		radioLayout.setIOnCheckedChangListener(this);
		// 完善账户
		layFragmentCompleteAccount = (FrameLayout) header.findViewById(R.id.lay_fragment_complete_account);
		
		// The completion form is a fragment placed into the header's container.
		// commitAllowingStateLoss only schedules the replace, and lets it proceed even if the
		// activity state was already saved.
		fgCompleteAccount = new FragmentCompleteAccount();
		fgCompleteAccount.setIOnCompleteAccountListener(this);
		FragmentTransaction ft = mManager.beginTransaction();
		ft.replace(R.id.lay_fragment_complete_account, fgCompleteAccount);
		ft.commitAllowingStateLoss();
		
		layAccountChangePassword = (RelativeLayout) header.findViewById(R.id.lay_account_change_password);
		edtOldPassword = (EditText) header.findViewById(R.id.edt_old_password);
		edtOldPassword.setOnFocusChangeListener(mEditOnFocusChangeListener);
		edtNewPassword = (EditText) header.findViewById(R.id.edt_new_password);
		edtNewPassword.setOnFocusChangeListener(mEditOnFocusChangeListener);
		
		btnCharge = (Button) header.findViewById(R.id.btn_charge);
		btnCharge.setOnClickListener(this);
		layCompleteAccount = (LinearLayout) header.findViewById(R.id.lay_action_complete_account);
		layCompleteAccount.setOnClickListener(this);
		layChangePassword = (LinearLayout) header.findViewById(R.id.lay_change_password);
		layChangePassword.setOnClickListener(this);
		btnPasswordConfirm = (Button) header.findViewById(R.id.btn_password_confirm);
		btnPasswordConfirm.setOnClickListener(this);
		btnPasswordCancel = (Button) header.findViewById(R.id.btn_password_cancel);
		btnPasswordCancel.setOnClickListener(this);
		
		// vip wrap start
		btnVipIntro = (ImageButton) header.findViewById(R.id.btn_vip_intro);
		btnVipIntro.setOnClickListener(this);
		layVipIntro = (LinearLayout) header.findViewById(R.id.lay_vip_intro);
		layNotVip = (LinearLayout) header.findViewById(R.id.lay_not_vip);
		// vip wrap end

		hideCompleteAccount();
		// All three panels start collapsed; after this only clicks, or a restored flag in onResume
		// for the completion panel, open one.
		hideChangePassword();
		hideVipIntro();
		
		return header;
	}
	
    /**
     * Shared by both password fields: the text shows in plain form while a field has focus and is
     * masked again once focus moves away.
     */
    private View.OnFocusChangeListener mEditOnFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v != null && v instanceof EditText) {
                EditText edt = (EditText) v;
                if (hasFocus) {
                    edt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        }
    };
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 恢复保存的显示状态
		if (showCompleteAccount == Boolean.TRUE) {
			showCompleteAccount();
		} else {
			hideCompleteAccount();
		}
		// Here and in the check above, the reference comparison works because autoboxing true
		// yields the Boolean.TRUE instance; a null field falls through to the next branch.
		if(showGeneralAccount == Boolean.TRUE) {
			radioLayout.check(1);
			toggleShowVipAccountInfo(false);
		} else if (UserManager.isVipAccount()) {
			radioLayout.check(0);
			toggleShowVipAccountInfo(true);
		} else if(!shownGeneralAccount){
			radioLayout.check(1);
			toggleShowVipAccountInfo(false);
			shownGeneralAccount = true;
		}
		// The server query runs after the local redraw, so the card first shows the cached
		// UserManager values and is rewritten when the response arrives.
		updateNickName();
		sendQueryAccountInfo();
		updateAccountIcon();
	}

	@Override
	public void onCheckedChange(int oldSelection, int newSelection) {
		// Fired by the radio indicator; selection 0 means the VIP tab.
		toggleShowVipAccountInfo(newSelection == 0);
	}
	
	private void updateAccountIcon() {
		if (UserManager.isVipAccount()) {
			ivAccount.setImageResource(R.drawable.account_icon_vip);
			// vip
			ivVipBirthday.setBackgroundResource(R.drawable.vip_intro_icon_vbirthday);
			ivVipDiscount.setBackgroundResource(R.drawable.vip_intro_icon_vdiscount);
			ivVipDoubleScore.setBackgroundResource(R.drawable.vip_intro_icon_vdouble_score);
			ivVipFlag.setBackgroundResource(R.drawable.vip_intro_icon_vflag);
			ivVipMovie.setBackgroundResource(R.drawable.vip_intro_icon_vmovie);
			ivVipPhone.setBackgroundResource(R.drawable.vip_intro_icon_vphone);
			ivVipPriority.setBackgroundResource(R.drawable.vip_intro_icon_vpriority);
		} else {
			ivAccount.setImageResource(R.drawable.ic_account_white);
			// vip
			ivVipBirthday.setBackgroundResource(R.drawable.vip_intro_icon_birthday);
			ivVipDiscount.setBackgroundResource(R.drawable.vip_intro_icon_discount);
			ivVipDoubleScore.setBackgroundResource(R.drawable.vip_intro_icon_double_score);
			ivVipFlag.setBackgroundResource(R.drawable.vip_intro_icon_flag);
			ivVipMovie.setBackgroundResource(R.drawable.vip_intro_icon_movie);
			ivVipPhone.setBackgroundResource(R.drawable.vip_intro_icon_phone);
			ivVipPriority.setBackgroundResource(R.drawable.vip_intro_icon_priority);
		}
	}
	
	/**
	 * 更新用户昵称
	 * 
	 */
	private void updateNickName() {
		String nickName = "";
		// 如果是支付宝账户
		if (UserManager.getUserSite()==9) {
			nickName += "支付宝：";
		}
		// 追加昵称
		nickName += UserManager.getUserDetailNickname();
		tvNickName.setText( nickName );
	}
	
	private void toggleShowVipAccountInfo(boolean isVip) {
		// On the VIP tab a non-member sees a prompt to open membership and the button reads as
		// opening one, while members see their VIP balance formatted by NumberUtil.
		if (isVip) {
			layBalance.setBackgroundResource(R.color.account_vip);
			ivBalance.setImageResource(R.drawable.account_icon_vip);
			tvBalance.setTextColor(Color.rgb(0, 137, 208));
			btnCharge.setTextColor(Color.rgb(255, 255, 255));
			btnCharge.setBackgroundResource(R.drawable.btn_blue);
			if (UserManager.isVipAccount()) {
				String vipBalance = NumberUtil.format2Integer( UserManager.getBalance());
				tvBalance.setText("淡定会员账户余额：" + vipBalance + "元");
				btnCharge.setText("立即充值");
			} else {
				tvBalance.setText("您尚未开通淡定会员");
				btnCharge.setText("立即开通");
			}
			btnVipIntro.setVisibility(View.VISIBLE);
		} else {
			layBalance.setBackgroundResource(R.color.account_general);
			ivBalance.setImageResource(R.drawable.account_icon_general);
			tvBalance.setTextColor(Color.rgb(62, 62, 62));
			btnCharge.setTextColor(Color.rgb(62, 62, 62));
			btnCharge.setBackgroundResource(R.drawable.btn_white);
			String balance = NumberUtil.format2Integer( UserManager.getGeneralBalance());
			tvBalance.setText("普通账户余额：" + balance + "元");
			btnVipIntro.setVisibility(View.INVISIBLE);
			btnCharge.setText("立即充值");
		}
		// Each tab switch also collapses the VIP introduction panel.
		hideVipIntro();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout:
			if (UserManager.isLogin())
				showLogoutDialog();
			break;
		case R.id.ibtn_back:
			UIController.finishActivity(this);
			break;
		case R.id.btn_charge:
			// The charge target follows the selected tab, not the membership: tab 0 opens the VIP
			// charge screen, tab 1 the general one.
			if(radioLayout.getSelection() == 0) {
				Intent intent = new Intent(mContext, ActivityChargeVipAccount.class);
				UIController.startActivity(this, intent);
			} else {
				Intent intent = new Intent(mContext, ActivityCharge.class);
				UIController.startActivity(this, intent);
			}
			break;
		// 以下头部View的Button事件
		case R.id.btn_vip_intro:
		    // Each of the three header toggles closes the other two panels when it opens its own,
		    // so clicking keeps at most one panel open. Clicking the toggle of an open panel only
		    // closes it.
		    if (layVipIntro.getVisibility() == View.VISIBLE) {
                hideVipIntro();
            } else {
                showVipIntro();
                hideCompleteAccount();
                hideChangePassword();
            }
			break;
		case R.id.lay_action_complete_account:
		    if (layFragmentCompleteAccount.getVisibility() == View.VISIBLE) {
                hideCompleteAccount();
            } else {
                showCompleteAccount();
                hideChangePassword();
                hideVipIntro();
            }
			break;
		case R.id.lay_change_password:
		    if (layAccountChangePassword.getVisibility() == View.VISIBLE) {
                hideChangePassword();
            } else {
                showChangePassword();
                hideCompleteAccount();
                hideVipIntro();
            }
			break;
		case R.id.btn_password_confirm:
			sendChangePassword();
			break;
		case R.id.btn_password_cancel:
			hideChangePassword();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示登出提示对话框
	 * 
	 */
	private void showLogoutDialog() {
		/* 用户确认后退出登录并关闭当前页面 */
		DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UMeng.event(mContext, "logout_4");
				// 退出登录
				UserManager.logout(mContext);
				
				finish();
			}
		};
		// Cancel passes a null listener, so dismissing the dialog leaves the user logged in.
		// Confirming records an analytics event, logs out through UserManager and closes the
		// screen.
		MovieDialog.showDialog(mContext, R.string.msg_log_off, R.string.txt_confirm, clickedOk, R.string.txt_cancel, null);
	}
	
	private void showVipIntro() {
		layVipIntro.setVisibility(View.VISIBLE);
		// The non-member section inside the introduction is shown only to users who are not VIP
		// accounts.
		if(UserManager.isVipAccount()) {
			layNotVip.setVisibility(View.GONE);
		} else {
			layNotVip.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideVipIntro() {
		layVipIntro.setVisibility(View.GONE);
	}
	
	private void showCompleteAccount() {
		if (layFragmentCompleteAccount.getVisibility() != View.VISIBLE) {
			layFragmentCompleteAccount.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideCompleteAccount() {
		// The soft keyboard is hidden even when the panel is already gone.
		Utility.hideSoftInputWindow(this, layFragmentCompleteAccount);
		if (layFragmentCompleteAccount.getVisibility() != View.GONE) {
			layFragmentCompleteAccount.setVisibility(View.GONE);
		}
	}
	
	private void showChangePassword() {
		if (layAccountChangePassword.getVisibility() != View.VISIBLE) {
			layAccountChangePassword.setVisibility(View.VISIBLE);
			// Inputs are cleared only when the panel goes from hidden to shown, so each fresh
			// opening starts empty while a repeated call keeps what was typed.
			clearInputPasswords();
		}
	}
	
	private void hideChangePassword() {
        Utility.hideSoftInputWindow(this, layAccountChangePassword);
        if (layAccountChangePassword.getVisibility() != View.GONE) {
            layAccountChangePassword.setVisibility(View.GONE);
        }
	}
	
	/**
	 * 清除旧密码和新密码输入框内容
	 * 
	 */
	private void clearInputPasswords() {
		edtOldPassword.setText("");
		edtNewPassword.setText("");
	}
	
	/**
	 * 获取当前输入框内容的旧密码
	 * 
	 * @return 旧密码
	 */
	private String getOldPasswordInput() {
		return edtOldPassword.getText().toString();
	}
	
	/**
	 * 获取当前输入框内容的新密码
	 * 
	 * @return 新密码
	 */
	private String getNewPasswordInput() {
		return edtNewPassword.getText().toString();
	}
	
	/**
	 * 判断修改账户密码是否可以发送请求
	 * 
	 * @return 可以发送请求则返回{@code true}，否则返回{@code false}
	 */
	private boolean isChangePasswordEnable() {
		boolean enable = true;
		String newPassword = getNewPasswordInput();
		// Only the new password's length is checked. For example, a 5-character entry shows the
		// length toast and blocks the request, while 6 or more characters pass.
		if (newPassword.length() < 6) {
			enable = false;
			toastShort(R.string.msg_password_length);
		}
		
		return enable;
	}
	
	private void updateAccountInfo(){
	    // Unlike toggleShowVipAccountInfo, this only rewrites the balance text and keeps the
	    // current colours and button label.
	    if (radioLayout.getSelection() == 1) { // 选择了普通账户
            tvBalance.setText(  "普通账户余额：" + NumberUtil.format2Integer(UserManager.getGeneralBalance()) + "元");
        } else {
            if (UserManager.isVipAccount()) {
                String vipBalance = NumberUtil.format2Integer( UserManager.getBalance());
                tvBalance.setText("淡定会员账户余额：" + vipBalance + "元");
            } else {
                tvBalance.setText("您尚未开通淡定会员");
            }
        }
	}
	
	private void sendQueryAccountInfo() {
	    Request.UserQuery.detail(mContext, new SimpleOnRespondListener<User>() {
            
            @Override
            public void onSuccess(User user) {
                // The fields map as follows: isVip to the membership flag, getBalance to the
                // general balance, and getVipAccount to the VIP balance. updateAccountInfo then
                // redraws from these stored values.
                UserManager.updateVipAccount(user.isVip());
                UserManager.updateGeneralBalance(user.getBalance());
                UserManager.updateBalance(user.getVipAccount());
                updateAccountInfo();
                // Both callbacks end the pull-to-refresh animation, so a failed query does not
                // leave the list refreshing.
                lv.onRefreshComplete();
            }
            
            @Override
            public void onError(int status, String error) {
                lv.onRefreshComplete();
                toastShort(error);
            }
        });
	}
	
	/**
	 * 向服务器发送修改密码请求
	 * 
	 */
	private void sendChangePassword() {
		if (isChangePasswordEnable()) {
			Utility.hideSoftInputWindow(this);
			// Progress is dismissed in both callbacks. On success the panel is also closed, which
			// hides the keyboard again.
			Progress.showProgress(mContext);
            Request.UserQuery.changePassword(mContext, getOldPasswordInput(), getNewPasswordInput(), new SimpleOnRespondListener<Void>() {
                @Override
                public void onSuccess(Void result) {
                    Progress.dismissProgress();
                    toastShort(R.string.status_change_pwd_success);
                    hideChangePassword();
                }
                
                @Override
                public void onError(int status, String error) {
                    Progress.dismissProgress();
                    toastShort(error);
                }
            });
		}
	}
	
	@Override
	public void onClickedCancel() {
		hideCompleteAccount();
	}
	
	@Override
	public void onUpdateAccountSuccess() {
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves whether the completion panel is open and whether the general tab is selected.
		outState.putBoolean(KEY_SHOWN_COMPLETE_ACCOUNT, layFragmentCompleteAccount.getVisibility() == View.VISIBLE);
		outState.putBoolean(KEY_SHOWN_GENERAL_ACCOUNT, radioLayout.getSelection() == 1);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Android calls onRestoreInstanceState before onResume, so these values are in place when
		// onResume applies them.
		showCompleteAccount = savedInstanceState.getBoolean(KEY_SHOWN_COMPLETE_ACCOUNT);
		showGeneralAccount = savedInstanceState.getBoolean(KEY_SHOWN_GENERAL_ACCOUNT);
	}

	@Override
	public void onReceivedChoosedAvatar() {
		// Sets the flag that makes the next onResume open the completion panel.
		showCompleteAccount = true;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh repeats the same detail query that onResume sends.
		sendQueryAccountInfo();
	}

	@Override
	public void loadMore() {
	}

	@Override
	public void onClickedComplete() {
	}

	

}
