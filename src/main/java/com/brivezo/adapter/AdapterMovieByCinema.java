/*
 * Shows a vertical poster for each movie in a list adapter and loads every image at one fixed
 * poster size. Rows reuse their inflated view through a holder kept in the view's tag.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.ViewUtil;

public class AdapterMovieByCinema extends AdapterBase<Movie> {

	/**
	 * Computed once in the constructor and used for every poster load.
	 */
	private final ImageSize posterSize;
	public AdapterMovieByCinema(Context context) {
		super(context);
		posterSize = ImageSizeHelper.createMoviePosterVerticalSize(context);
	}

	private ViewHolder buildHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		holder.poster = (ImageView) convertView.findViewById(R.id.iv_movie_poster);
		return holder;
	}

	private void bindPoster(ViewHolder holder, Movie item) {
		String imageUrl = ModelHelper.getMoviePoster(item);
		loadImage(holder.poster, imageUrl, posterSize.width, posterSize.height);
	}

	/**
	 * A new row is inflated and gets its holder tag; a recycled row reads the holder back from the
	 * tag before the poster is rebound.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_by_cinema);
			holder = buildHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Movie item = getItem(position);
		bindPoster(holder, item);
		return convertView;
	}

	/**
	 * Holds only the poster view, found once per inflated row.
	 */
	static class ViewHolder {
		private ImageView poster;

		private ViewHolder() {}
	}

}
