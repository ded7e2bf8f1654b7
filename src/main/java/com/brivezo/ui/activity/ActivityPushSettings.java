/*
 * Settings screen with five switch rows: four local message-reminder options and an Alipass option
 * tied to the account. Each row's state is kept in a boolean field and shown by swapping a
 * matching view's background between the selected and normal drawables. onResume reloads all five
 * from Preferences, and then, for a logged-in user, asks the server for the config and overwrites
 * the Alipass value. The local switches flip and save on each tap. The Alipass switch changes only
 * after the server confirms the request.
 */
package com.brivezo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.model.UserConfig;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.Progress;

/**
 * 推送设置：消息提醒功能，包括消息接收时声音提醒、震动提醒、通知栏提醒和勿扰模式；
 * 以及阿里通行证的开通与关闭。
 */
public class ActivityPushSettings extends ActivityBaseCommonTitle implements View.OnClickListener {

	private LinearLayout layPushVoice; // 声音提醒
	private View viewPushVoice;
	private LinearLayout layPushVibrate; // 振动提醒
	private View viewPushVibrate;
	private LinearLayout layPushIndicator; // 通知栏提醒
	private View viewPushIndicator;
	private RelativeLayout layPushAvoid; // 勿扰模式
	private View viewPushAvoid;
	private RelativeLayout layAlipass; // 阿里通行证
	private View viewAlipass;

	/**
	 * These defaults are overwritten in onResume before anything is shown; afterwards the fields
	 * are the in-memory state that each click flips.
	 */
	private boolean isPushVoiceEnable = true; // 声音提醒可用
	private boolean isPushVibrateEnable = true; // 震动提醒可用
	private boolean isPushIndicatorEnable = true; // 通知栏提醒可用
	private boolean isPushAvoidEnable = false; // 勿扰模式关闭
	private boolean isAlipassEnable = true; // 阿里通行证可用


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_settings);
		initView();

	}
	
	/**
	 * 初始化页面及控件
	 */
	private void initView(){
		layPushVoice = (LinearLayout)findViewById(R.id.lay_push_voice);
		layPushVoice.setOnClickListener(this);
		viewPushVoice = findViewById(R.id.view_push_voice);
		layPushVibrate = (LinearLayout)findViewById(R.id.lay_push_vibrate);
		layPushVibrate.setOnClickListener(this);
		viewPushVibrate = findViewById(R.id.view_push_vibrate);
		layPushIndicator = (LinearLayout)findViewById(R.id.lay_push_indicator);
		layPushIndicator.setOnClickListener(this);
		viewPushIndicator = findViewById(R.id.view_push_indicator);
		layPushAvoid = (RelativeLayout)findViewById(R.id.lay_push_avoid);
		layPushAvoid.setOnClickListener(this);
		viewPushAvoid = findViewById(R.id.view_push_avoid);
		layAlipass = (RelativeLayout)findViewById(R.id.lay_alipass);
		layAlipass.setOnClickListener(this);
		viewAlipass = findViewById(R.id.view_alipass);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 声音提醒
		isPushVoiceEnable = Preferences.isPushVoiceEnable();
		togglePushVoiceEnable(isPushVoiceEnable);
		// 震动提醒
		isPushVibrateEnable = Preferences.isPushVibrateEnable();
		togglePushVibrateEnable(isPushVibrateEnable);
		// 通知栏提醒
		isPushIndicatorEnable = Preferences.isPushIndicatorEnable();
		togglePushIndicatorEnable(isPushIndicatorEnable);
		// 勿扰模式
		isPushAvoidEnable = Preferences.isPushAvoidEnable();
		togglePushAvoidEnable(isPushAvoidEnable);
		// 支付宝阿里通行证
		isAlipassEnable = Preferences.isAlipassEnable();
		toggleAlipassOpend(isAlipassEnable);
		
		// Only logged-in users get the server config; otherwise the stored Alipass value stands.
		if(UserManager.isLogin()){
			sendQueryUserConfig();
		}
	}
	
	
	/**
	 * 切换声音提示开启或关闭
	 * @param enable
	 */
	private void togglePushVoiceEnable(boolean enable) {
		// The toggle methods only change the look; saving is left to the callers.
		if (enable) {
			viewPushVoice.setBackgroundResource(R.drawable.icon_share_friend_seleceted);
		} else {
			viewPushVoice.setBackgroundResource(R.drawable.icon_share_friend_normal);
		}
	}
	
	/**
	 * 切换震动提示开启或关闭
	 * @param enable
	 */
	private void togglePushVibrateEnable(boolean enable) {
		if (enable) {
			viewPushVibrate.setBackgroundResource(R.drawable.icon_share_friend_seleceted);
		} else {
			viewPushVibrate.setBackgroundResource(R.drawable.icon_share_friend_normal);
		}
	}
	
	/**
	 * 切换通知栏提示开启或关闭
	 * @param enable
	 */
	private void togglePushIndicatorEnable(boolean enable) {
		if(enable){
			viewPushIndicator.setBackgroundResource(R.drawable.icon_share_friend_seleceted);
		}else{
			viewPushIndicator.setBackgroundResource(R.drawable.icon_share_friend_normal);
		}
	}
	
	/**
	 * 切换勿扰模式开启或关闭
	 * @param enable
	 */
	private void togglePushAvoidEnable(boolean enable) {
		if(enable){
			viewPushAvoid.setBackgroundResource(R.drawable.icon_share_friend_seleceted);
		}else{
			viewPushAvoid.setBackgroundResource(R.drawable.icon_share_friend_normal);
		}
		
	}
	
	/**
	 * 切换阿里通行证开通或关闭
	 * @param enable
	 */
	private void toggleAlipassOpend(boolean enable){
		if(enable){
			viewAlipass.setBackgroundResource(R.drawable.icon_share_friend_seleceted);
		}else{
			viewAlipass.setBackgroundResource(R.drawable.icon_share_friend_normal);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_push_voice://设置声音提示
			// Flip, save, then redraw, so the stored value and the icon always match after a tap.
			isPushVoiceEnable = isPushVoiceEnable ? false : true;
			Preferences.savePushVoiceEnable(isPushVoiceEnable);
			togglePushVoiceEnable(isPushVoiceEnable);
			break;
		case R.id.lay_push_vibrate://设置震动提示
			isPushVibrateEnable = isPushVibrateEnable ? false : true;
			Preferences.savePushVibrateEnable(isPushVibrateEnable);
			togglePushVibrateEnable(isPushVibrateEnable);
			break;
		case R.id.lay_push_indicator://设置通知提示
			isPushIndicatorEnable = isPushIndicatorEnable ? false  : true;
			Preferences.savePushIndicatorEnable(isPushIndicatorEnable);
			togglePushIndicatorEnable(isPushIndicatorEnable);
			break;
		case R.id.lay_push_avoid://设置勿扰模式
			isPushAvoidEnable = isPushAvoidEnable ? false : true;
			Preferences.savePushAvoidEnable(isPushAvoidEnable);
			togglePushAvoidEnable(isPushAvoidEnable);
			break;
		case R.id.lay_alipass://阿里通行证
			// Does nothing if checkLogin fails. The request asks for the opposite of the current
			// state, and isAlipassEnable is left alone until the server succeeds.
			if (UserManager.checkLogin(mContext)) {
				if(isAlipassEnable){
					//关闭阿里通行证
					Progress.showProgress(mContext);
					sendAlipassConfig(false);
				}else{
					//开通阿里通行证
					Progress.showProgress(mContext);
					sendAlipassConfig(true);
				}
			}
			break;	
		
		}
	}
	
	/**
	 * 获取阿里通行证是否已经开启
	 */
	private void sendQueryUserConfig(){
		// There is no error handler, so on failure the cached Alipass value remains.
		Request.UserQuery.config(mContext, new SimpleOnRespondListener<UserConfig>() {
			@Override
			public void onSuccess(UserConfig config) {
				// The server value wins and is saved, so the next resume starts from it before the
				// query returns.
				isAlipassEnable = config.isAlipass();
				toggleAlipassOpend(isAlipassEnable);
				Preferences.saveAlipassEnable(isAlipassEnable);
			}

		});
		
	}
	
	/**
	 * 开通/关闭阿里通行证
	 */
	private void sendAlipassConfig(final boolean openAlipass){
		
		Request.UserQuery.editConfig(mContext, openAlipass, new SimpleOnRespondListener<Void>() {
			@Override
			public void onSuccess(Void t) {
				Progress.dismissProgress();
				// The requested state becomes current, so the next tap sends the opposite request.
				isAlipassEnable = openAlipass ? true : false;
				toggleAlipassOpend(isAlipassEnable);
				Preferences.saveAlipassEnable(isAlipassEnable);
			}

			@Override
			public void onError(int status, String error) {
				// On error the state and icon stay unchanged, and the message is shown.
				Progress.dismissProgress();
				toastShort(error);
			}
		});
		
	}

}
