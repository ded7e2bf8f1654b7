/*
 * Shows a movie's detail screen as a list of voice comments with two header views above it: one
 * built by a subclass, and a shared one holding the intro, a featured comment, a photo strip and a
 * short text-comment section. onCreate reads the movie from the arguments and restores cached
 * results from saved state. onResume then runs refreshData, which redraws the parts already cached
 * and sends a network request for each missing part. Each request callback stores its result in a
 * field and redraws its section, and onSaveInstanceState writes those same fields back out. A
 * child voice fragment is added on resume and removed on pause, and comment actions from the
 * adapter and that child fragment come back through the listener methods here.
 */
package com.brivezo.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brivezo.adapter.AdapterVoiceComment;
import com.brivezo.adapter.AdapterVoicePlayer;
import com.brivezo.android.R;
import com.brivezo.anim.AnimationUtil;
import com.brivezo.anim.SimpleAnimationListener;
import com.brivezo.core.Configurators;
import com.brivezo.imageloader.core.ImageLoader;
import com.brivezo.log.Log;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.MovieGallery;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.model.movie.MoviePoint;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.IOnRespondListener;
import com.brivezo.net.Kota;
import com.brivezo.net.Request;
import com.brivezo.net.async.RequestTask;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.lib.social.ShareData;
import com.brivezo.social.ShareHelper;
import com.brivezo.ui.common.FragmentBase;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.FragmentUtil;
import com.brivezo.util.ParseUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.MaskImage;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.widget.dialog.AbsShareDialog;
import com.brivezo.app.dialog.MovieDialog;
import com.brivezo.widget.hlv.HListViewResolveConflict;
import com.brivezo.ptr.IOnRefreshListener;
import com.brivezo.widget.improve.PullRefreshLoadMoreListView;
import com.brivezo.widget.popupwindows.MoviePointPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the movie-specific header, the trailer display, the point display and the
 * movie info display through four abstract methods. The base class calls the last three after its
 * own data arrives, so they can run more than once per screen.
 */
public abstract class FragmentMovieDetailBase extends FragmentBase implements IOnRefreshListener,
		AdapterVoiceComment.IAdapterVoiceCommentListener, MaskImage.IOnImageChangeListener,
		AdapterVoicePlayer.IAdapterVoicePlayListener, FragmentVoiceComment.IFragmentVoiceCommentListener {
	/**
	 * Argument keys read in onCreate. The shown-type int defaults to 2 when absent, and a value of
	 * -1 switches the featured comment to the other label and color in updateKocomment.
	 */
	public static final String KEY_BUNDLE_MOVIE = "key_bundle_movie";
	public static final String KEY_BUNDLE_MOVIE_SHOWN = "key_bundle_movie_shown";

	/**
	 * Keys for the saved-instance Bundle. Each value is written only when its field holds data,
	 * and it is read back in onCreate.
	 */
	private final String KEY_COMMENTS="comments";
	private final String KEY_TRAILER="trailer";
	private final String KEY_KOCOMMENT="kocomment";
	private final String KEY_DEBA="deba";
	private final String KEY_PHOTOS="photos";
	private final String KEY_POINTS="points";

	// 电影简介是否展开标记位
	private boolean isDescExpand;
	
	/**
	 * True while the text comments past the first three are visible. fillDebaComments resets it to
	 * false each time it rebuilds the section.
	 */
	private boolean isDebaExpanded;
	
	/**
	 * Host activity callback, set in onAttach only when the activity implements the interface.
	 * Otherwise it stays null, which is why the photo strip code checks it before use.
	 */
	private IFragmentMovieDetailListener mFragmentMovieDetailListener;
	
	protected int movieShownType;
	protected Movie mMovie;
	protected MovieTrailer mTrailer;
	/**
	 * Photos as last loaded, kept for saved state. lstPhotoUrlOrigin holds the big-image URLs at
	 * the same indexes, so a tap at strip position i passes index i of that list to the host.
	 */
	private List<MovieGallery> lstPhotos=new ArrayList<MovieGallery>();
	private ArrayList<String> lstPhotoUrlOrigin=new ArrayList<String>();
	protected Comment mKocomment;
	protected List<Comment> debaComments;
	/**
	 * Null or empty means not loaded. refreshData queries again whenever this is empty, and
	 * showMoviePointPopup returns without doing anything in that case.
	 */
	protected List<MoviePoint> moviePoints;

	// Comment Results
	private ImageView ivCommentResult;
	
	private RelativeLayout layRoot;
	private Button btnClose;
	private RelativeLayout relSaidto;
	private TextView tvRefCommentNickName;
	private ImageView ivUserHeader;
	private FragmentVoiceComment fgVoiceComment;
	private PullRefreshLoadMoreListView lvComment;
	private TextView tvKocomemnt;
	private TextView tvMovieIntro;
	private ImageView ivMovieIntroMore;
	private LinearLayout layMovieIntro;
	
	private RelativeLayout rlDeba;//点评
	private LinearLayout llDebaContent;
	private ImageView ivDebaMore;
	
	private ViewStub vstubPhotos;
	private HListViewResolveConflict hlvPhotos;
	private HAdapterPhoto mAdapterPhoto;
	private RelativeLayout layPhotos;
	
	private ViewStub vstubDeba;

	// Popups
	private MoviePointPopup mMoviePointPopup;
	
	private AdapterVoiceComment mAdapterComment;
	/**
	 * Next page to request. refreshComments resets it to 1, and it advances only when a response
	 * carries at least one comment.
	 */
	private int mCurrentPageNo;// 当前页码

	
	/**
	 * Created on the thread that constructs the fragment. It runs the delayed intro line check and
	 * the delayed comment reload.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 尝试获取父Activit的IFragmentMovieDetailListener回调接口
		if (activity instanceof IFragmentMovieDetailListener) {
			// Registers this fragment on the host's MaskImage so that its image-change callbacks
			// reach this class.
			mFragmentMovieDetailListener=(IFragmentMovieDetailListener) activity;
			if(mFragmentMovieDetailListener.getMaskImage()!=null){
				mFragmentMovieDetailListener.getMaskImage().addIOnImageChangeListener(FragmentMovieDetailBase.this);
			}
		} else {
			Log.w("fragment.MovieDetailComing", "attached Activity should implements IFragmentMovieDetailListener.");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle agrs = getArguments();
		if (agrs != null) {
			mMovie = (Movie) agrs.getSerializable(KEY_BUNDLE_MOVIE);
			movieShownType = agrs.getInt(KEY_BUNDLE_MOVIE_SHOWN, 2);
		}else{
			// An empty Movie keeps mMovie non-null for the requests and views that read it
			// unconditionally. movieShownType then keeps the int default 0.
			mMovie=new Movie();
		}

		// Created only once per instance, so the list data and listeners survive a view rebuild.
		// Both listener hooks point back to this fragment.
		if(mAdapterComment==null){
			mAdapterComment=new AdapterVoiceComment(mContext);
			mAdapterComment.setIAdapterVoiceCommentListener(FragmentMovieDetailBase.this);
			mAdapterComment.setIAdapterVoicePlayListener(FragmentMovieDetailBase.this);
		}

		// Restores the results cached by onSaveInstanceState. A key that was not written comes
		// back as null, and refreshData then requests that part again.
		if(savedInstanceState!=null){
			List<Comment> data = (List<Comment>) savedInstanceState.getSerializable(KEY_COMMENTS);
			mAdapterComment.setData(data);
			mKocomment=(Comment) savedInstanceState.getSerializable(KEY_KOCOMMENT);
			mTrailer=savedInstanceState.getParcelable(KEY_TRAILER);
			debaComments=(List<Comment>) savedInstanceState.getSerializable(KEY_DEBA);
			lstPhotos=savedInstanceState.getParcelableArrayList(KEY_PHOTOS);
			moviePoints=savedInstanceState.getParcelableArrayList(KEY_POINTS);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only non-empty data is stored. Each list is cast to ArrayList inside its own try, so one
		// failed cast is printed and the remaining fields are still saved.
		if(!mAdapterComment.isEmpty()){
			List<Comment> data = mAdapterComment.getData();
			try{
				outState.putSerializable(KEY_COMMENTS, (ArrayList<Comment>) data);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(mKocomment!=null){
			outState.putSerializable(KEY_KOCOMMENT, mKocomment);
		}
		if(mTrailer!=null){
			outState.putParcelable(KEY_TRAILER, mTrailer);
		}
		if(!CollectionUtil.isEmpty(debaComments)){
			try{
				outState.putSerializable(KEY_DEBA, (ArrayList<Comment>) debaComments);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(!CollectionUtil.isEmpty(lstPhotos)){
			try{
				outState.putParcelableArrayList(KEY_PHOTOS, (ArrayList<MovieGallery>) lstPhotos);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(!CollectionUtil.isEmpty(moviePoints)){
			try{
				outState.putParcelableArrayList(KEY_POINTS, (ArrayList<MoviePoint>) moviePoints);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view =inflater.inflate(R.layout.fragment_movie_detail, container,false);
		initViews(view);
		return view;
	}

	/**
	 * Header order matters: the subclass header is added first, so it sits above the shared
	 * header. Both count in getHeaderViewsCount, which is used when scrolling to a comment row.
	 */
	private void initViews(View view) {
		layRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
		ivCommentResult=(ImageView) view.findViewById(R.id.iv_comment_result);
		
		btnClose = (Button) view.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(mBaseOnClickListener);
		
		relSaidto = (RelativeLayout) view.findViewById(R.id.rel_saidto);
		tvRefCommentNickName = (TextView) view.findViewById(R.id.tv_ref_comment_nick_name);
		ivUserHeader = (ImageView) view.findViewById(R.id.iv_user_header);
		
		lvComment=(PullRefreshLoadMoreListView) view.findViewById(R.id.lv_comment);
		lvComment.addHeaderView(initSpecificHeaderView());  //子类movieDetail
		lvComment.addHeaderView(initCommonHeaderView());
		lvComment.setAdapter(mAdapterComment);
		lvComment.setIOnRefreshListener(FragmentMovieDetailBase.this);
		lvComment.setNoDataTip(R.string.tip_no_voice_comments);
	}

	/**
	 * The featured comment and the intro start hidden until data arrives. The photo and
	 * text-comment sections stay as ViewStubs until there is something to show.
	 */
	private View initCommonHeaderView(){
		View view=LayoutInflater.from(mContext).inflate(R.layout.header_movie_detail_base, null);
		tvKocomemnt = (TextView) view.findViewById(R.id.tv_kocomment);
		tvKocomemnt.setVisibility(View.GONE);

		tvMovieIntro = (TextView) view.findViewById(R.id.tv_movie_intro);
		// Three lines is the collapsed height. The intro click in mBaseOnClickListener switches
		// between this and Integer.MAX_VALUE.
		tvMovieIntro.setMaxLines(3);//默认3行
		ivMovieIntroMore = (ImageView) view.findViewById(R.id.iv_movie_intro_more);
		layMovieIntro = (LinearLayout) view.findViewById(R.id.lay_movie_intro);
		layMovieIntro.setOnClickListener(mBaseOnClickListener);
		layMovieIntro.setVisibility(View.GONE);
		
		vstubPhotos=(ViewStub) view.findViewById(R.id.vs_movie_photos);
		vstubDeba = (ViewStub) view.findViewById(R.id.vs_deba_comment);
		return view;
	}

	abstract protected View initSpecificHeaderView();
	
	/**
	 * Sets up the adapter and views only when inflateViewStub returns a view. When it returns
	 * null, the fields set by an earlier call are kept.
	 */
	private void inflateFilmPhotos() {
		View view=ViewUtil.inflateViewStub(vstubPhotos);
		if(view!=null){
			mAdapterPhoto = new HAdapterPhoto(mContext);
			hlvPhotos=(HListViewResolveConflict) view.findViewById(R.id.hlv_photos);
			hlvPhotos.setAdapter(mAdapterPhoto);
			if(mFragmentMovieDetailListener!=null){
				hlvPhotos.setViewPager(mFragmentMovieDetailListener.getViewPager());
			}
			hlvPhotos.setListViewParent(lvComment);
			layPhotos=(RelativeLayout) view.findViewById(R.id.lay_photos);
		}
	}

	private void inflateDeba(){
		// Same pattern as the photo stub: the fields are assigned only when the stub yields a
		// view, and the click on rlDeba toggles expand and collapse.
		View view=ViewUtil.inflateViewStub(vstubDeba);
		if(view!=null){
			rlDeba = (RelativeLayout) view.findViewById(R.id.rl_deba);
			rlDeba.setOnClickListener(mBaseOnClickListener);
			llDebaContent = (LinearLayout) view.findViewById(R.id.ll_deba_content);
			llDebaContent.removeAllViews();
			ivDebaMore=(ImageView) view.findViewById(R.id.iv_deba_more);
		}
	}

	@Override
	public void onExpandLastItem(int position) {
		// position is an adapter index, so the header count is added to get the list row. With two
		// headers, adapter item 4 becomes row 6.
		int headerCount = lvComment.getHeaderViewsCount();
		lvComment.setSelection(headerCount+position);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause removes the voice fragment and sets the field to null, so after a pause a fresh
		// one is added here.
		if(fgVoiceComment==null){
			initVoiceFragment();
		}else{
			getFragmentManager().beginTransaction().show(fgVoiceComment).commitAllowingStateLoss();
		}
		// Runs on every resume. Cached parts are redrawn and missing parts are fetched, while the
		// movie detail request is sent each time.
		refreshData();
		mAdapterComment.resetExpandItem();
	}
	
	@Override
	protected void onVisible() {
		super.onVisible();
		
		if(fgVoiceComment != null){
			fgVoiceComment.onVisible();
		}
	}

	private void sendQueryMoviePoint(){
		// On success the points are stored and the subclass displays them. On error the field is
		// cleared, so the next refreshData asks again.
		RequestTask<?, ?> task = Request.MovieQuery.points(mContext, mMovie.getMovieId(), new SimpleOnRespondListener<List<MoviePoint>>() {
			@Override
			public void onSuccess(List<MoviePoint> t) {
				moviePoints=t;
				setupMoviePoints();
			}
			@Override
			public void onError(int status, String message) {
				moviePoints=null;
			}
		});
		addAsyncTask(task);
	}

	private void initVoiceFragment(){
		fgVoiceComment = new FragmentVoiceComment();
		fgVoiceComment.setIFragmentVoiceCommentListener(FragmentMovieDetailBase.this);
		Bundle args=new Bundle();
		// The child fragment gets mMovie as a Parcelable argument and is placed in the
		// R.id.frame_voice_bar container.
		args.putParcelable("key_movie", mMovie);
		FragmentUtil.add(getFragmentManager(), R.id.frame_voice_bar, fgVoiceComment, args);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData() {
		//子类会刷新movieinfo
		updateMovieInfo();
		// Sent on every refresh. Its success merges into mMovie and runs updateMovieInfo a second
		// time.
		sendQueryMovieDetail();
		if (mKocomment != null) {
			updateKocomment();
		} else {
			sendQueryKocomment();
		}
		if (mTrailer == null) {
			sendQueryMovieTrailer();
		}else{
			setupMovieTrailer();
		}
		//剧照
		if(CollectionUtil.isEmpty(lstPhotos)){
			sendQueryMoviePhotos();
		}else{
			updateMoviePhotos(lstPhotos);
		}
		//点评
		if (debaComments == null) {
			sendQueryDebaComment();
		}else{
			fillDebaComments(debaComments);
		}
		//影片看点
		if(CollectionUtil.isEmpty(moviePoints)){
			sendQueryMoviePoint();
		}
		//评论
		if(mAdapterComment.isEmpty()){
			lvComment.showLoadingProgress();
			refreshComments();
		}
	}
	
	protected abstract void setupMovieTrailer();

	protected abstract  void setupMoviePoints();

	/**
	 * 从第一页重新获取评论
	 */
	private void refreshComments(){
		// Clearing first and starting at page 1 makes the response replace the list instead of
		// appending to it.
		mAdapterComment.clearData();
		mCurrentPageNo = 1;
		sendQueryComments();
	}

	/**
	 * 将当前值转换为控件上的显示
	 */
	private void updateKocomment(){
		// An empty content falls back to a string resource. A shown type of -1 picks the first
		// label in white, and any other value picks the second label in yellow. The label is
		// prepended, and color and bold span only its characters: for the five-character second
		// label, the spans cover indexes 0 to 5 and the text after it stays plain.
		if(mKocomment==null){
			tvKocomemnt.setVisibility(View.GONE);
		}else{
			tvKocomemnt.setVisibility(View.VISIBLE);
			String comment=mKocomment.getContent();
			if(TextUtils.isEmpty(comment)){
				comment=obtainString(R.string.movie_kocomment_default);
			}
			String label;
			int color;
			if(movieShownType==-1){
				label="看点：";
				color=color(R.color.white);
			}else{
				label="KO评价：";
				color=color(R.color.yellow_deep);
			}
			comment=label+comment;
			// 为了使KO评语内容第一部分字体颜色与第二部分区分并对第一部分标签加粗，所以进行此处理
			SpannableString mKoCommentContent=new SpannableString(comment);
			int myEnd=label.length();
			// 设置颜色
			ForegroundColorSpan fcs=new ForegroundColorSpan(color);
			mKoCommentContent.setSpan(fcs, 0, myEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置加粗
			StyleSpan ss=new StyleSpan(Typeface.BOLD);
			mKoCommentContent.setSpan(ss, 0, myEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置KO评论、编辑
			tvKocomemnt.setText(mKoCommentContent);
		}
	}
	
	/**
	 * 获取KO评语
	 */
	private void sendQueryKocomment() {
		// Only the first returned comment is kept, and an empty list leaves the field as it was.
		// An error clears it, so the next refresh queries again.
		RequestTask<?, ?> task = Request.CommentQuery.kocomment(mContext, mMovie.getMovieId(),new SimpleOnRespondListener<List<Comment>>(){
			@Override
			public void onSuccess(List<Comment> t) {
				if(!CollectionUtil.isEmpty(t)){
					mKocomment=t.get(0);
				}
				updateKocomment();
			}
			public void onError(int status, String attachment) {
				mKocomment=null;
				updateKocomment();
			}
		});
		addAsyncTask(task);
	}

	/**
	 * 显示电影简介
	 */
	private void updateMovieInfo() {
		// The line count is only known after layout, so the check runs one second later. With 1 or
		// 2 lines the toggle icon is hidden. A count of 0 or of 3 or more shows the icon that
		// matches isDescExpand.
		String intro = mMovie.getIntro();
		if (!TextUtils.isEmpty(intro)) {
			layMovieIntro.setVisibility(View.VISIBLE);
			tvMovieIntro.setText(mMovie.getIntro());

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int lineCount = tvMovieIntro.getLineCount();
					if (lineCount > 0 && lineCount < 3) {
						hideDescMore();
					} else if (isDescExpand) {
						showIntroMoreCollapse();
					} else {
						showIntroMoreExpand();
					}
				}
			}, 1000);
		} else {
			layMovieIntro.setVisibility(View.GONE);
		}

		//子类根据自己的movie info显示数据
		setupMovieInfo();
	}
	abstract protected  void setupMovieInfo();

	private void hideDescMore() {
		// INVISIBLE rather than GONE keeps the icon's space in the layout.
		ivMovieIntroMore.setVisibility(View.INVISIBLE);
	}

	private void showIntroMoreExpand() {
		ivMovieIntroMore.setVisibility(View.VISIBLE);
		ivMovieIntroMore.setImageResource(R.drawable.ic_movie_intro_more_expand);
	}

	private void showIntroMoreCollapse() {
		ivMovieIntroMore.setVisibility(View.VISIBLE);
		ivMovieIntroMore.setImageResource(R.drawable.ic_movie_intro_more_collapse);
	}
	
	@Override
	public void onRefresh() {
		refreshComments();
	}
	
	@Override
	public void loadMore() {
		sendQueryComments();
	}

	// 获取电影评论从网络
	private void sendQueryComments() {
		// Handles the first page and later pages alike. Status 0 parses the comments array and the
		// total from the data object; any other status yields an empty page. A full page of
		// PAGE_SIZE (10) keeps load-more on, while a page of 7 turns it off. The page number
		// advances only when something came back, so a load-more that returns nothing asks for the
		// same page next time.
		RequestTask<?, ?> task = Request.CommentQuery.voiceComments(mContext, mMovie.getMovieId(),mCurrentPageNo,PAGE_SIZE,new IOnRespondListener() {
			@Override
			public void updateResult(int requestCode, HttpResult result) {
				Progress.dismissProgress();
				List<Comment> comments = new ArrayList<Comment>();
				if (result.getStatus() == 0) {
					JSONObject data = ParseUtil.parseJSONObject(result.getData());
					comments = ParseUtil.parseArray(ParseUtil.parseString(data, "comments"), Comment.class);
					int total = data.getIntValue("total");
					mAdapterComment.setTotalCount(total);
				}

				// Clearing again for page 1 drops anything added between refreshComments and this
				// response.
				if (mCurrentPageNo == 1) {
					mAdapterComment.clearData();
				}
				
				int size = CollectionUtil.size(comments);
				if (size > 0) {
					mCurrentPageNo++;
				}
				
				if (size < PAGE_SIZE) {
					lvComment.setHasMore(false);// 不再加载
				} else {
					lvComment.setHasMore(true);// 继续加载
				}
				
				mAdapterComment.addData(comments);
				// Both the empty tip and the refresh-complete call depend on the merged adapter
				// count, not on this page alone.
				if (mAdapterComment.getCount() == 0) {
					lvComment.showHeaderNoDataTip();
				} else {
					lvComment.hideHeaderNoDataTip();
				}
				
				lvComment.onRefreshComplete();
			}
		});
		addAsyncTask(task);
	}
	
	/**
	 * 获取电影点评列表
	 */
	private void sendQueryDebaComment(){
		// On success the list is cached and drawn. On error the section is hidden and debaComments
		// keeps its value.
		RequestTask<?, ?> task=Request.CommentQuery.textCommentForMovie(mContext, mMovie.getMovieId(),new SimpleOnRespondListener<List<Comment>>() {
			@Override
			public void onSuccess(List<Comment> t) {
				debaComments=t;
				fillDebaComments(debaComments);
			}
			@Override
			public void onError(int status, String message) {
				//不再重新拉取
				fillDebaComments(null);
			}
		});
		addAsyncTask(task);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends any refresh spinner, stops playback, then removes the child voice fragment. Nulling
		// the field makes onResume add a new one and makes the null-checked callbacks skip it.
		lvComment.onRefreshComplete();
		mAdapterComment.stopPlay();
		
		FragmentUtil.remove(getFragmentManager(), fgVoiceComment);
		fgVoiceComment=null;
	}
	
	@Override
	protected void onInvisible() {
		// Stops playback when the fragment becomes invisible without being paused.
		super.onInvisible();
		if(mAdapterComment!=null){
			mAdapterComment.stopPlay();
		}
	}
	/**
	 * 回复栏关闭按钮、简介和点评区域的点击事件
	 */
	private View.OnClickListener mBaseOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closing the reply bar clears the reply target in the voice fragment. The intro area
			// toggles between three lines and unlimited lines, with the matching icon. The
			// text-comment header expands or collapses the entries hidden beyond the third.
			switch (v.getId()) {
				case R.id.btn_close:
					relSaidto.setVisibility(View.GONE);
					fgVoiceComment.setRefComment(null);
					break;
				case R.id.lay_movie_intro:
					if (!isDescExpand) {
						tvMovieIntro.setMaxLines(Integer.MAX_VALUE);
						showIntroMoreCollapse();
						isDescExpand = true;
					} else {
						tvMovieIntro.setMaxLines(3);
						showIntroMoreExpand();
						isDescExpand = false;
					}
					break;
				case R.id.rl_deba:
					if(isDebaExpanded){
						collapseDebaComment();
					}else{
						expandDebaComment();
					}
					break;
			}
		}
	};
	
	/**
	 * 显示电影看点弹窗
	 */
	protected void showMoviePointPopup(){
		// The first call with points only constructs the popup with the list held at that moment.
		// Later calls show that same instance at the bottom of layRoot.
		if(CollectionUtil.isEmpty(moviePoints)){
			return;
		}else{
			if(mMoviePointPopup==null){
				mMoviePointPopup=new MoviePointPopup(mContext, layRoot, mMovie, moviePoints);
			}else{
				mMoviePointPopup.showAtLocation(layRoot, Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	/**
	 * 展开点评消息
	 */
	private void expandDebaComment(){
		// Children from index 3 on are the ones fillDebaComments hid. With 6 children, indexes 3,
		// 4 and 5 are shown.
		int count=llDebaContent.getChildCount();
		for(int i=3;i<count;i++){
			llDebaContent.getChildAt(i).setVisibility(View.VISIBLE);
		}
		isDebaExpanded=true;
		ivDebaMore.setImageResource(R.drawable.ic_movie_intro_more_collapse);
	}
	/**
	 * 收起点评消息
	 */
	private void collapseDebaComment(){
		// Hides the same children from index 3 on and switches the icon back to the expand image.
		int count=llDebaContent.getChildCount();
		for(int i=3;i<count;i++){
			llDebaContent.getChildAt(i).setVisibility(View.GONE);
		}
		isDebaExpanded=false;
		ivDebaMore.setImageResource(R.drawable.ic_movie_intro_more_expand);
	}
	
	@Override
	public void onShare2Weibo(Comment commentAction) {
		// The share dialog is created on first use and reused for later shares.
		if (mShareDialog == null) {
			mShareDialog=new MovieShareDialog(mContext);
		}
		mShareDialog.share(commentAction);
	}

	@Override
	public void onPlayStateChanged(int state) {
		// States 1 and 3 set the stop image on the voice fragment's play-state view, and states 2
		// and 4 set the play image. Other values, or a missing voice fragment, change nothing.
		if(fgVoiceComment!=null){
			switch (state) {
				case 1:
				case 3:
					fgVoiceComment.getViewPlayState().setBackgroundResource(R.drawable.voice_comment_all_stop);
					break;
				case 2:
				case 4:
					fgVoiceComment.getViewPlayState().setBackgroundResource(R.drawable.voice_comment_all_play);
					break;
			}
		}
	}
	
	private void fillDebaComments(List<Comment> debaCommentses){
		// At most six comments become views, and only the first three are visible: a list of 8
		// gives 6 views with indexes 3 to 5 hidden. The more icon is shown when the list has more
		// than 3 entries, counted before the cap. A null or empty list hides the section only if
		// it was already inflated.
		int size = CollectionUtil.size(debaCommentses);
		if (size > 0) {
			inflateDeba();
			llDebaContent.removeAllViews();
			for (int i = 0; i < size; i++) {
				if(i<6){// 最多加入6条点评，展示前3条，其余隐藏
					Comment comment = debaCommentses.get(i);
					View view = generateDebaCommentView(comment);
					if (i > 2) {
						view.setVisibility(View.GONE);
					} else {
						view.setVisibility(View.VISIBLE);
					}
					llDebaContent.addView(view);
				}
			}
			if (size > 3) {
				ivDebaMore.setVisibility(View.VISIBLE);
			} else {
				ivDebaMore.setVisibility(View.GONE);
			}
			isDebaExpanded =false;
		}else{
			if(rlDeba!=null)
				rlDeba.setVisibility(View.GONE);
		}
	}

	/**
	 * Attitude "1" picks the positive icon, and any other value, including null, picks the
	 * negative one.
	 */
	private View generateDebaCommentView(Comment comment){
		View view=LayoutInflater.from(mContext).inflate(R.layout.layout_deba_comment, null);
		ImageView ivHeader=(ImageView) view.findViewById(R.id.iv_deba_header);
		if("1".equals(comment.getAttitude())){
			ivHeader.setImageResource(R.drawable.ic_deba_comment_positive);
		}else{
			ivHeader.setImageResource(R.drawable.ic_deba_comment_negative);
		}
		TextView tvUserName=(TextView) view.findViewById(R.id.tv_user_name);
		tvUserName.setText(comment.getUserName());
		TextView tvComment=(TextView) view.findViewById(R.id.tv_comment);
		tvComment.setText(comment.getContent());
		return view;
	}
	
	/**
	 * 显示电影剧照
	 */
	private void updateMoviePhotos(List<MovieGallery> lstMovieGallery){
		// Stores the list for saved state, then fills two URL lists in step: small images for the
		// strip and big images for the host's viewer, at the same indexes. A null or empty list
		// hides the strip if it exists, and the next refresh queries again.
		if(lstPhotoUrlOrigin==null){
			lstPhotoUrlOrigin=new ArrayList<String>();
		}
		lstPhotoUrlOrigin.clear();
		// 缓存数据以供Activity重建时使用 
		lstPhotos=lstMovieGallery;
		
		int size=CollectionUtil.size(lstMovieGallery);
		if (size > 0) {
			inflateFilmPhotos();
			layPhotos.setVisibility(View.VISIBLE);
			List<String> lstUrl=new ArrayList<String>();
			for(int i=0;i<size;i++){
				MovieGallery photo=lstMovieGallery.get(i);
				lstUrl.add(photo.getImageSmall());
				lstPhotoUrlOrigin.add(photo.getImageBig());
			}
			mAdapterPhoto.setData(lstUrl);
		}else{
			if(layPhotos!=null)
				layPhotos.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 横向ListView电影剧照
	 */
	private class HAdapterPhoto extends AdapterBase<String>{
		public HAdapterPhoto(Context context) {
			super(context);
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses the row view, and the divider is hidden only on the last item. The position
			// is stored as a tag and read back at click time, so a recycled view reports the
			// position it was last bound to.
			if(view==null){
				view=ViewUtil.inflate(mContext, R.layout.adapter_movie_photo);
			}
			ImageView iv=(ImageView) view.findViewById(R.id.iv);
			Log.e("photos",getItem(position));
			View divider=view.findViewById(R.id.divider);
			if(position!=getCount()-1){
				divider.setVisibility(View.VISIBLE);
			}else{
				divider.setVisibility(View.GONE);
			}
			view.setTag(R.id.first, position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position=(Integer) v.getTag(R.id.first);
					if(mFragmentMovieDetailListener!=null){
						mFragmentMovieDetailListener.onClickPhoto(lstPhotoUrlOrigin,position);
					}
				}
			});
			return view;
		}
	}
	
	@Override
	public void movePrevious(List<String> imageUrls, int prevPosition,int hidingPosition) {
		// Selects prevPosition in the strip only when the strip exists and has fewer child views
		// than prevPosition minus one.
		if (hlvPhotos != null && hlvPhotos.getChildCount() < prevPosition - 1)
			hlvPhotos.setSelection(prevPosition);
	}

	@Override
	public void moveNext(List<String> imageUrls, int nextPosition,int hidingPosition) {

	}

	@Override
	public void onDismiss() {
	}

	/**
	 * 踩评论
	 */
	@Override
	public void onPerformDislike(Comment comment) {
		sendCommentDislike(comment);
	}

	/**
	 * 顶评论
	 */
	@Override
	public void onPerformLike(Comment comment) {
		sendCommentLike(comment);
	}

	/**
	 * 点击语音列表评论的时候
	 */
	@Override
	public void onPerformSaid2Comment(Comment comment) {
		showLayoutSaidTo(comment);
	}

	/**
	 * 点击语音列表删除语音的时候
	 */
	@Override
	public void onPerformDelete(final Comment comment) {
		// Asks for confirmation first, and the delete request is sent only on OK. Success reuses
		// onCommentPublished to reload the comments after its delay.
		DialogInterface.OnClickListener clickedOk=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Progress.showProgress(mContext);
				Request.CommentQuery.delete(mContext, comment.getCommentId(),
						new SimpleOnRespondListener<Void>(){
							@Override
							public void onSuccess(Void t) {
								toastShort("已删除评论");
								Progress.dismissProgress();
								mAdapterComment.resetExpandItem();
								//重新获取评论
								onCommentPublished();
							}
							
							@Override
							public void onError(int status, String attachment) {
								Progress.dismissProgress();
								toastShort(attachment);
							}
						});
			}
		};
		MovieDialog.showDialog(mContext, "确定删除该条评论吗？", "确定", clickedOk, "取消", null);
	}

	// 从列表中点击“全部播放”
	@Override
	public void onClickedVoicePlay() {
		// 没有语音评论时给出提示
		if (mAdapterComment.getCount() == 0) {
			toastShort(R.string.tip_no_voice_comments);
		} else {
			// 检查当前是否处在播放中断的状态
			if (!mAdapterComment.isPlayPausing() && mAdapterComment.getCount() > 0) {
				int headerCount=lvComment.getHeaderViewsCount();
				lvComment.setSelection(headerCount);
			}
			// 执行播放
			mAdapterComment.playAllVoiceByOrder();
		}
	}
	
	/**
	 * On success the result icon is shown and animated, and the local like count rises by one
	 * before the list redraws. A comment with 12 likes shows 13 without a reload.
	 */
	private void sendCommentLike(Comment comment) {
		Progress.showProgress(mContext);
		Kota.CommentQuery.supportComment(mContext, comment.getCommentId(), new SimpleOnRespondListener<Void>() {
			@Override
			public void onSuccess(Void t) {
				Progress.dismissProgress();
				toastShort(R.string.status_comment_like_success);
				ivCommentResult.setBackgroundResource(R.drawable.icon_comment_agree);
				startCommentResultAnimation();
				
				//更新赞的数量
				if(comment!=null){
					comment.setLikeNum(comment.getLikeNum()+1);
					mAdapterComment.notifyDataSetChanged();
				}
			}
			@Override
			public void onError(int status, String attachment) {
				Progress.dismissProgress();
				toastShort(attachment);
			}
		});
	}
	
	/**
	 * Mirrors sendCommentLike with the oppose icon, and it raises the local dislike count by one.
	 */
	private void sendCommentDislike(Comment comment) {
		Progress.showProgress(mContext);
		Kota.CommentQuery.againstComment(mContext, comment.getCommentId(), new SimpleOnRespondListener<Void>(){
			@Override
			public void onSuccess(Void t) {
				Progress.dismissProgress();
				toastShort(R.string.status_comment_dislike_success);
				ivCommentResult.setBackgroundResource(R.drawable.icon_comment_oppose);
				startCommentResultAnimation();
				//更新踩的数量
				if(comment!=null){
					comment.setDislikeNum(comment.getDislikeNum()+1);
					mAdapterComment.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onError(int status, String attachment) {
				Progress.dismissProgress();
				toastShort( attachment);
			}
		});
	}
	
	// 获取电影剧照
	private void sendQueryMoviePhotos() {
		// The returned PhotoGallery list is copied into a MovieGallery list. An error passes null,
		// which hides the strip.
		RequestTask<?, ?> task = Request.MovieQuery.photos(mContext, mMovie.getMovieId(), new SimpleOnRespondListener<List<PhotoGallery>>() {
			@Override
			public void onSuccess(List<PhotoGallery> t) {
				updateMoviePhotos(new ArrayList<MovieGallery>(t));
			}
			
			@Override
			public void onError(int status, String attachment) {
				updateMoviePhotos(null);
			}
		});
		addAsyncTask(task);
	}
	
	/**
	 * 获取电影详情
	 */
	private void sendQueryMovieDetail() {
		// Merges the fetched fields into the existing mMovie instead of replacing it, then redraws
		// the intro and the subclass info.
		RequestTask<?, ?> task = Request.MovieQuery.detail(mContext, mMovie.getMovieId(), new SimpleOnRespondListener<Movie>() {
			@Override
			public void onSuccess(Movie t) {
				mMovie.combineData(t);
				updateMovieInfo();
			}
		});
		addAsyncTask(task);
	}

	private void sendQueryMovieTrailer() {
		// The subclass display runs on both outcomes. On error mTrailer stays null, so
		// setupMovieTrailer sees a null trailer and the next refresh retries.
		RequestTask<?, ?> task = Request.MovieQuery.trailer(mContext, mMovie.getMovieId(), new SimpleOnRespondListener<MovieTrailer>() {
			@Override
			public void onSuccess(MovieTrailer t) {
				mTrailer=t;
				setupMovieTrailer();
			}
			@Override
			public void onError(int status, String attachment) {
				setupMovieTrailer();
			}
		});
		addAsyncTask(task);
	}
	
	/**
	 * 显示回复对象的布局
	 */
	private void showLayoutSaidTo(Comment commentAction) {
		// Shows the reply target's avatar and name in the reply bar and hands the comment to the
		// voice fragment as its reply target. An empty name is replaced by a guest label built
		// from the user id.
		ImageLoader.getInstance().displayImage(commentAction.getUserAvatar(), ivUserHeader);
		String nickName = commentAction.getUserName();
		if (TextUtils.isEmpty(nickName)) {
			nickName = "游客 (#" + commentAction.getUserId() + ")";
		}
		tvRefCommentNickName.setText(nickName);
		relSaidto.setVisibility(View.VISIBLE);
		fgVoiceComment.setRefComment(commentAction);
	}
	
	/**
	 * Hides the result icon once its animation ends, so each like or dislike shows it only for the
	 * length of the animation.
	 */
	private SimpleAnimationListener mAnimationListener=new SimpleAnimationListener(){
		@Override
		public void onAnimationEnd(Animation animation) {
			ivCommentResult.setVisibility(View.GONE);
		};
	};
	
	private void startCommentResultAnimation(){
		ivCommentResult.setVisibility(View.VISIBLE);
		Animation anim=AnimationUtil.createSupportAnim();
		anim.setAnimationListener(mAnimationListener);
		ivCommentResult.startAnimation(anim);
	}

	@Override
	public void onCommentPublished() {
		// Clears the reply target right away. After 500 ms it reloads from page one and hides the
		// reply bar with INVISIBLE.
		if(fgVoiceComment!=null){
			fgVoiceComment.setRefComment(null);
		}
		//延迟500毫秒后刷新评论
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshComments();
				relSaidto.setVisibility(View.INVISIBLE);
			}
		}, 500);
	}

	@Override
	public void onStartRecord() {
		// Stops list playback when the voice fragment starts recording.
		mAdapterComment.stopPlay();
	}

	@Override
	public void onCanceledVoice() {
		// Clears the reply target and removes the reply bar once the voice fragment cancels.
		fgVoiceComment.setRefComment(null);
		relSaidto.setVisibility(View.GONE);
	}

	@Override
	public void onMovedFirst() {

	}

	@Override
	public void onMovedLast() {

	}
	
	/**
	 * Implemented by the host activity. It opens the big-image list at a tapped position and
	 * supplies the ViewPager and MaskImage used by the photo strip and by onAttach.
	 */
	public interface IFragmentMovieDetailListener{
		public void onClickPhoto(ArrayList<String> lstOriginUrls,int position);
		public ViewPager getViewPager();
		public MaskImage getMaskImage();
	}
	
	private MovieShareDialog mShareDialog; 
	/**
	 * 语音评论的分享对话框
	 *
	 */
	private class MovieShareDialog extends AbsShareDialog<Comment>{
		public MovieShareDialog(Context context) {
			super(context);
		}
		@Override
		protected ShareData platformOnClick(String platform, Comment data) {
			// 此评论的用户头像在本地的文件路径
			String userAvatarPath=data.getUserAvatar();
			String image=Configurators.getAppFilePathFromURL(userAvatarPath);
			File file=new File(image);
			String shareContent=FragmentMovieDetailBase.this.getString(R.string.share_one_voice_comment, mMovie.getMovieName());
			String urlWebPage=ShareHelper.getShareUrl(1, mMovie.getMovieId());
			String shareTitle="一起来吐槽";
			
			//默认分享网页
			ShareData shareData=new ShareData();
			shareData.type=ShareData.ShareType.webpage;
			shareData.title=shareTitle;
			shareData.text=shareContent;
			shareData.imagePath=image;
			shareData.titleUrl=urlWebPage;
			shareData.link=urlWebPage;
			shareData.url=urlWebPage;
			
			//分享语音：微信分享语音分享类型是audio
			if("Wechat".equals(platform)||"WechatMoments".equals(platform)){
				shareData.type=ShareData.ShareType.audio;
				shareData.url=data.getAttachPath();
				if("WechatMoments".equals(platform)){//分享到朋友圈时标题和内容互相交换
					shareData.title=shareContent;
					shareData.text=shareTitle;
				}
			}
			if(!file.exists() || TextUtil.isEmpty(userAvatarPath)){
		        Bitmap bmLanch = BitmapFactory.decodeResource(FragmentMovieDetailBase.this.getResources(), R.drawable.ic_launch);  
		        String url=Utility.createTempImage(FragmentMovieDetailBase.this.mContext, bmLanch);
		        if(TextUtil.isEmpty(url)){
		        	url=null;
		        }
				shareData.imagePath=url;
	        }
			return shareData;
		}
	}
	
	/**
	 * Page size for voice comment requests. A page shorter than this turns load-more off.
	 */
	private static final int PAGE_SIZE=10; 
}
