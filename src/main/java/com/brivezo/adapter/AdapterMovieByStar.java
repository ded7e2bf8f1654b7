/*
 * Shows the movies of a MovieMember list as list rows of three posters each, by folding the flat
 * item list into rows. getCount reports rows rather than items, and bindRow maps row r to items 3r
 * through 3r+2. The cell height is computed once in the constructor from the screen width.
 * createViewHolder applies that height to each cell, which it finds through numbered resource
 * names. Tapping a cell opens the detail screen for the movie stored in its tag.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivezo.core.Configurators;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.core.R;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ViewUtil;

public class AdapterMovieByStar extends AdapterBase<MovieMember> implements View.OnClickListener {

	/**
	 * Cells per row; it also sets the suffix range 0..2 that resourceIdOf appends to view names.
	 */
	private final static int COLUMN_COUNT = 3;
	private final ImageSize posterSize;
	private final int itemHeight;

	public AdapterMovieByStar(Context context) {
		super(context);
		this.posterSize = ImageSizeHelper.createMoviePosterVerticalFitSize(context, COLUMN_COUNT);
		// Cell width is the screen width less the dp64 margin, split three ways, and the height
		// keeps a 140:196 ratio; multiplying before dividing keeps integer precision. For a 1080
		// px screen with dp64 at 192 px, 888 / 3 = 296 and 296 * 196 / 140 = 414.
		int screenWidth = Configurators.getScreenWidth(mContext)
				- dimen2px(R.dimen.dp64);
		int itemWidth = screenWidth / COLUMN_COUNT;
		this.itemHeight = itemWidth * 196 / 140; // 视觉稿
	}

	/**
	 * With 7 items this gives (7 + 2) / 3 = 3 rows, and the last row holds one item.
	 */
	@Override
	public int getCount() {
		// Number of rows, rounded up
		return (super.getCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, com.brivezo.android.R.layout.adapter_star_movie);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindRow(holder, position);
		return convertView;
	}

	private void bindRow(ViewHolder holder, int rowIndex) {
		int index = rowIndex * COLUMN_COUNT; // Index of first item in current row
		for (int i = 0; i < COLUMN_COUNT; i++) {
			MovieMember star = getItem(index + i);
			// A missing member or movie makes the cell INVISIBLE, so it keeps its weighted width
			// and the row stays aligned. Its listener is cleared so a recycled cell is no longer
			// clickable.
			if (star == null || star.getMovie() == null) {
				holder.contentLayouts[i].setVisibility(View.INVISIBLE);
				holder.contentLayouts[i].setOnClickListener(null);
				continue;
			}

			holder.contentLayouts[i].setVisibility(View.VISIBLE);
			Movie movie = star.getMovie();

			loadImage(holder.posterViews[i], ModelHelper.getMoviePoster(movie), // 电影海报
					posterSize.width, posterSize.height);

			holder.contentLayouts[i].setTag(R.id.first, movie);
			holder.contentLayouts[i].setOnClickListener(this);
		}
	}

	private ViewHolder createViewHolder(View contentView) {
		ViewHolder holder = new ViewHolder();
		for (int i = 0; i < COLUMN_COUNT; i++) {
			// Looks up lay_content0..2 and iv_poster0..2 by name, so the row layout must define
			// these ids.
			holder.contentLayouts[i] = (FrameLayout) contentView.findViewById(resourceIdOf("lay_content", i));
			holder.posterViews[i] = (ImageView) contentView.findViewById(resourceIdOf("iv_poster", i));

			// Zero width with weight 1 splits the row equally among the three cells, and these
			// params require a LinearLayout parent.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					itemHeight, 1.0f);
			holder.contentLayouts[i].setLayoutParams(lp);
		}

		return holder;
	}

	/**
	 * Resolves, for example, ("lay_content", 1) to the id named lay_content1 in the app package;
	 * getIdentifier returns 0 when no such id exists.
	 */
	private int resourceIdOf(String format, int i) {
		return mContext.getResources().getIdentifier(format + i, "id", mContext.getPackageName());
	}

	@Override
	public void onClick(View v) {
		Movie movie = (Movie) v.getTag(R.id.first);
		ActivityCtrl.gotoMovieDetail(mContext, movie);
	}

	static class ViewHolder {
		private FrameLayout[] contentLayouts;
		private ImageView[] posterViews;

		private ViewHolder() {
			contentLayouts = new FrameLayout[COLUMN_COUNT];
			posterViews = new ImageView[COLUMN_COUNT];
		}
	}

}
