package com.brivezo.ui.homepager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AppManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.lib.social.SocialUtils;
import com.brivezo.model.app.Banner;
import com.brivezo.ui.homepager.account.TabHomepagerFragment;
import com.brivezo.ui.homepager.cinema.TabCinemaFragment;
import com.brivezo.ui.homepager.movie.TabMovieFragment;
import com.brivezo.ui.mvp.MVPBaseActivity;
import com.brivezo.util.ViewUtil;
import com.tencent.bugly.beta.Beta;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ActivityHome extends MVPBaseActivity<HomepagerContract.View, HomepagerPresenter>
							implements TabHost.OnTabChangeListener, HomepagerContract.View {

	public interface Tab {
		String MOVIE = "movie";
		String CINEMA = "cinema";
		String HOMEPAGER = "homepager";
	}

	@Retention(RetentionPolicy.SOURCE)
	@StringDef({Tab.MOVIE, Tab.CINEMA, Tab.HOMEPAGER})
	public @interface HomeTab {}

	public static final String EXTRA_DATA = "extra_data";
	public static final String EXTRA_SHOW_TAB = "extra_show_tab";
	public static final String EXTRA_FORWARD_ACTIVITY = "extra_forward_activity";

	// 消息圆点标记
	@BindView(R.id.view_new_message_mark)
	View viewNewMessageMark;

	@BindView(android.R.id.tabhost)
	FragmentTabHost tabhost;
	
	public static final String[] TABS = {Tab.MOVIE, Tab.CINEMA, Tab.HOMEPAGER};
	public static final int[] TAB_INDICATORS = {
			R.drawable.selector_home_tab_movie,
			R.drawable.selector_home_tab_cinema,
			R.drawable.selector_home_tab_homepager
	};
	public static final int[] TAB_INDICATORS_NAME = {
			R.string.home_tab_movie,
			R.string.home_tab_cinema,
			R.string.home_tab_homepager
	};

	@SuppressWarnings("unchecked")
	public static final Class<?>[] TAB_CONTENTS = {
			TabMovieFragment.class,
			TabCinemaFragment.class,
			TabHomepagerFragment.class
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ButterKnife.bind(this);

		initView();

		initSocial();

		// 检查广告
		mPresenter.queryAdd(this);

		if (!MovieApp.sFetchedAppVersion) {
			MovieApp.sFetchedAppVersion = true;
			Beta.checkUpgrade(false, false);
		}
	}


	/**首页（非广告）弹框**/
	@Override
	public void showOtherDialog(){
		EventBusManager.postEvent(new Events.HomeAdEvent());
	}

	/**广告弹框**/
	@Override
	public void showADDialog(Banner banner){
		HomeAdDialog dialog = new HomeAdDialog(mContext, banner);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				EventBusManager.postEvent(new Events.HomeAdEvent());
			}
		});
		dialog.show();
	}

	@Override
	public void setCurrentTabByTag(String tag) {
		tabhost.setCurrentTabByTag(tag);
	}

	@Override
	public void setViewNewMessageMarkVisible(int visibility) {
		viewNewMessageMark.setVisibility(visibility);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		mPresenter.processIntent(this, getIntent(), getIntent().getStringExtra("extra1"));
		
		refreshMessageCount();
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return false;
	}

	private void refreshMessageCount(){
		mPresenter.updateMessageCount(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected boolean isExistFragments() {
		return true;
	}

	@NonNull
	@Override
	protected HomepagerPresenter initPresenter() {
		return new HomepagerPresenter();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			AppManager.showExitAppDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onTabChanged(@HomeTab String tabId) {
		if(Tab.HOMEPAGER.equals(tabId)){
			refreshMessageCount();
		}
		mPresenter.sendStatEvents(this, tabId);
	}
	
	private void initView() {
		tabhost.setOnTabChangedListener(this);
		tabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		initTabIndicators();
		setCurrentTabByTag(ActivityHome.Tab.MOVIE);

		viewNewMessageMark = findViewById(R.id.view_new_message_mark);
		setViewNewMessageMarkVisible(View.GONE);

		// 以便在不同分辨率的手机都能居中显示
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) viewNewMessageMark.getLayoutParams();
		flp.rightMargin = (screenWidth() / TABS.length
				- dimen2px(R.dimen.bottom_bar_indicator_icon_size)) / 2;
		viewNewMessageMark.requestLayout();
	}
	
	/*
	 * 如果有照片按照下面的方式来添加标签，改一下贴图就OK了
	 */
	public void initTabIndicators() {
		for (int i = 0; i < TABS.length; i++) {
			View tabIndicatorView = ViewUtil.inflate(mContext, R.layout.layout_tab_indicator);
			((ImageView) tabIndicatorView.findViewById(R.id.iv_indicator)).setImageResource(TAB_INDICATORS[i]);
			((TextView)tabIndicatorView.findViewById(R.id.tv_indicator)).setText(TAB_INDICATORS_NAME[i]);
	
			tabhost.addTab(
					tabhost.newTabSpec(TABS[i]).setIndicator(tabIndicatorView),
					TAB_CONTENTS[i],
					null);
		}
	}

	private void initSocial() {
		SocialUtils.init(this);
	}
	
}
