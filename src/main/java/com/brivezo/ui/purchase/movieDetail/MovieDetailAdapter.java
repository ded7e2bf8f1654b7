/*
 * Feeds a list with one movie header row followed by comment rows, so every comment position is
 * one greater than its index in the base adapter's data. Callers push movie, media, member and
 * product data through the setters, and each setter triggers a redraw. getView then rebinds the
 * whole header from these fields on every pass. setMovie has to run before the header is drawn,
 * because it starts the one-time like-status request and bindIntro reads the movie. Header clicks
 * open other screens, send like or dislike requests that update the shared counters, or play the
 * single song through the background-play helper, whose callbacks are passed on to an optional
 * listener.
 */
package com.brivezo.ui.purchase.movieDetail;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.lib.media.audio.Audio;
import com.brivezo.lib.media.audio.VoiceManager;
import com.brivezo.lib.media.audio.backend.BackendAdapterHelper;
import com.brivezo.lib.media.audio.backend.IBackendPlayAdapter;
import com.brivezo.lib.media.audio.backend.IBackendPlayListener;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieComment;
import com.brivezo.model.movie.MovieLikeStat;
import com.brivezo.model.movie.MovieMedia;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MovieProduct;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.net.Callback;
import com.brivezo.net.query.DataQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.utils.TimeUtils;
import com.brivezo.widget.CircleImageViews;
import com.brivezo.widget.EllipsizeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片详情页面对应的adapter
 */
public class MovieDetailAdapter extends AdapterBase<MovieComment> implements OnClickListener, IBackendPlayAdapter {
	
	/**
	 * Line limit of the collapsed intro. The toggle switches between this value and
	 * Integer.MAX_VALUE, and introMaxLines starts here.
	 */
	private static final int COLLAPSED_INTRO_LINES = 3;

	/**
	 * Implemented by the host to open a gallery at the tapped index. The media list's gallery
	 * clicks reach it only when one has been set.
	 */
	public interface IAdapterMovieDetailListener {
		void onClickPhoto(PhotoGallery photoGallery, int currentIndex);//点击照片gallery, 查看大图  
	}
	
	/** 影片信息 */
	private Movie movie;
	
	/** 影片plus信息 */
	private MovieMedia movieMedia;
	/** 影片演员数据 */
	private List<MovieMember> movieMembers;
	/** 影片商品数据 */
	private List<MovieProduct> movieProducts;
	
	/**
	 * Optional receiver of the playback callbacks this adapter gets as an IBackendPlayAdapter;
	 * each callback checks it for null before passing the call on.
	 */
	private IBackendPlayListener playListener;
	
	/** 是否已请求喜欢/不喜欢状态 */
	private boolean likeStatusLoaded;
	private int likeCount;						//喜欢人数
	private int dislikeCount;					//不喜欢人数
	/**
	 * Filled from the server relation in loadLikeStatus, and set to 1 or 2 after a successful like
	 * or dislike. bindMovieHeader treats any value other than 1 or 2 the same as 0.
	 */
	private int userAttitude = 0;				//用户对影片的态度 0:没有态度, 1:喜欢, 2:不喜欢
	
	/** === 辅助变量==== */
	/** 影片介绍展开收起 */
	private int introMaxLines = COLLAPSED_INTRO_LINES;
	
	/** 影片资源media被点击，传达给父容器 */
	private IAdapterMovieDetailListener movieDetailListener;
	
	/**
	 * Drives playback of the audio list. It is created once, in the constructor, with this adapter
	 * as its callback adapter, and it is addressed at position 0 because buildAudioList yields at
	 * most one entry.
	 */
	private final BackendAdapterHelper backendPlayHelper;
	
	/**
	 * Holder of the most recently inflated header row; the intro toggle acts on this holder.
	 */
	private ViewHolder viewHolder;
	
	/**
	 * Built on the first audio click and handed to the play helper once; after that it is kept for
	 * the life of the adapter.
	 */
	private ArrayList<Audio> mAudios;
	
	public MovieDetailAdapter(Context context) {
	
		super(context);
		//影片资源列表adpater
		mediaAdapter = new MovieMediaAdapter(context);
		// Field initializers such as mediaListener run right after super returns, so the listener
		// passed here is already non-null.
		mediaAdapter.setListener(mediaListener);
		//影片演员列表
		memberAdapter = new MovieMemberRVAdapter(context);
		backendPlayHelper = new BackendAdapterHelper(context, this);
		
	}
	
	@Override
	public int getCount() {
		// Adds one extra row for the header. With 3 comments this returns 4, and positions 1 to 3
		// map to items 0 to 2.
		return super.getCount() + 1;//header
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header type and every other position is a comment. This matches
		// the two types from getViewTypeCount, so a recycled view always comes back with its own
		// holder class.
		if (position == 0) {//头部影片详情信息，包括影片简介，演员，影片资源，影片周边商品
			return 0;
		}
		return 1;
	}
	
	public void setMovie(Movie movie) {
		this.movie = movie;
		// The movie goes to the media adapter first. The like-status request that follows runs
		// only once per adapter, however often the movie is set.
		mediaAdapter.setMovie(movie);
		loadLikeStatus();
		notifyDataSetChanged();
	}
	
	public void setIBackendPlayListener(IBackendPlayListener listener) {
		playListener = listener;
	}
	
	public boolean isEmptyMedia() {
		return movieMedia == null;
	}
	
	public boolean isEmptyMovieMember() {
		return CollectionUtil.isEmpty(movieMembers);
	}

	public boolean isEmptyMovieProduct() {
		return CollectionUtil.isEmpty(movieProducts);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = null;
		// New views get a holder stored in their tag. Recycled views come back with that tag, and
		// the view type decides which holder class to cast it to.
		if(convertView == null) {
			if(type == 0) {
				view = ViewUtil.inflate(mContext, R.layout.adapter_movie_detail);
				ViewHolder holder = initViewHolder(view);
				view.setTag(holder);
				bindMovieHeader(holder);
			} else {
				view = ViewUtil.inflate(mContext, R.layout.adapter_movie_comment);
				HolderBase holder = new HolderBase(view);
				view.setTag(holder);
				// Comment rows are offset by one because row 0 is the header.
				bindComment(holder, getItem(position-1));
			}
		} else {
			view = convertView;
			if(type == 0) {
				ViewHolder holder = (ViewHolder) view.getTag();
				bindMovieHeader(holder);
			} else {
				HolderBase holder = (HolderBase) view.getTag();
				bindComment(holder, getItem(position-1));
			}
		}
		return view;
	}
	
	/**
	 * 绑定影片相关信息
	 * 
	 * @param holder
	 */
	private void bindMovieHeader(ViewHolder holder) {
		//影片简介
		bindIntro(holder);
		//演员
		bindMembers(holder);
		//影片媒体资源
		bindMediaSection(holder);
		//商品
		bindProduct(holder);
		//影片评论
		if(getCount() == 1) { //尚无影片评论
			// getCount() of 1 means the header is the only row. layShit is hidden exactly when
			// there are no comments.
			holder.layShit.setVisibility(View.GONE);
		} else {
			holder.layShit.setVisibility(View.VISIBLE);
		}
		
		//赞还是踩
		if(userAttitude == 1) {
			// Attitude 1 shows the support icon as selected and 2 the against icon; any other
			// value shows both unselected.
			holder.ivMovieSupport.setImageResource(R.drawable.ic_attitude_supported);
			holder.ivMovieAgainst.setImageResource(R.drawable.ic_attitude_against);
		} else if(userAttitude == 2) {
			holder.ivMovieSupport.setImageResource(R.drawable.ic_attitude_support);
			holder.ivMovieAgainst.setImageResource(R.drawable.ic_attitude_againsted);
		} else {
			holder.ivMovieSupport.setImageResource(R.drawable.ic_attitude_support);
			holder.ivMovieAgainst.setImageResource(R.drawable.ic_attitude_against);
		}
		//喜欢和不喜欢的数量
		holder.tvSupportCount.setText(strings("%d人喜欢", likeCount));
		holder.tvAgainstCount.setText(strings("%d人不喜欢", dislikeCount));
		
		// Listeners are reattached on every bind, and onClick tells the two views apart by their
		// id.
		holder.layLikeMovie.setOnClickListener(this);//喜欢
		holder.layUnlikeMovie.setOnClickListener(this);//不喜欢
	}
	
	private void bindComment(HolderBase holder, MovieComment item) {
		holder.tvContent.setText(item.getContent());
		holder.tvNickname.setText(item.getNickName());
		holder.tvCreateTime.setText(TimeUtils.formatTimePatterner(item.getCreateTimeLong()));
		loadImage(holder.ivAvatar, item.getUserIcon());
	}

	public void setMovieProducts(List<MovieProduct> movieProducts) {
		this.movieProducts = movieProducts;
		notifyDataSetChanged();
	}
	
	private void bindProduct(ViewHolder holder) {
		if(!isEmptyMovieProduct()) {
			holder.layMovieProduct.setVisibility(View.VISIBLE);
			
			// Only the first product is shown. onClick also reads index 0, and that click is
			// reachable only while this layout is visible, that is, when the list is non-empty.
			MovieProduct product = movieProducts.get(0);
			holder.tvProductName.setText(product.getTitle());
			holder.tvPromotionPrice.setText(product.getPromotionPrice());
			// The list price is formatted into the yuan string resource and drawn struck through
			// by the flag set in initViewHolder. The promotion price is shown as given.
			holder.tvPrice.setText(strings(R.string.money_unit_yuan, product.getPrice()));
			loadImage(holder.ivMovieProduct, product.getPicUrl());
		} else {
			holder.layMovieProduct.setVisibility(View.GONE);
		}
	}
	
	public void setMovieMedia(@NonNull MovieMedia movieMedia) {
		this.movieMedia = movieMedia;
		notifyDataSetChanged();
	}
	
	public void setPlayUri(String uri){
		if(TextUtils.isEmpty(uri)){
			// An empty or null uri clears the helper's state. A non-empty uri marks position 0 as
			// playing only when it equals this movie's song file; otherwise nothing changes.
			backendPlayHelper.resetState();
		} else {
			MovieSong trailer = hasMovieSong() ? movieMedia.getSong().getTrailer() : null;
			if (trailer != null && trailer.getSongFile().equals(uri)) {
				backendPlayHelper.notifyPlayingState(0);
			}
		}
	}
	
	/**
	 * 该影片是否拥有预告片
	 * 
	 * @return
	 */
	private boolean hasTrailer() {
		// Each has-check walks the null chain down to the object used later, so callers guarded by
		// it can dereference that object directly. The gallery check also requires a non-empty
		// gallery list.
		return movieMedia != null && movieMedia.getTrailer() != null && movieMedia.getTrailer().getTrailer() != null;
	}
	
	/**
	 * 该影片是否拥有 MovieSong
	 * 
	 * @return
	 */
	public boolean hasMovieSong() {
		return movieMedia != null && movieMedia.getSong() != null && movieMedia.getSong().getTrailer() != null;
	}
	
	/**
	 * 影片是否有照片
	 * 
	 * @return
	 */
	private boolean hasGallery() {
		return movieMedia != null && movieMedia.getGallery() != null && !CollectionUtil.isEmpty(movieMedia.getGalleryList());
	}
	
	/**
	 * 绑定电影媒体资源
	 * 
	 */
	private void bindMediaSection(ViewHolder holder) {
		boolean hasTrailer = hasTrailer();
		boolean hasMovieSong = hasMovieSong();
		boolean hasGallery = hasGallery();
		// The media block is hidden only when all three kinds are missing. Otherwise each of the
		// three rows is shown or hidden on its own, and the media list receives the current media.
		if(!(hasMovieSong || hasGallery || hasTrailer)) {
			holder.layMoviePhotos.setVisibility(View.GONE);
		} else {
			holder.layMoviePhotos.setVisibility(View.VISIBLE);
			mediaAdapter.setMovieMedia(movieMedia);
			//设置可见
			holder.layVideo.setVisibility(hasTrailer ? View.VISIBLE : View.GONE);
			holder.layAudio.setVisibility(hasMovieSong ? View.VISIBLE : View.GONE);
			holder.layPhotos.setVisibility(hasGallery ? View.VISIBLE : View.GONE);

			holder.layVideo.setOnClickListener(this);
			holder.layPhotos.setOnClickListener(this);
			holder.layAudio.setOnClickListener(this);
			//设置数量
			if(hasTrailer) {
				// The counts come from the totals in the media data, not from the size of any list
				// here. A row's count is set only when that row is visible.
				holder.tvVideoCount.setText(String.valueOf(getTrailerCount()));
			}
			if(hasMovieSong) {
				holder.tvAudioCount.setText(String.valueOf(getSongCount()));
			}
			if(hasGallery) {
				holder.tvPhotoCount.setText(String.valueOf(getGalleryCount()));
			}
		}
	}
	private MovieMediaAdapter mediaAdapter;

	/**
	 * 影片预告片数量
	 * 
	 * @return
	 */
	private int getTrailerCount() {
		// The null guard sits on the trailer only. The method is called only after hasTrailer
		// passed, so movieMedia is not null here; the same holds for the song and gallery counts.
		return movieMedia.getTrailer() == null ? 0 : movieMedia.getTrailer().getTotal();
	}
	
	/**
	 * 影片歌曲数量
	 * 
	 * @return
	 */
	private int getSongCount() {
		return movieMedia.getSong() == null ? 0 : movieMedia.getSong().getTotal();
	}
	
	/**
	 * 影片图集数量
	 * 
	 * @return
	 */
	private int getGalleryCount() {
		return movieMedia.getGallery() == null ? 0 : movieMedia.getGallery().getTotal();
	}

	public void setMovieMembers(List<MovieMember> movieMembers) {
		this.movieMembers = movieMembers;
		notifyDataSetChanged();
	}
	
	/**
	 * 绑定电影演员列表
	 * 
	 * @param holder
	 */
	private void bindMembers(ViewHolder holder) {
		if(!CollectionUtil.isEmpty(movieMembers)) {//有电影演员
			holder.layMovieMembers.setVisibility(View.VISIBLE);
			// The label shows the full member count; for example, 12 members give a link to all 12
			// cast and crew. The same list is handed to the horizontal member adapter.
			holder.tvMovieMemberInfo.setText("查看全部"+movieMembers.size()+"位演职人员");
			//显示演员列表信息
			memberAdapter.setData(movieMembers);
		} else {
			holder.layMovieMembers.setVisibility(View.GONE);
		}
	}
	private MovieMemberRVAdapter memberAdapter;
	
	/**
	 * 绑定电影简介
	 * 
	 * @param holder
	 */
	private void bindIntro(final ViewHolder holder) {
		// Reads movie directly, so setMovie must already have run. Listeners are set on both the
		// layout and the arrow, so a tap on either one toggles the intro.
		if(!TextUtils.isEmpty(movie.getIntro())){
			holder.layMovieIntro.setVisibility(View.VISIBLE);
			holder.tvMovieIntro.setText(movie.getIntro());
			holder.layMovieIntro.setOnClickListener(introToggleListener);
			holder.tbArrow.setOnClickListener(introToggleListener);
		}else{
			holder.layMovieIntro.setVisibility(View.GONE);
		}
	}
	/**
	 * 影片简介展开或收起事件
	 */
	private OnClickListener introToggleListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// introMaxLines is the only record of the toggle state. At 3 lines the intro expands
			// to Integer.MAX_VALUE and the arrow shows the collapse text; otherwise it returns to
			// 3 lines and the expand text.
			if(introMaxLines == COLLAPSED_INTRO_LINES) {
				viewHolder.tvMovieIntro.setMaxLineCount(Integer.MAX_VALUE);
				introMaxLines = Integer.MAX_VALUE;
				viewHolder.tbArrow.setText("收起");
			} else {
				viewHolder.tvMovieIntro.setMaxLineCount(COLLAPSED_INTRO_LINES);
				introMaxLines = COLLAPSED_INTRO_LINES;
				viewHolder.tbArrow.setText("展开");
			}
		}
		
	};
	
	private ViewHolder initViewHolder(View view) {
		// Runs once per inflated header. It stores the holder for the intro toggle, attaches the
		// shared member and media adapters, and sets the listeners that need no rebinding.
		viewHolder = new ViewHolder(view);
		
		viewHolder.layMembers.setAdapter(memberAdapter);
		viewHolder.tvMovieMemberInfo.setOnClickListener(this);
		
		viewHolder.hrvPhotos.setAdapter(mediaAdapter);
		
		viewHolder.layMovieProduct.setOnClickListener(this);//点击进商品详情
		// setFlags replaces all paint flags, so anti-aliasing is combined with the strike-through
		// to keep the text smooth.
		viewHolder.tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置删除线
		
		return viewHolder;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_movie_member_info://点击演职人员
			BuryPoint.sendPoint(mContext, "actor-list", null, null);
			ActivityCtrl.gotoMovieStarList(mContext, movie);
			break;
		case R.id.lay_movie_product://在线商城影片商品
			MovieProduct product = movieProducts.get(0);
			String title = product.getTitle();
			String url = product.getUrl();
			ActivityCtrl.gotoWebView(mContext, title, url, true);
			break;
		case R.id.lay_video://查看全部影片预告片
			BuryPoint.sendPoint(mContext, "video-list", null, null);
			ActivityCtrl.gotoMovieTrailers(mContext,movie);
			break;
		case R.id.lay_audio://查看全部影片歌曲
			BuryPoint.sendPoint(mContext, "music-list", null, null);
			ActivityCtrl.gotoMovieSongs(mContext, movie);
			break;
		case R.id.lay_photos://查看全部影片图集
			BuryPoint.sendPoint(mContext, "still-list", null, null);
			ActivityCtrl.gotoMovieGallery(mContext, movie);
			break;
		case R.id.lay_like_movie://喜欢该影片
			BuryPoint.sendPoint(mContext, "film-like", null, null);
			// Like and dislike requests are sent only when checkLogin passes. The tracking point
			// is sent before that check, so it is recorded either way.
			if (UserManager.checkLogin(mContext)) {
				likeMovie();
			}
			break;
		case R.id.lay_unlike_movie://不喜欢该影片
			BuryPoint.sendPoint(mContext, "film-unlike", null, null);
			if (UserManager.checkLogin(mContext)) {
				unlikeMovie();
			}
			break;
		}
	}
	
	/**
	 * 喜欢该影片
	 */
	private void likeMovie() {
		Progress.showProgress(mContext);
		DataQuery.likeMovie(mContext, movie.getMovieId(), new Callback<Void>() {

			@Override
			public void onSuccess(Void data, HttpResponse resp) {
				// On success the like count is raised by one locally instead of being reloaded,
				// the attitude is set to 1, and the header is redrawn.
				Progress.dismissProgress();
				//状态重置
				likeCount++;
				userAttitude = 1;
				notifyDataSetChanged();
				ToastUtil.showShort(mContext, "操作成功");				
			}
			
			@Override
			public void onFailure(int errCode, String errMsg, HttpResponse response) {
				Progress.dismissProgress();
				// Every failure shows the same toast, whatever errCode is.
				ToastUtil.showShort(mContext, "已操作过了");		
			}
		});
	}
	
	/**
	 * 不喜欢该电影
	 */
	private void unlikeMovie() {
		DataQuery.unlikeMovie(mContext, movie.getMovieId(), new Callback<Void>() {

			@Override
			public void onSuccess(Void data, HttpResponse resp) {
				// Mirrors likeMovie: one more dislike is counted locally, the attitude becomes 2,
				// and the header is redrawn.
				Progress.dismissProgress();
				//状态重置
				dislikeCount++;
				userAttitude = 2;
				notifyDataSetChanged();
				ToastUtil.showShort(mContext, "操作成功");				
			}
			
			@Override
			public void onFailure(int errCode, String errMsg, HttpResponse response) {
				Progress.dismissProgress();
				ToastUtil.showShort(mContext, "已操作过了");		
			}
		});
	}

	/**
	 * 获取影片态度状态
	 */
	private void loadLikeStatus() {
		// The flag is set before the request is sent, so later setMovie calls never ask again,
		// even if this request fails.
		if(!likeStatusLoaded) {
			likeStatusLoaded = true;
			DataQuery.likeStatus(mContext, movie.getMovieId(), new Callback<MovieLikeStat>() {
				@Override
				public void onSuccess(MovieLikeStat data, HttpResponse resp) {
					// Server values overwrite the local state, including any change made by a like
					// or dislike that finished earlier.
					userAttitude = data.getRelation();
					likeCount = data.getLikeCount();
					dislikeCount = data.getDislikeCount();
					notifyDataSetChanged();
				}
			});
		}
	}

	public void setIAdapterMovieDetailListener(IAdapterMovieDetailListener l) {
		movieDetailListener = l;
	}
	
	private MovieMediaAdapter.IAdapterMovieMediaListener mediaListener = new MovieMediaAdapter.IAdapterMovieMediaListener() {
		
		@Override
		public void onClickVideo() {			
			// mt is null when there is no trailer. Playback starts and the event is logged only if
			// ModelHelper.playEnable accepts mt.
			final MovieTrailer mt = hasTrailer() ? movieMedia.getTrailer().getTrailer() : null;
			//判断是否可播放
			if (ModelHelper.playEnable(mt)) {
				StatisticComponent.event(mContext, "click_trailer_in_movie");
				ActivityCtrl.gotoTrailerPlayer(mContext, mt.getTrailerPath());
			}
		}
		
		@Override
		public void onClickAudio() {
			// The audio list is built and passed to the helper on the first click only. Every
			// click plays position 0, the single song.
			if (mAudios == null) {
				mAudios = buildAudioList();
				backendPlayHelper.setPlayAudios(mAudios);
			}
			backendPlayHelper.play(0);
		}
		
		@Override
		public void onClickGallery(PhotoGallery gallery, int currentIndex) {
			if(movieDetailListener != null) {
				movieDetailListener.onClickPhoto(gallery, currentIndex);
			}
		}
		
		@Override
		public byte getPlayState() {
			// The media list reads the play state of position 0, which matches the one-entry audio
			// list.
			return backendPlayHelper.getPlayState(0);
		}
	};
	
	@Override
	public BackendAdapterHelper getBackendHelper() {
		return backendPlayHelper;
	}
	
	/**
	 * 须在页面destory的时候执行
	 */
	public void onDestory() {
		VoiceManager.resetPromptVolumeLow(mContext);
	}
	
	@Override
	public void onPlayStateChanged(byte state, int selectedPosition, String path) {
		// When the helper reports state 3 and VoiceManager says a low-volume prompt is due, a
		// toast is shown. The call is passed on to playListener in every case.
		if (state == 3 && VoiceManager.shouldPromptVolumeLow(mContext)) { //播放时，音量调到最低
    		com.brivezo.util.ToastUtil.showShort(mContext, R.string.msg_volume_setting_low);
    	}
		if(playListener != null) {
			playListener.onPlayStateChanged(state, selectedPosition, path);
		}
	}

	@Override
	public void onPlaying(int selectedPosition, int playState, int progress) {
		if(playListener != null) {
			playListener.onPlaying(selectedPosition, playState, progress);
		}
	}

	@Override
	public void onPlayServiceStopped() {
		if(playListener != null) {
			playListener.onPlayServiceStopped();
		}
	}
	
	/**
	 * 构造影片Audio播放列表
	 * 
	 */
	private ArrayList<Audio> buildAudioList() {
		ArrayList<Audio> audios = new ArrayList<Audio>();

		if (hasMovieSong()) {
			// The list gets at most one entry: the movie song, converted together with the movie.
			// Without a song the list stays empty.
			MovieSong song = movieMedia.getSong().getTrailer();
			audios.add(ModelHelper.convertFromMovieSong(movie, song));
		}

		return audios;
	}
	
	/**
	 * Views of the header row. ButterKnife.bind fills them from adapter_movie_detail, and the
	 * matching binding class requires every id listed here.
	 */
	static class ViewHolder {
		//媒体资源
    	@BindView(R.id.tv_video_count) TextView tvVideoCount;
    	@BindView(R.id.tv_audio_count) TextView tvAudioCount;
    	@BindView(R.id.tv_photo_count) TextView tvPhotoCount;
    	
    	@BindView(R.id.tv_movie_intro) EllipsizeTextView tvMovieIntro; //影片简介
    	@BindView(R.id.tb_arrow)	TextView tbArrow; //展开/收起按钮
    	@BindView(R.id.lay_movie_intro) LinearLayout layMovieIntro; //影片简介
    	
    	@BindView(R.id.lay_members)	HorizontalRecyclerView layMembers; //演员列表
    	@BindView(R.id.tv_movie_member_info) TextView tvMovieMemberInfo; //查看全部演职人员
    	@BindView(R.id.lay_movie_members) LinearLayout layMovieMembers;//电影演员
    	
    	@BindView(R.id.iv_movie_product) ImageView ivMovieProduct;
    	@BindView(R.id.tv_product_name) TextView tvProductName;
    	@BindView(R.id.tv_promotion_price) TextView tvPromotionPrice;
    	@BindView(R.id.tv_price) TextView tvPrice;
    	@BindView(R.id.lay_movie_product) LinearLayout layMovieProduct;//影片商品
    	
    	@BindView(R.id.hrv_photos) HorizontalRecyclerView hrvPhotos;//影片媒体资源列表
    	@BindView(R.id.lay_video) LinearLayout layVideo; // 影片视频
    	@BindView(R.id.lay_audio) LinearLayout layAudio; // 电影歌曲
    	@BindView(R.id.lay_photos) LinearLayout layPhotos; // 电影图集
    	@BindView(R.id.lay_movie_photos) LinearLayout layMoviePhotos;//影片媒体资源
    	
    	@BindView(R.id.lay_like_movie)	View layLikeMovie;			//喜欢
    	@BindView(R.id.lay_unlike_movie) View layUnlikeMovie;		//不喜欢
    	@BindView(R.id.iv_movie_support) ImageView ivMovieSupport;//喜欢图标
    	@BindView(R.id.iv_movie_against) ImageView ivMovieAgainst;//不喜欢图标
    	@BindView(R.id.tv_support_count) TextView tvSupportCount; //喜欢统计
    	@BindView(R.id.tv_against_count) TextView tvAgainstCount; //不喜欢统计
    	@BindView(R.id.lay_shit) View layShit;
    	
		ViewHolder(View view){
			ButterKnife.bind(this, view);
		}
    }
	
	/**
	 * Views of one comment row in adapter_movie_comment. divider is bound, but bindComment never
	 * touches it.
	 */
	static class HolderBase {

    	@BindView(R.id.iv_avatar) CircleImageViews ivAvatar;
    	@BindView(R.id.tv_nickname) TextView tvNickname;
    	@BindView(R.id.tv_create_time) TextView tvCreateTime;
    	@BindView(R.id.tv_content) TextView tvContent;
    	@BindView(R.id.divider) View divider;
    	
		HolderBase(View view){
			ButterKnife.bind(this, view);
		}
    }
}
