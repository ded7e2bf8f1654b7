/*
 * Shows a movie's detail screen: a parallax header with poster, name, IMAX/3D mark, score, info
 * line and release date, above a list with paged comments and adapter sections for products,
 * members and media. onCreate reads the movie from the intent, builds the adapter and list, binds
 * the background audio service and loads the first page of comments. onResume and a login event
 * both redraw the header, reload the detail and any empty sections, and register the audio
 * receiver, which onPause removes again. Detail responses pass through mergeMovie before
 * updateViews redraws the header. While scrolling, the title bar switches between a transparent
 * expanded look and a coloured collapsed one once the header slides under it.
 */
package com.brivezo.ui.purchase.movieDetail;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivezo.android.R;
import com.brivezo.app.dialog.MovieMaskImageDialog;
import com.brivezo.core.Configurators;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.eventbus.Events;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.media.audio.backend.BackendAudioReceiver;
import com.brivezo.lib.media.audio.backend.BackendPlayer;
import com.brivezo.lib.media.audio.backend.IBackendAudioService;
import com.brivezo.lib.media.audio.backend.IBackendPlayListener;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieComment;
import com.brivezo.model.movie.MovieMedia;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MovieProduct;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.net.Callback;
import com.brivezo.net.query.DataQuery;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.IOnPullStateListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.ListViewHelper;
import com.brivezo.ptr.PRMParallaxListView;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.common.CommonActivity;
import com.brivezo.ui.homepager.cinema.TabCinemaAdapter;
import com.brivezo.ui.movieData.gallery.MaskPhotoGalleryAdapter;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 影片详情页。<br>
 * Intent Extra: {@link #extra1} movieId || extra_movie movie
 *
 */
public class ActivityMovieDetail extends CommonActivity
        implements IBackendPlayListener,
        IOnPullStateListener, IOnRefreshListener,
        TabCinemaAdapter.IAdapterCinemaListener,
        MovieDetailAdapter.IAdapterMovieDetailListener {

    /**
     * Filled in by ButterKnife.bind(this) inside initViews, so none of these views may be touched
     * earlier in onCreate.
     */
    @BindView(R.id.lay_title_bar) TitleLayout layTitleBar;
    @BindView(com.brivezo.core.R.id.lay_root) RelativeLayout layRoot;
    @BindView(R.id.iv_movie_poster) ImageView ivMoviePoster;
    @BindView(R.id.iv_vertical_poster) ImageView ivVerticalPoster;
    @BindView(R.id.tv_movie_name) TextView tvMovieName;
    @BindView(R.id.tv_mark_3d) TextView tvMovieMark;
    @BindView(R.id.lay_marks) View layMarks;
    @BindView(R.id.score_movie) StarView scoreMovie;
    @BindView(R.id.tv_movie_score) TextView tvMovieScore;
    @BindView(R.id.tv_movie_info) TextView tvMovieInfo;
    @BindView(R.id.tv_movie_type) TextView tvMovieType;
    @BindView(R.id.tv_movie_publish_time) TextView tvMoviePublishTime;
    @BindView(R.id.view_fake_status_bar) View viewFakeStatusBar;

    /**
     * Status bar height in pixels, or 0 below KitKat; it sizes the fake status bar and is added to
     * the threshold in isHeaderScrolledOut.
     */
    private int statusBarHeight;

    private View headerView;
    /**
     * Pull-to-refresh list looked up in onCreate; it also owns the comment page number that
     * loadComments requests.
     */
    PRMParallaxListView lv;
    private MovieDetailAdapter movieDetailAdapter;
    private MaskPhotoGalleryAdapter galleryAdapter;
    private ShareDialog<?> shareDialog;
    private Movie movie;
    private IBackendAudioService backendAudioService;
    /**
     * Last header state seen by the scroll listener; the title is only restyled when a new scroll
     * event flips this value.
     */
    private boolean headerScrolledOut;
    /**
     * Its isConnected flag is what lets unbindBackendService decide whether to call unbindService.
     */
    private BackendServiceConnection backendConnection = new BackendServiceConnection();
    private BackendAudioReceiver backendReceiver;

    /**
     * Set the first time a poster URL is present, so later updateViews calls do not reload and
     * re-blur the same images.
     */
    private boolean posterLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);

        // Must come before the adapter and the first requests, because setMovie and loadComments
        // read movie and its id.
        readIntentMovie();

        EventBusManager.register(this);

        lv = ButterKnife.findById(this, com.brivezo.ptr.R.id.lv);

        if (movieDetailAdapter == null) {
            movieDetailAdapter = new MovieDetailAdapter(this);
            movieDetailAdapter.setMovie(movie);
            movieDetailAdapter.setIAdapterMovieDetailListener(this);
            movieDetailAdapter.setIBackendPlayListener(this);
        }

        galleryAdapter = new MaskPhotoGalleryAdapter();

        // Below KitKat the height stays 0, so the fake bar takes no space and the scroll threshold
        // is the title bar alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = Configurators.getStatusBarHeight(this);
        } else {
            statusBarHeight = 0;
        }

        initViews();

        // backendAudioService is set only in BackendServiceConnection.onServiceConnected; until
        // then updatePlayUri does nothing.
        BackendPlayer.bind(mContext, backendConnection);

        BuryPoint.sendPoint(this, "film-details", null, null);

        loadComments();
    }

    private void loadComments() {
        // Requests the list's current page with a page size of 5, and the same 5 is passed to
        // handlePagedResult, so the two values must change together.
        MovieQuery.comments(mContext, movie.getMovieId(), lv.getPageNo(), 5, new Callback<List<MovieComment>>() {
            @Override
            public void onSuccess(@Nullable List<MovieComment> data, @Nullable HttpResponse response) {
                super.onSuccess(data, response);

                ListViewHelper.handlePagedResult(lv, movieDetailAdapter, data, 5);

                if (movieDetailAdapter.getCount() == 1) {
                    lv.getSetting().hideLoadMoreFooter();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, @Nullable HttpResponse response) {
                super.onFailure(statusCode, errorMsg, response);

                // A failed request is handed to the helper as null data, so the list leaves its
                // loading state the same way as for an empty page.
                ListViewHelper.handlePagedResult(lv, movieDetailAdapter, null, 5);

                if (movieDetailAdapter.getCount() == 1) {
                    lv.getSetting().hideLoadMoreFooter();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The movie may have been replaced by mergeMovie while the screen was away, so the adapter
        // is given the current object again.
        movieDetailAdapter.setMovie(movie);
        updateViews();
        reloadData();

        // Paired with unregisterBackendReceiver in onPause, so the receiver is registered only
        // while the screen is resumed.
        registerBackendReceiver();
        updatePlayUri();
    }

    private void reloadData() {
        // The progress shown here is dismissed by loadMovieDetail on both success and failure.
        layTitleBar.showLoadingProgress();

        // Only the sections the adapter reports as empty are fetched, so repeated resumes do not
        // refetch data that has already loaded.
        loadMissingSections();
        loadMovieDetail();
    }

    private void readIntentMovie() {
        movie = getIntent().getParcelableExtra("extra_movie");

        // A non-empty extra1 replaces any parcelable movie. The caller must supply one of the two
        // extras, since later code calls movie.getMovieId().
        movieFromIdFallback();
    }

    private void movieFromIdFallback() {
        if (!TextUtils.isEmpty(extra1)) {
            // movieId
            movie = new Movie();
            movie.setMovieId(extra1);
        }
    }

    private void initViews() {
        headerView = View.inflate(this, R.layout.header_movie_detail, null);
        // Height of 230dp. The same params are given to the parallax header setting and to the
        // poster view, so both keep the same size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, dimen2px(com.brivezo.core.R.dimen.dp230));
        lv.addHeaderView(headerView);

        ButterKnife.bind(this);

        // Height changes on the existing params; the view stays in the layout so
        // showCollapsedTitle can later reveal it.
        viewFakeStatusBar.getLayoutParams().height = statusBarHeight;
        // INVISIBLE keeps the space reserved on KitKat and later; below KitKat the height is 0, so
        // GONE is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewFakeStatusBar.setVisibility(View.INVISIBLE);
        } else {
            viewFakeStatusBar.setVisibility(View.GONE);
        }

        lv.getSetting().setParallaxHeader(ivMoviePoster, lp);
        lv.setAdapter(movieDetailAdapter);
        lv.hideNoDataTip();
        lv.setIOnRefreshListener(this);
        lv.setIOnPullStateListener(this);
        lv.setOnScrollListener(scrollListener);

        ivMoviePoster.setLayoutParams(lp);

        layTitleBar.enableTitleProgressBar();
        layTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performBackPressed();
            }
        });
        layTitleBar.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        layTitleBar.setBackViewColor(color(R.color.white));
        layTitleBar.setButtonBackground(R.drawable.selector_pressed_for_transparent);
        layTitleBar.displayActionImage(R.drawable.ic_share_white,
                R.drawable.selector_pressed_for_transparent);

        // Starts expanded, which matches headerScrolledOut's initial false.
        showExpandedTitle();
    }

    private void loadMissingSections() {
        if (movieDetailAdapter.isEmptyMovieProduct()) {
            loadProducts();
        }

        if (movieDetailAdapter.isEmptyMovieMember()) {
            loadMembers();
        }

        if (movieDetailAdapter.isEmptyMedia()) {
            loadMedia();
        }
    }

    /**
     * 加载影片Media（含photoGallery）
     */
    private void loadMedia() {
        // The response may be null. The adapter is still given it, while the gallery keeps its
        // previous data in that case.
        DataQuery.media(mContext, movie.getMovieId(), new Callback<MovieMedia>() {
            @Override
            public void onSuccess(MovieMedia data, HttpResponse response) {
                movieDetailAdapter.setMovieMedia(data);
                // After media arrives the adapter may have its own song, in which case
                // updatePlayUri leaves its play URI alone.
                updatePlayUri();

                setGalleryData(data);
            }

            private void setGalleryData(MovieMedia data) {
                if (data != null) {
                    galleryAdapter.setData(data.getGalleryList());
                }
            }
        });
    }

    private void updatePlayUri() {
        // Copies the service's current URI only when the service is connected and the adapter has
        // no song of its own. A RemoteException is printed and skipped.
        if (backendAudioService != null
                && !movieDetailAdapter.hasMovieSong()) {
            try {
                movieDetailAdapter.setPlayUri(backendAudioService.getPlayUri());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClickPhoto(PhotoGallery gallery, int position) {
        // The dialog pages through galleryAdapter, which is filled only once loadMedia succeeds
        // with non-null data.
        new MovieMaskImageDialog(this, galleryAdapter).showImage(position);
    }

    private void registerBackendReceiver() {
        if (backendReceiver == null) {
            // The null check stops a second registration when a login event arrives while the
            // screen is already resumed.
            backendReceiver = BackendPlayer.registerBackendReceiver(this);
            backendReceiver.bindBackendAdapter(movieDetailAdapter);
        }
    }

    private void unregisterBackendReceiver() {
        if (backendReceiver != null) {
            // Reset to null so the next onResume registers a new receiver.
            unregisterReceiver(backendReceiver);
            backendReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterBackendReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        movieDetailAdapter.onDestory();

        unbindBackendService();

        EventBusManager.unregister(this);
    }

    private void unbindBackendService() {
        // unbindService does not clear isConnected, so a second call, for example
        // onPlayServiceStopped followed by onDestroy, can throw. The catch absorbs that.
        if (backendConnection.isConnected) {
            try {
                unbindService(backendConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick({R.id.btn_buy})
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                StatisticComponent.event(this, "enter_choose_cinema");
                // Passes the current movie, which may already hold merged server data.
                ActivityCtrl.gotoCinemaByMovie(mContext, movie);
                break;
        }
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            // Created once with the movie as it is at the first tap; later merges do not update
            // the dialog.
            shareDialog = ShareDialogUtil.createShareMovie(mContext, movie);
        }

        shareDialog.show();
    }

    /**
     * 用服务器返回的影片替换当前影片，并保留当前的3D、IMAX、评论订单号和评分
     */
    private void mergeMovie(@Nullable Movie newData) {
        // A null response leaves the current movie untouched. Otherwise the server copy replaces
        // it but keeps the current 3D, IMAX, comment order id and score. For example, a current
        // has3D of true and score of 8.5 stay true and 8.5 even if the server returns false and 0.
        // A movie built from extra1 holds only the id, so the server's values are kept then.
        if (newData != null) {
            String commentOrderId = movie.getCommentOrderId();
            boolean has3D = movie.isHas3D();
            boolean hasImax = movie.isHasImax();
            // Read before the reassignment below, because that replaces the object these values
            // come from.
            double score = movie.getScore();

            movie = newData;
            if (TextUtils.isEmpty(extra1)) {
                movie.setHas3D(has3D);
                movie.setHasImax(hasImax);
                movie.setCommentOrderId(commentOrderId);
                movie.setScore(score);
            }
        }
    }

    private void loadMovieDetail() {
        // The first-load path: the result is applied immediately and the progress is dismissed on
        // both outcomes.
        MovieQuery.detail(mContext, movie.getMovieId(), new Callback<Movie>() {
            @Override
            public void onSuccess(Movie data, HttpResponse response) {
                mergeMovie(data);

                updateViews();
                layTitleBar.dismissLoadingProgress();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResponse response) {
                layTitleBar.dismissLoadingProgress();
            }
        });
    }

    private void refreshMovieDetail() {
        MovieQuery.detail(mContext, movie.getMovieId(), new Callback<Movie>() {
            @Override
            public void onSuccess(final Movie data, HttpResponse response) {
                // A response that arrives after the pull refresh has ended is dropped completely,
                // including the progress dismissal.
                if (lv.getSetting().isRefreshing()) {

                    // Applies the data 400 ms later; isFinishing guards against the screen closing
                    // during that delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                mergeMovie(data);

                                updateViews();
                                layTitleBar.dismissLoadingProgress();
                            }
                        }
                    }, 400);

                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResponse response) {
                layTitleBar.dismissLoadingProgress();
            }
        });
    }

    private void updateViews() {
        movieDetailAdapter.setMovie(movie);

        String place = movie.getPlace();
        String type = movie.getMovieType();
        String lengthMinutes = movie.getMovieLength();
        String publishTime = movie.getPublishTime();

        tvMovieName.setText(movie.getMovieName());

        boolean hasImax = movie.isHasImax();
        boolean has3D = movie.isHas3D();
        if (hasImax || has3D) {
            tvMovieMark.setVisibility(View.VISIBLE);
            // When both flags are set, IMAX takes precedence over 3D.
            tvMovieMark.setText(hasImax ? "IMAX" : "3D");
        } else {
            tvMovieMark.setVisibility(View.GONE);
        }

        double score = movie.getScore();
        scoreMovie.setScore(score);
        // Formats the score to one decimal, so 8 shows as "8.0".
        tvMovieScore.setText(NumberUtil.formatDouble(score, "0.0"));

        // Builds "place / length分钟". For example, place "US" and length "120" give "US / 120分钟",
        // length alone gives "120分钟", and neither hides the view.
        StringBuilder sbInfo = new StringBuilder();
        if (!TextUtil.isEmpty(place)) {
            sbInfo.append(place);
        }
        if (!TextUtil.isEmpty(place) && !TextUtil.isEmpty(lengthMinutes)) {
            sbInfo.append(" / ");
        }
        if (!TextUtil.isEmpty(lengthMinutes)) {
            sbInfo.append(lengthMinutes).append("分钟");
        }
        if (sbInfo.length() > 0) {
            tvMovieInfo.setVisibility(View.VISIBLE);
            tvMovieInfo.setText(sbInfo.toString());
        } else {
            tvMovieInfo.setVisibility(View.GONE);
        }

        if (!TextUtil.isEmpty(type)) {
            tvMovieType.setVisibility(View.VISIBLE);
            tvMovieType.setText(type);
        } else {
            tvMovieType.setVisibility(View.GONE);
        }

        // The string field only decides whether a date is shown; the text itself comes from
        // getPublishTimeLong in the pattern "yyyy年MM月dd日", followed by 上映.
        if (!TextUtil.isEmpty(publishTime)) {
            tvMoviePublishTime.setText(
                    strings("%s上映",
                            TimeUtil.formatTime(movie.getPublishTimeLong(), "yyyy年MM月dd日")));
        } else {
            tvMoviePublishTime.setText("");
        }

        // The vertical poster gets the sharp image and the header gets the same URL blurred with a
        // radius of 10, both only once.
        if (!posterLoaded && !TextUtils.isEmpty(ModelHelper.getMoviePoster(movie))) {
            posterLoaded = true;
            String posterUrl = ModelHelper.getMoviePoster(movie);
            ImageLoader.getInstance().displayImage(posterUrl, ivVerticalPoster);
            ImageLoader.getInstance().displayBlurImage(Uri.parse(posterUrl), ivMoviePoster, 10);
        }
    }

    private void loadMembers() {
        MovieQuery.members(mContext, movie.getMovieId(),
                new Callback<List<MovieMember>>() {

            @Override
            public void onSuccess(List<MovieMember> data, HttpResponse response) {
                dispatchMembers(data);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, HttpResponse response) {
                // On failure the adapter receives null members.
                dispatchMembers(null);
            }

            private void dispatchMembers(List<MovieMember> members) {
                movieDetailAdapter.setMovieMembers(members);
            }
        });
    }

    private void loadProducts() {
        // No failure handler here, so a failed request leaves the adapter's products unchanged.
        MovieQuery.products(mContext, movie.getMovieId(), new Callback<List<MovieProduct>>() {
            @Override
            public void onSuccess(List<MovieProduct> data, HttpResponse response) {
                super.onSuccess(data, response);

                movieDetailAdapter.setMovieProducts(data);
            }
        });
    }

    @Override
    public void onPerformClickCinema(Cinema cinema) {
    }

    @Override
    public void onRefresh() {
        refreshMovieDetail();

        // The page number is reset so the refresh loads the first page of comments again.
        lv.resetPageNo();
        loadComments();
    }

    @Override
    public void loadMore() {
        loadComments();
    }

    @Override
    public void onPullStateChanged(byte state) {
        // Only states 1 and 2 change the title-bar progress; every other state is ignored.
        if (state == 1) {
            layTitleBar.dismissLoadingProgress();
        } else if (state == 2) {
            layTitleBar.showLoadingProgress();
        }
    }

    @Override
    public void onPullPositionChange(int position, int limit) {
    }

    /**
     * Inner class, so it writes the activity's backendAudioService directly.
     */
    class BackendServiceConnection implements ServiceConnection {
        boolean isConnected;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the binder into the AIDL interface that updatePlayUri queries.
            backendAudioService = IBackendAudioService.Stub.asInterface(service);
            isConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnected = false;
        }
    }

    @Override
    public void onPlayStateChanged(byte oldState, int currentState, String uri) {
    }

    @Override
    public void onPlaying(int duration, int currentPosition, int bufferPercentage) {
    }

    @Override
    public void onPlayServiceStopped() {
        // Unbinds first, then stops the service through BackendPlayer.
        unbindBackendService();

        BackendPlayer.stopService(mContext);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            boolean scrolledOut = isHeaderScrolledOut();
            if (headerScrolledOut != scrolledOut) {
                headerScrolledOut = scrolledOut;
                if (headerScrolledOut) {
                    showCollapsedTitle();
                } else {
                    showExpandedTitle();
                }
            }
        }
    };

    private boolean isHeaderScrolledOut() {
        // Collapsed when the header's bottom reaches the title bar plus status bar, or when the
        // first visible row is at least 2. With a 150 px bar and a 75 px status bar, a header
        // bottom of 225 px or less counts as scrolled out.
        return (headerView.getBottom() <= dimen2px(R.dimen.title_bar_height) + statusBarHeight)
                || (lv.getFirstVisiblePosition() >= 2);
    }

    private void showCollapsedTitle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewFakeStatusBar.setVisibility(View.VISIBLE);
        }

        layTitleBar.setBackgroundResource(R.color.app_blue);
        // The movie name appears in the title only while the header is collapsed.
        layTitleBar.setTitle(movie.getMovieName());
    }

    private void showExpandedTitle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewFakeStatusBar.setVisibility(View.INVISIBLE);
        }

        layTitleBar.setBackgroundResource(R.color.transparent);
        layTitleBar.setTitle("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedUserLoginEvent(Events.UserLoginEvent event) {
        // Repeats the onResume sequence so the detail and sections are reloaded for the newly
        // logged-in user.
        movieDetailAdapter.setMovie(movie);
        updateViews();
        reloadData();

        registerBackendReceiver();
        updatePlayUri();
    }
}
