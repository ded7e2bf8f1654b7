/*
 * Lists the photo gallery of either a movie or a cinema in a pull-to-refresh list and opens a
 * full-screen preview when a photo is tapped. Each onResume reads the movie, cinema and photo type
 * from the intent, sets the title and list tips for the matching type, and starts a load only
 * while the adapter is empty. Movie photos come from DataQuery and cinema photos from CinemaQuery.
 * A successful reply feeds the adapter and fills photoUrls with the big-image URLs, which the
 * preview dialog pages through by the clicked position.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;

import butterknife.ButterKnife;

import com.brivezo.adapter.AdapterPhotoGallery;
import com.brivezo.app.dialog.MovieMaskImageDialog;
import com.brivezo.widget.mask.MaskImageAdapter;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.PhotoType;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.query.DataQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示电影/影院的图片集合
 */
public class ActivityPhotoGallery extends ActivityBaseCommonTitle implements
		AdapterPhotoGallery.OnPhotoClickListener, IOnRefreshListener {

	public static final String EXTRA_PHOTO_TYPE = "extra_photo_type";

	private Movie movie;
	private Cinema cinema;
	private String photoType;
	private AdapterPhotoGallery photoAdapter;
	private PRListView photoListView;
	private MovieMaskImageDialog photoDialog;
	/**
	 * Holds the big-image URL of each photo from the latest successful load, in list order, so a
	 * click position indexes the same photo.
	 */
	private List<String> photoUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_ptr_lv);
		photoAdapter = new AdapterPhotoGallery(mContext);
		photoAdapter.setOnPhotoClickListener(this);
		initViews();
	}

	private void initViews() {
		photoListView = ButterKnife.findById(this, R.id.lv);
		photoListView.setPadding(0, 0, 0, dimen2px(com.brivezo.core.R.dimen.dp6));
		photoListView.setAdapter(photoAdapter);
		photoListView.setIOnRefreshListener(this);
		photoListView.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		final Intent intent = getIntent();
		movie = intent.getParcelableExtra("extra_movie");
		cinema = intent.getParcelableExtra("extra_cinema");
		// Read again on every resume; a title and tips are set only when the type matches and the
		// matching movie or cinema is present.
		photoType = intent.getStringExtra(EXTRA_PHOTO_TYPE);
		//根据类型获取标题
		if (PhotoType.isMoviePhoto(photoType) && movie != null) {
			setTitleText(movie.getMovieName());
			photoListView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_photos);
            photoListView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_photos);
		} else if (PhotoType.isCinemaPhoto(photoType) && cinema != null){
			setTitleText(cinema.getCinemaName());
			photoListView.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_photos);
            photoListView.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_photos);
		}
		//是否已有数据,没有则异步加载
		if (photoAdapter.isEmpty()) {
			photoListView.showLoadingProgress();
			loadPhotos();
		}
	}

	private void loadPhotos() {
		// A type that matches neither case, or whose movie or cinema is missing, shows the no-data
		// tip without making a request.
		if (PhotoType.isMoviePhoto(photoType) && movie != null) {
			loadMoviePhotos();
		} else if (PhotoType.isCinemaPhoto(photoType) && cinema != null) {
			loadCinemaPhotos();
		} else {
			photoListView.showNoDataTip();
		}
	}

	private void loadMoviePhotos() {
		DataQuery.photos(mContext, movie.getMovieId(),
				new Callback<List<PhotoGallery>>() {

					@Override
					public void onSuccess(@NonNull List<PhotoGallery> list,
							HttpResponse response) {

						// Cleared before refilling so a refresh does not append duplicates; a
						// failed load leaves the earlier URLs untouched.
						photoUrls.clear();
						showPhotos(list);

						
						int size = CollectionUtil.size(list);
						for (int i = 0; i < size; i++) {
							photoUrls.add(list.get(i).getImageBig());
						}
					}

					@Override
					public void onFailure(int code, String errorMsg,
							HttpResponse response) {
						// A null list is passed to handleResult for the failure case.
						showPhotos(null);
					}
				});
	}

	private void loadCinemaPhotos() {
		CinemaQuery.photos(mContext, cinema.getCinemaId(),
				new Callback<List<PhotoGallery>>() {

					@Override
					public void onSuccess(@NonNull List<PhotoGallery> list,
							HttpResponse response) {
						
						photoUrls.clear();
						showPhotos(list);
						// Same URL collection as the movie branch: item i of the reply supplies
						// entry i of photoUrls.
						int size = CollectionUtil.size(list);
						for (int i = 0; i < size; i++) {
							photoUrls.add(list.get(i).getImageBig());
						}
						
					}

					@Override
					public void onFailure(int code, String errorMsg,
							HttpResponse response) {
						showPhotos(null);
					}
				});
	}

	private void showPhotos(List<PhotoGallery> list) {
		ListViewHelper
				.handleResult(photoListView, photoAdapter, list);
	}

	@Override
	public void onPhotoClick(int position) {
		// 点击图片时显示图片预览
		if (photoDialog == null) {

			// Built once, on the first click, over photoUrls and titled for the current type;
			// later clicks only move to the new position.
			photoDialog = new MovieMaskImageDialog(this, new MaskImageAdapter.SimpleMaskAdapter(photoUrls));

			if (PhotoType.isMoviePhoto(photoType) && movie != null) {
				photoDialog.setTitle(movie.getMovieName());
			} else if (PhotoType.isCinemaPhoto(photoType) && cinema != null) {
				photoDialog.setTitle(cinema.getCinemaName());
			}
		}
		photoDialog.showImage(position);
	}

	@Override
	public void onRefresh() {
		loadPhotos();
	}

	@Override
	public void loadMore() {
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
}
