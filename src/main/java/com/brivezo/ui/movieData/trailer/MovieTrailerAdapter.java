/*
 * Lays out a movie's trailers two per list row. getCount turns the trailer count into a row count,
 * and bindTrailerRow maps a row back to its trailer positions and fills each slot. A filled slot
 * loads a cover image, falling back to the movie's poster, and carries its trailer as a view tag
 * so the shared onClick can open the player. ViewHolder sizes the slots once for each inflated
 * row, based on the screen width.
 */
package com.brivezo.ui.movieData.trailer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ResourceUtil;

class MovieTrailerAdapter extends AdapterBase<MovieTrailer> implements View.OnClickListener{

	private static final int TRAILERS_PER_ROW = 2;

	private final Movie movie;

	MovieTrailerAdapter(Context context, Movie movie) {
		super(context);
		this.movie = movie;
	}
	
	@Override
	public int getCount() {
		// Rounds up: 5 trailers give (5+1)/2 = 3 rows, 4 give 2, and 0 give 0.
		return (super.getCount()+TRAILERS_PER_ROW-1)/TRAILERS_PER_ROW;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_movie_trailer, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindTrailerRow(holder, position);
		return convertView;
	}
	
	private void bindTrailerRow(ViewHolder holder, int rowPosition) {
		// Here super.getCount() is the trailer count, not the row count from the overridden
		// getCount.
		int basePosition = TRAILERS_PER_ROW*rowPosition;
		for(int i=0; i<TRAILERS_PER_ROW; i++) {
			final int pos = basePosition+i;
			// With 5 trailers, row 2 covers positions 4 and 5. Position 4 is shown, while position
			// 5 fails this test, so slot 1 is hidden.
			if(pos<super.getCount()) {
				holder.layTrailers[i].setVisibility(View.VISIBLE);
				final MovieTrailer trailer = getItem(pos);
				// A null or empty cover path falls back to the movie poster.
				final String cover = TextUtils.isEmpty(trailer.getTrailerCover()) ? 
						ModelHelper.getMoviePoster(movie) : trailer.getTrailerCover();
				loadImage(holder.ivTrailerCovers[i], cover);
				
				holder.layTrailers[i].setTag(com.brivezo.core.R.id.first, trailer);
				holder.layTrailers[i].setOnClickListener(this);
			} else {
				// INVISIBLE rather than GONE keeps the empty slot's weight, so a lone last trailer
				// stays half-width instead of stretching across the row.
				holder.layTrailers[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The trailer is read back from the tag set in bindTrailerRow, and only its path is passed
		// to the player screen.
		MovieTrailer trailer = (MovieTrailer) v.getTag(com.brivezo.core.R.id.first);
		ActivityCtrl.gotoTrailerPlayer(mContext, trailer.getTrailerPath());
	}

	class ViewHolder {
		
		@BindViews({ R.id.iv_trailer_cover0, R.id.iv_trailer_cover1 })
		ImageView[] ivTrailerCovers;
		@BindViews({ R.id.lay_trailer0, R.id.lay_trailer1 })
		FrameLayout[] layTrailers;
		
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
			
			Context context = view.getContext();
			// Each slot's width is the screen width minus three dp8 gaps, split over the two
			// slots. With a 1080 px screen and dp8 = 24 px, that is (1080-72)/2 = 504 px.
			int wItem = (Configurators.getScreenWidth(context)-
					ResourceUtil.dimen2px(context, com.brivezo.core.R.dimen.dp8)*3)/TRAILERS_PER_ROW;
			// The height keeps a 16:9 ratio: 504*9/16 = 283 px after integer division. Width 0
			// with weight 1 lets the parent share its width equally between the frames, so only
			// the height is fixed here.
			int hItem = wItem*9/16;
			for(FrameLayout layTrailer : layTrailers) {
				layTrailer.setLayoutParams(new LinearLayout.LayoutParams(
						0, hItem, 1));
			}
		}
		
	}

}
