/*
 * Lists movies in one of two modes chosen by the EXTRA_FOR_SEARCH intent flag: the items of a
 * MovieList passed in the intent, or the results of a keyword search typed into the search bar.
 * Both modes fetch pages of 10 through Request.MovieQuery, using the list view's page number, and
 * pass results to ModelHelper.handlePagingAdapterResult, which fills the shared adapter.
 * Pull-to-refresh resets the page before querying again, while load-more keeps it. A new keyword
 * clears the adapter and resets the page first.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivezo.adapter.AdapterMovieByList;
import com.brivezo.android.R;
import com.brivezo.model.Movie;
import com.brivezo.model.MovieList;
import com.brivezo.model.MovieListItem;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.net.Request;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;
import com.brivezo.widget.SearchBar;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityMovieByClassify extends ActivityBaseCommonTitle implements IOnRefreshListener,
		SearchBar.IOnSearchChangeListener{
	
	public static final String EXTRA_FOR_SEARCH = "extra_for_search";
	
	private AdapterMovieByList mAdapterMovieByClassify;
	private PullRefreshLoadMoreListView lvMovies;
	
	private MovieList mMovieList;
	
	private SearchBar searchBar;
	private boolean forSearch;//是否是进行搜索
	private String searchKeyword;//搜索关键字
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setMarqueeTitle(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_title_search_bar);
		
		initView();
	}

	private void initView() {
		
		searchBar = (SearchBar) findViewById(R.id.search_bar);
		searchBar.setIOnSearchChangeListener(this);
		searchBar.setIOnSearchListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The keyword is trimmed. An empty one only shows a toast, and repeating the
				// current keyword does nothing, so the same search is not sent twice.
				String keyword = searchBar.getSearchEditText().getText().toString().trim();
				if(TextUtil.isEmpty(keyword)){
					toastShort("请输入搜索条件");
				}else if(!keyword.equals(searchKeyword)){
					searchKeyword = keyword;
					
					mAdapterMovieByClassify.clearData();
					
					lvMovies.showLoadingProgress();
					lvMovies.resetPageNo();
					searchMoive();
				}
			}
			
		});
		
		mAdapterMovieByClassify = new AdapterMovieByList(mContext);
		
		lvMovies = (PullRefreshLoadMoreListView) findViewById(R.id.lv);
		lvMovies.setAdapter(mAdapterMovieByClassify);
		lvMovies.setIOnRefreshListener(this);
		lvMovies.setHasMore(false);
		lvMovies.hideLoadMoreFooter();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		Intent data = getIntent();
		// The movie list and the mode are read again on every resume.
		mMovieList = (MovieList) data.getSerializableExtra("extra_movie_list");
		forSearch = data.getBooleanExtra(EXTRA_FOR_SEARCH, false);
		if(forSearch){
			toggleSearchEnable(true);
			searchBar.getSearchEditText().requestFocus();//开始进行搜索时,主动切换焦点
		}else{
			toggleSearchEnable(false);
			// In list mode a load starts only while the adapter is empty, so returning to this
			// screen keeps the rows already shown.
			if(mAdapterMovieByClassify.isEmpty() && mMovieList != null){
				lvMovies.showLoadingProgress();
				sendQueryMovieByClassify();
			}
		}
	}
	
	/**
	 * The parameter shadows the field of the same name. Only the bar's visibility, the empty-list
	 * tip and the title change here, not the stored mode.
	 */
	private void toggleSearchEnable(boolean forSearch){
		if(forSearch){
			searchBar.setVisibility(View.VISIBLE);
			lvMovies.setNoDataTip("亲, 没有搜索到符合条件的影片\n换个搜索条件试试吧~");
			setTitleText("搜索");
		}else{
			searchBar.setVisibility(View.GONE);
			lvMovies.setNoDataTip("还没获取到影片的数据\n下拉刷新试试吧~");
			if(mMovieList != null)
				setTitleText(mMovieList.getListName());
		}
	}
	
	private void sendQueryMovieByClassify() {
		if(mMovieList != null)
		{
			Request.MovieQuery.listItems(mContext, mMovieList.getListId(), lvMovies.getPageNo(), 10,
					new SimpleOnRespondListener<List<MovieListItem>>() {
						@Override
						public void onSuccess(List<MovieListItem> obj) {
							// Each MovieListItem is unwrapped to its Movie, so both modes give the
							// adapter the same type.
							List<Movie> movieModels = new ArrayList<Movie>();
							final int size = CollectionUtil.size(obj);
							for (int i = 0; i < size; i++) {
								MovieListItem movieClassify = obj.get(i);
								Movie model = movieClassify.getMovie();
								movieModels.add(model);
							}
							handleMovieResult(movieModels);
						}
						
						@Override
						public void onError(int errorCode, String msg) {
							// A failed request passes null to the same paging helper used for a
							// success.
							handleMovieResult(null);
						}
						
						private void handleMovieResult(List<Movie> movieModels){
							ModelHelper.handlePagingAdapterResult(lvMovies, mAdapterMovieByClassify, movieModels, 10);
						}
					});
		}
	}
	
	private void searchMoive(){
		Request.MovieQuery.search(mContext, searchKeyword, lvMovies.getPageNo(), 10,
				new SimpleOnRespondListener<List<Movie>>() {

					@Override
					public void onSuccess(List<Movie> obj) {
						handleSearchMovieResult(obj);
						// The soft keyboard is hidden only after a successful search.
						Utility.hideSoftInputWindow(ActivityMovieByClassify.this);
					}
					
					@Override
					public void onError(int errorCode, String msg) {
						handleSearchMovieResult(null);
					}
					
					private void handleSearchMovieResult(List<Movie> movieModels){
						ModelHelper.handlePagingAdapterResult(lvMovies, mAdapterMovieByClassify, movieModels, 10);
					}
				});
	}

	@Override
	public void onRefresh() {
		lvMovies.resetPageNo();
		if(forSearch)
			searchMoive();
		else
			sendQueryMovieByClassify();
	}
	
	@Override
	public void loadMore() {
		if(forSearch)
			searchMoive();
		else
			sendQueryMovieByClassify();
	}


	@Override
	public void onSearchChanged(String keyword) {
		
	}

	@Override
	public void onSearchCancel() {
	}

	@Override
	public void onSearchSubmit(String keyword) {
		if(TextUtil.isEmpty(keyword)){
			toastShort("请输入搜索条件");
		}else if(!keyword.equals(searchKeyword)){
			searchKeyword = keyword;
			
			mAdapterMovieByClassify.clearData();
			
			lvMovies.showLoadingProgress();
			lvMovies.resetPageNo();
			searchMoive();
		}
	}

}
