/*
 * Shows the photos of one movie or one cinema in a pull-to-refresh list, and the photo type extra
 * decides which one. A tap opens a mask dialog at the tapped photo. onResume reads the intent
 * extras, sets the title and tips, and starts a load only when the adapter is empty. A refresh
 * reloads, and loading more does nothing. Both loaders pass their results through applyResult and
 * refill imageUrls with big-image URLs, and the dialog is built from that list.
 */
package com.brivezo.ui.movieData.gallery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.brivezo.app.dialog.MovieMaskImageDialog;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.PhotoType;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.query.DataQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRListView;
import com.brivezo.ptr.R;
import com.brivezo.ui.common.CommonTitleActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.widget.mask.MaskImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Movie/Cinema gallery.<br/>
 * <br/>
 * 电影/电影院相册。<br/>
 * <ul>
 * <li>根据 {@link #EXTRA_PHOTO_TYPE} 的不同传递 {@link Movie} 或者 {@link Cinema}。</li>
 * </ul>
 */
public class PhotoGalleryActivity extends CommonTitleActivity implements IOnRefreshListener,
		PhotoGalleryAdapter.OnPhotoClickListener {
	/**
	 * The value of this extra is checked with PhotoType to choose between the movie extra and the
	 * cinema extra.
	 */
	public static final String EXTRA_PHOTO_TYPE = "extra_photo_type";

	private PhotoGalleryAdapter adapter;

	private MovieMaskImageDialog maskDialog;

	private Movie movie;
	private Cinema cinema;
	private String photoType;

	/**
	 * Filled in the order of the loaded list, so the item index passed to onPhotoClick selects the
	 * matching URL.
	 */
	private List<String> imageUrls = new ArrayList<String>();

	private PRListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_simple_ptr_lv);

		adapter = new PhotoGalleryAdapter(mContext);
		adapter.setPhotoClickListener(this);

		initView();
	}

	private void initView() {
		lv = (PRListView) findById(R.id.lv);
		lv.setPadding(0, 0, 0, dimen2px(com.brivezo.core.R.dimen.dp6));
		lv.setAdapter(adapter);
		lv.setIOnRefreshListener(this);
		lv.setBackgroundColor(Color.parseColor("#F5F5F5"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The extras are read again on every resume, not only when the activity is created.
		Intent intent = getIntent();
		movie = intent.getParcelableExtra("extra_movie");
		cinema = intent.getParcelableExtra("extra_cinema");
		photoType = intent.getStringExtra(EXTRA_PHOTO_TYPE);

		// The title and tips are set only when the type matches and its object is present. For
		// example, a cinema type with no cinema extra leaves the title unset, and loadPhotos then
		// shows the no-data tip.
		if (PhotoType.isMoviePhoto(photoType) && movie != null) {
			setTitleText(movie.getMovieName());
			lv.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_photos);
			lv.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_photos);
		} else if (PhotoType.isCinemaPhoto(photoType) && cinema != null) {
			setTitleText(cinema.getCinemaName());
			lv.getSetting().setLoadingTip(com.brivezo.android.R.string.tip_loading_photos);
			lv.getSetting().setNoDataLabel(com.brivezo.android.R.string.tip_no_photos);
		}

		// Loading only when the adapter is empty keeps photos that are already loaded when the
		// user returns, instead of fetching them again.
		if (adapter.isEmpty()) {
			lv.showLoadingProgress();
			loadPhotos();
		}
	}

	/**
	 * Load photos for movie/cinema.
	 */
	private void loadPhotos() {
		if (PhotoType.isMoviePhoto(photoType) && movie != null) {
			loadMoviePhotos();
		} else if (PhotoType.isCinemaPhoto(photoType) && cinema != null) {
			loadCinemaPhotos();
		} else {
			// Reached when the type is neither kind or its object is missing, so no request is
			// made.
			lv.showNoDataTip();
		}
	}

	/**
	 * Load photos for movie.
	 */
	private void loadMoviePhotos() {
		DataQuery.photos(mContext, movie.getMovieId(), new Callback<List<PhotoGallery>>() {
			@Override
			public void onSuccess(List<PhotoGallery> t, HttpResponse response) {
				// The list is cleared before it is refilled, so a refresh does not append the URLs
				// a second time.
				imageUrls.clear();
				applyResult(t);

				for (int i = 0; i < CollectionUtil.size(t); i++) {
					imageUrls.add(t.get(i).getImageBig());
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
				// On failure, imageUrls keeps the URLs from the last successful load.
				applyResult(null);
			}
		});
	}

	/**
	 * Load photos for cinema.
	 */
	private void loadCinemaPhotos() {
		CinemaQuery.photos(mContext, cinema.getCinemaId(), new Callback<List<PhotoGallery>>() {
			@Override
			public void onSuccess(List<PhotoGallery> t, HttpResponse response) {
				imageUrls.clear();
				applyResult(t);

				for (int i = 0; i < CollectionUtil.size(t); i++) {
					imageUrls.add(t.get(i).getImageBig());
				}
			}
			@Override
			public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
				applyResult(null);
			}
		});
	}

	/**
	 * Both loaders send success and failure here, and a null list stands for failure.
	 */
	private void applyResult(List<PhotoGallery> photos) {
		ListViewHelper.handleResult(lv, adapter, photos);
	}

	@Override
	public void onPhotoClick(int position) {
		// The dialog is created on the first click and then reused. Its adapter and title are
		// fixed at that moment.
		if (maskDialog == null) {
			MaskImageAdapter.SimpleMaskAdapter maskPhotoGalleryAdapter = new MaskImageAdapter.SimpleMaskAdapter(imageUrls);
			maskDialog = new MovieMaskImageDialog(this, maskPhotoGalleryAdapter);

			if (PhotoType.isMoviePhoto(photoType) && movie != null) {
				maskDialog.setTitle(movie.getMovieName());
			} else if (PhotoType.isCinemaPhoto(photoType) && cinema != null) {
				maskDialog.setTitle(cinema.getCinemaName());
			}
		}
		// position is the flat item index stored by PhotoGalleryAdapter, not the row index.
		maskDialog.showImage(position);
	}

	@Override
	public void onRefresh() {
		loadPhotos();
	}

	@Override
	public void loadMore() {}
}
