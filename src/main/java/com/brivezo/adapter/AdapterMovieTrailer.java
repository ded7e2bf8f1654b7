/*
 * Lays out a movie's trailers two to a row in a list. getCount turns the trailer count into a row
 * count, and bindRow maps each row back to its trailer indices. It shows a cover in each filled
 * cell and hides cells past the end. Tapping a cell opens the trailer player with that trailer's
 * path, and the holder sizes each cell from the screen width.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ResourceUtil;

/**
 * <p>电影详情的预告片Tab 列表的Adapter</p>
 */
public class AdapterMovieTrailer extends AdapterBase<MovieTrailer> implements View.OnClickListener{

	private final Movie movie;
	
	private final int columnCount = 2;
	
	public AdapterMovieTrailer(Context context, Movie movie) {
		super(context);
		
		this.movie = movie;
	}

	/**
	 * Counts rows, while super.getCount counts trailers; for example 5 trailers give (5 + 2 - 1) /
	 * 2 = 3 rows, and 0 trailers give 0 rows.
	 */
	@Override
	public int getCount() {
		// RowCount = （count + columnCount - 1）/ column
		return (super.getCount() + columnCount - 1) / columnCount;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_movie_trailer, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		bindRow(holder, position);
		
		return convertView;
	}
	
	private void bindRow(ViewHolder holder, int row) {
		int indexOfFirstChild = row * columnCount;
		for (int i = 0; i < columnCount; i++) {
			int indexOfChild = indexOfFirstChild + i;
			
			// With 5 trailers, row 2 covers indices 4 and 5, so index 5 is hidden with INVISIBLE,
			// which keeps the single remaining cell at half width.
			if(indexOfChild < super.getCount()) {
				holder.layTrailers[i].setVisibility(View.VISIBLE);
				
				MovieTrailer trailer = getItem(indexOfChild);
				// A trailer with no cover falls back to the movie's poster.
				String imageUrl = TextUtils.isEmpty(trailer.getTrailerCover()) 
						? ModelHelper.getMoviePoster(movie) : trailer.getTrailerCover();
				
				loadImage(holder.ivTrailerCovers[i], imageUrl);
				
				holder.layTrailers[i].setTag(com.brivezo.core.R.id.first, trailer);
				holder.layTrailers[i].setOnClickListener(this);
			}else {
				holder.layTrailers[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The trailer comes from the tag set in bindRow.
		MovieTrailer trailer = (MovieTrailer) v.getTag(com.brivezo.core.R.id.first);
		
		ActivityCtrl.gotoTrailerPlayer(mContext, trailer.getTrailerPath());
	}
	
	class ViewHolder {
		
		@Bind({R.id.iv_trailer_cover0, R.id.iv_trailer_cover1})
		ImageView[] ivTrailerCovers;
		@Bind({R.id.lay_trailer0, R.id.lay_trailer1})
		FrameLayout[] layTrailers;
		
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
			
			/*	给trailerLayout 设置高度 = 单列宽度 * 9 /16	*/
			Context context = view.getContext();
			// Three gaps sit left, between and right of the two cells; for example with a 1080 px
			// screen and 24 px gaps, 1080 - 72 = 1008, each cell is 504 px wide and 504 * 9 / 16 =
			// 283 px tall.
			int divderWidth = ResourceUtil.dimen2px(context, com.brivezo.core.R.dimen.dp8);
			int trailerWidth = Configurators.getScreenWidth(context) - 
					divderWidth * (columnCount + 1);
			int itemWidth = trailerWidth / columnCount;
			int itemHeight = itemWidth * 9 / 16;
			for (FrameLayout trailerLayout : layTrailers) {
				// A width of 0 with weight 1 splits the row's width equally between the two cells,
				// while the height stays fixed.
				trailerLayout.setLayoutParams(new LinearLayout.LayoutParams(0, itemHeight, 1));
			}
		}
	}
}
