/*
 * Shows one cinema's details: a parallax poster header with score, stars and name, a second header
 * view for photos and features, and a favourite toggle in the title bar. The cinema comes from the
 * launching intent, or is rebuilt from only its id when the inherited extra1 is set. On resume and
 * after a login event, the screen rebinds local data and requests detail, favourite status, photos
 * and features; each callback writes into the shared cinema, header view and list. Favourite state
 * lives in three places kept in step: the isFavored field, a boolean preference keyed by cinema
 * id, and a per-cinema .dat file of Parcelables. The title bar switches between a transparent and
 * a solid style as the header scrolls under it, and back navigation returns the cinema and its
 * favourite flag to the caller.
 */
package com.brivezo.ui.purchase.cinemaInfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieMaskImageDialog;
import com.brivezo.core.Rules;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.preference.Preferences;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.SimpleImageLoadingListener;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.cinema.CinemaFeature;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CinemaQuery;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnPullStateListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRMParallaxListView;
import com.brivezo.ptr.core.PtrParallaxSetting;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.ui.movieData.gallery.MaskPhotoGalleryAdapter;
import com.brivezo.util.BitmapUtil;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.ObjectSaveUtil;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;
import com.brivezo.widget.TopRelativeSizeSpan;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 影院详情
 */
public class ActivityCinemaDetail extends CommonActivity implements View.OnClickListener,
        IOnPullStateListener, IOnRefreshListener, CinemaHeaderView.ICinemaDetailListener {

    /**
     * Key read from the launching intent and written back into the result intent on back, carrying
     * whether the cinema is a favourite.
     */
    public static final String EXTRA_FAVOR_STATUS = "extra_favor_status";

    /**
     * Current cinema; the detail response replaces it wholesale, so every later read sees the
     * server copy rather than the intent one.
     */
    private Cinema cinema;
    /**
     * List handed to the per-cinema .dat file: it gains one entry on each successful add and is
     * passed to deleteObject on remove.
     */
    private List<Parcelable> cinemas = new ArrayList<>();
    /**
     * Flag returned to the caller on back; it starts from the intent extra and is then set only by
     * add or remove success, never by the status query.
     */
    private Boolean favorStatus = false;

    /**
     * Screen width by header image height; sizes both the poster view and the poster image
     * request.
     */
    private ImageSize imageSize;
    private int titleBarHeight;

    private CinemaHeaderView cinemaHeaderView;
    private CinemaDetailAdapter cinemaDetailAdapter;
    private MaskPhotoGalleryAdapter galleryAdapter;

    private PRMParallaxListView lv;
    private TitleLayout layTitleBar;
    private View headerView;

    private ImageView posterImage;
    private StarView scoreView;
    private TextView scoreText;
    private TextView tvCinemaName;

    private MovieMaskImageDialog maskImageDialog;

    /**
     * Last applied title bar style, so the scroll listener restyles only when pinning actually
     * changes; false matches the unpinned style set in initViews.
     */
    private boolean isTitlePinned;
    /**
     * Working favourite state from the intent, the status query and add/remove results;
     * toggleFavor combines it with the stored preference to pick a direction.
     */
    private boolean isFavored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cinema_detail);

        // Order matters: initAttribute must precede initViews, which reads imageSize, and initData
        // must precede CinemaHeaderView, which is built from the cinema.
        initAttribute();
        initData();
        // Paired with unregister in onDestroy; while registered, login events trigger a full
        // reload.
        EventBusManager.register(this);

        // Header view and adapter must exist before initViews adds the header to the list and sets
        // the adapter; the null checks keep existing instances.
        if (cinemaHeaderView == null) {
            cinemaHeaderView = new CinemaHeaderView(mContext, cinema);
            cinemaHeaderView.setICinemaDetailListener(this);
        }
        if (cinemaDetailAdapter == null) {
            cinemaDetailAdapter = new CinemaDetailAdapter(mContext);
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    private void initAttribute() {
        int cinemaHeaderImageHeight = Rules.Helper.getCinemaHeaderImageHeight(mContext);

        imageSize = new ImageSize(screenWidth(), cinemaHeaderImageHeight);
        titleBarHeight = dimen2px(R.dimen.title_bar_height);
    }

    /**
     * Both the returned flag and the working flag start from the same intent extra, defaulting to
     * false.
     */
    private void initData() {
        Intent intent = getIntent();
        cinema = intent.getParcelableExtra("extra_cinema");
        boolean booleanExtra = intent.getBooleanExtra(EXTRA_FAVOR_STATUS, false);
        favorStatus = booleanExtra;
        isFavored = booleanExtra;

        handleExtra();
    }

    /**
     * A non-empty extra1 overrides the intent cinema, leaving a Cinema holding only an id until
     * the detail query fills it.
     */
    private void handleExtra() {
        if (!TextUtils.isEmpty(extra1)) {
            cinema = new Cinema();
            cinema.setCinemaId(extra1);
        }
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        layTitleBar = (TitleLayout) findViewById(R.id.lay_title_bar);
        layTitleBar.enableTitleProgressBar();
        layTitleBar.setBackClickListener(this);
        // The action image starts as the uncollected icon; updateCollectIcon and the pin/unpin
        // methods later swap its image.
        layTitleBar.displayActionImage(R.drawable.cinema_action_collect, R.drawable.selector_bg_title_button_blue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavor();
            }
        });
        layTitleBar.setActionPadding(0, dimen2px(com.brivezo.core.R.dimen.dp13), 0, dimen2px(com.brivezo.core.R.dimen.dp13));
        // Starts in the transparent style to match isTitlePinned's initial false.
        unpinTitleBar();

        View lvFooter = new View(this);
        lvFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dimen2px(com.brivezo.core.R.dimen.dp60)));

        View header = initHeaderView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageSize.height);
        lv = ButterKnife.findById(this, com.brivezo.ptr.R.id.lv);
        // The poster header goes first, at position 0, which isTitleBarPinned relies on through
        // getFirstVisiblePosition() >= 1; the cinema header view follows it.
        lv.addHeaderView(header);
        lv.addHeaderView(cinemaHeaderView.getView());
        lv.setAdapter(cinemaDetailAdapter);
        lv.addFooterView(lvFooter);

        lv.getSetting().setLoadingTip(R.string.tip_loading_comments);
        lv.getSetting().setNoDataLabel(R.string.tip_no_comments);
        lv.hideNoDataTip();
        lv.setIOnRefreshListener(this);
        // Uses posterImage, which initHeaderView set above, so the header must be inflated before
        // this call.
        lv.getSetting().setParallaxHeader(posterImage, params);
        lv.setIOnPullStateListener(this);
        lv.setOnScrollListener(scrollListener);

        galleryAdapter = new MaskPhotoGalleryAdapter();

        // The first icon reflects only the stored preference, before the status query answers.
        boolean favor = Preferences.get(this, cinema.getCinemaId(), false);
        updateCollectIcon(favor);
    }

    /**
     * Inflates the poster header and caches its views in fields used by bindCinemaInfo and the pin
     * check; the poster is forced to the full-width header height.
     */
    private View initHeaderView() {
        headerView = ViewUtil.inflate(mContext, R.layout.header_cinema_detail);

        posterImage = (ImageView) headerView.findViewById(R.id.iv_cinema_poster);
        scoreView = (StarView) headerView.findViewById(R.id.score_view);
        scoreText = (TextView) headerView.findViewById(R.id.tv_score);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageSize.height);
        posterImage.setLayoutParams(params);
        tvCinemaName = (TextView) headerView.findViewById(R.id.tv_cinema_name);

        return headerView;
    }

    /**
     * Photos and features are requested only while the header view reports them empty, so later
     * resumes after a successful load skip these requests.
     */
    private void loadHeaderDataIfNeeded() {
        if (cinemaHeaderView.isEmptyPhoto()) {
            queryCinemaPhotos();
        }
        if (cinemaHeaderView.isEmptyCinemaFeatures()) {
            queryCinemaFeatures();
        }
    }

    /**
     * Failure passes null, so the header gets the same call on both paths and the list's refresh
     * indicator is ended either way.
     */
    private void queryCinemaFeatures() {
        CinemaQuery.features(mContext, cinema.getCinemaId(), new Callback<List<CinemaFeature>>() {
            @Override
            public void onSuccess(List<CinemaFeature> data, HttpResponse response) {
                setFeatures(data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                setFeatures(null);
            }

            private void setFeatures(List<CinemaFeature> features) {
                cinemaHeaderView.setCinemaFeatures(features);
                lv.onRefreshComplete();
            }
        });
    }

    /**
     * Only a success fills galleryAdapter, which the photo dialog pages through; failure gives the
     * header null and leaves the adapter as it was.
     */
    private void queryCinemaPhotos() {
        CinemaQuery.photos(mContext, cinema.getCinemaId(), new Callback<List<PhotoGallery>>() {
            @Override
            public void onSuccess(List<PhotoGallery> data, HttpResponse response) {
                galleryAdapter.setData(data);
                setPhotos(data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                setPhotos(null);
            }

            private void setPhotos(List<PhotoGallery> photos) {
                cinemaHeaderView.setCinemaPhotos(photos);
            }
        });
    }

    @Override
    public void onClickPhoto(PhotoGallery photo, int index) {
        // Dialog created once and reused; its title is the cinema name at the first click and is
        // not updated afterwards.
        if (maskImageDialog == null) {
            maskImageDialog = new MovieMaskImageDialog(this, galleryAdapter);
            maskImageDialog.setTitle(cinema.getCinemaName());
        }

        maskImageDialog.showImage(index);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen: local binding plus detail and favourite requests,
        // then photos and features only when the header lacks them.
        refreshCinemaInfo();
        loadHeaderDataIfNeeded();
        onRefresh();
    }

    private void queryCinemaDetail() {
        // Success replaces the cinema field, rebinds the poster header from it and hands it to the
        // cinema header view; both paths end the pull refresh.
        CinemaQuery.detail(mContext, cinema.getCinemaId(), new Callback<Cinema>() {
            @Override
            public void onSuccess(Cinema data, HttpResponse response) {
                cinema = data;

                bindCinemaInfo();

                cinemaHeaderView.setCinema(data);
                lv.onRefreshComplete();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, @Nullable HttpResponse response) {
                super.onFailure(errorCode, errorMessage, response);
                lv.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化基础数据
     */
    private void refreshCinemaInfo() {
        // Binds whatever the current cinema holds first, so intent data shows before the detail
        // response arrives.
        bindCinemaInfo();

        queryCinemaDetail();

        queryFavorStatus();
    }

    private void updateCollectIcon(boolean collected) {
        if (collected) {
            layTitleBar.setActionImageResource(R.drawable.cinema_action_collected);
        } else {
            layTitleBar.setActionImageResource(R.drawable.cinema_action_collect);
        }
    }

    private void queryFavorStatus() {
        // A non-empty result list means the cinema is a favourite.
        CollectionQuery.queryFavoriteCinema(mContext, cinema.getCinemaId(), new Callback<List<Cinema>>() {
            @Override
            public void onSuccess(List<Cinema> data, HttpResponse response) {
                handleFavorResult(data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                // Error code -201 leaves isFavored, the preference and the icon untouched; any
                // other failure is treated as not favourite and stored.
                if (errorCode != -201) {
                    handleFavorResult(null);
                }
            }

            private void handleFavorResult(List<Cinema> data) {
                // The server answer is stored under the cinema id, then the icon shows collected
                // if either the stored value or isFavored is true; with stored false and isFavored
                // true it shows collected.
                isFavored = CollectionUtil.size(data) > 0;
                Preferences.put(ActivityCinemaDetail.this, cinema.getCinemaId(), isFavored);

                boolean favor = Preferences.get(ActivityCinemaDetail.this, cinema.getCinemaId(), false);
                updateCollectIcon(favor ? favor : isFavored);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; the action image has its own listener.
        switch (v.getId()) {
            case R.id.btn_back:
                performBackPressed();
                break;
        }
    }

    /**
     * 添加或取消收藏
     */
    private void toggleFavor() {
        boolean isLogin = UserManager.checkLogin(mContext);
        // Nothing happens when checkLogin reports no logged-in user.
        if (!isLogin) return;

        boolean favor = Preferences.get(this, cinema.getCinemaId(), false);
        // Adds only when both the stored preference and isFavored say not favourite; if either
        // says favourite it removes, e.g. stored false with isFavored true leads to removal.
        if (!favor && !isFavored) {
            StatisticComponent.event(this,"collect_cinema");
            // The add path shows the progress dialog here, the remove path inside
            // removeFavorCinema; every callback of both dismisses it.
            showProgressDialog();
            addFavorCinema();
        } else {
            removeFavorCinema();
        }
    }

    private void removeFavorCinema() {
        showProgressDialog();
        // Success clears both flags, the icon and the preference, and removes the cinema from its
        // .dat file through the cinemas list; failure toasts the server message and keeps all
        // state.
        CollectionQuery.removeFavoriteCinema(mContext, cinema.getCinemaId(), new Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse response) {
                dismissProgressDialog();
                isFavored = false;
                favorStatus = false;

                updateCollectIcon(false);
                Preferences.put(ActivityCinemaDetail.this, cinema.getCinemaId(), false);
                ObjectSaveUtil.deleteObject(ActivityCinemaDetail.this,
                        cinema.getCinemaId() + ".dat", Cinema.class.getClassLoader(),
                        cinemas, cinema);

                toast("已取消收藏该影院");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                dismissProgressDialog();
                toast(errorMessage);
            }
        });
    }

    private void addFavorCinema() {
        // Success sets both flags, the icon and the preference, then appends the cinema to cinemas
        // and writes the whole list to the file named by its id.
        CollectionQuery.addFavoriteCinema(mContext, cinema.getCinemaId(), new Callback<Void>() {
            @Override
            public void onSuccess(Void data, HttpResponse response) {
                dismissProgressDialog();
                favorStatus = true;
                isFavored = true;

                updateCollectIcon(true);
                Preferences.put(ActivityCinemaDetail.this, cinema.getCinemaId(), true);

                cinemas.add(cinema);
                // The file name is recorded before the list is written to that same name.
                ObjectSaveUtil.saveFileName(ActivityCinemaDetail.this, cinema.getCinemaId() + ".dat");
                ObjectSaveUtil.writeParcelableList(ActivityCinemaDetail.this, cinema.getCinemaId() + ".dat", cinemas);

                toast("收藏成功");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, HttpResponse response) {
                dismissProgressDialog();
                toast(errorMessage);
            }
        });
    }

    private void bindCinemaInfo() {
        double point = cinema.getPoint();
        String score = NumberUtil.formatDouble(point, "0.0");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(score);
        // The span shrinks the characters after the decimal point to 75% size; for "8.5",
        // indexOf(".") is 1, so the span covers index 2 to 3, the "5".
        builder.setSpan(new TopRelativeSizeSpan(0.75f), score.indexOf(".") + 1, score.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置小数点前后显示样式
        scoreText.setText(builder);
        //显示星级
        scoreView.setScore(point);
        tvCinemaName.setText(cinema.getCinemaName());
        // The poster is requested only when a big poster URL exists; a bitmap failing
        // BitmapUtil.isEnable falls back to the default cinema poster.
        if (!TextUtils.isEmpty(cinema.getAppBigPost())) {
            ImageLoader.getInstance().loadImage(mContext, cinema.getAppBigPost(), imageSize, new SimpleImageLoadingListener() {
                @Override
                public void onLoadCompleted(Uri uri, Bitmap loadedBitmap) {
                    super.onLoadCompleted(uri, loadedBitmap);
                    if (BitmapUtil.isEnable(loadedBitmap))
                        posterImage.setImageBitmap(loadedBitmap);
                    else
                        posterImage.setImageResource(R.drawable.header_poster_cinema_default);
                }
            });
        }
    }

    /**
     * Pull-to-refresh reruns refreshCinemaInfo; photos and features are not reloaded on this path.
     */
    @Override
    public void onRefresh() {
        refreshCinemaInfo();
    }

    @Override
    public void loadMore() {
    }

    /**
     * State 1 hides the title progress and state 2 shows it; other states change nothing.
     */
    @Override
    public void onPullStateChanged(byte state) {
        if (state == 1) {
            dismissTitleProgress();
        } else if (state == 2) {
            showTitleProgress();
        }
    }

    @Override
    public void onPullPositionChange(int position, int limit) {
    }

    private void showTitleProgress() {
        layTitleBar.showLoadingProgress();
    }

    private void dismissTitleProgress() {
        layTitleBar.dismissLoadingProgress();
    }

    @Override
    public void performBackPressed() {
        // favorStatus is only ever given non-null values in this class, so the intent carrying the
        // cinema and flag is always sent, with RESULT_CANCELED as the code.
        Intent data = null;
        if (favorStatus != null) {
            data = new Intent();
            data.putExtra("extra_cinema", cinema);
            data.putExtra(EXTRA_FAVOR_STATUS, favorStatus);
        }
        if (data != null) {
            performBack(RESULT_CANCELED, data);
        } else {
            performBack(RESULT_CANCELED);
        }
    }

    /**
     * 判断title bar是否固定在页面顶部.
     */
    private boolean isTitleBarPinned() {
        // Pinned once the poster header's bottom edge is at or above the title bar height, or once
        // the poster header has scrolled out; e.g. with a 48 px title bar and a header bottom at
        // 40 px, it is pinned.
        return headerView.getBottom() <= titleBarHeight || lv.getFirstVisiblePosition() >= 1;
    }

    /**
     * Solid blue style with the cinema name; the uncollected icon is reset only when isFavored is
     * false, so a collected icon survives the restyle.
     */
    private void pinTitleBar() {
        layTitleBar.setBackgroundResource(R.color.app_blue);
        layTitleBar.setButtonBackground(R.drawable.selector_bg_title_button_blue);
        layTitleBar.setTitle(cinema.getCinemaName());
        if (!isFavored) {
            layTitleBar.setActionImageResource(R.drawable.cinema_action_collect);
        }
    }

    /**
     * Transparent style with an empty title; like pinTitleBar, the icon is touched only when
     * isFavored is false.
     */
    private void unpinTitleBar() {
        layTitleBar.setBackgroundResource(R.color.transparent);
        layTitleBar.setButtonBackground(R.drawable.selector_pressed_for_transparent);
        layTitleBar.setTitle("");
        if (!isFavored) {
            layTitleBar.setActionImageResource(R.drawable.cinema_action_collect);
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Computed on every scroll callback, but the bar is restyled only when the result
            // differs from the last applied state.
            boolean pinned = isTitleBarPinned();
            if (isTitlePinned != pinned) {
                isTitlePinned = pinned;

                if (pinned) {
                    pinTitleBar();
                } else {
                    unpinTitleBar();
                }
            }
        }
    };

    /**
     * Delivered on the main thread; favourite status depends on the logged-in user, so the same
     * reloads as onResume run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
        refreshCinemaInfo();
        loadHeaderDataIfNeeded();
        onRefresh();
    }
}
