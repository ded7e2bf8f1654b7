/*
 * Lets the user pick a city from a grouped, expandable list. On the first launch of each app
 * version the list is read from a bundled JSON asset; otherwise, and on pull-to-refresh, it comes
 * from the network. Cities are grouped into a GPS group, a hot group and first-letter groups, then
 * shown with a floating group header and a touch letter bar for jumping between groups. Location
 * events and the relocate button replace the single entry of the GPS group. A valid selection is
 * saved through AreaManager unless a result was requested, then the screen either opens the home
 * page or returns the city as its result.
 */
package com.brivezo.ui.purchase.chooseCity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.app.City;
import com.brivezo.model.data.Area;
import com.brivezo.model.helper.LocationHelper;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CityQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRExpandableListView;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.ui.homepager.ActivityHome;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ResourceUtil;
import com.brivezo.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Select city for location
 */
public class ActivityChooseCity extends CommonTitleActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener, ExpandableListView.OnGroupClickListener, IOnRefreshListener,
        CityAdapter.OnSelectCityListener{

    /**
     * Asset read by loadCitiesFromAssets on the first launch for the current launch key.
     */
    public static final String CITY_LIST_FILE = "citylist.json";
    public static final String EXTRA_GOTO_HOMEPAGER = "extra_goto_homepager";
    /**
     * Used twice: as a boolean input flag that asks for a result, and as the key under which
     * returnSelectedCity puts the chosen City.
     */
    public static final String EXTRA_RESULT_DATA = "extra_result_data";

    /**
     * The group comparator in buildCityGroups orders these names first: GPS, then hot, then "#",
     * then the letter groups.
     */
    static final String GPS_GROUP_NAME = "GPS定位城市";
    static final String HOT_GROUP_NAME = "热门城市";

    /**
     * Holds cities whose pinyin is empty.
     */
    static final String OTHER_GROUP_NAME = "#";

	// Data
	private CityAdapter cityAdapter;

    // Control
    private View floatGroupView;
    private TextView tvFloatGroupName;

	private LinearLayout firstLetterLayout;
	/**
	 * Stays 0 until it is measured on the first window focus; handleLetterTouch divides it by the
	 * letter count to find the touched letter.
	 */
	private int firstLetterHeight;// 右边leter的总高度

    private Button btnRelocate;
    private PRExpandableListView cityListView;
    private ProgressBar progressRelocate;

    // Status
    private boolean gotoHomepager;
    /**
     * When true, the choice is only handed back to the caller and is not saved to AreaManager.
     */
    private boolean returnResult;// 是否需要返回选择的城市

	private GestureDetector gestureDetector;

    /**
     * Placeholder ids for the GPS entry while locating or after location fails; onSelectCity
     * refuses both.
     */
    static final String LOCATING_CITY_ID = "-1";
    private static final String LOCATE_FAILED_CITY_ID = "-2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_city);

        // Created before initView because initView binds it to the list view.
        cityAdapter = new CityAdapter(mContext);
        cityAdapter.setSelectCityListener(this);

        initView();

        gestureDetector = new GestureDetector(mContext, this);
    }

    private void initView() {
        floatGroupView = findViewById(R.id.lay_city_group_float);
        floatGroupView.setVisibility(View.VISIBLE);
        tvFloatGroupName = (TextView) floatGroupView.findViewById(R.id.tv_group_name);

        firstLetterLayout = (LinearLayout) findViewById(R.id.lay_first_letter);
        firstLetterLayout.setOnTouchListener(this);
        firstLetterLayout.setLongClickable(true);

        // The list view id comes from the pull-to-refresh library's own resources, not the app's.
        cityListView = (PRExpandableListView) ButterKnife.findById(this, com.brivezo.ptr.R.id.lv);
        cityListView.setAdapter(cityAdapter);
        cityListView.getSetting().setLoadingTip(R.string.tip_loading_citys);
        cityListView.getSetting().setNoDataLabel(R.string.tip_no_citys);
        cityListView.setIOnRefreshListener(this);
        cityListView.setOnScrollListener(this);
        cityListView.setOnGroupClickListener(this);

        addRelocateView();
    }

    private void addRelocateView(){
        View view = View.inflate(mContext, R.layout.layout_relocate_gps, null);
        btnRelocate = (Button) view.findViewById(R.id.btn_relocate);
        btnRelocate.setOnClickListener(this);

        progressRelocate = (ProgressBar)view.findViewById(R.id.progress_relocate);
        progressRelocate.setVisibility(View.GONE);

        // The relocate button is sized to the title bar height and pinned to the top-end corner,
        // so it sits over the title bar area.
        int titleBarHeight = dimen2px(R.dimen.title_bar_height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, titleBarHeight);
        params.gravity = Gravity.END | Gravity.TOP;
        addContentView(view, params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Height is 0 before layout, so it is measured once on first focus. The bar is rebuilt
            // here only if data already arrived; otherwise showCityGroups builds it later.
            if (firstLetterHeight == 0) {
                firstLetterHeight = firstLetterLayout.getHeight();
                refreshFirstLetterBar();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // Extras are read on each resume from the launching intent.
        gotoHomepager = intent.getBooleanExtra(EXTRA_GOTO_HOMEPAGER, false);
        returnResult = intent.getBooleanExtra(EXTRA_RESULT_DATA, false);

        // Loading only when the adapter is empty keeps a return to this screen from reloading the
        // list.
        if (cityAdapter.isEmpty()) {
            cityListView.showLoadingProgress();
            loadCities();
        }

        // Registration is paired with onPause, so location events update the GPS group only while
        // the screen is in front.
        EventBusManager.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also marks the current version as launched when the screen pauses, so later loads take
        // the network path.
        Configurators.saveLaunched(mContext, getLaunchKey());

        EventBusManager.unregister(this);
    }

    @Subscribe
    public void onReceivedLocationEvent(Events.LocationEvent event){
        updateGpsCity();
    }

    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        // 顶部第一个可见Group是悬浮Group
        if(firstVisibleItem == 0){
            floatGroupView.setVisibility(View.GONE);
        }

        int position = view.pointToPosition(0, 0);
        if(position != -1){
            // Converts the flat row position into a packed group/child position; the range check
            // skips positions that do not map to an adapter group.
            long expandablePosition = cityListView.getExpandableListPosition(position);
            int groupPosition = ExpandableListView.getPackedPositionGroup(expandablePosition);
            if(groupPosition >= 0 && groupPosition < cityAdapter.getGroupCount()){
                CityGroup group = cityAdapter.getGroup(groupPosition);
                if(group != null){
                    floatGroupView.setVisibility(View.VISIBLE);
                    tvFloatGroupName.setText(group.group);//赋值
                }
            }
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_relocate:
                // The spinner replaces the button until a location event calls updateGpsCity,
                // which restores the button.
                progressRelocate.setVisibility(View.VISIBLE);
                btnRelocate.setVisibility(View.GONE);
                startRelocate();
                break;
            default:
                break;
        }
    }

    @Override
	public void onRefresh() {
		// Pull-to-refresh always goes to the network, even on a first launch.
		loadCitiesFromNetwork();
	}

    @Override
    public void loadMore() {
    }

    /**
     * 更新Gps定位的城市
     */
    private void updateGpsCity(){
        // The button is restored whether or not a matching city is found.
        progressRelocate.setVisibility(View.GONE);
        btnRelocate.setVisibility(View.VISIBLE);

        if(!cityAdapter.isEmpty()){
            // 第一个分组是GPS定位城市
            List<CityGroup> groups = cityAdapter.getData();
            // Acts only when the first group is the GPS group, so a failed or empty load is left
            // untouched.
            if(!CollectionUtil.isEmpty(groups) && GPS_GROUP_NAME.equals(groups.get(0).group)){
                City newGps = new City();

                List<City> cities = cityAdapter.getAllCities();
                // A GPS city that matches a known city is used; otherwise the entry gets the
                // failed id and the raw location city name, or "定位失败" when that name is empty.
                City gpsCity = LocationHelper.getGPSCity(mContext, cities);
                if(gpsCity != null){
                    newGps = gpsCity;
                } else {
                    newGps.setCityId(LOCATE_FAILED_CITY_ID);

                    String city = MapLocationManager.getLocationCity(mContext);
                    if(TextUtils.isEmpty(city)){
                        city = "定位失败";
                    }
                    newGps.setCityName(city);
                }

                // Until a location fix exists, this overrides the result above with the "正在定位"
                // placeholder.
                if(!MapLocationManager.isGPSLocated()) {
                    newGps = new City();
                    newGps.setCityId(LOCATING_CITY_ID);
                    newGps.setCityName("正在定位");
                }

                setGpsCity(newGps);
            }
        }
    }

    private void setGpsCity(City city){
        List<CityGroup> groups = cityAdapter.getData();
        if(!CollectionUtil.isEmpty(groups)){
            CityGroup group = groups.get(0);
            List<City> cities = new ArrayList<City>();
            cities.add(city);
            // The list is replaced rather than appended to, so the GPS group always holds exactly
            // one city.
            group.cities = cities;

            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载城市列表
     */
    private void loadCities(){
        // The check is per launch key (class name plus version name), so the asset path runs once
        // per app version.
        if(Configurators.isFirstLaunch(mContext, getLaunchKey())){
            // 如果是第一次启动，则从assets文件夹下读取本地数据
            Configurators.saveLaunched(mContext, getLaunchKey());

            loadCitiesFromAssets();
        } else {
            // 如果不是第一次启动，从网络加载
            loadCitiesFromNetwork();
        }
    }

    private void loadCitiesFromAssets() {
        // map reads and parses the asset. A missing or empty JSON object throws, which reaches
        // doOnError and shows the empty state; a parsed list goes to processCities.
        Observable.just(CITY_LIST_FILE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .map(new Func1<String, List<City>>() {
                    @Override
                    public List<City> call(String s) {
                        // 从assets文件夹下加载json数据
                        String data = ResourceUtil.readFromAssets(mContext, s);
                        JSONObject json = JSON.parseObject(data);
                        if (json != null && json.size() > 0) {
                            return JSON.parseArray(ParseUtil.parseString(json, "cities"), City.class);
                        }
                        throw new RuntimeException("本地数据是空的");
                    }
                })
                .doOnNext(new Action1<List<City>>() {
                    @Override
                    public void call(List<City> cities) {
                        processCities(cities);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();

                        showCityGroups(null);
                    }
                })
                .subscribe(new Action1<List<City>>() {
                    @Override
                    public void call(List<City> cities) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

        // 同时从网络请求城市列表
        CityQuery.citys(mContext, null);
    }

    private void loadCitiesFromNetwork() {
        CityQuery.citys(mContext, new Callback<List<City>>() {
            @Override
            public void onSuccess(List<City> response, HttpResponse httpResponse) {
                processCities(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
                // A failure passes null so processCities shows the no-data state.
                processCities(null);
            }
        });
    }

    private void processCities(List<City> cities){
        // A null or empty list shows the empty state at once. Otherwise grouping runs on a new
        // thread and the result is shown on the main thread.
        if(CollectionUtil.isEmpty(cities)){
            showCityGroups(null);
        } else {
            Observable.just(cities)
                    .map(new Func1<List<City>, List<CityGroup>>() {
                        @Override
                        public List<CityGroup> call(List<City> cities) {
                            return buildCityGroups(cities);
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<CityGroup>>() {
                        @Override
                        public void call(List<CityGroup> cityGroups) {
                            showCityGroups(cityGroups);
                        }
                    });
        }
    }

    /**
     * 根据城市列表数据，构建分组数据
     * @param cities
     * @return
     */
    private List<CityGroup> buildCityGroups(List<City> cities){
        // 将城市分组
        Map<String, List<City>> cityMap = new HashMap<String, List<City>>();

        // Each city can land in two groups: hot when getCityHot is above 0, and always its letter
        // group.
        int N = CollectionUtil.size(cities);
        for(int i = 0; i < N; i++){
            City city = cities.get(i);

            // 先按热门城市分类
            if(city.getCityHot() > 0){
                if(cityMap.containsKey(HOT_GROUP_NAME)){
                    cityMap.get(HOT_GROUP_NAME).add(city);
                } else {
                    List<City> cs = new ArrayList<City>();
                    cs.add(city);
                    cityMap.put(HOT_GROUP_NAME, cs);
                }
            }

            // 再按拼音的首字母分类
            String firstLetter = getFirstLetter(city);
            if(cityMap.containsKey(firstLetter)){
                cityMap.get(firstLetter).add(city);
            } else {
                List<City> cs = new ArrayList<City>();
                cs.add(city);
                cityMap.put(firstLetter, cs);
            }
        }

        List<CityGroup> groups = new ArrayList<CityGroup>();

        // GPS定位相关
        CityGroup gpsGroup = new CityGroup();
        gpsGroup.group = GPS_GROUP_NAME;

        List<City> gpsCities = new ArrayList<City>();

        // Without a location fix or a matching city, the placeholder is shown. Locating is started
        // unless it is already running, and it is posted to the UI thread because this method runs
        // on the background thread from processCities.
        City gpsCity = LocationHelper.getGPSCity(mContext, cities);
        if(MapLocationManager.isGPSLocated() && gpsCity != null){
            gpsCities.add(gpsCity);
        } else {
            City locatingCity = new City();
            locatingCity.setCityId(LOCATING_CITY_ID);
            locatingCity.setCityName("正在定位");
            gpsCities.add(locatingCity);

            if(!MapLocationManager.isGPSLocating()) {
                // 正在启动定位
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MapLocationManager.getInstance(mContext).startGPSLocate(mContext);
                    }
                });
            }
        }

        gpsGroup.cities = gpsCities;

        // The GPS group is added first; the group sort below also puts it first.
        groups.add(gpsGroup);

        // 将Map转换成List
        for(Map.Entry<String, List<City>> entry : cityMap.entrySet()){
            CityGroup g = new CityGroup();
            g.group = entry.getKey();
            g.cities = entry.getValue();
            groups.add(g);

            // 对每个分组内的城市排序，热门城市按热度排序
            if(HOT_GROUP_NAME.equals(g.group)){
                // Sorts ascending by getCityHot, so hot values 3, 1, 2 end up as 1, 2, 3.
                Collections.sort(g.cities, new Comparator<City>() {
                    @Override
                    public int compare(City a, City b) {
                        if (a.getCityHot() < b.getCityHot()) {
                            return -1;
                        } else if (a.getCityHot() > b.getCityHot()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            } else {// 对每个分组内的城市按拼音排序
                Collections.sort(g.cities, new Comparator<City>() {
                    @Override
                    public int compare(City a, City b) {
                        // A null pinyin counts as "", so such cities sort ahead of the others in
                        // their group.
                        String pinyinA = a.getCityPinYin() == null ? "" : a.getCityPinYin();
                        String pinyinB = b.getCityPinYin() == null ? "" : b.getCityPinYin();
                        return pinyinA.compareTo(pinyinB);
                    }
                });
            }
        }

        // 对分组排序
        Collections.sort(groups, new Comparator<CityGroup>() {
            @Override
            public int compare(CityGroup a, CityGroup b) {
                String group1 = a.group;
                String group2 = b.group;

                if(GPS_GROUP_NAME.equals(group1)){
                    return -1;
                } else if(GPS_GROUP_NAME.equals(group2)) {
                    return 1;
                }

                if(HOT_GROUP_NAME.equals(group1)){
                    return -1;
                } else if(HOT_GROUP_NAME.equals(group2)){
                    return 1;
                }

                if(OTHER_GROUP_NAME.equals(group1)){
                    return -1;
                } else if(OTHER_GROUP_NAME.equals(group2)){
                    return 1;
                }

                return group1.compareTo(group2);
            }
        });

        return groups;
    }

    private String getFirstLetter(City city){
        String pinyin = city.getCityPinYin();
        // "beijing" gives "B", and an empty pinyin gives "#". Upper-casing uses the default
        // locale.
        String firstLetter = TextUtils.isEmpty(pinyin) ? OTHER_GROUP_NAME : pinyin.substring(0, 1);
        return firstLetter.toUpperCase(Locale.getDefault());
    }

    private void showCityGroups(List<CityGroup> groups){
        // A null list from a failed or empty load is passed straight through.
        ListViewHelper.handleResult(cityListView, cityAdapter, groups);

        expandAllGroups();

        if(!cityAdapter.isEmpty()){
            firstLetterLayout.setVisibility(View.VISIBLE);
            rebuildFirstLetterBar();
        } else {
            firstLetterLayout.setVisibility(View.GONE);
        }
    }

    private void startRelocate() {
        // The placeholder is shown immediately; the later location event calls updateGpsCity to
        // replace it.
        MapLocationManager.getInstance(this).startGPSLocate(this);

        City city = new City();
        city.setCityId(LOCATING_CITY_ID);
        city.setCityName("正在定位");
        setGpsCity(city);
    }

    /**
     * 展开所有分组
     */
    private void expandAllGroups(){
        int N = cityAdapter.getGroupCount();
        for(int i = 0; i < N; i++){
            cityListView.expandGroup(i);
        }
    }

    /**
     * 刷新首字母列表
     */
    private void refreshFirstLetterBar() {
        if (!cityAdapter.isEmpty()) {
            rebuildFirstLetterBar();
        }
    }

    // 构建首字母栏
    private void rebuildFirstLetterBar() {
        firstLetterLayout.removeAllViews();

        // A letter view's child index is later passed to getPositionForSection in
        // handleLetterTouch.
        List<String> letters = cityAdapter.getGroupNames();
        int N = CollectionUtil.size(letters);
        for(int i = 0; i < N; i++){
            String letter = letters.get(i);
            firstLetterLayout.addView(createLetterView(letter));
        }
    }

    private View createLetterView(String letter) {
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        tv.setText(letter);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen2px(R.dimen.tsize_small));
        tv.setTextColor(color(R.color.app_blue));
        return tv;
    }

    private void handleLetterTouch(MotionEvent event){
        if(cityAdapter.isEmpty() || firstLetterLayout.getChildCount() == 0){
            return;
        }

        int letterCounts = firstLetterLayout.getChildCount();
        // Turns the raw screen y into a y inside the bar by subtracting the bar's top, the status
        // bar and the title bar. With a height of 600 px and 20 letters, each letter is 30 px, so
        // y 95 gives index 3.
        float y = event.getRawY() - firstLetterLayout.getTop() - Configurators.getStatusBarHeight(this) - dimen2px(R.dimen.title_bar_height);
        float onelLetterHeight = (firstLetterHeight / (float)letterCounts);
        int currentLetterIndex = (int) (y / onelLetterHeight);

        resetFirstLetterBackground();

        // change position to show letter background
        View letterView = firstLetterLayout.getChildAt(currentLetterIndex);
        // getChildAt returns null for indexes outside the bar, such as a touch above or below it,
        // so no letter is highlighted then.
        if (letterView != null) {
            letterView.setBackgroundResource(R.drawable.layer_bg_city_first_letter_pressed);
        }
        // change list's selection.
        int position = cityAdapter.getPositionForSection(currentLetterIndex);
        if (position != -1) {
            // setSelection counts header rows, so the list's header count is added to the adapter
            // position.
            int selection = cityListView.getHeaderViewsCount() + position;
            cityListView.setSelection(selection);
        }
    }

    @Override
	public boolean onDown(MotionEvent e) {
		// Taps and drags both go to handleLetterTouch through onDown and onScroll.
		handleLetterTouch(e);
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		handleLetterTouch(e2);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        // Consuming every group click keeps groups from collapsing, since all are expanded on
        // load.
        return true;
    }

    private String getLaunchKey(){
        return getClass().getSimpleName() + Configurators.getAppVersionName(mContext);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Clears the highlight when the finger lifts; every event still goes to the gesture
		// detector.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			resetFirstLetterBackground();
		}

		gestureDetector.onTouchEvent(event);
		// Returning false leaves the view's own handling in place; the bar is long-clickable,
		// which keeps move events coming after ACTION_DOWN.
		return false;
	}

    private void resetFirstLetterBackground(){
        for(int i = 0; i < firstLetterLayout.getChildCount(); i++){
            View view = firstLetterLayout.getChildAt(i);
            if(view != null) {
                view.setBackgroundResource(R.color.transparent);
            }
        }
    }

    @Override
	public void onSelectCity(City selectedCity) {
		cityAdapter.notifyDataSetChanged();

        List<City> cities = cityAdapter.getAllCities();
        // Refuses cities missing from the loaded list, empty ids and both GPS placeholders, with a
        // toast.
        if(cities == null
                || !cities.contains(selectedCity)
                || TextUtils.isEmpty(selectedCity.getCityId())
                || LOCATE_FAILED_CITY_ID.equals(selectedCity.getCityId())
                || LOCATING_CITY_ID.equals(selectedCity.getCityId())){
            toast("亲，目前暂不支持您选择的城市");
            return;
        }

        // 保存选择的城市
        if(!returnResult
                && !AreaManager.getSelectedCityId(this).equals(selectedCity.getCityId())){
            Area area = new Area();
            area.setCityId(selectedCity.getCityId())
                .setCityName(selectedCity.getCityName());
            AreaManager.setSelectedArea(this, area);
            AreaManager.notifySelectedCityChanged();
        }

        // 如果是打开首页的，打开首页后finish当前的
        if(gotoHomepager){
            Intent intent = new Intent(mContext, ActivityHome.class);
            // The original extras are passed on to the home activity.
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
        } else {
            returnSelectedCity(selectedCity);
        }

        // 标记已提醒过用户切换城市
        MovieApp.sAlertedUserChangeCity = true;
	}

    private void returnSelectedCity(City city){
        Intent intent = getIntent();
        // The launching intent is reused as the result, carrying the City under EXTRA_RESULT_DATA.
        intent.putExtra(EXTRA_RESULT_DATA, city);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void performBackPressed() {
        // Back is blocked until a city has been saved.
        if(!AreaManager.isSelectedCity(this)){
            toast("请先选择城市");
        } else {
            super.performBackPressed();
        }
    }
}
