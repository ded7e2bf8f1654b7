/*
 * Settings screen that shows the image cache size and app version, opens account, address,
 * feedback and other pages, clears caches, checks for upgrades, and logs in or out.
 * ButterKnife.bind fills the view fields in onCreate, and every later method relies on that having
 * run after setContentView. onResume and a successful login both refresh the cache size, the
 * version text and the login button label.
 */
package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.core.UpgradeManager;
import com.brivezo.core.UserManager;
import com.brivezo.dialogs.MovieDialog;
import com.brivezo.dialogs.auth.AccountAuthDialog;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.net.cache.RequestCacheManager;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.UIController;
import com.brivezo.util.SystemUtility;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.widget.SwitchButton;
import com.brivezo.widget.flat.FlatButton;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivitySettings extends ActivityBaseCommonTitle implements
		View.OnClickListener, SwitchButton.IOnSwitchChangedListener {

	@Bind(R.id.tv_cache_size)
	TextView cacheSizeText;
	@Bind(R.id.tv_current_version)
	TextView currentVersionText;
	@Bind(R.id.btn_logout)
	FlatButton logoutButton;
	@Bind(R.id.tv_version)
	TextView versionText;
	
	/**
	 * Created on the first upgrade check and reused afterwards.
	 */
	private UpgradeManager upgradeManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Must follow setContentView, since binding looks up views in the layout just set.
		ButterKnife.bind(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		loadCacheSize();
		showVersionInfo();
		updateLoginButton();
	};
	
	@Override
	public <T> void performLoginSucceedResult(T result) {
		super.performLoginSucceedResult(result);
		
		// Login may finish while this screen is open, so the same three refreshes as in onResume
		// run here.
		loadCacheSize();
		showVersionInfo();
		updateLoginButton();
	}
	
	@OnClick({
		R.id.lay_setting_account, 
		R.id.lay_address, 
		R.id.lay_oauth_manager,
		R.id.lay_test4,
		R.id.lay_clear_cache,
		R.id.lay_upgrade,
		R.id.lay_feedback,
		R.id.lay_grade,
		R.id.lay_contact_server,
		R.id.btn_logout
	})
	@Override
	public void onClick(View v) {
		// Each id here also gets a listener in the view binder; an id added to @OnClick without a
		// matching case does nothing.
		switch (v.getId()) {
		// 点击账号设置
		case R.id.lay_setting_account:
			// Account editing and the address page open only when UserManager.checkLogin returns
			// true.
			if(UserManager.checkLogin(mContext)){
				ActivityCtrl.gotoActivitySimple(mContext, ActivityAccountEdit.class);
			}
			
			break;
			
		// 点击收货地址
		case R.id.lay_address:
			if(UserManager.checkLogin(mContext)){
				ActivityCtrl.gotoWebView(mContext,"收货地址","http://shop.example/user/addressList",true);
			}
			
			break;
		// 点击管理账号
		case R.id.lay_oauth_manager:
			ActivityCtrl.gotoSettingAccount(this, "oauthManager");
			break;
			
		// 点击清除缓存
		case R.id.lay_clear_cache:
			confirmClearCache();
			break;
			
		// 点击版本更新
		case R.id.lay_upgrade:
			checkUpgrade();
			break;
		// 点击意见反馈
		case R.id.lay_feedback:
			ActivityCtrl.gotoSettingAccount(this, "feedback");
			break;
		// 去应用市场评分
		case R.id.lay_grade:
			// Opens the app store entry for this app's own package name.
			SystemUtility.awakenMarketApplication(mContext, mContext.getPackageName());
			break;
		// 联系客服
		case R.id.lay_contact_server:
			UIController.showContactServiceDialog(mContext);
			break;
		
		case R.id.lay_test4:
			
			// Opens an AccountAuthDialog without any login check.
			new AccountAuthDialog(ActivitySettings.this).show();
			
			break;
			
		// 点击退出登录或登录
		case R.id.btn_logout:
			// The same button logs out or opens login depending on the current state, matching the
			// label set by updateLoginButton.
			if (UserManager.isLogin()) {
				confirmLogout();
			} else {
				UIController.gotoActivityLogin(mContext);
			}
			break;
		}
	}
	
	@Override
	public void onSwitchChanged(SwitchButton button, boolean checked) {
	}
	
	private void checkUpgrade() {
		if (upgradeManager == null) {
			upgradeManager = UpgradeManager.newInstance(this);
		}
		
		// The progress dialog stays up until queryNewVersion reports completion through the
		// listener.
		showProgressDialog();
		upgradeManager.queryNewVersion(new UpgradeManager.IOnQueryUpgradeListener() {
			@Override
			public void onQueryCompleted() {
				dismissProgressDialog();
			}
		});
	}
	
	private void updateLoginButton() {
		if (UserManager.isLogin()) {
			logoutButton.setText("退出登录");
		} else {
			logoutButton.setText("登录");
		}
	}

	private void showVersionInfo() {
		String versionName = Configurators.getAppVersionName(mContext);
		// Both labels use the version name from Configurators: one is prefixed with 当前版本 (current
		// version), the other shows just V and the name.
		currentVersionText.setText(string("当前版本 V%s", versionName));
		versionText.setText(string("V%s", versionName));
	}

	private void loadCacheSize() {
		Observable.create(new Observable.OnSubscribe<Float>() {
			@Override
			public void call(Subscriber<? super Float> subscriber) {
				// Converts bytes to megabytes on the io thread: 5,242,880 bytes gives 5.0, which
				// is then displayed with one decimal and an M suffix on the main thread.
				float cacheSize = ImageLoader.getInstance().getDiskCacheSize() * 1.0f / 1024 / 1024;
				subscriber.onNext(cacheSize);
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new SimpleSubscriber<Float>() {
					@Override
					public void onNext(Float obj) {
						Log.e("test", "------" + obj);
						cacheSizeText.setText(string("%.1fM", obj));
					}
				});
	}

	private void confirmClearCache() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearCache();
			}
		};

		// Confirming clears the caches; cancelling passes no listener.
		MovieDialog.showDialog(mContext, "清除掉图片缓存下次将会重新从网络下载图片，确定要清空吗？",
				"确定", listener, "取消", null);
	}

	private void clearCache() {
		showProgressDialog();
		Observable.create(new Observable.OnSubscribe<Void>() {
			@Override
			public void call(Subscriber<? super Void> subscriber) {
				// Both caches share one try, so an exception from the request cache skips the
				// image cache. Exceptions are swallowed and onCompleted still fires, which
				// dismisses the dialog.
				try {
					RequestCacheManager.getInstance().clearCache(mContext);
					ImageLoader.getInstance().clearDiskCache(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new SimpleSubscriber<Void>() {
					@Override
					public void onCompleted() {
						dismissProgressDialog();
						toast("已清除缓存");
						// Shows a fixed empty-size string instead of measuring the cache again.
						cacheSizeText.setText(R.string.settings_empty_cache_size);
					}
					
					@Override
					public void onError(Throwable throwable) {
						dismissProgressDialog();
					}
				});
	}

	private void confirmLogout() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Order: log out, relabel the button, delete every locally saved object file, then
				// close this screen.
				UserManager.logout(mContext);
				updateLoginButton();
				//退出登录时删除本地保存的对象文件
				for(String name : ObjectSaveUtil.getFileNames(ActivitySettings.this)){
					ObjectSaveUtil.deleteObject(ActivitySettings.this,name);
				}
				
				ActivitySettings.this.finish();
			}
		};
		MovieDialog.showDialog(mContext, R.string.msg_logout,
				com.brivezo.core.R.string.confirm, listener, com.brivezo.core.R.string.cancel, null);
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}

}
