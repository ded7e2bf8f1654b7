/*
 * Shows the movie tab: a header with the selected city and a reminder button, above a two-page
 * pager of showing and coming movie lists with a tab indicator. onResume refreshes the city label
 * and the reminder button and registers for bus events; onPause removes that registration and
 * drops the location receiver. A subscribed event registers a location broadcast receiver and
 * starts a GPS city check. That check runs off the main thread, compares the detected city with
 * the stored one and, until an app-wide flag is set, offers to switch through a dialog; confirming
 * stores the new area and refreshes the showing list. An eight-permission request with code 100
 * feeds the success and failure handlers.
 */
package com.brivezo.ui.fragments.tabs;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.UserManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.ui.homepager.movie.OpenNotifyDialog;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.app.City;
import com.brivezo.model.data.Area;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.permission.PermissionFail;
import com.brivezo.core.permission.PermissionGen;
import com.brivezo.permission.PermissionSuccess;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.receivers.LocationReceiver;
import com.brivezo.rx.rxbus.annotation.Subscribe;
import com.brivezo.rx.rxbus.annotation.Tag;
import com.brivezo.rx.rxbus.thread.EventThread;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.purchase.chooseCity.ActivityChooseCity;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.tab.RectangleTabLayout;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 电影Tab.
 */
public class FragmentTabMovie extends FragmentBase implements View.OnClickListener,LocationReceiver.IOnReceivedLocationListener{
	/**
	 * Header label that shows the selected city name, or a placeholder text when no city is
	 * chosen.
	 */
	private TextView selectedCityText;
	private ViewPager viewPager;
	private View rootView;
	/**
	 * Visible only when a stored order id exists (onResume also requires a logged-in user); its
	 * icon switches between the yes and no drawables.
	 */
	private ImageButton openNotifyButton;
	private Dialog cityDialog;
	/**
	 * Non-null only between a subscribed event and the next onPause; the null check in
	 * onSubscribedEvent keeps it from being registered twice.
	 */
	private LocationReceiver locationReceiver;

	/**
	 * Filled either by getItem or, after a state restore, by instantiateItem;
	 * refreshShowingMovieIfNecessary calls into it directly.
	 */
	private FragmentShowingMovie showingMovieFragment;
	private FragmentComingMovie comingMovieFragment;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so setupViews and the adapter wiring
		// run once per fragment instance.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_tab_movie, container, false);
			setupViews(rootView);
		}
		return rootView;
	}

	/**
	 * 初始化布局.
	 */
	private void setupViews(View rootView) {
		rootView.findViewById(R.id.lay_select_city).setOnClickListener(this);
		this.openNotifyButton = (ImageButton) rootView
				.findViewById(R.id.open_notify_imgbtn);

		this.openNotifyButton.setOnClickListener(this);
		this.selectedCityText = (TextView) rootView
				.findViewById(R.id.tv_selected_city);

		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		MovieFragmentAdapter adapter = new MovieFragmentAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);

		RectangleTabLayout tabLayout = (RectangleTabLayout) rootView.findViewById(R.id.tab_indicator);
		tabLayout.setViewPager(viewPager);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateSelectedCity();
		EventBusManager.register(this);
		// Read on every resume, so the button follows the stored order id and the login state as
		// they are at that moment.
		String orderId = Preferences.get(mContext, "key_order_id", null);
		if(orderId != null && UserManager.isLogin()) {
			openNotifyButton.setVisibility(View.VISIBLE);
		}else {
			openNotifyButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isStateEnable() {
		return false;
	}

	@Override
	public void onPause(){
		super.onPause();
		// Pairs with the register in onResume; the receiver is unregistered only if one exists,
		// and the field is cleared so a later event can register a new one.
		EventBusManager.unregister(this);
		if(getActivity() != null && locationReceiver != null){
			getActivity().unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	private void updateSelectedCity() {
		if (!AreaManager.isSelectedCity(mContext)) {
			selectedCityText.setText("未选择城市");
		} else {
			selectedCityText
					.setText(AreaManager.getSelectedCityName(mContext));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lay_select_city : // 选择城市
				ActivityCtrl.gotoActivitySimple(mContext,
						ActivityChooseCity.class);
				break;
			case R.id.open_notify_imgbtn:
				// Tapping swaps the icon to the no drawable before opening the dialog; the yes
				// icon comes back only through the open-remind event.
				openNotifyButton.setImageResource(R.drawable.open_notify_no);
				OpenNotifyDialog notifyDialog = new OpenNotifyDialog(mContext);
				notifyDialog.show();
				break;
		}
	}

	@Override
	public void onReceivedLocation() {
		checkGpsCity();
	}

	private void checkGpsCity(){
		// Skipped once MovieApp.sAlertedUserChangeCity is set, which showChangeCityDialog does the
		// first time its dialog appears.
		if(!MovieApp.sAlertedUserChangeCity){
			// The lookup reads an asset file and parses JSON, so it is subscribed on a new thread
			// and its result is delivered on the main thread for the dialog; when no different
			// city is found, nothing is emitted and no dialog appears.
			Observable.create(new Observable.OnSubscribe<City>() {
				@Override
				public void call(Subscriber<? super City> subscriber) {
					City city = detectGpsCity();
					if(city != null) {
						subscriber.onNext(city);
					}
				}
			}).observeOn(AndroidSchedulers
					.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(new Action1<City>() {
				@Override
				public void call(City city) {
					showChangeCityDialog(city);
				}
			});
		}
	}

	/**
	 * Returns the GPS city only when it differs from the stored selection; for example, with
	 * selected id "1" and detected id "1" it returns null. Null also results from an empty JSON
	 * object, no GPS match or a parse error.
	 */
	private City detectGpsCity(){
		String json = ResourceUtil.readFromAssets(mContext , "citylist.json");
		JSONObject jObj;
		City city = null;
		try {
			jObj = JSON.parseObject(json);
			if(jObj != null && jObj.size() > 0){
				// The "cities" value is pulled out as a string and then parsed again as an array
				// of City.
				List<City> cityList = JSON.parseArray(ParseUtil.parseString(jObj, "cities"), City.class);
				city = LocationHelper
						.getGPSCity(mContext, cityList);
				if(city != null && !AreaManager.getSelectedCityId(mContext)
						.equals(city.getCityId())) {
					return city;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void showChangeCityDialog(final City city){
		// The dialog is built only once, so its message and confirm listener keep the city passed
		// on that first call; later calls only show it again.
		if(cityDialog == null){
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming stores the city name as a preference and as the selected area,
					// notifies listeners of the change, then updates the label and the showing
					// list.
					Preferences.put(mContext, "city", city.getCityName());
					Area area = new Area();
					area.setCityId(city.getCityId()).setCityName(city.getCityName());
					AreaManager.setSelectedArea(mContext, area);
					AreaManager.notifySelectedCityChanged();
					updateSelectedCity();
					refreshShowingMovieIfNecessary();
				}
			};
			cityDialog = MovieDialog.createDialog(mContext, null, "系统检测到您当前的所在城市是" + city.getCityName() + "，是否切换？", "确定", listener, "取消", null);
		}
		if(!cityDialog.isShowing()) {
			cityDialog.show();
			// Setting the flag after showing stops every later checkGpsCity call in any instance
			// of this tab.
			MovieApp.sAlertedUserChangeCity = true;
		}
	}
	/** 刷新正在热映 */
	protected void refreshShowingMovieIfNecessary() {
		// Refreshes only when the first page, the showing list, is the current pager item; the
		// coming list is left as it is.
		if (viewPager.getCurrentItem() == 0) {
			if (showingMovieFragment != null) {
				showingMovieFragment.refreshShowingMovie();
			}
		}
	}
	private static final String TAG_OPEN_REMIND = "event_tag_open_remind";
	@Override
	@Subscribe(tags = {@Tag("event_tag_home_ad"), @Tag(TAG_OPEN_REMIND)} ,thread = EventThread.MAIN_THREAD)
	public void onSubscribedEvent(BaseEvent event) {
		super.onSubscribedEvent(event);
		if(event.tag.equals(TAG_OPEN_REMIND)){
			String notifyOrderId = Preferences.get(mContext, "key_order_id", null);
			if(notifyOrderId != null) {
				// Coming through the event, only the stored order id is checked here, not the
				// login state.
				openNotifyButton.setVisibility(View.VISIBLE);//添加提醒的时候
				openNotifyButton.setImageResource(R.drawable.open_notify_yes);
			}else {
				openNotifyButton.setVisibility(View.GONE);//删除提醒的时候
			}
		}
		// Runs for both subscribed tags: the first event after a pause registers the location
		// receiver, whose callback runs checkGpsCity again once a location broadcast arrives.
		if(getActivity() != null && !getActivity().isFinishing() && locationReceiver == null){
			locationReceiver = new LocationReceiver(this);
			getActivity().registerReceiver(locationReceiver , new IntentFilter("com.brivezo.android.action.LOCATED"));
		}
		// Also checks right away, without waiting for the broadcast.
		checkGpsCity();
	}

	public void checkAppPermission(){
		// Request code 100 ties this request to the @PermissionSuccess and @PermissionFail methods
		// below.
		PermissionGen.with(this).requestCode(100)
				.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA,
						Manifest.permission.RECORD_AUDIO,
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.NFC,
						Manifest.permission.READ_CONTACTS,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.RECEIVE_SMS)
				.request();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The app's target SDK picks the check: the framework check when targeting 6.0 or later,
		// the support PermissionChecker otherwise.
		PackageInfo packageInfo = null;
		try {
			packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
		// Stops at the first permission not granted and shows the tip; permissionSuccess runs only
		// when the loop reaches the last requested permission, after every earlier one has passed.
		// For CAMERA then NFC with NFC denied, CAMERA passes, NFC fails, and only the tip is
		// shown.
		for(String permission : permissions) {
			if(targetSdkVersion >= Build.VERSION_CODES.M) {//(6.0)
				if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					showPermissionFailTip();
					return;
				}
				if(permissions[permissions.length-1].equals(permission)){
					permissionSuccess();//权限都允许，才执行相应的业务逻辑
				}
			}else {
				if (PermissionChecker.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
					showPermissionFailTip();
					Log.e("FragmentTabMovie", "小于6.0------");
					return;
				}
				if(permissions[permissions.length-1].equals(permission)){
					permissionSuccess();//权限都允许，才执行相应的业务逻辑
				}
			}
		}
		Log.e("FragmentTabMovie","onRequestPermissionsResult------");
	}
	@PermissionSuccess(requestCode = 100)
	public void permissionSuccess(){
		// Only logs; nothing else follows a full grant.
		Log.e("FragmentTabMovie","permissionSuccess------");

	}
	@PermissionFail(requestCode = 100)
	private void showPermissionFailTip(){
		Log.e("FragmentTabMovie","permissionFail------");
		// Long snackbar anchored on the activity's root layout; its action runs checkAppPermission
		// again, so the user can retry the whole request.
		Snackbar snackbar = Snackbar.make(getActivity().
						findViewById(com.brivezo.core.R.id.lay_root),
				"这次是真的需要去授权了", Snackbar.LENGTH_LONG);
		snackbar.setAction("同意", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAppPermission();
			}
		});
		snackbar.setActionTextColor(Color.RED);
		snackbar.show();
	}

	/**
	 * Pager adapter for the two movie pages; it stores the fragments it creates in the outer
	 * fields so the tab can reach the showing list.
	 */
	class MovieFragmentAdapter extends FragmentStatePagerAdapter{

		public MovieFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 return null; getCount limits the pager to those two.
			Fragment fragment = null;
			if(position == 0){
				if(showingMovieFragment == null){
					showingMovieFragment = new FragmentShowingMovie();
				}
				// A tracking point is sent each time the adapter asks for this page's fragment,
				// not each time the page is shown.
				BuryPoint.sendPoint(mContext, "showing-film", null, null);
				fragment = showingMovieFragment;
			}else if(position == 1){
				if(comingMovieFragment == null){
					comingMovieFragment = new FragmentComingMovie();
				}
				BuryPoint.sendPoint(mContext, "future-show-film", null, null);
				fragment = comingMovieFragment;
			}
			return fragment;
		}


		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a state restore the superclass can return a fragment rebuilt from saved state
			// without calling getItem, so the outer field is filled from it here while still
			// empty.
			Object obj = super.instantiateItem(container, position);
			if(position == 0){
				if(showingMovieFragment == null && obj != null && obj instanceof FragmentShowingMovie){
					showingMovieFragment = (FragmentShowingMovie) obj;
				}
			}else if(position == 1){
				if(comingMovieFragment == null && obj != null && obj instanceof FragmentComingMovie){
					comingMovieFragment = (FragmentComingMovie) obj;
				}
			}

			return obj;
		}

	}
}
