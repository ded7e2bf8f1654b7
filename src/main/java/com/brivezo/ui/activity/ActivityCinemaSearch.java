/*
 * Searches a cinema list passed in the intent and keeps a search history in SharedPreferences. The
 * list view switches between two adapters: the history adapter while the input is empty, and the
 * cinema adapter after a search. The history is stored as a JSON array of strings under one key.
 * It is loaded on create and whenever the input is cleared, and written back after each addition,
 * reorder or delete. Searching filters the intent list locally with a case-insensitive substring
 * match on name plus address, without any request.
 */
package com.brivezo.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivezo.adapter.AdapterCinemaSearch;
import com.brivezo.adapter.AdapterTabCinema;
import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.view.EmptyLayout;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>影院搜索<p/>
 */
public class ActivityCinemaSearch extends CommonActivity
        implements View.OnClickListener {

    private EditText searchInput;
    private TextView searchButton;
    private ListView resultListView;

    /**
     * This is null when the intent has no extra, and a search then yields an empty result.
     */
    private ArrayList<Cinema> cinemaList;

    private AdapterTabCinema cinemaAdapter;
    private AdapterCinemaSearch historyAdapter;
    private EmptyLayout emptyLayout;
    private SharedPreferences historyPreferences;

    /**
     * Reacts to taps inside history rows. Every change to the history is persisted immediately
     * through saveHistory.
     */
    private AdapterCinemaSearch.ICinemaSearchListener cinemaSearchListener =
            new AdapterCinemaSearch.ICinemaSearchListener() {
                @Override
                public void onDelete(int index) {
                    historyAdapter.removeData(historyAdapter.getItem(index));
                    saveHistory();
                }

                @Override
                public void onSearch(int pos, String text) {
                    // Tapping an entry other than the first swaps it with the first, rather than
                    // shifting the others down. For example, with [a, b, c], tapping c at position
                    // 2 gives [c, b, a].
                    if (pos != 0) {
                        List<String> historyList = historyAdapter.getData();
                        String historyTop = historyList.get(0);
                        // make history pos: pos -> 0
                        historyList.set(0, text);
                        // make history pos: 0 -> pos
                        historyList.set(pos, historyTop);
                        saveHistory();
                    }
                    // The search runs before the input is filled in. Setting non-empty text then
                    // only relabels the button in afterTextChanged, so the results adapter stays
                    // in place.
                    performSearch(text);
                    Utility.hideSoftInputWindow(ActivityCinemaSearch.this);
                    searchInput.setText(text);
                    searchInput.setSelection(searchInput.length());
                    searchInput.clearFocus();
                }
            };

    private AdapterTabCinema.IAdapterCinemaListener adapterCinemaListener = new AdapterTabCinema.IAdapterCinemaListener() {
        @Override
        public void onPerformClickCinema(Cinema cinema) {
            StatisticComponent.event(mContext, "buy_choose_cinema");
            ActivityCtrl.gotoMoviePlan(mContext, null, cinema, "from_cinema");
        }
    };

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // An empty input restores the history adapter and reloads the history from preferences.
        // Any text only switches the button label from cancel to search.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtil.isEmpty(s.toString())) {
                searchButton.setText("取消");
                resultListView.setAdapter(historyAdapter);
                loadHistory();
            } else {
                searchButton.setText("搜索");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_search);

        // The parcelable cinema list to search in, supplied by the caller.
        cinemaList = getIntent().getParcelableArrayListExtra("extra_cinema");
        historyAdapter = new AdapterCinemaSearch(mContext);
        historyAdapter.setICinemaSearchListener(cinemaSearchListener);

        cinemaAdapter = new AdapterTabCinema(mContext);
        cinemaAdapter.setIAdapterCinemaListener(adapterCinemaListener);

        // The preferences file is named after this class and opened in private mode.
        historyPreferences = getSharedPreferences(
                ActivityCinemaSearch.class.getName(), Context.MODE_PRIVATE);

        initViews();
        loadHistory();
    }

    private void loadHistory() {
        // The default "[]" gives an empty history when nothing has been saved yet.
        String historyString = historyPreferences.getString("key", "[]");
        List<String> historyList = ParseUtil.parseArray(historyString, String.class);
        historyAdapter.setData(historyList);
        updateEmptyState(historyAdapter);
    }

    private void initViews() {
        emptyLayout = (EmptyLayout) findViewById(R.id.lay_empty);
        emptyLayout.setVisibility(View.GONE);

        resultListView = (ListView) findViewById(com.brivezo.ptr.R.id.lv);
        resultListView.setAdapter(historyAdapter);

        searchInput = (EditText) findViewById(R.id.edt_input_key);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action submits the search. Any other action returns false
                // so that default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    searchInput.clearFocus();
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        setupEmptyState();
    }

    private void setupEmptyState() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_search:
                Utility.hideSoftInputWindow(this);
                // With an empty input, the button is labelled cancel and closes the screen.
                if (searchInput.length() == 0) {
                    //如果文本框是空，当点击时即为返回
                    finish();
                } else {
                    submitSearch();
                }
                break;
            default:
                break;
        }
    }

    private void submitSearch() {
        StatisticComponent.event(this, "search_cinema");
        Utility.hideSoftInputWindow(this);

        String searchText = searchInput.getText().toString();
        List<String> historyList = historyAdapter.getData();
        // Only non-empty text not already in the history is added, and it goes at the front. For
        // example, [b, a] plus "c" gives [c, b, a], while "a" leaves it unchanged. Empty text
        // still searches, and it matches every cinema.
        if (!TextUtil.isEmpty(searchText) && !historyList.contains(searchText)) {
            historyList.add(0, searchText);
            saveHistory();
        }

        performSearch(searchText);
    }

    private void saveHistory() {
        SharedPreferences.Editor editor = historyPreferences.edit();
        // Writes the adapter's current list, so callers change that list first and then call this.
        editor.putString("key", JSON.toJSONString(historyAdapter.getData()));
        editor.apply();
    }

    private void performSearch(String key) {
        filterCinemas(key);
    }

    private void filterCinemas(String key) {
        // Switches to the results adapter and scrolls back to the top before filling it.
        resultListView.setAdapter(cinemaAdapter);
        resultListView.requestFocusFromTouch();
        resultListView.setSelection(0);

        List<Cinema> filterList = new ArrayList<Cinema>();
        if (cinemaList != null) {
            int size = CollectionUtil.size(cinemaList);
            for (int i = 0; i < size; i++) {
                Cinema cinema = cinemaList.get(i);
                // Name and address are joined without a separator, so a query can span both. For
                // example, name "Star" and address "Road 1" match "starroad".
                String name = cinema.getCinemaName() + cinema.getCinemaAddress();
                if ((name.toLowerCase()).contains(key.toLowerCase())) {
                    filterList.add(cinema);
                }
            }
        }
        if (!CollectionUtil.isEmpty(filterList)) {
            // Matches are ordered by Cinema's natural ordering.
            Collections.sort(filterList);
        }

        cinemaAdapter.setData(filterList);
        updateEmptyState(cinemaAdapter);
    }

    /**
     * An empty history hides both the list and the empty layout. An empty search result shows the
     * no-data tip with the search-specific labels.
     */
    private void updateEmptyState(AdapterBase adapter) {
        if (adapter.isEmpty()) {
            resultListView.setVisibility(View.GONE);
            emptyLayout.setNoDataLabel(getString(R.string.tip_no_search_cinema));
            emptyLayout.setNoDataContent(getString(R.string.tip_no_search_result));

            if (adapter instanceof AdapterCinemaSearch) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.showNoDataTip();
            }
        } else {
            emptyLayout.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }
}
