/*
 * Shows one cinema's detail screen: a parallax list with a poster header and a photo and feature
 * header, forum comments as list rows, and a title bar that turns solid once the header scrolls
 * away. onCreate reads the cinema from the intent, builds the header layout and adapter from it,
 * and then wires the list. Each onResume, and each login success, rebinds the header, fetches the
 * detail and favorite status, loads photos or features only when they are absent, and reloads the
 * comments. Favorite state lives in the fields favored and favorStatus and also in Preferences
 * keyed by the cinema id, and the title star is drawn from these.
 */
package com.brivezo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterCinemaDetail;
import com.brivezo.adapter.AdapterMaskPhotoGallery;
import com.brivezo.android.R;
import com.brivezo.core.Rules;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.dialogs.BBSPublishDialog;
import com.brivezo.dialogs.MovieMaskImageDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.PhotoGallery;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaFeature;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnPullStateListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRMParallaxListView;
import com.brivezo.ptr.core.PtrParallaxSetting;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.widget.CinemaHeaderLayout;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.TopRelativeSizeSpan;

import java.util.ArrayList;
import java.util.List;

public class ActivityCinemaDetail extends CommonActivity implements View.OnClickListener, IOnPullStateListener,
		IOnRefreshListener, CinemaHeaderLayout.ICinemaDetailListener {

	/**
	 * Key read in readIntent and written back in performBackPressed, so the calling screen gets
	 * the favorite flag that was passed in, or the updated one.
	 */
	public final static String EXTRA_FAVOR_STATUS = "extra_favor_status";

	private TextView nameView;
	private ImageView posterView;
	private TextView scoreView;
	private StarView starView;
	private View headerView;
	private TitleLayout titleLayout;

    // 电影的屏蔽图片适配器
    private AdapterMaskPhotoGallery photoGalleryAdapter;

    private View commentView;

	private CinemaHeaderLayout headerLayout;
    // 影院详情Adapter
    private AdapterCinemaDetail cinemaAdapter;
	private PRMParallaxListView listView;
	
	private Cinema cinema;
	/**
	 * Boxed, but it is only ever assigned false, true or the result of getBooleanExtra, so it is
	 * never null here.
	 */
	private Boolean favorStatus = false;
	private ImageSize posterSize;
	/**
	 * Grows by one entry on each successful add and is written whole to the file "<cinemaId>.dat";
	 * cancelFavor passes it to deleteObject.
	 */
	private List<Parcelable> favorCinemas = new ArrayList<Parcelable>();
	// 是否收藏
	private boolean favored;
	
	/**
	 * Pixel height that isHeaderScrolledOut compares the poster header's bottom against.
	 */
	private int titleBarHeight;

    private MovieMaskImageDialog maskDialog;// 大图屏蔽图片dialog
	
	/**
	 * Restyles the title only when the scrolled-out state flips, not on every scroll frame.
	 * Example: with a 48px title bar, once the header's bottom moves from 60 to 48,
	 * isHeaderScrolledOut turns true and the collapsed title is applied once.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			boolean scrolledOut = isHeaderScrolledOut();
			if (titleVisible != scrolledOut) {
				titleVisible = scrolledOut;
				if (titleVisible) {
					applyCollapsedTitle();
				} else {
					applyTransparentTitle();
				}
			}
			
		}
	};
	
	/**
	 * Starts false, which matches the applyTransparentTitle call in initViews.
	 */
	private boolean titleVisible;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cinema_detail);
		
		// Poster size is screen width by the cinema header image height; it is used both for the
		// poster's layout params and as the image loader's target size.
		int headerImageHeight = Rules.Helper.getCinemaHeaderImageHeight(mContext);
		posterSize = new ImageSize(screenWidth(), headerImageHeight);
		titleBarHeight = dimen2px(R.dimen.title_bar_height);
		
		// Must run before the header layout and adapter are built, because both take the cinema it
		// sets.
		readIntent();
		if (null == headerLayout) {
			headerLayout = new CinemaHeaderLayout(mContext, cinema);
			headerLayout.setICinemaDetailListener(this);
		}
		if (null == cinemaAdapter) {
		    this.cinemaAdapter = new AdapterCinemaDetail(mContext, cinema);
        }
		initViews();
	}
	
	/**
	 * favored starts equal to the flag the caller passed; loadFavorStatus later overwrites it with
	 * the server result.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		cinema = (Cinema) intent.getParcelableExtra("extra_cinema");
		favorStatus = intent.getBooleanExtra(EXTRA_FAVOR_STATUS, false);
		favored = favorStatus;
		
		applyExtraCinemaId();
	}

	/**
	 * 取得CinemaId
	 */
	private void applyExtraCinemaId() {
		// A non-empty extra1 takes precedence over the parcelable cinema: a new Cinema with only
		// the id is built, so the name and score shown come from it until loadCinemaDetail
		// succeeds.
		String cinemaId = extra1;
		if(!TextUtils.isEmpty(cinemaId)) {
			cinema = new Cinema();
			cinema.setCinemaId(cinemaId);
		}
	}
	
	/**
	 * The title bar is set up first because applyTransparentTitle and updateFavorIcon below both
	 * write to it.
	 */
	private void initViews() {
		commentView = findViewById(R.id.iv_comment);
		commentView.setOnClickListener(this);
		
		titleLayout = (TitleLayout) findViewById(R.id.lay_title_bar);
		titleLayout.enableTitleProgressBar();
		titleLayout.setBackClickListener(this);
		titleLayout.displayActionImage(R.drawable.ic_star_white, R.drawable.selector_bg_title_button_blue).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleFavor();
			}
		});
		titleLayout.setActionPadding(0, dimen2px(com.brivezo.core.R.dimen.dp13), 0, dimen2px(com.brivezo.core.R.dimen.dp13));
		applyTransparentTitle();
		
		// Blank 60dp footer that leaves room at the end of the list.
		View footerView = new View(this);
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dimen2px(com.brivezo.core.R.dimen.dp60)));
		
		// 设置listView的样式
		View headerView = createHeaderView();
		android.widget.RelativeLayout.LayoutParams posterViewParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, posterSize.height);
		listView = (PRMParallaxListView) ButterKnife.findById(this, com.brivezo.ptr.R.id.lv);
		// Header order: the poster header first, then the photo and feature header from
		// headerLayout.
		listView.addHeaderView(headerView);
		listView.addHeaderView(headerLayout.getView());
		listView.setAdapter(cinemaAdapter);
		listView.addFooterView(footerView);
		((PtrParallaxSetting)listView.getSetting()).setLoadingTip(R.string.tip_loading_comments);
		((PtrParallaxSetting)listView.getSetting()).setNoDataLabel(R.string.tip_no_comments);
		// The no-data tip stays hidden until comments have loaded.
		listView.hideNoDataTip();
		listView.setIOnRefreshListener(this);
		listView.getSetting().setParallaxHeader(posterView, posterViewParams);
		listView.setIOnPullStateListener(this);
		listView.setOnScrollListener(scrollListener);
		
		photoGalleryAdapter = new AdapterMaskPhotoGallery();
		// The initial star comes from the stored flag for this cinema id, defaulting to false.
		updateFavorIcon(Preferences.get(this, cinema.getCinemaId(), false));
	}
	
	/**
	 * Also stores the inflated view in headerView, which isHeaderScrolledOut reads on every
	 * scroll.
	 */
	private View createHeaderView() {
		headerView = ViewUtil.inflate(mContext, R.layout.header_cinema_detail);
		posterView = (ImageView) headerView.findViewById(R.id.iv_cinema_poster);
		starView = (StarView) headerView.findViewById(R.id.score_view);
		scoreView = (TextView) headerView.findViewById(R.id.tv_score);
		android.widget.RelativeLayout.LayoutParams posterViewParams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, posterSize.height);
		posterView.setLayoutParams(posterViewParams);

		nameView = (TextView) headerView.findViewById(R.id.tv_cinema_name);
		return headerView;
	}
	
	/**
	 * 加载所需的加载
	 */
	private void loadHeaderDataIfEmpty() {
		// Each part is fetched only when the header layout reports it empty, so returning to the
		// screen does not refetch data it already shows.
		boolean isEmptyPhoto = headerLayout.isEmptyPhoto(),
				isEmptyCinemaFeatures = headerLayout.isEmptyCinemaFeatures(); 
		
		if (isEmptyPhoto) {
			loadPhotos();
		}
		if (isEmptyCinemaFeatures) {
			loadFeatures();
		}
	}
	
	/**
	 * Both outcomes go through applyFeatures, which hands the list, or null on failure, to the
	 * header and ends the list's refresh state.
	 */
	private void loadFeatures() {
		CinemaQuery.features(mContext, cinema.getCinemaId(), new com.brivezo.net.Callback<List<CinemaFeature>>() {

			@Override
			public void onSuccess(@NonNull List<CinemaFeature> data, HttpResponse response) {
				applyFeatures(data);
			}

			@Override
			public void onFailure(int responseCode, String responseError, HttpResponse response) {
				applyFeatures(null);
			}

			private void applyFeatures(List<CinemaFeature> data) {
				headerLayout.setCinemaFeatures(data);
				listView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 加载相关的图片
	 */
	private void loadPhotos() {
		// On success the photos go to photoGalleryAdapter for the large-image dialog and to the
		// header; on failure only the header gets null, so the adapter keeps whatever it held
		// before.
		CinemaQuery.photos(mContext, cinema.getCinemaId(), new com.brivezo.net.Callback<List<PhotoGallery>>() {

			@Override
			public void onSuccess(@NonNull List<PhotoGallery> data, HttpResponse response) {
			    photoGalleryAdapter.setData(data);
				applyPhotos(data);
			}

			@Override
			public void onFailure(int responseCode, String responseError, HttpResponse response) {
				applyPhotos(null);
			}
			
			private void applyPhotos(List<PhotoGallery> data) {
				headerLayout.setCinemaPhotos(data);
			}
		});
	}

    /**
     * The dialog is created once and shares photoGalleryAdapter, so it shows the latest loaded
     * photos; its title is the cinema name at the moment of creation.
     */
    @Override
    public void onClickPhoto(PhotoGallery item, int position) {
        //剧照点击事件处理
        if (maskDialog == null) {
            maskDialog = new MovieMaskImageDialog(this, photoGalleryAdapter);
            maskDialog.setTitle(cinema.getCinemaName());
        }
        maskDialog.showImage(position);
    }

    /**
	 * 加载评论
	 */
	private void loadComments() {
	    // Both outcomes end the list's refresh state, so the pull indicator never stays open.
	    com.brivezo.net.Callback<JSONObject> callback = new com.brivezo.net.Callback<JSONObject>() {

	        @Override
	        public void onSuccess(@NonNull JSONObject data, HttpResponse response) {
	            int total = ParseUtil.parseInt(data, "total");
	            // With no "result" key the fallback "[]" makes parseArray return an empty list,
	            // which is passed to the adapter together with the parsed "total".
	            String value = "[]";
	            if (data.containsKey("result")) {
	                value = data.getJSONArray("result").toJSONString();
	            }

	            List<BbsArticle> articles = ParseUtil.parseArray(value, BbsArticle.class);
	            cinemaAdapter.setArticle(articles, total);
	            listView.onRefreshComplete();
	        }

	        @Override
	        public void onFailure(int responseCode, String responseError, HttpResponse response) {
	            listView.onRefreshComplete();
	        }
	    };

	    SNSQuery.queryCinemaBBS(mContext, cinema.getCinemaId(), 1, 3, callback);

	}
	
	/**
	 * Refetches the header data, the missing photos or features, and the comments each time the
	 * screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshAll();
		loadHeaderDataIfEmpty();
		onRefresh();
	}

	/**
	 * 加载影院详情
	 */
	private void loadCinemaDetail() {
		// Only success is handled here; on failure the current cinema and header stay as they
		// were.
		CinemaQuery.detail(mContext, cinema.getCinemaId(), new com.brivezo.net.Callback<Cinema>() {

			@Override
			public void onSuccess(@NonNull Cinema data, HttpResponse response) {
				// Replaces the cinema field, so favorite, comment and title calls made later use
				// the fetched object.
				cinema = data;
				bindCinemaInfo();
				headerLayout.setCinema(data);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Binds the current cinema first so the header fills at once, even if that is only an id-only
	 * cinema, and then fetches the detail and favorite status.
	 */
	private void refreshAll() {
		bindCinemaInfo();
		loadCinemaDetail();
		loadFavorStatus();
	}
	
	private void updateFavorIcon(boolean favored) {
		if (favored) {
			titleLayout.setActionImageResource(R.drawable.ic_star_yellow);
		} else {
			titleLayout.setActionImageResource(R.drawable.ic_star_white);
		}
	}
	
	private void loadFavorStatus() {
		CollectionQuery.queryFavoriteCinema(mContext, cinema.getCinemaId(), new com.brivezo.net.Callback<List<Cinema>>() {

			@Override
			public void onSuccess(@NonNull List<Cinema> data, HttpResponse response) {
				applyFavorList(data);
			}

			@Override
			public void onFailure(int responseCode, String responseError, HttpResponse response) {
				// A failure with code -202 leaves the favorite state unchanged; any other failure
				// is treated as not favored.
				if (responseCode != -202) {
					applyFavorList(null);
				}
			}
			
			// Marks the cinema favored when the returned list has at least one entry, stores that
			// under the cinema id, then reads it back: a stored true shows the yellow star,
			// otherwise favored decides.
			private void applyFavorList(List<Cinema> favorList) {
				favored = CollectionUtil.size(favorList) > 0;
				Preferences.put(ActivityCinemaDetail.this, cinema.getCinemaId(), favored);
				updateFavorIcon(Preferences.get(ActivityCinemaDetail.this, cinema.getCinemaId(), false) ?
                        Preferences.get(ActivityCinemaDetail.this, cinema.getCinemaId(), false) : favored);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_comment:
			// Only logged-in users get the dialog; the chosen post type, cinema id and cinema name
			// go into a CreateArticle for the compose screen, and the dialog is dismissed 100ms
			// later from commentView's queue.
			if (UserManager.checkLogin(mContext)) {
				final BBSPublishDialog publishDialog = new BBSPublishDialog(mContext);
				publishDialog.setIBBSPublishListener(new BBSPublishDialog.IBBSPublishListener() {
					
					@Override
					public void onClickedPublishPost(int type) {
						CreateArticle article = new CreateArticle();
						article.type = type;
						article.cinemaId = cinema.getCinemaId();
						article.cinemaName = cinema.getCinemaName();
						// 跳转到发布评论的界面
						ActivityCtrl.gotoActivitySendComment(mContext, article);
						commentView.postDelayed(new Runnable() {

							@Override
							public void run() {
								publishDialog.dismiss();
							}
						}, 100);
					}
				});
				publishDialog.show();
			}
			break;
		case R.id.btn_back:
			performBackPressed();
			break;
		}
	}
	
	/**
	 * 处理关注
	 */
	private void toggleFavor() {
		// Adds only when both the stored flag and favored are false; if either is true it cancels.
		// The progress dialog is shown here before addFavor, while cancelFavor shows its own.
		if(UserManager.checkLogin(mContext)) {
			if (!Preferences.get(this, cinema.getCinemaId(), false) && !favored) {
				StatisticComponent.event(this, "collect_cinema");
				showProgressDialog();
				addFavor();
			} else {
				cancelFavor();
			}
		}
	}
	
	/**
	 * On success both flags, the star, the stored preference and the local "<cinemaId>.dat" entry
	 * are all cleared; on failure the server's error text is shown.
	 */
	private void cancelFavor() {
		showProgressDialog();
		CollectionQuery.removeFavoriteCinema(mContext, cinema.getCinemaId(), new com.brivezo.net.Callback<Void>() {

			@Override
			public void onSuccess(@NonNull Void data, HttpResponse response) {
				dismissProgressDialog();
				favored = false;
				favorStatus = false;
				updateFavorIcon(false);
				Preferences.put(ActivityCinemaDetail.this, cinema.getCinemaId(), false);
				//本地取消收藏
				ObjectSaveUtil.deleteObject(ActivityCinemaDetail.this, cinema.getCinemaId() + ".dat", Cinema.class.getClassLoader(), favorCinemas, cinema);
				toast("已取消收藏该影院");
			}

			@Override
			public void onFailure(int responseCode, String responseError, HttpResponse response) {
				dismissProgressDialog();
				toast(responseError);
			}
		});
	}
		
		
	/**
	 * On success the cinema is appended to favorCinemas and the whole list is written to
	 * "<cinemaId>.dat", so repeated adds on one screen write a longer list.
	 */
	private void addFavor() {
		CollectionQuery.addFavoriteCinema(mContext, cinema.getCinemaId(), new com.brivezo.net.Callback<Void>() {
			
			@Override
			public void onSuccess(@NonNull Void data, HttpResponse response) {
				dismissProgressDialog();
				favorStatus = true;
				favored = true;
				updateFavorIcon(true);
				Preferences.put(ActivityCinemaDetail.this, cinema.getCinemaId(), true);
				favorCinemas.add(cinema);
				//存入本地文件中
				ObjectSaveUtil.saveFileName(ActivityCinemaDetail.this, cinema.getCinemaId() + ".dat");
				ObjectSaveUtil.writeParcelableList(ActivityCinemaDetail.this, cinema.getCinemaId() + ".dat", favorCinemas);
				toast("收藏成功");
			}

			@Override
			public void onFailure(int responseCode, String responseError, HttpResponse response) {
				dismissProgressDialog();
				toast(responseError);
			}
		});
	}
	
	/**
	 * Shrinks the digits after the point to 75% size. Example: a point of 8.5 formats as "8.5", so
	 * start is 2 and end is 3, and only the "5" is shrunk.
	 */
	private void bindCinemaInfo() {
		double score = cinema.getPoint();
		String scoreTamplate = NumberUtil.formatDouble(score, "0.0");
		SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
		spannableBuilder.append(scoreTamplate);
		int start = scoreTamplate.indexOf(".") + 1;
		int end = scoreTamplate.length();
		spannableBuilder.setSpan(new TopRelativeSizeSpan(0.75f), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		scoreView.setText(spannableBuilder);
		starView.setScore(score);
		nameView.setText(cinema.getCinemaName());
		// The poster is requested only when a URL is present; a bitmap that BitmapUtil rejects is
		// replaced by the default cinema poster.
		if (!TextUtils.isEmpty(cinema.getAppBigPost())) {
			ImageLoader.getInstance().loadImage(mContext, cinema.getAppBigPost(), posterSize, new SimpleImageLoadingListener() {
				@Override
				public void onLoadCompleted(Uri uri, Bitmap bitmap) {
					super.onLoadCompleted(uri, bitmap);
					if (BitmapUtil.isEnable(bitmap)) {
						posterView.setImageBitmap(bitmap);
					} else {
						posterView.setImageResource(R.drawable.header_poster_cinema_default);
					}
				}
			});
		}
	}
	
	/**
	 * Pulling the list reloads only the comments, not the header data.
	 */
	@Override
	public void onRefresh() {
		loadComments();
	}
	
	@Override
	public void loadMore() {
	}

	/**
	 * State 1 hides the title bar's progress and state 2 shows it; other states are ignored.
	 */
	@Override
	public void onPullStateChanged(byte state) {
		if (state == 1) {
			hideLoading();
		} else if (state == 2) {
			showLoading();
		}
	}

	@Override
	public void onPullPositionChange(int top, int pullViewWidth) {
	}
	
	private void showLoading() {
		titleLayout.showLoadingProgress();
	}
	
	private void hideLoading() {
		titleLayout.dismissLoadingProgress();
	}
	
	/**
	 * Since favorStatus is never null, this always returns RESULT_CANCELED with the current cinema
	 * and favorite flag attached.
	 */
	@Override
	public void performBackPressed() {
		Intent intent = null;
		if (null != favorStatus) {
			intent = new Intent();
			intent.putExtra("extra_cinema", cinema);
			intent.putExtra(EXTRA_FAVOR_STATUS, favorStatus);
		}
		if (null != intent) {
			performBack(RESULT_CANCELED, intent);
		} else {
			performBack(RESULT_CANCELED);
		}
	}
	
	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
	
	/**
	 * Reloads with the same sequence as onResume, so the favorite status reflects the newly
	 * logged-in user.
	 */
	@Override
	public <T> void performLoginSucceedResult(T data) {
		super.performLoginSucceedResult(data);
		refreshAll();
		loadHeaderDataIfEmpty();
		onRefresh();
	}
	
	/**
	 * True once the poster header's bottom reaches the title bar, or once the first visible row is
	 * past the first header.
	 */
	private boolean isHeaderScrolledOut() {
		return headerView.getBottom() <= titleBarHeight || listView.getFirstVisiblePosition() >= 1;
	}
	
	/**
	 * 应用折叠时候的标题
	 */
	private void applyCollapsedTitle() {
		titleLayout.setBackgroundResource(R.color.app_blue);
		titleLayout.setButtonBackground(R.drawable.selector_bg_title_button_blue);
		titleLayout.setTitle(cinema.getCinemaName());
		if (!favored) {
			titleLayout.setActionImageResource(R.drawable.ic_star_white);
		}
	}
	
	/**
	 * 设置透明的标题
	 */
	private void applyTransparentTitle() {
		titleLayout.setBackgroundResource(R.color.transparent);
		titleLayout.setButtonBackground(R.drawable.selector_pressed_for_transparent);
		titleLayout.setTitle("");
		if (!favored) {
			titleLayout.setActionImageResource(R.drawable.ic_star_white);
		}
	}
	
}
