/*
 * Feeds a list of Movie items into list rows in one of two modes fixed at construction by the
 * showing flag: a now-showing mode and an upcoming mode. getView reuses recycled rows through the
 * ViewHolder kept in each row's tag, and bindMovie rewrites that holder's views from one movie.
 * Optional views get their visibility set in both branches, so nothing carries over from a row's
 * previous movie. The bound Movie is stored on the poster, buy button and root under R.id.first,
 * and the click handlers read it back from whichever view was tapped and hand it to the registered
 * listeners.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.NumberUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.ui.homepager.movie.MovieBannerLayout;
import com.brivezo.widget.flat.FlatButton;
import com.brivezo.widget.flat.FlatTextView;

public class AdapterMovie extends AdapterBase<Movie> implements View.OnClickListener {

	// Fields
	private final boolean showing;
	/**
	 * Poster pixel size passed to loadImage on every bind; it is either derived from the context
	 * or given by the caller.
	 */
	private final ImageSize posterSize;
	/**
	 * Called with the movie and the tapped view on row and buy-button clicks, and on poster clicks
	 * only when the movie has no trailer.
	 */
	public IAdapterMovieListener mAdapterMovieListener;
	/**
	 * Called with just the movie on row and buy-button clicks, after mAdapterMovieListener.
	 */
	private IOnClickMovieListener mOnClickMovieListener;

	public AdapterMovie(Context context, boolean showing) {
		super(context);
		this.showing = showing;
		this.posterSize = ImageSizeHelper.createMoviePosterVerticalSize(context);
	}

	/**
	 * 指定海报尺寸的影片列表; showPublishDate为true时各行显示上映日期(即将上映), 否则显示评分(正在上映)
	 */
	public AdapterMovie(Context context, int posterWidth, int posterHeight, boolean showPublishDate) {
		super(context);
		// Inverted, so showPublishDate=true puts the adapter in upcoming mode with showing false.
		this.showing = !showPublishDate;
		this.posterSize = new ImageSize(posterWidth, posterHeight);
	}

	/** 影片数量 */
	public int size() {
		// Delegates to getCount, so it counts movies at one row each.
		return getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in its tag, so inflation and view lookup
		// happen only for new rows.
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_movie);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindMovie(holder, getItem(position));
		return convertView;
	}

	private ViewHolder createViewHolder(View convertView) {
		return new ViewHolder(convertView);
	}

	private void bindMovie(ViewHolder holder, Movie movie) {

		loadImage(holder.posterView, ModelHelper.getMoviePoster(movie), // poster
				posterSize.width, posterSize.height);


		String publishTime = movie.getPublishTime();
		long now = System.currentTimeMillis();
		// Presale means something different in each mode: in the showing list it is a movie whose
		// publish time is still in the future, and in the upcoming list it is a movie that has a
		// plan. For example, a showing-mode movie that publishes tomorrow is presale, so it gets
		// the want-to-see count and the orange presale button.
		boolean presale = (showing && movie.getPublishTimeLong() > now)
				|| (!showing && movie.isHasPlan());

		boolean hasImax = movie.isHasImax();
		boolean has3D = movie.isHas3D();
		// The privilege text appears only in showing mode, and only when the short title is
		// non-empty.
		boolean shortTitle = showing && !TextUtil.isEmpty(movie.getShortTitle());
		if (shortTitle) { // 特权价
			holder.privilegeText.setText(movie.getShortTitle());
			holder.privilegeText.setVisibility(View.VISIBLE);
		} else {
			holder.privilegeText.setVisibility(View.GONE);
		}

		if (movie.getTrailer() != null) { // 显示播放图标
			holder.playIcon.setVisibility(View.VISIBLE);
		} else {
			holder.playIcon.setVisibility(View.GONE);
		}

		// Stores the movie on the poster so that posterClickListener, shared by all rows, knows
		// which movie was tapped.
		holder.posterView.setTag(R.id.first, movie);
		holder.posterView.setOnClickListener(posterClickListener);

		// IMAX wins over 3D when both flags are set, and the badge shows only in showing mode.
		if (showing && (has3D || hasImax)) {
			StringBuilder sb = new StringBuilder();
			holder.mark3dText.setVisibility(View.VISIBLE);
			if (hasImax) {
				sb.append("IMAX");
			} else {
				sb.append("3D");
			}
			holder.mark3dText.setText(sb.toString());
		} else {
			holder.mark3dText.setVisibility(View.GONE);
		}

		holder.movieNameText.setText(movie.getMovieName());
		holder.directorText.setText(movie.getTitle());

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		StringBuilder sbActors = new StringBuilder();
		// Upcoming and presale rows show the want-to-see count instead of a score.
		if (!showing || presale) {
			String likeView = "" + movie.getLookCount();
			ssb.append(likeView);
			int spliter = likeView.length();
			ssb.append("人想看");
			// Shrinks only the three-character suffix to 75%. For a count of 1200 the text is
			// seven characters long and the span covers indexes 4 to 7.
			ssb.setSpan(new RelativeSizeSpan(0.75F), spliter, spliter + 3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// The score is formatted with one decimal, so 8.5 gives "8.5" plus a one-character
			// suffix whose span runs from 3 to 4.
			String score = NumberUtil.formatDouble(movie.getScore(), "0.0");
			ssb.append(score);
			ssb.append("分");
			int spliter = score.length();
			ssb.setSpan(new RelativeSizeSpan(0.75F), spliter, spliter + 1, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		// In upcoming mode the second text line is the release date, left empty when there is no
		// publish time. In showing mode it is the cinema and show counts.
		if (!showing) {
			if (!TextUtil.isEmpty(publishTime)) {
				sbActors.append(TimeUtil.formatTime(movie.getPublishTimeLong(), "yyyy年MM月dd日"));
				sbActors.append("上映");
			}
		} else { //已上映
			sbActors.append("共");
			sbActors.append(movie.getCinemaCount());
			sbActors.append("家影院");
			sbActors.append(movie.getPlanCount());
			sbActors.append("场");
		}

		holder.scoreText.setText(ssb);
		holder.actorText.setText(sbActors.toString());

		// Resets the blue style on every bind because a recycled row may still carry the orange
		// presale style.
		holder.buyButton.setStyle(com.brivezo.android.R.style.Widget_Flat_Stroke_Blue_Rectangle);
		if (showing) {
			holder.bannerLayout.setBanners(movie.getBanners());
			holder.buyButton.setText("购票");
		} else {
			holder.buyButton.setText("介绍");
		}

		// Presale overrides the label and style chosen just above, in either mode.
		if (presale) {
			holder.buyButton.setText("预售");
			holder.buyButton.setStyle(com.brivezo.android.R.style.Widget_Flat_Stroke_Orange_Rectangle);
		}

		// The buy button and the whole row use this adapter as listener and carry the movie under
		// the same key as the poster.
		holder.buyButton.setTag(R.id.first, movie);
		holder.buyButton.setOnClickListener(this);
		holder.rootLayout.setTag(R.id.first, movie);
		holder.rootLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Reads back the movie stored by bindMovie. Each listener that is set is called, the
		// two-argument one first.
		Movie movie = (Movie) v.getTag(R.id.first);
		if (mAdapterMovieListener != null) {
			mAdapterMovieListener.onClickMovie(movie, v);
		}
		if (mOnClickMovieListener != null) {
			mOnClickMovieListener.onClickMovie(movie);
		}
	}

	public interface IOnClickMovieListener {
		void onClickMovie(Movie movie);
	}

	public void setIOnClickMovieListener(IOnClickMovieListener listener) {
		this.mOnClickMovieListener = listener;
	}

	public interface IAdapterMovieListener {
		void onClickMovie(Movie movie, View view);
	}

	public void setIAdapterMovieListener(IAdapterMovieListener listener) {
		this.mAdapterMovieListener = listener;
	}

	private void prepareTrailer() {
		if (showing) {
		}
	}

	/**
	 * A poster tap opens the trailer player when the movie has a trailer. Otherwise it falls back
	 * to mAdapterMovieListener with the poster as the view, and mOnClickMovieListener is not
	 * called.
	 */
	private View.OnClickListener posterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Movie movie = (Movie) v.getTag(R.id.first);
			if (movie.getTrailer() != null) {
				prepareTrailer();
				ActivityCtrl.gotoTrailerPlayer(mContext, movie.getTrailer().getTrailerPath());
			} else {
				if (mAdapterMovieListener != null) {
					mAdapterMovieListener.onClickMovie(movie, v);
				}
			}
		}
	};

	/**
	 * lay_root is bound from com.brivezo.core.R, while every other field uses com.brivezo.android.R.
	 */
	class ViewHolder {
		@Bind(com.brivezo.android.R.id.tv_director)
		TextView directorText;
		@Bind(com.brivezo.android.R.id.tv_actor)
		TextView actorText;
		@Bind(com.brivezo.android.R.id.tv_movie_score)
		TextView scoreText;
		@Bind(com.brivezo.android.R.id.tv_movie_name)
		TextView movieNameText;
		@Bind(com.brivezo.android.R.id.tv_movie_privilege)
		FlatTextView privilegeText;
		@Bind(com.brivezo.android.R.id.tv_mark_3d)
		TextView mark3dText;
		@Bind(com.brivezo.android.R.id.movie_banner)
		MovieBannerLayout bannerLayout;

		@Bind(com.brivezo.android.R.id.iv_play)
		ImageView playIcon;
		@Bind(com.brivezo.android.R.id.iv_poster)
		ImageView posterView;
		@Bind(com.brivezo.android.R.id.btn_buy)
		FlatButton buyButton;

		@Bind(R.id.lay_root)
		RelativeLayout rootLayout;
		@Bind(com.brivezo.android.R.id.lay_marks)
		FlexboxLayout marksLayout;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
