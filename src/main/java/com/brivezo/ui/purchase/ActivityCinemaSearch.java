/*
 * Cinema search screen that filters, locally, the cinema list passed in the intent. One ListView
 * switches between two adapters: saved search history while the box is empty, and matching cinemas
 * after a search. History is a JSON string array in a private SharedPreferences file; it is loaded
 * into CinemaSearchAdapter and written back after every insert, delete or reorder. Choosing a
 * result records an event and opens the movie-plan screen for that cinema.
 */
package com.brivezo.ui.purchase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.ui.homepager.cinema.TabCinemaAdapter;
import com.brivezo.ui.homepager.cinema.TabCinemaAdapter.IAdapterCinemaListener;
import com.brivezo.ui.purchase.cinemaSearch.CinemaSearchAdapter;
import com.brivezo.ui.purchase.cinemaSearch.CinemaSearchAdapter.ICinemaSearchListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityCinemaSearch extends CommonActivity implements View.OnClickListener {

	private ListView lv;
	private EmptyLayout layEmpty; // 搜索记录时为空
	private TextView tvSearch; // “取消” 或 "搜索"
	private EditText edtInputKey; // 搜索关键字

	private CinemaSearchAdapter cinemaSearchAdapter; // 历史搜索记录
	private TabCinemaAdapter tabCinemaAdapter; // 搜索结果

	private SharedPreferences searchPreferences;

	/**
	 * Null if the intent lacks the extra; filtering then yields no results.
	 */
	private ArrayList<Cinema> cinemaList; // 所有影院

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_cinema_search);

		Intent intent = getIntent();
		cinemaList = intent.getParcelableArrayListExtra("extra_cinema");

		cinemaSearchAdapter = new CinemaSearchAdapter(mContext);
		cinemaSearchAdapter.setICinemaSearchListener(searchListener);
		
		tabCinemaAdapter = new TabCinemaAdapter(mContext);
		tabCinemaAdapter.setIAdapterCinemaListener(new IAdapterCinemaListener() {
			@Override
			public void onPerformClickCinema(Cinema cinema) {
				StatisticComponent.event(mContext, "buy_choose_cinema");
				ActivityCtrl.gotoMoviePlan(mContext, null, cinema,
						"from_cinema");
			}
		});

		// The preferences file is named after this class, and history is stored under the name
		// "key".
		searchPreferences = getSharedPreferences(ActivityCinemaSearch.class.getName(), MODE_PRIVATE);
		
		initView();
		
		loadSearchHistory();
	}

	
	/**
	 * 加载搜索历史记录
	 */
	private void loadSearchHistory(){
		// A missing entry falls back to an empty JSON array, so a first launch shows empty
		// history.
		List<String> history = ParseUtil.parseArray(
				searchPreferences.getString("key", "[]"), String.class);
		
		cinemaSearchAdapter.setData(history);
		// With empty history, both the list and the empty layout are hidden.
		updateEmptyState(cinemaSearchAdapter);
	}
	
	private void initView(){
		layEmpty = (EmptyLayout) findViewById(R.id.lay_empty);
		layEmpty.setVisibility(View.GONE);
		
		lv = (ListView) findViewById(com.brivezo.ptr.R.id.lv);
		// The history adapter is shown first; filterCinemas swaps in the results adapter.
		lv.setAdapter(cinemaSearchAdapter); // 默认加载搜索历史
		

		edtInputKey = (EditText) findViewById(R.id.edt_input_key);
		edtInputKey.addTextChangedListener(mTextWatcher);
		edtInputKey.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search action is consumed; other actions get the default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					performSearch();
					edtInputKey.clearFocus();
					flag = true;
				}
				return flag;
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(this);

		tvSearch = (TextView) findViewById(R.id.tv_search);
		tvSearch.setOnClickListener(this);

		initListeners();
	}

	private void initListeners() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {// 返回
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_search:// 取消时，隐藏键盘并finish
			Utility.hideSoftInputWindow(this);
			
			// The button reads 取消 while the box is empty, so a tap then closes the screen;
			// otherwise it runs a search.
			if(edtInputKey.length() == 0){
				finish();
			}else{
				performSearch();
			}
			
			break;
		}
	}
	
	/**
	 * 手动执行搜索
	 */
	private void performSearch(){
		StatisticComponent.event(this, "search_cinema");
		
		Utility.hideSoftInputWindow(this);
		
		String keyword = edtInputKey.getText().toString();
		List<String> history = cinemaSearchAdapter.getData();
		// Empty or already saved keywords are not stored, so history holds no duplicates, and new
		// keywords go to the front. The search still runs with an empty keyword, and since every
		// string contains "", that lists all cinemas.
		if(!TextUtil.isEmpty(keyword) && !history.contains(keyword)){
			history.add(0, keyword);
			saveSearchHistory();
		}
		
		onKeywordSearch(keyword);
	}
	
	private void saveSearchHistory(){
		Editor editor = searchPreferences.edit();
		// Writes the adapter's whole current list, replacing the stored array.
		editor.putString("key", 
				JSON.toJSONString(cinemaSearchAdapter.getData()));
		editor.apply();
	}
	
	/**
	 * 根据关键字过滤
	 * 
	 * @param keyword
	 *           搜索关键字，可为空
	 */
	private void onKeywordSearch(String keyword) {
		filterCinemas(keyword);
	}
	
	private void filterCinemas(String keyword){
		// Switches the list to results and scrolls back to the top before the data changes.
		lv.setAdapter(tabCinemaAdapter); // 切换到搜索结果
		lv.requestFocusFromTouch();
		lv.setSelection(0);
		
		List<Cinema> list = new ArrayList<Cinema>();

		// 只从已加本地请求的影院列表中过滤
		if(cinemaList != null) {
			int size = CollectionUtil.size(cinemaList);
			for (int i = 0; i < size; i++) {
				Cinema cinema = cinemaList.get(i);
				String str = cinema.getCinemaName() + cinema.getCinemaAddress();
				// Matches case-insensitively against the name and address joined with no
				// separator. For name "Star" and address "Main Rd", the keywords "main" and
				// "rmain" both match.
				if (str.toLowerCase().contains(keyword.toLowerCase())) {
					list.add(cinema);
				}
			}
		}

		if(!CollectionUtil.isEmpty(list)){
			// Results are ordered by Cinema's own Comparable ordering.
			Collections.sort(list);
		}
		
		tabCinemaAdapter.setData(list);
		
		updateEmptyState(tabCinemaAdapter);
	}

	/**
	 * 根据准备加载的Adapter更新空的状态
	 */
	private void updateEmptyState(AdapterBase adapter) {
		// The labels are set even for the history adapter, whose empty layout is then hidden; only
		// an empty result list shows the no-data tip.
		if (adapter.isEmpty()) {
			lv.setVisibility(View.GONE);
			layEmpty.setNoDataLabel(getString(R.string.tip_no_search_cinema));
			layEmpty.setNoDataContent(getString(R.string.tip_no_search_result));
			if (adapter instanceof CinemaSearchAdapter) {
				layEmpty.setVisibility(View.GONE);
			} else {
				layEmpty.showNoDataTip();
			}

		} else {
			layEmpty.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 监听搜索关键字的变换
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			// Clearing the box returns to history and re-reads it from preferences, which also
			// refreshes the empty state.
			if (TextUtil.isEmpty(text)) {
				tvSearch.setText("取消");
				
				lv.setAdapter(cinemaSearchAdapter); // 切换到搜索历史
				loadSearchHistory();
			}else{
				tvSearch.setText("搜索");
			}
		}
	};

	private ICinemaSearchListener searchListener = new ICinemaSearchListener() {

		@Override
		public void onDelete(int position) { // 删除搜索历史
			
			// Removes the entry found at that position, then persists right away.
			cinemaSearchAdapter.removeData(
					cinemaSearchAdapter.getItem(position));
			
			saveSearchHistory();
		}

		@Override
		public void onSearch(int position, String keyword) {
			// Swaps the chosen entry with the first rather than moving it: history [a, b, c] with
			// c tapped at position 2 becomes [c, b, a].
			if(position != 0){
				// 重排
				List<String> history = cinemaSearchAdapter.getData();
				String firstValue = history.get(0);
				history.set(0, keyword);
				history.set(position, firstValue);
				
				saveSearchHistory();
			}
			onKeywordSearch(keyword);
			
			Utility.hideSoftInputWindow(ActivityCinemaSearch.this);
			// Filling the box triggers afterTextChanged, which for a non-empty keyword only
			// switches the button label to 搜索.
			edtInputKey.setText(keyword);
			edtInputKey.setSelection(edtInputKey.length());
			edtInputKey.clearFocus();
		}
	};
}
