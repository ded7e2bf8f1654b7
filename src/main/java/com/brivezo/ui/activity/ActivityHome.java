package com.brivezo.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMMessage;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AppManager;
import com.brivezo.core.HotFixManager;
import com.brivezo.core.SimpleSubscriber;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UpgradeManager;
import com.brivezo.core.eventbus.events.HomeAdEvent;
import com.brivezo.core.preference.Preferences;
import com.brivezo.dialogs.HomeAdDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.social.SocialUtils;
import com.brivezo.library.im.IIMUnreadMessageListener;
import com.brivezo.library.im.IMChatManager;
import com.brivezo.library.im.IMManager;
import com.brivezo.library.push.getui.GetuiMessage;
import com.brivezo.library.push.getui.GetuiPushManager;
import com.brivezo.model.Banner;
import com.brivezo.net.Callback;
import com.brivezo.net.query.AppQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ui.OpenURLHandler;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.ui.fragments.tabs.FragmentTabCinema;
import com.brivezo.ui.fragments.tabs.FragmentTabFind;
import com.brivezo.ui.fragments.tabs.FragmentTabHomepager;
import com.brivezo.ui.fragments.tabs.FragmentTabMovie;
import com.brivezo.ui.fragments.tabs.FragmentTabMoviePeriphery;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 底部导航选项卡主界面。可传入参数，列表如下：
 *
 * <ul>
 * <li>extra1：控制切换的选项卡。</li>
 * <li>{@link #EXTRA_FORWARD_ACTIVITY}：用于再次启动其他Activity，值为目标Activity的类型{@link Class}。</li>
 * <li>{@link #EXTRA_DATA}：用于启动其他Activity，值为{@link Bundle}。</li>
 * <li>{@link #EXTRA_SHOW_TAB}：切换Tab，值为{@link Tab}中定义的常量。</li>
 * </ul>
 *
 */
public class ActivityHome extends CommonActivity implements TabHost.OnTabChangeListener {
	/**用于启动其他Activity，值为目标Activity的类型{@link Class} */
	public static final String EXTRA_FORWARD_ACTIVITY = "extra_forward_activity";
	/**用于启动其他Activity，值为{@link Bundle} */
	public static final String EXTRA_DATA = "extra_data";
	/** 切换Tab */
	public static final String EXTRA_SHOW_TAB = "extra_show_tab";

	public interface Tab{
		String MOVIE = "movie";
		String CINEMA = "cinema";
		String FIND = "find";
		String PERIPHERY = "periphery";
		String HOMEPAGER = "homepager";
	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface HomeTab{}

	private static final String[] tabTags = new String[]{
			Tab.MOVIE, Tab.CINEMA, Tab.FIND, Tab.PERIPHERY, Tab.HOMEPAGER
	};

	private static final int[] tabIconResIds = new int[]{
			R.drawable.selector_home_tab_movie,
			R.drawable.selector_home_tab_cinema,
			R.drawable.selector_home_tab_find,
			R.drawable.selector_home_tab_privilege,
			R.drawable.selector_home_tab_homepager
	};

	private static final int[] tabTitleResIds = new int[]{
			R.string.home_tab_movie,
			R.string.home_tab_cinema,
			R.string.home_tab_find,
			R.string.home_tab_movie_periphery,
			R.string.home_tab_homepager
	};

	private static final Class<?>[] tabFragmentClasses = new Class<?>[]{
			FragmentTabMovie.class,
			FragmentTabCinema.class,
			FragmentTabFind.class,
			FragmentTabMoviePeriphery.class,
			FragmentTabHomepager.class
	};

	@Bind(android.R.id.tabhost)
	FragmentTabHost tabHost;
	@Bind(R.id.view_new_message_mark)
	View newMessageMark;

	private Handler handler = new Handler();

	private SimpleSubscriber<Integer> unreadCountSubscriber = new SimpleSubscriber<Integer>() {
		@Override
		public void onNext(Integer integer) {
			if(integer.intValue() > 0){
				newMessageMark.setVisibility(View.VISIBLE);
			} else {
				newMessageMark.setVisibility(View.GONE);
			}
		}

		@Override
		public void onError(Throwable e) {
			newMessageMark.setVisibility(View.GONE);
		}
	};

	private Observable.OnSubscribe<Integer> unreadCountOnSubscribe = new Observable.OnSubscribe<Integer>() {
		@Override
		public void call(Subscriber<? super Integer> subscriber) {
			subscriber.onNext(IMChatManager.getAllUnreadMessageCount());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ButterKnife.bind(this);

		setupTabs();
		initIm();

		loadHomeAd();
	}

	@Override
	protected boolean isExistFragments() {
		return true;
	}

	private void loadHomeAd() {
		if(MovieApp.sShowHomeAd){
			// 显示广告
			AppQuery.queryHomeAd(mContext, new Callback<Banner>() {
				@Override
				public void onSuccess(@NonNull Banner banner, HttpResponse response) {
					super.onSuccess(banner, response);
					dispatchBanner(banner);
				}

				@Override
				public void onFailure(int code, String msg, HttpResponse response) {
					super.onFailure(code, msg, response);
					dispatchBanner(null);
				}

				private void dispatchBanner(Banner banner){
					MovieApp.sShowHomeAd = false;
					if(banner == null || TextUtils.isEmpty(banner.getImagePath()) || TextUtils.isEmpty(banner.getTargetUrl())){
						onHomeAdSkipped();
					} else {
						loadBannerImage(banner);
					}
				}
			});
		}
	}

	private void onHomeAdSkipped(){
		checkUpgrade();
		EventBusManager.postEvent("event_tag_home_ad", new HomeAdEvent());
	}

	private void showHomeAdDialog(Banner banner){
		HomeAdDialog dialog = new HomeAdDialog(mContext, banner);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				checkUpgrade();
				EventBusManager.postEvent("event_tag_home_ad", new HomeAdEvent());
			}
		});
		dialog.show();
	}

	private void loadBannerImage(final Banner banner){
		ImageLoader.getInstance().loadImage(mContext, banner.getImagePath(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadCompleted(Uri uri, Bitmap bitmap) {
				super.onLoadCompleted(uri, bitmap);
				showHomeAdDialog(banner);
			}

			@Override
			public void onLoadFailed(Drawable drawable) {
				super.onLoadFailed(drawable);
				onHomeAdSkipped();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		handleLaunchIntent(getIntent());

		checkPatchAndMessages();
	}

	private void checkPatchAndMessages() {
		updateMessageCount();

		HotFixManager.queryPatch(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		IMManager.unregisterConnectionListener(); // 取消监听IM登录状态
		IMChatManager.unregisterUnreadMessageListener(TAG); // 取消监听未读消息
	}

	/**
	 * 处理返回键，询问要不要退出程序。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			AppManager.showExitAppDialog(this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTabChanged(String tabId) {
		if(Tab.HOMEPAGER.equals(tabId)){
			updateMessageCount();
		}
		reportTabSwitch(tabId);
	}


	// <editor-fold desc="【切换选项卡】">
	private void setupTabs(){
		tabHost.setOnTabChangedListener(this);
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent); // 初始化TabHost控件
		initTabIndicators(); // 初始化Tab外观以及对应的Fragment
		tabHost.setCurrentTabByTag(Tab.MOVIE); // 显示第一个Tab

		newMessageMark = findViewById(R.id.view_new_message_mark);
		newMessageMark.setVisibility(View.GONE);
		int indicatorMargin = (screenWidth() / tabTags.length - dimen2px(R.dimen.bottom_bar_indicator_icon_size)) / 2;
		((FrameLayout.LayoutParams)newMessageMark.getLayoutParams()).rightMargin = indicatorMargin;
		newMessageMark.requestLayout();
	}

	public void initTabIndicators() {
		for (int i = 0; i < tabTags.length; i++) {
			View indicatorView = ViewUtil.inflate(mContext, R.layout.tab_indicator);

			ImageView indicatorIconView = (ImageView) indicatorView.findViewById(R.id.iv_indicator);
			indicatorIconView.setImageResource(tabIconResIds[i]);

			TextView indicatorTextView = (TextView) indicatorView.findViewById(R.id.tv_indicator);
			indicatorTextView.setText(tabTitleResIds[i]);

			tabHost.addTab(tabHost.newTabSpec(tabTags[i]).setIndicator(indicatorView), tabFragmentClasses[i], null);
		}
	}
	// </editor-fold>


	private void checkUpgrade() {
		UpgradeManager.newInstance(this).checkUpdate();
	}

	private void initIm(){
		// 初始化分享平台
		SocialUtils.init(this);

		// 注册IM监听
		IMManager.registerConnectionListener();
		IMChatManager.registerUnreadMessageListener(TAG, unreadMessageListener);
	}

	/**
	 * @param intent 处理传入的意图
	 */
	private void handleLaunchIntent(Intent intent) {
		// 获取通知
		String targetPushMsg = Preferences.get(mContext, "push_msg_receiver", null);
		final GetuiMessage pushMessage = JSON.parseObject(targetPushMsg, GetuiMessage.class);
		if(pushMessage != null){
			// 延迟1秒打开
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GetuiPushManager.getInstance().getGetuiPushHandler().openPushActivity(ActivityHome.this, pushMessage);
				}
			}, 1000);
		}
		if(intent.hasExtra("extra_url_open_path")){
			// 从URL路径打开
			String openPath = intent.getStringExtra("extra_url_open_path");
			intent.removeExtra("extra_url_open_path");
			OpenURLHandler.openActivity(this, openPath);
		} else if(intent.hasExtra(EXTRA_FORWARD_ACTIVITY)){
			// 指定切换的Tab
			if(intent.hasExtra(EXTRA_SHOW_TAB)){
				String tabTag = intent.getStringExtra(EXTRA_SHOW_TAB);
				tabHost.setCurrentTabByTag(tabTag);
				intent.removeExtra(EXTRA_SHOW_TAB);
			}

			// 再次启动具体的Activity
			Class<?> c = (Class<?>) intent.getSerializableExtra(EXTRA_FORWARD_ACTIVITY);
			Bundle extras = intent.getBundleExtra(EXTRA_DATA);
			intent.removeExtra(EXTRA_FORWARD_ACTIVITY);

			Intent it = new Intent(mContext, c);
			if(extras != null){
				it.putExtras(extras);
			}
			startActivity(it);
		} else if(!TextUtil.isEmpty(extra1)){
			// 打开指定的选项卡
			int tabIndex = OpenURLHandler.handleTabExtra(extra1, tabTags.length);
			this.tabHost.setCurrentTabByTag(tabTags[tabIndex]);
			intent.removeExtra("extra1");
		} else if(intent.hasExtra(EXTRA_SHOW_TAB)){ // 指定切换的Tab
			String tabTag = intent.getStringExtra(EXTRA_SHOW_TAB);
			tabHost.setCurrentTabByTag(tabTag);
			intent.removeExtra(EXTRA_SHOW_TAB);
		}
	}

	public void updateMessageCount(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int unreadCount = IMChatManager.getAllUnreadMessageCount();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(unreadCount > 0){
							newMessageMark.setVisibility(View.VISIBLE);
						} else {
							newMessageMark.setVisibility(View.GONE);
						}
					}
				});
			}
		}).start();
	}

	private IIMUnreadMessageListener unreadMessageListener = new IIMUnreadMessageListener() {
		@Override
		public void onReceivedUnreadMessage(List<EMMessage> list) {
			updateMessageCount();
		}
	};

	private void reportTabSwitch(String tabId) {
		Map<String, String> extras = new HashMap<>();
		extras.put("tabIndex", tabId);
		extras.put("tabName", getString(tabTitleResIds[NumberUtil.parseInt(tabId)]));
		StatisticComponent.event(this, "switch_homepage_tab", extras );
	}

}
