/*
 * Shows one movie's detail page: a parallax blurred-poster header, name, 3D/IMAX mark, score,
 * runtime, type and release date, with list sections filled by AdapterMovieDetail from several
 * independent network queries. The movie comes from the launching intent, or only an id from
 * extra1, and is rendered at once in onResume, then replaced by the server's detail. onResume and
 * a successful login both rerun the same binding, loading and receiver steps, and loadMissingData
 * skips sections the adapter already holds. A bound background audio service gives the adapter its
 * current play uri, and scrolling past the header switches the title bar between transparent and
 * opaque styles.
 */
package com.brivezo.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.brivezo.adapter.AdapterMaskPhotoGallery;
import com.brivezo.adapter.AdapterMovieDetail;
import com.brivezo.adapter.AdapterTabCinema;
import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.blur.MoviePosterBlurHelper;
import com.brivezo.dialogs.BBSPublishDialog;
import com.brivezo.dialogs.MovieMaskImageDialog;
import com.brivezo.dialogs.PublishCommentDialog;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.lib.media.audio.backend.BackendAudioReceiver;
import com.brivezo.lib.media.audio.backend.BackendPlayer;
import com.brivezo.lib.media.audio.backend.IBackendAudioService;
import com.brivezo.lib.media.audio.backend.IBackendPlayListener;
import com.brivezo.model.Comment;
import com.brivezo.model.CommentShare;
import com.brivezo.model.PhotoGallery;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.CreateArticle;
import com.brivezo.model.bbs.Plate;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieMedia;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MovieProduct;
import com.brivezo.net.Callback;
import com.brivezo.net.query.CollectionQuery;
import com.brivezo.net.query.DataQuery;
import com.brivezo.net.query.MovieQuery;
import com.brivezo.net.query.SNSQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.point.BuryPoint;
import com.brivezo.ptr.IOnPullStateListener;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.ptr.PRParallaxListView;
import com.brivezo.social.ShareDialog;
import com.brivezo.social.ShareDialogUtil;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.ui.activity.common.CommonActivity;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.FixUtils;
import com.brivezo.widget.StarView;
import com.brivezo.widget.TitleLayout;

import java.util.List;

/**
 * Description：影片详细
 */
public class ActivityMovieDetail extends CommonActivity implements AdapterMovieDetail.IAdapterMovieDetailListener,
	AdapterTabCinema.IAdapterCinemaListener,
	PublishCommentDialog.IPublishCommentListener,
	MapLocationManager.IOnLocationChangedListener,
	IBackendPlayListener,
	IOnPullStateListener,
	IOnRefreshListener{

	@Bind(R.id.lay_title_bar)
	TitleLayout titleLayout;
	@Bind(com.brivezo.core.R.id.lay_root)
	RelativeLayout rootLayout;
	@Bind(R.id.iv_movie_poster)
	ImageView moviePoster;
	@Bind(R.id.iv_vertical_poster)
	ImageView verticalPoster;
	@Bind(R.id.tv_movie_name)
	TextView movieNameText;
	@Bind(R.id.tv_mark_3d)
	TextView mark3dText;
	@Bind(R.id.lay_marks)
	View marksLayout;
	@Bind(R.id.score_movie)
	StarView scoreView;
	@Bind(R.id.tv_movie_score)
	TextView scoreText;
	@Bind(R.id.tv_movie_info)
	TextView infoText;
	@Bind(R.id.tv_movie_type)
	TextView typeText;
	@Bind(R.id.tv_movie_publish_time)
	TextView publishTimeText;
	@Bind(R.id.tv_want_see)
	TextView wantSeeText;
	@Bind(R.id.iv_want_status)
	ImageView wantStatusIcon;
	@Bind(R.id.view_fake_status_bar)
	View fakeStatusBar;
	/**
	 * Not annotated: onCreate looks it up by id before initViews, which needs it to add the header
	 * and the adapter.
	 */
	PRParallaxListView listView;

	/**
	 * Inflated in initViews; its bottom edge decides when the title bar turns opaque in
	 * isScrolledPastHeader.
	 */
	private View headerView;

	private Handler handler = new Handler();
	private AdapterMaskPhotoGallery photoGalleryAdapter;
	private AdapterMovieDetail detailAdapter;

	/**
	 * Last known follow state; doClick reads it to choose between removing and adding the follow.
	 */
	private boolean wantSee;
	/**
	 * Set once the poster images have been requested, so later bindMovieInfo calls do not reload
	 * them.
	 */
	private boolean posterLoaded;

	// 竖版海报大小
	private ImageSize posterSize;
	/**
	 * Built on the first share tap from the movie held at that moment, then reused.
	 */
	private ShareDialog<?> shareDialog;
	private Movie movie;
	private BackendAudioReceiver backendReceiver;

	// 状态栏高度
	private int statusBarHeight;
	// 是否显示不透明标题栏
	private boolean titleBarOpaque;
	
	// 创建页面开始时间
	private long createStartTime = 0l;
	
	// 设置布局完成时间
	private long contentViewTime = 0l;
	
	/**
	 * Null until onServiceConnected runs; updatePlayUri does nothing while it is null.
	 */
	private IBackendAudioService backendService;
	
	private BackendServiceConnection serviceConnection = new BackendServiceConnection();
	
	/**
	 * connected guards unbindService in unbindBackendService, so unbinding is only attempted after
	 * a connection was reported.
	 */
	class BackendServiceConnection implements ServiceConnection{
		
		boolean connected;
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			backendService = IBackendAudioService.Stub.asInterface(service);
			connected = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			connected = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		createStartTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_detail);
		contentViewTime = System.currentTimeMillis(); 

		// movie must be set here, because onResume passes it to the adapter and every query reads
		// its id.
		readMovieFromIntent();

		listView = (PRParallaxListView)ButterKnife.findById(this, com.brivezo.ptr.R.id.lv);
		// Header poster area: full screen width by dp260; the same size is handed to the blur
		// helper in bindMovieInfo.
		posterSize = new ImageSize(screenWidth(), dimen2px(com.brivezo.core.R.dimen.dp260));

		// The adapter gets both listeners at creation, so section clicks and playback events reach
		// this activity.
		if (null == detailAdapter) {
			detailAdapter = new AdapterMovieDetail(this);
			detailAdapter.setIAdapterMovieDetailListener(this);
			detailAdapter.setIBackendPlayListener(this);
		}
		photoGalleryAdapter = new AdapterMaskPhotoGallery();

		// Before KitKat the height is taken as 0, so the fake status bar and the scroll threshold
		// ignore it.
		statusBarHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? FixUtils.getStatusBarHeight(this) : 0;

		// initViews needs listView, posterSize, detailAdapter and statusBarHeight, so it runs
		// after all four are set.
		initViews();
		// Binding completes asynchronously, so the first updatePlayUri in onResume may run before
		// backendService is available.
		BackendPlayer.bind(mContext, serviceConnection);
		BuryPoint.sendPoint(this, "film-details", null, null);
	}

	@Override
	protected boolean isSwipeBackEnable() {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		detailAdapter.onDestory();
		// Exceptions from unbindService are printed and not rethrown, so teardown continues.
		unbindBackendService();
	}

	private void unbindBackendService(){
		if(serviceConnection.connected){
			try {
				unbindService(serviceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only success is handled here: the result replaces wantSee and the row's label and icon.
	 */
	private void queryWantSeeStatus(){
		CollectionQuery.queryLookForwardStatus(mContext, movie.getMovieId(), new Callback<Boolean>() {
			@Override
			public void onSuccess(@NonNull Boolean result, HttpResponse response) {
				updateWantSeeStatus(result);
			}
		});
	}

	/**
	 * 取消关注
	 * 
	 */
	private void removeLookForwardMovie(){
		// Removal shows its own progress, while adding relies on doClick to show it before calling
		// addLookForwardMovie.
		Progress.showProgress(mContext);
		CollectionQuery.removeLookForwardMovie(mContext, movie.getMovieId(), new Callback<Void>() {

			@Override
			public void onSuccess(@NonNull Void result, HttpResponse response) {
				Progress.dismissProgress();
				updateWantSeeStatus(false);
				toast("取消成功");
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
				Progress.dismissProgress();
				toast("取消失败");
				// With errorCode 1 the row is set back to followed; other failure codes leave the
				// state unchanged.
				if (errorCode == 1) {
					updateWantSeeStatus(true);
				}
			}
		});		
	}
	
	/**
	 * 增加关注
	 * 
	 */
	private void addLookForwardMovie(){
		CollectionQuery.addLookForwardMovie(mContext, movie.getMovieId(), new Callback<Void>() {

			@Override
			public void onSuccess(@NonNull Void result, HttpResponse response) {
				Progress.dismissProgress();
				updateWantSeeStatus(true);
				toast("操作成功");
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
				Progress.dismissProgress();
				toast("操作失败请重试");
				// As in removal, errorCode 1 marks the row as followed; other codes leave it as it
				// was.
				if (errorCode == 1) {
					updateWantSeeStatus(true);
				}
			}
		});	
	}

	/**
	 * Keeps wantSee and the two want-see views in step; every follow-state change goes through
	 * here.
	 */
	private void updateWantSeeStatus(boolean flag){
		wantSee = flag;
		if(flag){
			wantSeeText.setText("已关注");
			wantStatusIcon.setImageResource(R.drawable.ic_want_see_selected);
		}else{
			wantSeeText.setText("想看");
			wantStatusIcon.setImageResource(R.drawable.ic_want_see_normal);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Order: the header is bound from the current movie, the loads start, and the receiver is
		// registered before updatePlayUri reads the service.
		detailAdapter.setMovie(movie);
		bindMovieInfo();
		loadData();
		registerBackendReceiver();
		updatePlayUri();
	}

	private void loadHotArticles(){
		String movieId = movie.getMovieId();
		// Hot and elite sections query the same endpoint and differ only in the type list passed.
		SNSQuery.queryMovieBBS(mContext, movieId, "0,1,2,3", new Callback<JSONObject>() {
			@Override
			public void onSuccess(@NonNull JSONObject result, HttpResponse response) {
				super.onSuccess(result, response);
				// A missing "result" key falls back to an empty JSON array, so the adapter gets an
				// empty list together with the reported total.
				int total = ParseUtil.parseInt(result, "total");
				String articleStr = "[]";
				if(result.containsKey("result")) {
					articleStr = result.getJSONArray("result").toJSONString();
				}
				List<BbsArticle> articleList = ParseUtil.parseArray(articleStr, BbsArticle.class);
				detailAdapter.setHotArticle(articleList, total);
			}
		});
	}
	
	private void loadPlate(){
		String movieId = this.movie.getMovieId();
		SNSQuery.queryMoviePlate(mContext, movieId, new Callback<List<Plate>>() {
			@Override
			public void onSuccess(@NonNull List<Plate> result, HttpResponse response) {
				// Only the first plate is used; an empty result leaves the adapter's plate unset.
				if(!CollectionUtil.isEmpty(result)){
					Plate plate = result.get(0);
					detailAdapter.setPlate(plate);
				}
			}
		});
	}
	
	private void loadEliteArticles(){
		String movieId = this.movie.getMovieId();
		SNSQuery.queryMovieBBS(mContext, movieId, "4,5", new Callback<JSONObject>() {

			@Override
			public void onSuccess(@NonNull JSONObject result, HttpResponse response) {
				String articleStr = "[]";
				if(result.containsKey("result")) {
					articleStr = result.getJSONArray("result").toJSONString();
				}
				List<BbsArticle> articleList = ParseUtil.parseArray(articleStr, BbsArticle.class);
				detailAdapter.setEliteArticle(articleList);		
			}
		});
	}

	private void loadData(){
		// 查询是否关注
		queryWantSeeStatus();

		// 加载电影详细(评分、剧情简介、海报大图)
		titleLayout.showLoadingProgress();
		loadMissingData();
		loadMovieDetail();
	}

	private void readMovieFromIntent(){
		// The parceled movie may be replaced at once by fillMovieFromExtra.
		movie = getIntent().getParcelableExtra("extra_movie");

		fillMovieFromExtra();
	}

	private void fillMovieFromExtra(){
		// A non-empty extra1 replaces any parceled movie with one holding only the id, and
		// updateMovie then keeps the server's values for all fields.
		if(!TextUtils.isEmpty(extra1)){
			movie = new Movie();
			movie.setMovieId(extra1);
		}
	}

	private void initViews(){
		headerView = ViewUtil.inflate(mContext, R.layout.header_movie_detail);
		// One set of params, posterSize.height tall, is shared by the parallax header setting and
		// moviePoster itself.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, posterSize.height);

		listView.addHeaderView(headerView);
		// Fields are bound here, after the header is inflated and added; the fakeStatusBar lines
		// below need this call first.
		ButterKnife.bind(this);
		// 填充状态栏
		fakeStatusBar.getLayoutParams().height = statusBarHeight;
		// From KitKat on, the bar keeps its space but stays hidden until the title turns opaque;
		// earlier versions remove it, and its height is 0 there anyway.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			fakeStatusBar.setVisibility(View.INVISIBLE);
		}else{
			fakeStatusBar.setVisibility(View.GONE);
		}
		
		listView.getSetting().setParallaxHeader(moviePoster, params);
		listView.setAdapter(detailAdapter);
		listView.hideNoDataTip();
		listView.setIOnRefreshListener(this);
		listView.setIOnPullStateListener(this);
		listView.setOnScrollListener(scrollListener);

		moviePoster.setLayoutParams(params);

		titleLayout.enableTitleProgressBar();
		titleLayout.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performBackPressed();
			}
		});
		titleLayout.setActionClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		titleLayout.setActionPadding(0, dimen2px(com.brivezo.core.R.dimen.dp8), 0, dimen2px(com.brivezo.core.R.dimen.dp8));
		
		// Starts transparent, matching the initial false value of titleBarOpaque.
		applyTransparentTitleBar();
	}

	private void loadMissingData(){
		// Each section loads only when the adapter lacks it, so a later onResume does not refetch
		// what already arrived; the elite check also triggers the plate load.
		if(detailAdapter.isEmptyMovieProduct()){
			loadMovieProducts();
		}

		if(detailAdapter.isEmptyMovieMember()){
			loadMovieMembers();
		}

		if(detailAdapter.isEmptyMedia()){
			loadMovieMedia();
		}
		
		if(detailAdapter.isEmptyHotAArticle()){
			loadHotArticles();
		}
		
		if(detailAdapter.isEmptyEliteArticle()){
			loadEliteArticles();
			loadPlate();
		}
	}

	private void loadMovieMedia(){
		String movieId = movie.getMovieId();
		DataQuery.media(mContext, movieId, new Callback<MovieMedia>() {
			@Override
			public void onSuccess(@NonNull MovieMedia result, HttpResponse response) {
				detailAdapter.setMovieMedia(result);
				// New media can change whether the movie has its own song, so the play uri is
				// checked again.
				updatePlayUri();
				
				// The gallery adapter feeds the photo dialog opened in onClickPhoto.
				setGalleryData(result);
			}
			private void setGalleryData(MovieMedia mm){
				if(null != mm){
					photoGalleryAdapter.setData(mm.getGalleryList());
				}
			}
		});
	}
	
	private void updatePlayUri(){
		// The service's current uri is passed on only when the service is connected and the movie
		// has no song of its own; a RemoteException is printed and ignored.
		if(null !=  backendService && !detailAdapter.hasMovieSong()){
			try {
				detailAdapter.setPlayUri(backendService.getPlayUri());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点击剧照
	 */
	@Override
	public void onClickPhoto(PhotoGallery gallery, int position) {
		// The dialog shares photoGalleryAdapter, so it shows whatever gallery loadMovieMedia last
		// set.
		new MovieMaskImageDialog(this, photoGalleryAdapter).showImage(position);
	}

	private void registerBackendReceiver(){
		// Registered at most once while resumed; onPause unregisters it and clears the field, so
		// the next onResume registers again.
		if(null == backendReceiver){
			backendReceiver = BackendPlayer.registerBackendReceiver(this);
			backendReceiver.bindBackendAdapter(detailAdapter);
		}
	}

	private void unregisterBackendReceiver(){
		if(null != backendReceiver){
			unregisterReceiver(backendReceiver);
			backendReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterBackendReceiver();
	}

	@OnClick(value={R.id.btn_buy,R.id.lay_shit,R.id.lay_want_see})
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.btn_buy:
			// 统计
			StatisticComponent.event(this, "enter_choose_cinema");
			ActivityCtrl.gotoCinemaByMovie(mContext, movie);
			break;
		case R.id.lay_shit:
			// 未登录不可进入
			if( !UserManager.checkLogin(mContext) ){
				break;
			}
			
			final BBSPublishDialog	dialog = new BBSPublishDialog(mContext);
			dialog.setIBBSPublishListener(new BBSPublishDialog.IBBSPublishListener() {
				@Override
				public void onClickedPublishPost(int type) {
					// Types 2 and 0 send their own statistics points; any type is copied into the
					// article passed to the comment screen.
					if (type == 2) {
						BuryPoint.sendPoint(mContext, "comment-voice", null, null);
					} else if (type == 0) {
						BuryPoint.sendPoint(mContext, "comment-text", null, null);	
					}

					CreateArticle article = new CreateArticle();
					article.type = type;
					article.movieId = movie.getMovieId();
					article.movieName = movie.getMovieName();
					ActivityCtrl.gotoActivitySendComment(mContext, article);
					dialog.dismiss();
				}
			});			
			dialog.show();
			
			break;
			
		case R.id.lay_want_see:
			// 关注
			BuryPoint.sendPoint(mContext, "attention-film", null, null);
			
			if( !UserManager.checkLogin(mContext) ){
				break;
			}
			
			// wantSee decides the action: a followed movie is unfollowed, otherwise it is
			// followed.
			if(wantSee){
				removeLookForwardMovie();
			}else{
				// 统计
				StatisticComponent.event(this, "click_want_in_movie");
				// 加关注
				Progress.showProgress(mContext);
				addLookForwardMovie();
			}
			break;
		default:
			break;
		}
	}

	private void showShareDialog(){
		if(null == shareDialog){
			shareDialog = ShareDialogUtil.createShareMovie(mContext, movie);
		}
		shareDialog.show();
	}

	/**
	 * 评论发送成功
	 */
	@Override
	public void onPublishedComment(Comment mComment, CommentShare mShareInfo) {
		onCommentSent(mComment, mShareInfo);
	}
	
	private void onCommentSent(Comment mComment, CommentShare mShareInfo){
		// 检测评论有效性
		if(mComment == null 
				|| TextUtil.isEmpty(mComment.getCommentId()) 
				|| "0".equals(mComment.getCommentId())){
			return;
		}
		mComment.setUserId(UserManager.getUid());
		mComment.setUserAvatar(UserManager.getHeadimg());
		mComment.setUserName(UserManager.getUserDetailNickname());
		//跳转到评论分享界面
		if(null != mShareInfo){
			ActivityCtrl.gotoCommentSuccess(mContext, mComment, mShareInfo);
		}
	}

	/**
	 * When the page was opened with a parceled movie (extra1 empty), the new movie keeps the old
	 * comment order id, 3D and IMAX marks and score. Example: old score 8.5 and server score 0
	 * leave 8.5 shown; opened by bare id, the server's 0 is shown.
	 */
	private void updateMovie(Movie newMovie){
		if(null != newMovie){
			// 保留原影片的评论ID、3D/IMAX标记和评分
			String commentOrderId = this.movie.getCommentOrderId();
			boolean has3D = this.movie.isHas3D();
			boolean hasImax = this.movie.isHasImax();
			double score = this.movie.getScore();
			
			this.movie = newMovie;
			
			if(TextUtils.isEmpty(extra1)){
				this.movie.setHas3D(has3D);
				this.movie.setHasImax(hasImax);
				this.movie.setCommentOrderId(commentOrderId);
				this.movie.setScore(score);
			}
		}
	}

	private void loadMovieDetail(){
		String movieId = movie.getMovieId();
		MovieQuery.detail(mContext, movieId, new Callback<Movie>() {

			@Override
			public void onSuccess(@NonNull Movie result, HttpResponse response) {
				updateMovie(result);
				bindMovieInfo();
				listView.onRefreshComplete();
				titleLayout.dismissLoadingProgress();
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
				listView.onRefreshComplete();
				titleLayout.dismissLoadingProgress();
			}
		});		
	}

	private void refreshMovieDetail(){
		String movieId = movie.getMovieId();
		MovieQuery.detail(mContext, movieId, new Callback<Movie>() {

			@Override
			public void onSuccess(@NonNull Movie result, HttpResponse response) {
				// The result is applied only if the pull is still refreshing, and then after 400
				// ms and only while the activity is not finishing; otherwise it is dropped.
				if(listView.getSetting().isRefreshing()){
					final Movie newMovie = result;
					new android.os.Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(!isFinishing()) {
								updateMovie(newMovie);
								bindMovieInfo();
								listView.onRefreshComplete();
								titleLayout.dismissLoadingProgress();
							}
						}
					}, 400);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
				listView.onRefreshComplete();
				titleLayout.dismissLoadingProgress();
			}
		});		
	}

	/**
	 * 绑定影片信息到页面
	 * 
	 */
	private void bindMovieInfo(){
		// Every header field is rewritten on each call, so repeated calls follow the latest movie.
		detailAdapter.setMovie(movie);
		String supportInfo, info, type, date;

		supportInfo = movie.getPlace();
		info = movie.getMovieLength();
		type = movie.getMovieType();
		date = movie.getPublishTime();

		movieNameText.setText(movie.getMovieName());
		// 3D标记
		boolean has3d = movie.isHas3D();
		boolean hasImax = movie.isHasImax();
		// IMAX takes precedence: a movie with both marks shows "IMAX".
		if(hasImax || has3d){
			mark3dText.setVisibility(View.VISIBLE);
			mark3dText.setText(hasImax ? "IMAX" : "3D");
		}else{
			mark3dText.setVisibility(View.GONE);
		}

		double score = movie.getScore();
		scoreView.setScore(score);
		scoreText.setText(NumberUtil.formatDouble(score, "0.0"));

		// Info line: place "A" with length "120" gives "A / 120分钟"; length alone gives "120分钟";
		// neither hides the view.
		StringBuilder sb = new StringBuilder();
		if(!TextUtil.isEmpty(supportInfo)){
			sb.append(supportInfo);
		}
		if(!TextUtil.isEmpty(supportInfo) && !TextUtil.isEmpty(info)){
			sb.append(" / ");
		}
		if(!TextUtil.isEmpty(info)){
			sb.append(info).append("分钟");
		}
		if(sb.length() > 0){
			infoText.setVisibility(View.VISIBLE);
			infoText.setText(sb.toString());
		}else{
			infoText.setVisibility(View.GONE);
		}

		if(!TextUtil.isEmpty(type)){
			typeText.setVisibility(View.VISIBLE);
			typeText.setText(type);
		}else{
			typeText.setVisibility(View.GONE);
		}

		if(!TextUtil.isEmpty(date)){
			// The string date is only checked for emptiness; the shown text is formatted from
			// getPublishTimeLong.
			publishTimeText.setText(string("%s上映", TimeUtil.formatTime(movie.getPublishTimeLong(), "yyyy年MM月dd日")));
		}else{
			publishTimeText.setText("");
		}

		// The vertical poster and the blurred header poster are requested once, and only when the
		// movie has a poster URL.
		if(!posterLoaded && !TextUtils.isEmpty(ModelHelper.getMoviePoster(movie))){
			posterLoaded = true;

			ImageLoader.getInstance().displayImage(ModelHelper.getMoviePoster(movie), verticalPoster,
				ImageSizeHelper.createMoviePosterVerticalSize(mContext));
			// 加载模糊海报
			MoviePosterBlurHelper helper = new MoviePosterBlurHelper(this, movie, moviePoster, posterSize);
			helper.loadMoviePoster();
		}
	}

	/**
	 * 加载演职人员
	 */
	private void loadMovieMembers(){
		String movieId = movie.getMovieId();
		MovieQuery.members(mContext, movieId, new Callback<List<MovieMember>>() {

			@Override
			public void onSuccess(@NonNull List<MovieMember> result, HttpResponse response) {
				setMembers(result);
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg, HttpResponse response) {
				// On failure the adapter receives null members instead of a list.
				setMembers(null);
			}
			private void setMembers(List<MovieMember> members){
				detailAdapter.setMovieMembers(members);
			}
		});
	}

	private void loadMovieProducts(){
		String movieId = movie.getMovieId();
		MovieQuery.products(mContext, movieId, new Callback<List<MovieProduct>>() {
			@Override
			public void onSuccess(@NonNull List<MovieProduct> result, HttpResponse response) {
				super.onSuccess(result, response);
				detailAdapter.setMovieProducts(result);
			}
		});
	}

	@Override
	public void onLocatedGPS(@NonNull BDLocation location) {
	}

	@Override
	public void onRefresh() {
		refreshMovieDetail();
	}

	@Override
	public void loadMore() {

	}

	@Override
	public void onPlayStateChanged(byte state, int position, String playUri) {

	}

	@Override
	public void onPlaying(int duration, int playedTime, int bufferPercent) {

	}

	@Override
	public void onPerformClickCinema(Cinema cinema) {

	}

	@Override
	public <T> void performLoginSucceedResult(T data) {
		// Reruns the onResume steps after login, so follow state and sections reload for the
		// logged-in user.
		super.performLoginSucceedResult(data);

		detailAdapter.setMovie(movie);
		bindMovieInfo();
		loadData();
		registerBackendReceiver();
		updatePlayUri();
	}

	@Override
	public void onPullStateChanged(byte state) {
		// Pull state 1 hides the title progress and state 2 shows it; other states are ignored.
		if(state == 1){
			titleLayout.dismissLoadingProgress();
		}else if(state == 2){
			titleLayout.showLoadingProgress();
		}
	}

	@Override
	public void onPullPositionChange(int state, int scrollValue) {

	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Styles are reapplied only when the threshold result changes, not on every scroll
			// event.
			boolean scrolledPastHeader = isScrolledPastHeader();
			if(titleBarOpaque != scrolledPastHeader){
				titleBarOpaque = scrolledPastHeader;
				if(titleBarOpaque){
					applyOpaqueTitleBar();
				}else{
					applyTransparentTitleBar();
				}
			}
		}
	};

	@Override
	public void onPlayServiceStopped() {
		unbindBackendService();
		BackendPlayer.stopService(mContext);
	}

	private boolean isScrolledPastHeader(){
		// Opaque once the header bottom is at or above the title bar plus status bar. With 144 px
		// and 72 px the bar turns opaque when the header bottom is at 216 px or less. It is also
		// opaque when the first visible position is 2 or more.
		return headerView.getBottom() <= dimen2px(R.dimen.title_bar_height) + statusBarHeight || listView.getFirstVisiblePosition() >= 2;
	}

	private void applyOpaqueTitleBar(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			fakeStatusBar.setVisibility(View.VISIBLE);
		}
		titleLayout.setBackgroundResource(R.color.app_blue);
		titleLayout.setBackViewColor(color(R.color.white));
		titleLayout.setButtonBackground(R.drawable.selector_bg_title_button_blue);
		// The movie name appears as the title only in opaque mode; transparent mode clears it.
		titleLayout.setTitle(movie.getMovieName());
		titleLayout.displayActionImage(R.drawable.ic_share_white, R.drawable.selector_bg_title_button_blue);
	}

	private void applyTransparentTitleBar(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			fakeStatusBar.setVisibility(View.INVISIBLE);
		}
		titleLayout.setBackgroundResource(R.color.transparent);
		titleLayout.setBackViewColor(color(R.color.white));
		titleLayout.setButtonBackground(R.drawable.selector_pressed_for_transparent);
		titleLayout.setTitle("");
		titleLayout.displayActionImage(R.drawable.ic_share_white, R.drawable.selector_pressed_for_transparent);
	}
	
}
