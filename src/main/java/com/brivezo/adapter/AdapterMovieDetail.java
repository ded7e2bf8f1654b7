/*
 * Drives a list adapter that always reports one row: a movie detail page built from one inflated
 * layout. Its sections (intro, cast, media, product, discussion lists, forum plate, like/dislike)
 * are each shown or hidden based on fields set by public setters. Each setter stores its data and
 * calls notifyDataSetChanged, and getView rebinds every section from those fields on each pass.
 * The movie must be set before the row is drawn, since bindIntro reads it without a null check;
 * setMovie also starts the one-time like-status request. Audio playback goes through a
 * BackendAdapterHelper, whose state callbacks are passed on to an optional listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.StatisticComponent;
import com.brivezo.core.UserManager;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.lib.media.audio.Audio;
import com.brivezo.lib.media.audio.VoiceManager;
import com.brivezo.lib.media.audio.backend.BackendAdapterHelper;
import com.brivezo.lib.media.audio.backend.IBackendPlayAdapter;
import com.brivezo.lib.media.audio.backend.IBackendPlayListener;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.model.bbs.Author;
import com.brivezo.model.bbs.BbsArticle;
import com.brivezo.model.bbs.BbsImage;
import com.brivezo.model.bbs.Plate;
import com.brivezo.model.helper.ArticleType;
import com.brivezo.model.helper.BBSHelper;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieLikeStat;
import com.brivezo.model.movie.MovieMedia;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MovieProduct;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.net.Callback;
import com.brivezo.net.query.DataQuery;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.core.point.BuryPoint;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ptr.rv.HorizontalRecyclerView;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.CircleImageView;
import com.brivezo.widget.EllipsizeTextView;
import com.brivezo.ui.sns.view.UserInfoLayout;

import java.util.ArrayList;
import java.util.List;

public class AdapterMovieDetail extends AdapterBase<String> implements View.OnClickListener, IBackendPlayAdapter {

	/**
	 * Implemented by the host to open a photo gallery at a chosen index. MediaListener forwards
	 * gallery taps here only when a listener has been set.
	 */
	public interface IAdapterMovieDetailListener {
		void onClickPhoto(PhotoGallery gallery, int index);
	}

	private static final int INTRO_COLLAPSED_LINES = 3;
	private final BackendAdapterHelper backendHelper;
	private IAdapterMovieDetailListener adapterListener;
	private IBackendPlayListener backendPlayListener;

	private Movie movie;
	private List<MovieMember> movieMembers;
	private List<MovieProduct> movieProducts;
	private MovieMedia movieMedia;
	private List<BbsArticle> hotArticles;
	private List<BbsArticle> eliteArticles;
	/**
	 * Server total shown in the hot-discussion header. It is stored apart from hotArticles, so it
	 * can differ from the list size, and it stays 0 until setHotArticle runs.
	 */
	private int hotArticleCount = 0;
	private Plate plate;

	private AdapterMovieMedia adapterMovieMedia;
	private AdapterRecyclerMovieMember memberAdapter;
	/**
	 * Guards loadLikeStatus so the like-status request is sent at most once per adapter, even if
	 * setMovie is called again with another movie.
	 */
	private boolean likeStatusRequested;
	/**
	 * 1 means liked and 2 means disliked, as set by the like and unlike callbacks and read by
	 * getView. Any other value shows both icons unselected.
	 */
	private int likeRelation;
	private int likeCount;

	private int dislikeCount;
	/**
	 * Starts equal to INTRO_COLLAPSED_LINES, so the first intro tap expands. The toggle then flips
	 * it between 3 and Integer.MAX_VALUE.
	 */
	private int collapsedLineCount = 3;
	/**
	 * The holder most recently made by createViewHolder. introToggleListener acts through this
	 * field, so it always refers to the last inflated row.
	 */
	private ViewHolder viewHolder;

	/**
	 * Built lazily on the first audio tap and handed to the backend helper once. Later taps replay
	 * position 0 of the same list.
	 */
	private ArrayList<Audio> playAudios;

	/**
	 * Creates the media and cast child adapters once; createViewHolder later attaches them to the
	 * row's horizontal lists. mediaListener is a field initializer, so it is already set when this
	 * body runs after super.
	 */
	public AdapterMovieDetail(Context context) {
		super(context);
		adapterMovieMedia = new AdapterMovieMedia(context);
		adapterMovieMedia.setListener(mediaListener);
		memberAdapter = new AdapterRecyclerMovieMember(context);
		backendHelper = new BackendAdapterHelper(context, this);
	}

	/**
	 * Exactly one row: the whole detail page is a single item whose sections are all bound in
	 * getView.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * Also passes the movie to the media adapter, and starts the like-status request on the first
	 * call only.
	 */
	public void setMovie(Movie m) {
		movie = m;
		adapterMovieMedia.setMovie(m);
		loadLikeStatus();
		notifyDataSetChanged();
	}

	public void setIBackendPlayListener(IBackendPlayListener l) {
		backendPlayListener = l;
	}

	/**
	 * Only checks whether media was set. A MovieMedia with no trailer, song or gallery still
	 * counts as non-empty here, unlike with the has* checks.
	 */
	public boolean isEmptyMedia() {
		return movieMedia == null;
	}

	public boolean isEmptyMovieMember() {
		return CollectionUtil.isEmpty(movieMembers);
	}

	public boolean isEmptyMovieProduct() {
		return CollectionUtil.isEmpty(movieProducts);
	}

	public boolean isEmptyHotAArticle() {
		return CollectionUtil.isEmpty(hotArticles);
	}

	public boolean isEmptyEliteArticle() {
		return CollectionUtil.isEmpty(eliteArticles);
	}

	/**
	 * The layout is inflated and the holder created only when no view is being recycled. In both
	 * cases every section is rebound from the current fields, which is why the setters only need
	 * to call notifyDataSetChanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_detail);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindIntro(holder);
		bindMembers(holder);
		bindMedia(holder);
		bindProducts(holder);
		bindArticleLists(holder);
		bindPlate(holder);

		// 统计喜欢不喜欢
		if (likeRelation == 1) {
			// Relation 1 marks support as selected and 2 marks against as selected. Any other
			// value, including the initial 0 before loadLikeStatus answers, shows both unselected.
			holder.ivMovieSupport.setImageResource(R.drawable.ic_movie_supported);
			holder.ivMovieAgainst.setImageResource(R.drawable.ic_movie_against);
		} else if (likeRelation == 2) {
			holder.ivMovieSupport.setImageResource(R.drawable.ic_movie_support);
			holder.ivMovieAgainst.setImageResource(R.drawable.ic_movie_againsted);
		} else {
			holder.ivMovieSupport.setImageResource(R.drawable.ic_movie_support);
			holder.ivMovieAgainst.setImageResource(R.drawable.ic_movie_against);
		}
		// Counts come from loadLikeStatus and are raised locally by one after a successful like or
		// unlike, without a refetch. For example, 12 likes becomes "13人喜欢".
		holder.tvSupportCount.setText(likeCount + "人喜欢");
		holder.tvAgainstCount.setText(dislikeCount + "人不喜欢");

		// 事件
		holder.layLikeMovie.setOnClickListener(this);
		holder.layUnlikeMovie.setOnClickListener(this);

		return convertView;
	}

	int extraCount = 0;

	/**
	 * Rebuilds each article section from scratch. removeAllViews drops the previous pass's rows
	 * before new ones are added, so repeated getView calls do not duplicate them. The count label
	 * is set even when the hot section is hidden; a total of 7 gives " (7)".
	 */
	private void bindArticleLists(ViewHolder holder) {
		// 即时讨论
		if (!CollectionUtil.isEmpty(hotArticles)) {

			holder.layShit.setVisibility(View.VISIBLE);
			holder.layShitContent.removeAllViews();
			for (BbsArticle a : hotArticles) {
				View view = createArticleView(a);
				holder.layShitContent.addView(view);

			}

		} else {
			holder.layShit.setVisibility(View.GONE);
		}

		// 影迷帖子
		if (!CollectionUtil.isEmpty(eliteArticles)) {

			holder.layEliteBBS.setVisibility(View.VISIBLE);
			holder.layEliteContent.removeAllViews();
			for (BbsArticle a : eliteArticles) {
				View view = createArticleView(a);
				holder.layEliteContent.addView(view);

			}

		} else {
			holder.layEliteBBS.setVisibility(View.GONE);
		}
		holder.tvShitCount.setText(String.valueOf(" (" + (hotArticleCount) + ")"));
	}

	/**
	 * Picks a row layout by ArticleType: type 3 uses the audio layout, 1 the images layout, 2 the
	 * video layout, and anything else the single-image layout. Each branch creates its own holder,
	 * which bindArticle then fills with user info and title.
	 */
	private View createArticleView(BbsArticle article) {
		View view;

		int articleType = ArticleType.getArticleType(article);
		Author author = article.getAuthor();
		List<BbsImage> imgs = article.getImages();
		ImageSize posterSize = BBSHelper.getBBSPosterSize(mContext);
		HolderBase holder;
		if (articleType == 3) {
			view = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_audio);
			holder = new HolderAudio(view);
			// The audio row's round poster shows the author's getHead image, so it is loaded only
			// when the article has an author.
			if (author != null) {
				HolderAudio tholder = (HolderAudio) holder;
				loadImage(tholder.ivPoster, author.getHead());
			}
		} else if (articleType == 1) {
			view = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_images);
			HolderImages tholder = new HolderImages(view);
			holder = tholder;
			// An adapter already on the list is reused; otherwise one is created for this article.
			// Either way, the image list is replaced through setData.
			AdapterBBSImage adapter = (AdapterBBSImage) tholder.hrvImages.getAdapter();
			if (adapter == null) {
				adapter = new AdapterBBSImage(mContext, article);
				tholder.hrvImages.setAdapter(adapter);
			}
			adapter.setData(BBSHelper.getImages(imgs));
		} else if (articleType == 2) {
			view = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_video);
			HolderVideo tholder = new HolderVideo(view);
			holder = tholder;
			String poster = BBSHelper.getPosterPath(imgs);
			// Video rows keep the poster view visible even without a poster path; only the
			// single-image branch hides it.
			if (!TextUtil.isEmpty(poster)) {
				loadImage(tholder.ivPoster, poster, posterSize.width, posterSize.height);
			}

		} else {
			view = ViewUtil.inflate(mContext, R.layout.adapter_tab_bbs_type_image);
			holder = new HolderImage(view);
			HolderImage tholder = (HolderImage) holder;
			String poster = BBSHelper.getPosterPath(imgs);
			if (TextUtil.isEmpty(poster)) {
				// 没有图片时隐藏海报
				tholder.ivPoster.setVisibility(View.GONE);
			} else {
				tholder.ivPoster.setVisibility(View.VISIBLE);
				loadImage(tholder.ivPoster, poster, posterSize.width, posterSize.height);
			}
		}
		// The article is stored as the row's tag so the shared articleClickListener can recover it
		// without needing a listener per row.
		bindArticle(holder, article);
		view.setTag(article);
		view.setOnClickListener(articleClickListener);
		return view;
	}

	private View.OnClickListener articleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			BbsArticle article = (BbsArticle) view.getTag();
			ActivityCtrl.gotoBBSDetail(mContext, article);
		}
	};

	private void bindArticle(HolderBase holder, BbsArticle article) {
		holder.layUserInfo.bindData(article);
		holder.tvContent.setText(article.getTitle());
	}

	public void setMovieProducts(List<MovieProduct> products) {
		movieProducts = products;
		notifyDataSetChanged();
	}

	/**
	 * Only the first product is shown, even if several are set. The original price goes through
	 * strings() with R.string.money_unit_yuan and is drawn struck through because of the paint
	 * flags set in createViewHolder.
	 */
	private void bindProducts(ViewHolder hoder) {
		if (!isEmptyMovieProduct()) {
			hoder.layMovieProduct.setVisibility(View.VISIBLE);
			MovieProduct product = movieProducts.get(0);
			String imageUrl = product.getPicUrl();
			String productName = product.getTitle();
			String promotionPrice = product.getPromotionPrice();
			String price = product.getPrice();
			hoder.tvProductName.setText(productName);
			hoder.tvPromotionPrice.setText(promotionPrice);
			hoder.tvPrice.setText(strings(R.string.money_unit_yuan, price));
			loadImage(hoder.ivMovieProduct, imageUrl);
		} else {
			hoder.layMovieProduct.setVisibility(View.GONE);
		}
	}

	/**
	 * movieMedia stays null until this is called, which is why isEmptyMedia and the has* checks
	 * test it first.
	 */
	public void setMovieMedia(@NonNull MovieMedia media) {
		movieMedia = media;
		notifyDataSetChanged();
	}

	/**
	 * An empty or null URI resets the helper's play state. Otherwise position 0, the only entry
	 * buildPlayAudios creates, is marked playing only when the URI equals this movie's song file;
	 * any other URI is ignored.
	 */
	public void setPlayUri(String playUri) {
		if (TextUtils.isEmpty(playUri)) {
			backendHelper.resetState();
			return;
		}

		MovieSong song = null;
		if (hasMovieSong()) {
			song = movieMedia.getSong().getTrailer();
		}
		if (song != null && song.getSongFile().equals(playUri)) {
			backendHelper.notifyPlayingState(0);
		}
	}

	/**
	 * Walks the nested wrappers: the media, its trailer wrapper, and the inner trailer. A wrapper
	 * with no inner item therefore counts as absent.
	 */
	private boolean hasTrailer() {
		return movieMedia != null && movieMedia.getTrailer() != null && movieMedia.getTrailer().getTrailer() != null;
	}

	public boolean hasMovieSong() {
		return movieMedia != null && movieMedia.getSong() != null && movieMedia.getSong().getTrailer() != null;
	}

	/**
	 * Requires both the gallery wrapper and a non-empty list from getGalleryList.
	 */
	private boolean hasGallery() {
		return movieMedia != null && movieMedia.getGallery() != null && !CollectionUtil.isEmpty(movieMedia.getGalleryList());
	}

	/**
	 * Hides the whole media block when trailer, song and gallery are all absent. Otherwise each
	 * tile's visibility follows its own check, and its count shows the wrapper's total; for
	 * example, a trailer wrapper reporting 5 shows "5". Counts are set only for visible tiles.
	 */
	private void bindMedia(ViewHolder holder) {
		boolean hasTrailer = hasTrailer();
		boolean hasMovieSong = hasMovieSong();
		boolean hasGallery = hasGallery();
		if (!hasMovieSong && !hasGallery && !hasTrailer) {
			holder.layMoviePhotos.setVisibility(View.GONE);
		} else {
			holder.layMoviePhotos.setVisibility(View.VISIBLE);
			adapterMovieMedia.setMedia(movieMedia);

			// layout
			holder.layVideo.setVisibility(hasTrailer ? View.VISIBLE : View.GONE);
			holder.layAudio.setVisibility(hasMovieSong ? View.VISIBLE : View.GONE);
			holder.layPhotos.setVisibility(hasGallery ? View.VISIBLE : View.GONE);

			// 事件
			holder.layVideo.setOnClickListener(this);
			holder.layPhotos.setOnClickListener(this);
			holder.layAudio.setOnClickListener(this);
			// 数量
			if (hasTrailer) {
				holder.tvVideoCount.setText(String.valueOf(getTrailerCount()));
			}
			if (hasMovieSong) {
				holder.tvAudioCount.setText(String.valueOf(getSongCount()));
			}
			if (hasGallery) {
				holder.tvPhotoCount.setText(String.valueOf(getGalleryCount()));
			}
		}

	}

	/**
	 * The total comes from the wrapper's getTotal, not from how many items are loaded.
	 */
	private int getTrailerCount() {
		return movieMedia.getTrailer() == null ? 0 : movieMedia.getTrailer().getTotal();
	}

	private int getSongCount() {
		return movieMedia.getSong() == null ? 0 : movieMedia.getSong().getTotal();
	}

	private int getGalleryCount() {
		return movieMedia.getGallery() == null ? 0 : movieMedia.getGallery().getTotal();
	}

	public void setMovieMembers(List<MovieMember> members) {
		movieMembers = members;
		notifyDataSetChanged();
	}

	/**
	 * totalCount is stored separately from the list and drives only the header count label.
	 */
	public void setHotArticle(List<BbsArticle> articles, int totalCount) {
		hotArticles = articles;
		hotArticleCount = totalCount;
		notifyDataSetChanged();
	}

	public void setEliteArticle(List<BbsArticle> articles) {
		eliteArticles = articles;
		notifyDataSetChanged();
	}

	/**
	 * The label uses the loaded list size, so 12 members gives "查看全部12位演职人员". The cast list itself
	 * uses memberAdapter, which createViewHolder set on the row's HorizontalRecyclerView.
	 */
	private void bindMembers(ViewHolder holder) {
		if (!CollectionUtil.isEmpty(movieMembers)) {
			holder.layMovieMembers.setVisibility(View.VISIBLE);
			holder.tvMovieMemberInfo.setText("查看全部" + movieMembers.size() + "位演职人员");
			memberAdapter.setData(movieMembers);
		} else {
			holder.layMovieMembers.setVisibility(View.GONE);
		}

	}

	public void setPlate(Plate plate) {
		this.plate = plate;
		notifyDataSetChanged();
	}

	/**
	 * The plate card and its divider toggle together; a plate with 40 articles and 120 comments
	 * shows "帖子：40  回复：120". The outer discussion block stays visible if either a plate or elite
	 * articles exist.
	 */
	private void bindPlate(ViewHolder holder) {
		if (plate != null) {
			holder.layPlate.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.tvPlateName.setText(plate.getPlateName());
			holder.tvPlateCount.setText(
					"帖子：" + String.valueOf(plate.getArticleNum()) + "  " + "回复：" + String.valueOf(plate.getCommentNum()));
			loadImage(holder.ivPlateLogo, plate.getIcon());
			holder.layPlate.setOnClickListener(this);
		} else {
			holder.layPlate.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
		}
		if (plate == null && CollectionUtil.isEmpty(eliteArticles)) {
			holder.layBbs.setVisibility(View.GONE);
		} else {
			holder.layBbs.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * TextUtils.isEmpty covers both null and empty intros, and either one hides the section. The
	 * row and the arrow share introToggleListener, so tapping either flips the expanded state.
	 */
	private void bindIntro(ViewHolder holder) {
		if (!TextUtils.isEmpty(movie.getIntro())) {
			holder.layMovieIntro.setVisibility(View.VISIBLE);
			holder.tvMovieIntro.setText(movie.getIntro());
			holder.layMovieIntro.setOnClickListener(introToggleListener);
			holder.tbArrow.setOnClickListener(introToggleListener);
		} else {
			holder.layMovieIntro.setVisibility(View.GONE);
		}
	}

	/**
	 * Switches between 3 lines and unlimited lines. collapsedLineCount tracks the mode instead of
	 * reading it back from the view. The arrow reads 收起 when expanded and 展开 when collapsed.
	 */
	private View.OnClickListener introToggleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (collapsedLineCount == INTRO_COLLAPSED_LINES) {
				viewHolder.tvMovieIntro.setMaxLineCount(Integer.MAX_VALUE);
				collapsedLineCount = Integer.MAX_VALUE;
				viewHolder.tbArrow.setText("收起");
			} else {
				viewHolder.tvMovieIntro.setMaxLineCount(INTRO_COLLAPSED_LINES);
				collapsedLineCount = INTRO_COLLAPSED_LINES;
				viewHolder.tbArrow.setText("展开");
			}
		}
	};

	/**
	 * Runs once per inflated view, so listeners and child adapters that never change are attached
	 * here instead of on each bind. setFlags replaces the paint's flags, so ANTI_ALIAS_FLAG is
	 * passed again alongside strike-through.
	 */
	private ViewHolder createViewHolder(View view) {
		viewHolder = new ViewHolder(view);
		viewHolder.bbsMore.setOnClickListener(this);
		viewHolder.shitMore.setOnClickListener(this);
		viewHolder.layMembers.setAdapter(memberAdapter);
		viewHolder.tvMovieMemberInfo.setOnClickListener(this);
		viewHolder.hrvPhotos.setAdapter(adapterMovieMedia);
		viewHolder.layMovieProduct.setOnClickListener(this);

		viewHolder.tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		return viewHolder;
	}

	/**
	 * Dispatches by view id for every view whose click listener is this adapter. The BBS list is
	 * opened with "0,1,2,3" for the hot list, "4,5" for more posts, or an empty string plus the
	 * plate for the plate card.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shit_more:
			ActivityCtrl.gotoBBSList(mContext, movie, "0,1,2,3", null);
			BuryPoint.sendPoint(mContext, "comment-list", null, null);
			break;
		case R.id.tv_movie_member_info:
			BuryPoint.sendPoint(mContext, "actor-list", null, null);
			ActivityCtrl.gotoMovieContent(mContext, movie, "member");
			break;
		case R.id.lay_movie_product:
			// 点击商品
			MovieProduct product = movieProducts.get(0);
			String title = product.getTitle();
			String productUrl = product.getUrl();
			ActivityCtrl.gotoWebView(mContext, title, productUrl, true);
			break;
		case R.id.lay_video:
			BuryPoint.sendPoint(mContext, "video-list", null, null);
			ActivityCtrl.gotoMovieTrailers(mContext, movie);
			break;
		case R.id.lay_audio:
			BuryPoint.sendPoint(mContext, "music-list", null, null);
			ActivityCtrl.gotoMovieSongs(mContext, movie);
			break;
		case R.id.lay_photos:
			BuryPoint.sendPoint(mContext, "still-list", null, null);
			ActivityCtrl.gotoMovieGallery(mContext, movie);
			break;
		case R.id.lay_like_movie:
			BuryPoint.sendPoint(mContext, "film-like", null, null);
			// The tracking point is sent before the login check, so a tap made while logged out is
			// still counted.
			if (UserManager.checkLogin(mContext)) {
				likeMovie();
			}
			break;
		case R.id.lay_unlike_movie:
			BuryPoint.sendPoint(mContext, "film-unlike", null, null);
			if (UserManager.checkLogin(mContext)) {
				unlikeMovie();
			}
			break;
		case R.id.lay_plate:
			ActivityCtrl.gotoBBSList(mContext, movie, "", plate);
			break;
		case R.id.bbs_more:
			ActivityCtrl.gotoBBSList(mContext, movie, "4,5", null);
			break;
		}
	}

	private MediaListener mediaListener = new MediaListener();

	private class MediaListener implements AdapterMovieMedia.IAdapterMovieMediaListener {

		@Override
		public void onClickAudio() {
			if (playAudios == null) {
				playAudios = buildPlayAudios();
				backendHelper.setPlayAudios(playAudios);
			}
			backendHelper.play(0);
		}

		@Override
		public void onClickVideo() {
			// trailer is null when hasTrailer fails. The trailer player opens only when
			// ModelHelper.playEnable accepts the trailer.
			MovieTrailer trailer = hasTrailer() ? movieMedia.getTrailer().getTrailer() : null;
			if (ModelHelper.playEnable(trailer)) {
				StatisticComponent.event(mContext, "click_trailer_in_movie");
				ActivityCtrl.gotoTrailerPlayer(mContext, trailer.getTrailerPath());
			}
		}

		@Override
		public void onClickGallery(PhotoGallery photoGallery, int pos) {
			if (adapterListener != null)
				adapterListener.onClickPhoto(photoGallery, pos);
		}

		@Override
		public byte getPlayState() {
			return backendHelper.getPlayState(0);
		}

	}

	/**
	 * Shows progress, then on success raises likeCount by one and sets relation 1 locally, so 12
	 * becomes 13. Every failure shows the same 已操作过了 toast, whatever the code.
	 */
	private void likeMovie() {
		Progress.showProgress(mContext);
		DataQuery.likeMovie(mContext, movie.getMovieId(), new Callback<Void>() {
			@Override
			public void onSuccess(@NonNull Void result, HttpResponse resp) {
				Progress.dismissProgress();
				likeCount++;
				likeRelation = 1;
				notifyDataSetChanged();
				ToastUtil.showShort(mContext, "操作成功");
			}

			@Override
			public void onFailure(int code, String msg, HttpResponse resp) {
				Progress.dismissProgress();
				ToastUtil.showShort(mContext, "已操作过了");
			}
		});
	}

	/**
	 * Mirrors likeMovie for dislikes: success raises dislikeCount by one and sets relation 2, then
	 * rebinds.
	 */
	private void unlikeMovie() {
		DataQuery.unlikeMovie(mContext, movie.getMovieId(), new Callback<Void>() {
			@Override
			public void onSuccess(@NonNull Void result, HttpResponse resp) {
				Progress.dismissProgress();
				dislikeCount++;
				likeRelation = 2;
				notifyDataSetChanged();
				ToastUtil.showShort(mContext, "操作成功");
			}

			@Override
			public void onFailure(int code, String msg, HttpResponse resp) {
				Progress.dismissProgress();
				ToastUtil.showShort(mContext, "已操作过了");
			}
		});
	}

	/**
	 * On success, overwrites the relation and both counts with the server values. Only onSuccess
	 * is overridden here, and until it runs those fields stay at their initial 0.
	 */
	private void loadLikeStatus() {
		if (!likeStatusRequested) {
			likeStatusRequested = true;
			DataQuery.likeStatus(mContext, movie.getMovieId(), new Callback<MovieLikeStat>() {
				@Override
				public void onSuccess(@NonNull MovieLikeStat result, HttpResponse resp) {
					likeRelation = result.getRelation();
					likeCount = result.getLikeCount();
					dislikeCount = result.getDislikeCount();
					notifyDataSetChanged();
				}
			});
		}
	}

	public void setIAdapterMovieDetailListener(IAdapterMovieDetailListener listener) {
		adapterListener = listener;
	}

	@Override
	public BackendAdapterHelper getBackendHelper() {
		return backendHelper;
	}

	/**
	 * Calls VoiceManager.resetPromptVolumeLow with this context. Nothing in this adapter calls it,
	 * so the host has to.
	 */
	public void onDestory() {
		VoiceManager.resetPromptVolumeLow(mContext);
	}

	@Override
	public void onPlayStateChanged(byte state, int position, String uri) {
		if (state == 3 && VoiceManager.shouldPromptVolumeLow(mContext)) {
			ToastUtil.showShort(mContext, R.string.msg_volume_setting_low);
		}

		if (backendPlayListener != null) {
			backendPlayListener.onPlayStateChanged(state, position, uri);
		}
	}

	@Override
	public void onPlaying(int current, int duration, int percent) {
		if (backendPlayListener != null) {
			backendPlayListener.onPlaying(current, duration, percent);
		}
	}

	@Override
	public void onPlayServiceStopped() {
		if (backendPlayListener != null)
			backendPlayListener.onPlayServiceStopped();
	}

	/**
	 * Each field is filled by ButterKnife.bind in the constructor through the matching ViewBinder,
	 * so a missing id fails at construction and not at first use.
	 */
	static class ViewHolder {
		@Bind(R.id.lay_shit_content)
		LinearLayout layShitContent;
		@Bind(R.id.lay_elite_content)
		LinearLayout layEliteContent;
		@Bind(R.id.lay_shit)
		View layShit;
		@Bind(R.id.lay_bbs)
		View layBbs;
		@Bind(R.id.lay_elite_bbs)
		View layEliteBBS;

		@Bind(R.id.shit_more)
		TextView shitMore;
		@Bind(R.id.bbs_more)
		TextView bbsMore;
		@Bind(R.id.lay_plate)
		View layPlate;
		@Bind(R.id.divider)
		View divider;
		@Bind(R.id.iv_plate_logo)
		ImageView ivPlateLogo;
		@Bind(R.id.tv_plate_name)
		TextView tvPlateName;
		@Bind(R.id.tv_plate_count)
		TextView tvPlateCount;
		@Bind(R.id.tv_video_count)
		TextView tvVideoCount;
		@Bind(R.id.tv_audio_count)
		TextView tvAudioCount;
		@Bind(R.id.tv_photo_count)
		TextView tvPhotoCount;
		@Bind(R.id.tv_movie_intro)
		EllipsizeTextView tvMovieIntro;
		@Bind(R.id.tb_arrow)
		TextView tbArrow;
		@Bind(R.id.lay_movie_intro)
		LinearLayout layMovieIntro;
		@Bind(R.id.lay_members)
		HorizontalRecyclerView layMembers;
		@Bind(R.id.tv_movie_member_info)
		TextView tvMovieMemberInfo;
		@Bind(R.id.lay_movie_members)
		LinearLayout layMovieMembers;
		@Bind(R.id.iv_movie_product)
		ImageView ivMovieProduct;
		@Bind(R.id.tv_product_name)
		TextView tvProductName;
		@Bind(R.id.tv_promotion_price)
		TextView tvPromotionPrice;
		@Bind(R.id.tv_price)
		TextView tvPrice;
		@Bind(R.id.lay_movie_product)
		LinearLayout layMovieProduct;
		@Bind(R.id.hrv_photos)
		HorizontalRecyclerView hrvPhotos;
		@Bind(R.id.lay_video)
		LinearLayout layVideo;
		@Bind(R.id.lay_audio)
		LinearLayout layAudio;
		@Bind(R.id.lay_photos)
		LinearLayout layPhotos;
		@Bind(R.id.lay_movie_photos)
		LinearLayout layMoviePhotos;
		@Bind(R.id.lay_like_movie)
		View layLikeMovie;
		@Bind(R.id.lay_unlike_movie)
		View layUnlikeMovie;
		@Bind(R.id.iv_movie_support)
		ImageView ivMovieSupport;
		@Bind(R.id.iv_movie_against)
		ImageView ivMovieAgainst;
		@Bind(R.id.tv_support_count)
		TextView tvSupportCount;
		@Bind(R.id.tv_against_count)
		TextView tvAgainstCount;
		@Bind(R.id.tv_shit_count)
		TextView tvShitCount;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

	}

	/**
	 * Base for the audio, image, images and video article holders; bindArticle writes only these
	 * two fields.
	 */
	static class HolderBase {
		@Bind(R.id.tv_content)
		TextView tvContent;
		@Bind(R.id.lay_user_info)
		UserInfoLayout layUserInfo;

		HolderBase(View view) {
			ButterKnife.bind(this, view);
		}
	}

	static class HolderImages extends HolderBase {
		@Bind(R.id.hrv_images)
		HorizontalRecyclerView hrvImages;

		HolderImages(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	static class HolderVideo extends HolderBase {
		@Bind(R.id.iv_poster)
		ImageView ivPoster;
		@Bind(R.id.iv_play)
		ImageView ivPlay;

		HolderVideo(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	static class HolderImage extends HolderBase {
		@Bind(R.id.iv_poster)
		ImageView ivPoster;

		HolderImage(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	static class HolderAudio extends HolderBase {
		@Bind(R.id.iv_poster)
		CircleImageView ivPoster;
		@Bind(R.id.iv_play)
		ImageView ivPlay;

		HolderAudio(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Returns at most one Audio: the movie's song converted by ModelHelper. With no song it
	 * returns an empty list, which setPlayAudios still receives.
	 */
	private ArrayList<Audio> buildPlayAudios() {
		ArrayList<Audio> playAudios = new ArrayList<>();
		if (hasMovieSong()) {
			MovieSong song = movieMedia.getSong().getTrailer();
			playAudios.add(ModelHelper.convertFromMovieSong(movie, song));
		}

		return playAudios;
	}
}
