/*
 * Lets the user pick a city from an expandable list, grouped as a GPS entry, popular cities, a "#"
 * group and one group per initial letter, with a letter bar on the right for fast scrolling. In
 * onResume, if the adapter is empty, cities are loaded: on the first launch for this app version
 * from the bundled JSON asset (with a background network sync), otherwise from the network. Either
 * source goes through handleCityList, then groupCities on a worker thread, then showGroups on the
 * main thread. The adapter's setDataSimple then records section start positions and rebuilds the
 * letter bar. Location events refresh the GPS group, and a tapped city view leads to
 * onCityClicked, which stores the choice and then either opens the home screen or returns the
 * city.
 */
package com.brivezo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.core.preference.Preferences;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.City;
import com.brivezo.model.data.Area;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.net.query.CityQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRExpandableListView;
import com.brivezo.ptr.adapter.ExpandableAdapterBase;
import com.brivezo.receivers.LocationReceiver;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.FixUtils;
import com.brivezo.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 选择城市
 */
public class ActivityChooseCity extends ActivityBaseCommonTitle
		implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener,
		MapLocationManager.IOnLocationChangedListener, IOnRefreshListener, LocationReceiver.IOnReceivedLocationListener{

	/** 外界需要传入，是否直接返回城市数据，不作任何处理 */
	public static final String EXTRA_RESULT_DATA = "extra_result_data";

	/** 外界需要传入，选择城市完成后，是否需要跳转到首页 */
	public static final String EXTRA_GOTO_HOMEPAGER = "extra_goto_homepager";

	/**
	 * Asset expected to hold a JSON object whose "cities" field is an array parsed into City
	 * objects.
	 */
	public static final String CITY_LIST_FILE = "citylist.json";

	/**
	 * Group names double as the visible headers and as keys in groupCities; the comparator there
	 * puts GPS first and popular second.
	 */
	private static final String gpsGroupName = "GPS定位城市";
	private static final String hotGroupName = "热门城市";

	/**
	 * Group for cities with no pinyin; it is also the first entry of the letter bar, mapped to the
	 * top of the list.
	 */
	private static final String otherGroupName = "#";

	/** 代表GPS正在定位的城市标签 */
	private static final String locatingCityId = "-1";

	/** 代表GPS定位失败的城市标签 */
	private static final String failedCityId = "-2";

	/**
	 * Both flags are re-read from the intent on every onResume.
	 */
	private boolean gotoHomepager;
	private boolean returnResultData;

	/**
	 * Created once in onCreate; it owns the grouped data that every lookup in this screen reads.
	 */
	private AdapterCity adapter;

	/** 顶层展示某个组的view */
	private View groupFloatView;

	/** 顶层展示某个组的view中的tv */
	private TextView groupFloatName;

	/** 右边选择字母部分的高度 */
	private int firstLetterHeight;

	/** 右边选择字母部分的容器 */
	private LinearLayout firstLetterLayout;

	private PRExpandableListView listView;

	/** 重新定位按钮 */
	private Button relocateButton;

	/**
	 * Shown in place of relocateButton while a relocation runs; updateGpsCity swaps them back.
	 */
	private ProgressBar relocateProgress;

	/**
	 * Fed from onTouch on the letter bar; its onDown and onScroll callbacks drive letter
	 * selection.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Non-null only while registered, so register and unregister can each be called more than once
	 * safely.
	 */
	private LocationReceiver locationReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);

		if (adapter == null) {
			adapter = new AdapterCity(mContext);
		}

		initViews();
		// Built after initViews; the touch listener set there only uses it once touches arrive, by
		// which time it exists.
		gestureDetector = new GestureDetector(mContext, this);
	}

	private void initViews() {
		groupFloatView = findViewById(R.id.lay_city_group_float);
		groupFloatView.setVisibility(View.VISIBLE);
		groupFloatName = (TextView) groupFloatView.findViewById(R.id.tv_group_name);
		firstLetterLayout = (LinearLayout) findViewById(R.id.lay_first_letter);
		firstLetterLayout.setOnTouchListener(this);
		// Being long-clickable makes the view consume ACTION_DOWN, so the later move and up events
		// keep reaching onTouch even though onTouch returns false.
		firstLetterLayout.setLongClickable(true);

		listView = ButterKnife.findById(this, com.brivezo.ptr.R.id.lv);
		listView.setAdapter(adapter);
        listView.getSetting().setLoadingTip(R.string.tip_loading_citys);
		listView.getSetting().setNoDataLabel(R.string.tip_no_citys);
		listView.setIOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnGroupClickListener(this);

		initRelocateView();
	}

	private void initRelocateView(){
		// Added with addContentView at top-end and title-bar height, so the relocate controls
		// overlay the title bar area rather than the list.
		View relocateContainer = View.inflate(mContext, R.layout.layout_relocate_gps, null);
		relocateButton = (Button) relocateContainer.findViewById(R.id.btn_relocate);
		relocateButton.setOnClickListener(this);
		relocateProgress = (ProgressBar) relocateContainer.findViewById(R.id.progress_relocate);
		relocateProgress.setVisibility(View.GONE);
		FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				dimen2px(R.dimen.title_bar_height));
		containerLp.gravity = Gravity.END | Gravity.TOP;
		addContentView(relocateContainer, containerLp);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Height is 0 before layout, so it is captured on the first focus gain only;
		// updateLetterSelection divides by it to size each letter.
		if (hasFocus && firstLetterHeight == 0) {
			// 获取右边选择字母部分的View高度信息
			firstLetterHeight = firstLetterLayout.getHeight();
			updateFirstLetterBar();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		gotoHomepager = intent.getBooleanExtra(EXTRA_GOTO_HOMEPAGER, false);
		returnResultData = intent.getBooleanExtra(EXTRA_RESULT_DATA, false);
		registerLocationReceiver();

		// Only an empty adapter triggers loading, so coming back to the screen keeps the list
		// already shown.
		if (adapter.isEmpty()) {
			listView.showLoadingProgress();
			loadCitiesIfNeeded();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Marks this version as launched so later loads use the network instead of the bundled
		// asset.
		Configurators.saveLaunched(mContext, getPreferenceKey());
		unregisterLocationReceiver();
	}

	private void registerLocationReceiver() {
		if (locationReceiver == null) {
			locationReceiver = new LocationReceiver(this);
			IntentFilter filter = new IntentFilter("com.brivezo.android.action.LOCATED");
			registerReceiver(locationReceiver, filter);
		}
	}

	private void unregisterLocationReceiver() {
		if (locationReceiver != null) {
			unregisterReceiver(locationReceiver);
			locationReceiver = null;
		}
	}

	// ---------------- 定义显示分组的顶块View ----------------
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Hidden at the top; it is shown again below only if the row at the list's top-left point
		// resolves to a valid group.
		if (firstVisibleItem == 0) {
			groupFloatView.setVisibility(View.GONE);
		}

		// 顶部悬浮的组名称设为当前最上方可见项所属的组名称
		int index = view.pointToPosition(0, 0);
		int groupPosition = -1;
		if (index != AbsListView.INVALID_POSITION) {
			// Converts the flat list position into a packed group/child value so the owning group
			// can be found.
			long pos = listView.getExpandableListPosition(index);
			groupPosition = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPosition >= 0 && groupPosition < adapter.getGroupCount()) {
				CityGroup group = adapter.getGroup(groupPosition);
				if (group != null) {
					groupFloatView.setVisibility(View.VISIBLE);
					groupFloatName.setText(group.groupName);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	// ---------------- 定义单击事件 ----------------
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Consuming group clicks keeps every group expanded; showGroups expands them all after
		// each load.
		return true;
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_relocate:
				// The button stays hidden until updateGpsCity runs on a location result.
				relocateProgress.setVisibility(View.VISIBLE);
				relocateButton.setVisibility(View.GONE);
				relocate();
				break;
		}
	}

	@Override
	public void loadMore() {}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always goes to the network, bypassing the asset path.
		loadCitiesFromNetwork();
	}

	@Override
	public void onReceivedLocation() {
		updateGpsCity();
	}

	/**
	 * Result order: the matching city from the loaded data; if none, a failed placeholder named
	 * after the located city or "定位失败"; and if location is not finished, a locating placeholder
	 * overrides both.
	 */
	private void updateGpsCity(){
		relocateProgress.setVisibility(View.GONE);
		relocateButton.setVisibility(View.VISIBLE);

		// Nothing to update before any groups are loaded.
		if(adapter.isEmpty()){
			return;
		}

		List<CityGroup> groups = adapter.getData();
		// Runs only when the first group is the GPS group, which groupCities always places first.
		if(!CollectionUtil.isEmpty(groups) && gpsGroupName.equals(groups.get(0).groupName)){
			City city = null;

			// 先从已有城市数据中查找定位城市对象
			City dbCity = LocationHelper.getGPSCity(mContext, adapter.getCityData());
			if(dbCity != null){
				city = dbCity;
			}else{
				// 城市列表中没有这个城市则视为定位失败
				city = new City();
				city.setCityId(failedCityId);
				String locationCity = MapLocationManager.getLocationCity(mContext);
				city.setCityName(TextUtils.isEmpty(locationCity) ? "定位失败" : locationCity);
			}

			if(!MapLocationManager.isGPSLocated()){// 尚未定位完成
				city = new City();
				city.setCityId(locatingCityId);
				city.setCityName("正在定位");
			}

			setGpsGroupCities(city);
		}
	}

	/** 设置GPS定位城市 */
	private void setGpsGroupCities(City city) {
		// Replaces the first group's cities with a one-item list, relying on groupCities having
		// put the GPS group first.
		List<CityGroup> groups = adapter.getData();
		if(!CollectionUtil.isEmpty(groups)){
			CityGroup group = groups.get(0);

			List<City> cities = new ArrayList<City>();
			cities.add(city);
			group.cities = cities;

			adapter.notifyDataSetChanged();
		}
	}

	// ---------------- 网络检索 ----------------
	private void loadCitiesIfNeeded(){
		// The key combines the class name and the app version name, so each new version reads the
		// bundled asset once.
		if (Configurators.isFirstLaunch(mContext, getPreferenceKey())) {
			Configurators.saveLaunched(mContext, getPreferenceKey());
			loadCitiesFromAssets();
		} else {
			loadCitiesFromNetwork();
		}
	}

	/** 从本地文件加载城市列表 */
	private void loadCitiesFromAssets() {
		// Because observeOn directly follows just, only the emission of the file name runs on the
		// new thread; map, doOnNext and doOnError run on the main thread.
		Observable.just(CITY_LIST_FILE)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.newThread())
				.map(new Func1<String, List<City>>() {
					@Override
					public List<City> call(String s) {
						String strCitys = ResourceUtil.readFromAssets(mContext, s);
						JSONObject jsonCitys = JSON.parseObject(strCitys);
						if(jsonCitys != null && jsonCitys.size() > 0){
							return JSON.parseArray(ParseUtil.parseString(jsonCitys, "cities"), City.class);
						}else{
							// An empty or unparsable asset becomes an error, so doOnError passes
							// null groups to showGroups.
							throw new RuntimeException("本地数据是空的");
						}
					}
				})
				.doOnNext(new Action1<List<City>>() {

					@Override
					public void call(List<City> cities) {
						handleCityList(cities);
					}
				})
				.doOnError(new Action1<Throwable>() {

					@Override
					public void call(Throwable t) {
						t.printStackTrace();
						showGroups(null);
					}
				})
				.subscribe(new Action1<List<City>>() {
					@Override
					public void call(List<City> cities) {
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable t) {
					}
				});

		// 顺便从网络中同步最新的城市数据
		CityQuery.citys(mContext, null);
	}

	/**
	 * 通过网络获取城市列表.
	 */
	private void loadCitiesFromNetwork() {
		// Both outcomes go through handleCityList; a failure passes null, which shows no groups.
		CityQuery.citys(mContext, new com.brivezo.net.Callback<List<City>>() {
			@Override
			public void onSuccess(List<City> cities, HttpResponse response) {
				handleCityList(cities);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
				handleCityList(null);
			}
		});
	}

	private void handleCityList(List<City> cities) {
		// Empty input skips the worker thread and calls showGroups(null) directly on the caller's
		// thread.
		if (CollectionUtil.isEmpty(cities)) {// 没有数据
			showGroups(null);
		} else {
			// Here subscribeOn follows map, so grouping runs on the new thread and only showGroups
			// runs on the main thread.
			Observable.just(cities)
					.map(new Func1<List<City>, List<CityGroup>>() {
						@Override
						public List<CityGroup> call(List<City> cities) {
							return groupCities(cities);
						}
					})
					.subscribeOn(Schedulers.newThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<List<CityGroup>>() {
						@Override
						public void call(List<CityGroup> groups) {
							showGroups(groups);
						}
					});
		}
	}

	/**
	 * 对城市集合按照模型中的字段进行分组
	 * 
	 * @param cities 城市数据集合
	 */
	private List<CityGroup> groupCities(List<City> cities) {
		// Keys are group names; HashMap order is arbitrary, so the final sort fixes the display
		// order.
		Map<String, List<City>> mapCities = new HashMap<String, List<City>>();

		// 遍历城市集合，按字母分组
		final int size = CollectionUtil.size(cities);
		City city;
		String cityGroupName;
		for (int i = 0; i < size; i++) {
			city = cities.get(i);

			// 添加到热门城市组
			if (city.getCityHot() > 0) {
				if (mapCities.containsKey(hotGroupName)) {
					mapCities.get(hotGroupName).add(city);
				} else {
					List<City> hotCities = new ArrayList<City>();
					hotCities.add(city);
					mapCities.put(hotGroupName, hotCities);
				}
			}

			// 添加到对应字母的分组
			cityGroupName = getCityInitial(city);
			if (mapCities.containsKey(cityGroupName)) {
				mapCities.get(cityGroupName).add(city);
			} else {
				List<City> group = new ArrayList<City>();
				group.add(city);
				mapCities.put(cityGroupName, group);
			}
		}

		List<CityGroup> groups = new ArrayList<CityGroup>();

		// 添加GPS定位
		CityGroup cityGroup = new CityGroup();
		cityGroup.groupName = gpsGroupName;
		List<City> gpsGroupCities = new ArrayList<City>();

		// The GPS group always has one entry: the matched city if location is done, otherwise a
		// locating placeholder.
		City gpsCity = LocationHelper.getGPSCity(mContext, cities);
		if(MapLocationManager.isGPSLocated() && gpsCity != null){
			gpsGroupCities.add(gpsCity);
		}else{
			City locatingCity = new City();
			locatingCity.setCityId(locatingCityId);
			locatingCity.setCityName("正在定位");
			gpsGroupCities.add(locatingCity);

			if (!MapLocationManager.isGPSLocating()) {
				// Posted to the UI thread because this method runs on the worker thread started by
				// handleCityList.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MapLocationManager.getInstance(mContext).startGPSLocate(mContext, MovieApp.sInstance);
					}
				});
			}
		}

		cityGroup.cities = gpsGroupCities;
		groups.add(cityGroup);

		// 排序
		Set<Map.Entry<String, List<City>>> entrys = mapCities.entrySet();
		Iterator<Map.Entry<String, List<City>>> iterator = entrys.iterator();
		Map.Entry<String, List<City>> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			cityGroup = new CityGroup();
			cityGroup.groupName = entry.getKey();
			cityGroup.cities = entry.getValue();
			groups.add(cityGroup);

			if (hotGroupName.equals(cityGroup.groupName)) {
				// Popular cities sort ascending by their hot value, e.g. values 3, 1, 2 come out
				// as 1, 2, 3.
				Collections.sort(cityGroup.cities, new Comparator<City>() {
					@Override
					public int compare(City lhs, City rhs) {
						if (lhs.getCityHot() < rhs.getCityHot()) {
							return -1;
						} else if (lhs.getCityHot() > rhs.getCityHot()) {
							return 1;
						}
						return 0;
					}
				});
			} else {
				// Letter groups sort by pinyin, with a null pinyin treated as "" so it sorts
				// first.
				Collections.sort(cityGroup.cities, new Comparator<City>() {
					@Override
					public int compare(City lhs, City rhs) {
						String lhsPinYin = lhs.getCityPinYin() == null ? "" : lhs.getCityPinYin();
						String rhsPinYin = rhs.getCityPinYin() == null ? "" : rhs.getCityPinYin();
						return lhsPinYin.compareTo(rhsPinYin);
					}
				});
			}
		}

		// Final order is GPS, popular, "#", then letters by String order; e.g. keys B, A, #, 热门
		// plus GPS give GPS, 热门, #, A, B.
		Collections.sort(groups, new Comparator<CityGroup>() {
			@Override
			public int compare(CityGroup lhsGroup, CityGroup rhsGroup) {
				String lhsName = lhsGroup.groupName;
				String rhsName = rhsGroup.groupName;

				if (gpsGroupName.equals(lhsName)) {
					return -1;
				} else if (gpsGroupName.equals(rhsName)) {
					return 1;
				}

				if (hotGroupName.equals(lhsName)) {
					return -1;
				} else if (hotGroupName.equals(rhsName)) {
					return 1;
				}

				if (otherGroupName.equals(lhsName)) {
					return -1;
				} else if (otherGroupName.equals(rhsName)) {
					return 1;
				}

				return lhsName.compareTo(rhsName);
			}
		});

		return groups;
	}

	/**
	 * 根据城市的模型City中的属性pinyin，截取首字母，获取分组的标题
	 * 
	 * @param city 某个城市对象
	 * @return city对象所对应的标题。
	 */
	private String getCityInitial(City city) {
		// Empty or null pinyin falls into "#"; otherwise the first character is upper-cased with
		// the default locale, e.g. "beijing" gives "B".
		String spell = city.getCityPinYin();
		if (TextUtils.isEmpty(spell)) {
			return otherGroupName;
		}

		// 直接获取拼音的首字母
		return spell.substring(0, 1).toUpperCase(Locale.getDefault());
	}

	@Override
	public void onLocatedGPS(@NonNull BDLocation location) {
		// Same refresh as the broadcast path in onReceivedLocation.
		updateGpsCity();
	}

	private void showGroups(List<CityGroup> groups) {
		// Groups are expanded after every load because group clicks are consumed and cannot expand
		// them.
		ListViewHelper.handleResult(listView, adapter, groups);
		expandAllGroups();
	}

	private void relocate() {
		// Shows a locating placeholder at once; the result later arrives through the receiver or
		// listener, which calls updateGpsCity and restores the button.
		MapLocationManager.getInstance(this).startGPSLocate(this, MovieApp.sInstance);
		City city = new City();
		city.setCityId(locatingCityId);
		city.setCityName("正在定位");
		setGpsGroupCities(city);
	}

	private void expandAllGroups(){
		final int size = adapter.getGroupCount();
		for (int i = 0; i < size; i++) {
			listView.expandGroup(i);
		}
	}

	// ---------------- 创建字母 ----------------
	private void updateFirstLetterBar() {
		// Skipped before data arrives; setDataSimple also rebuilds the bar when data is set.
		if(!adapter.isEmpty()){
			rebuildFirstLetterViews();
		}
	}

	/**
	 * 重建字母View列表
	 */
	private void rebuildFirstLetterViews() {
		// Cleared first so repeated rebuilds do not append duplicate letters.
		firstLetterLayout.removeAllViews();

		// Starts with "#" followed by the letter groups in list order, the same order
		// setDataSimple uses for sectionPositions, so bar index i maps to section i.
		List<String> fisrtLetters = adapter.getCityGroup();
		int total = CollectionUtil.size(fisrtLetters);

		String letter;
		for (int i = 0; i < total; i++) {
			letter = fisrtLetters.get(i);
			// 线性布局添加字母的view
			firstLetterLayout.addView(createLetterView(letter));
		}
	}

	private View createLetterView(String content) {
		TextView tv = new TextView(mContext);
		// Weight 1 on every letter shares the bar height among them, which updateLetterSelection
		// relies on when it divides the height by the child count.
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		tv.setGravity(Gravity.CENTER);
		tv.setText(content);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen2px(R.dimen.tsize_small));
		tv.setTextColor(color(R.color.app_blue));

		return tv;
	}

	private void updateLetterSelection(MotionEvent e) {
		// Guards against division by zero letters and lookups in empty data.
		if(adapter.isEmpty() || firstLetterLayout.getChildCount() == 0){
			return;
		}

		// 当前选中的letterView
		int selectPosition = -1;
		float letterViewHeight = 0;

		// 计算右边相对View的高度
		letterViewHeight = (((float)firstLetterHeight) / (firstLetterLayout.getChildCount()));
		// 计算出触摸点在整个右边View的位置
		float currentLocation = (e.getRawY() -
				//letterView的top值
				firstLetterLayout.getTop() -
				//状态栏的高度
				FixUtils.getStatusBarHeight(this) -
				//标题的高度
				dimen2px(R.dimen.title_bar_height));
		// 计算出在右边View哪一个位置
		selectPosition = (int) (currentLocation / letterViewHeight);

		// 设置所有字母view的背景色
		View letterView;
		// Every letter is reset first so only one stays highlighted.
		for(int i = 0; i < firstLetterLayout.getChildCount(); i++){
			letterView = firstLetterLayout.getChildAt(i);
			if(letterView != null){
				// 设置为透明
				letterView.setBackgroundResource(R.color.transparent);
			}
		}

		// 已选择的字母view高亮显示
		letterView = firstLetterLayout.getChildAt(selectPosition);
		if(letterView != null){
			// 设置为高亮
			letterView.setBackgroundResource(R.drawable.layer_bg_city_first_letter_pressed);
		}

		// Returns -1 for an index outside the sections, in which case the list is not scrolled.
		int index = adapter.getPositionForSection(selectPosition);
		if (index != -1) {
			// Section positions count only group and child rows, so header views are added to get
			// the flat list position.
			listView.setSelection(index + listView.getHeaderViewsCount());
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Highlight clears when the finger lifts; returning false leaves the view's own touch
		// handling in place.
		if(event.getAction() == MotionEvent.ACTION_UP){
			clearLetterHighlight();
		}
		gestureDetector.onTouchEvent(event);
		return false;
	}

	private void clearLetterHighlight(){
		View letterView;
		for(int i = 0; i < firstLetterLayout.getChildCount(); i++){
			letterView = firstLetterLayout.getChildAt(i);
			if(letterView != null){
				// 设置为透明
				letterView.setBackgroundResource(R.color.transparent);
			}
		}
	}

	// ---------------- 选择某个城市 ----------------
	private void onCityClicked(City city) {
        // Validation rejects cities missing from the current data (contains uses City's equals),
        // cities with empty ids, and the failed or locating placeholders.
        adapter.notifyDataSetChanged();

        //获取所有城市对象集合
        List<City> chooseCities = adapter.getCityData();

        // 正在定位或定位失败，选择不可用
        if (chooseCities == null || !chooseCities.contains(city)
				|| TextUtils.isEmpty(city.getCityId()) || failedCityId.equals(city.getCityId()) || locatingCityId.equals(city.getCityId())) {
            toast("亲，目前暂不支持您选择的城市");
			return;
        }

		// 设置选中的城市信息
		if (!returnResultData && !AreaManager.getSelectedCityId(this).equals(city.getCityId())) {
			Area area = new Area();
			area.setCityId(city.getCityId()).setCityName(city.getCityName());
			AreaManager.setSelectedArea(this, area);
            AreaManager.notifySelectedCityChanged();
		}

		//保存城市名
		Preferences.put(this, "city", city.getCityName());

		// Home mode forwards this screen's original extras to the home activity; otherwise the
		// city is returned to the caller. Both paths finish this activity.
		if (gotoHomepager) {
			Intent intent = new Intent(mContext, ActivityHome.class);
			Bundle bundle = getIntent().getExtras();
			if(bundle != null) {
				intent.putExtras(bundle);
			}
			startActivity(intent);
			finish();
		} else {
			returnSelectedCity(city);
		}
        // Still runs after finish(), since finish only schedules closing.
        MovieApp.sAlertedUserChangeCity = true;
	}

	/**
	 * 返回当前选中的城市数据
	 *
	 * @param selectedCity 选中的城市
	 */
	private void returnSelectedCity(City selectedCity) {
		Intent intent = getIntent();
		// Reuses the incoming intent, so the caller gets its own extras back, with the City under
		// the same key used for the input flag.
		intent.putExtra(EXTRA_RESULT_DATA, selectedCity);
		setResult(RESULT_OK, intent);
		finish();
	}

	// ---------------- 手势滑动监听器 ----------------
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Selecting on press gives immediate feedback; onScroll then follows the finger using e2.
		updateLetterSelection(e);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		updateLetterSelection(e2);

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private String getPreferenceKey() {
		// E.g. the class name followed by the version name; the same key is written in onPause and
		// in loadCitiesIfNeeded.
		return this.getClass().getSimpleName() + Configurators.getAppVersionName(mContext);
	}

	@Override
	public void performBackPressed() {
		// Back is refused until some city has been selected.
		if(!AreaManager.isSelectedCity(this)){
			toast("请先选择城市");
		}else{
			super.performBackPressed();
		}
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}

	/**
	 * 分组对象
	 */
	static class CityGroup {
		/** 组名称 */
		private String groupName;
		/** 组所属的元素集合 */
		private List<City> cities;

		/**
		 * Counts cities, not display rows; setDataSimple converts this to rows of three.
		 */
		int getRowCount(){
			return CollectionUtil.size(cities);
		}

		@Override
		public String toString() {
			return "CityGroup [group=" + groupName + ", citys=" + cities + "]";
		}
	}

	/**
	 * 选择城市Adapter
	 */
	class AdapterCity extends ExpandableAdapterBase<CityGroup, City>
			implements View.OnClickListener, SectionIndexer {

		/**
		 * Flat start position of each bar entry: index 0 is the top of the list for "#", then one
		 * start per letter group.
		 */
		private Integer[] sectionPositions;

		public AdapterCity(Context context) {
			super(context);
		}

		/**
		 * 获取所有城市组名称集合。
		 */
		public List<String> getCityGroup() {
			// "#" is always first whenever data exists, even if no city lacks pinyin.
			List<String> cityProperties = new ArrayList<String>();
			if (data != null) {
				cityProperties.add(otherGroupName);
				String groupName;
				for (CityGroup cityGroup : data) {
					groupName = cityGroup.groupName;
					if (!otherGroupName.equals(groupName)
							&& !gpsGroupName.equals(groupName)
							&& !hotGroupName.equals(groupName)) {
						cityProperties.add(groupName);
					}
				}
			}
			return cityProperties;
		}

		/**
		 * 获取所有城市数据集。
		 */
		public List<City> getCityData() {
			// Flattens every group, so popular and GPS cities can appear more than once;
			// onCityClicked only needs membership.
			List<City> cities = new ArrayList<City>();
			if (data != null) {
				for (CityGroup group : data) {
					CollectionUtil.addAll(cities, group.cities);
				}
			}
			return cities;
		}

		@Override
		public void setDataSimple(List<CityGroup> data) {
			super.setDataSimple(data);
			// 设置分组区间数据
			List<Integer> sectionPositionList = new ArrayList<Integer>();
			// 第一个分组从位置0开始
			sectionPositionList.add(0);

			if (data != null) {
				String groupName;
				int index = 0, count = CollectionUtil.size(data);
				for (int i = 0; i < count; i++) {
					CityGroup group = data.get(i);
					groupName = group.groupName;
					// 排除GPS定位、#、热门
					if (!gpsGroupName.equals(groupName)
							&& !hotGroupName.equals(groupName)
							&& !otherGroupName.equals(groupName)) {
						sectionPositionList.add(index);
					}
					// 将下一个组的起始位置记录在数据
					index += (group.getRowCount()+2)/3 + 1;
				}

				sectionPositions = new Integer[sectionPositionList.size()];
				sectionPositions = sectionPositionList.toArray(sectionPositions);
			}

			// 更新右边字母列表
			if (!isEmpty()) {
				firstLetterLayout.setVisibility(View.VISIBLE);
				rebuildFirstLetterViews();
			} else {
				firstLetterLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Returns -1 for a missing array or an index outside its bounds.
			if (sectionPositions == null ||
					sectionIndex > sectionPositions.length-1 ||
					sectionIndex < 0) {
				return -1;
			}
			return sectionPositions[sectionIndex];
		}

		@Override
		public int getSectionForPosition(int position) {
			int i = 0, sectionIndex = 0;
			for (i = 0; i < sectionPositions.length; i++) {
				if (getPositionForSection(i) > position) {
					sectionIndex = i - 1;
					break;
				}
				sectionIndex = i;
			}
			return sectionIndex;
		}

		@Override
		public Object[] getSections() {
			// Returns the start positions themselves, not labels.
			return sectionPositions;
		}

		@Override
		protected int getChildrenCount(CityGroup group) {
			// Rows of three cities, rounded up; e.g. 7 cities give 3 rows.
			return (CollectionUtil.size(group.cities) + 2) / 3;
		}

		@Override
		protected City getChild(CityGroup group, int childPosition) {
			// Indexes the flat city list; bindChildView passes row * 3 + column.
			return CollectionUtil.get(group.cities, childPosition);
		}

		// ---------------- 创建组项 ----------------
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolderGroup holder;
			if(convertView == null){
				convertView = ViewUtil.inflate(mContext, R.layout.adapter_choose_city_group);
				holder = createGroupHolder(convertView);
				// Group and child holders use different tag ids, so each view type reads back only
				// its own holder.
				convertView.setTag(com.brivezo.core.R.id.first, holder);
			}else{
				holder = (ViewHolderGroup) convertView.getTag(com.brivezo.core.R.id.first);
			}
			CityGroup group = getGroup(groupPosition);
			bindGroupView(holder, group);

			return convertView;
		}

		private void bindGroupView(ViewHolderGroup holder, CityGroup group) {
			if(holder != null){
				holder.nameView.setText(group.groupName);
			}
		}

		// ---------------- 创建子项 ----------------
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild holder;
			if(convertView == null){
				convertView = ViewUtil.inflate(mContext, R.layout.adapter_choose_city_child);
				holder = createChildHolder(convertView);
				convertView.setTag(com.brivezo.core.R.id.second, holder);
			}else{
				holder = (ViewHolderChild) convertView.getTag(com.brivezo.core.R.id.second);
			}

			CityGroup group = getGroup(groupPosition);
			bindChildView(holder, group, childPosition, isLastChild);

			return convertView;
		}

		private void bindChildView(ViewHolderChild holder, CityGroup group, int childIndex, boolean isLastChild) {
			if(holder != null){
				int total = CollectionUtil.size(group.cities);
				// Row k shows cities 3k to 3k+2; e.g. with 7 cities, row 2 shows only index 6.
				int start = childIndex * 3;

				int i = 0, columnIndex;
				while(i < 3){
					columnIndex = start + i;
					if(columnIndex >= 0 && columnIndex < total){
						holder.cityViews[i].setVisibility(View.VISIBLE);

						City city = getChild(group, columnIndex);
						holder.cityViews[i].setText(city.getCityName());
						// The City is kept on the view so the adapter's onClick can recover it.
						holder.cityViews[i].setTag(com.brivezo.core.R.id.first, city);
						holder.cityViews[i].setOnClickListener(this);
					}else {
						// INVISIBLE rather than GONE keeps the column widths in a short last row.
						holder.cityViews[i].setVisibility(View.INVISIBLE);
					}

					i++;
				}

				// Divider only under a group's last row.
				holder.divider.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onClick(View view) {
			City city = ((City)view.getTag(com.brivezo.core.R.id.first));
            // The locating placeholder is ignored silently; the failed placeholder reaches
            // onCityClicked, which rejects it with a toast.
            if(!locatingCityId.equals(city.getCityId())){
                onCityClicked(city);
            }
		}

		private ViewHolderGroup createGroupHolder(View convertView) {
			ViewHolderGroup holder = new ViewHolderGroup();
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name);
			return holder;
		}

		private ViewHolderChild createChildHolder(View convertView) {
			ViewHolderChild holder = new ViewHolderChild();
			holder.divider = convertView.findViewById(R.id.view_divider);
			holder.cityViews[0] = (TextView) convertView.findViewById(R.id.tv_city_name0);
			holder.cityViews[1] = (TextView) convertView.findViewById(R.id.tv_city_name1);
			holder.cityViews[2] = (TextView) convertView.findViewById(R.id.tv_city_name2);
			return holder;
		}

		class ViewHolderGroup {
			TextView nameView;
		}

		class ViewHolderChild {
			View divider;
			TextView[] cityViews = new TextView[3];
		}
	}

}
