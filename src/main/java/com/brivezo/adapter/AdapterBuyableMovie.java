/*
 * Shows movies that can be bought as poster cards in a gallery widget and marks those with a
 * promotion. getView reuses cards through a ViewHolder bound with ButterKnife, and bindMovie loads
 * each poster at the vertical poster size computed once in the constructor. getChangeAlphaViewId
 * gives the gallery, through the IEcoGalleryAdapter contract, the id of the shadow view inside
 * each card.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.widget.ecogallery.IEcoGalleryAdapter;

/**
 * 可卖的电影列表适配器
 */
public class AdapterBuyableMovie extends AdapterBase<Movie> implements IEcoGalleryAdapter {
	private final ImageSize posterSize;

	public AdapterBuyableMovie(Context context) 
	{
		super(context);
		// Computed once so that every bind uses the same width and height.
		this.posterSize = ImageSizeHelper.createMoviePosterVerticalSize(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null) 
		{
			convertView = View.inflate(mContext, R.layout.adapter_movie_by_cinema, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		bindMovie(holder, getItem(position), position);

		return convertView;
	}
	
	/**
	 * 显示影片
	 * @param holder
	 * @param movie
	 * @param position
	 */
	private void bindMovie(ViewHolder holder, Movie movie, int position) 
	{
		loadImage(holder.poster, ModelHelper.getMoviePoster(movie), 
				posterSize.width, posterSize.height);

		// Visibility is set in both branches because a reused card may still show the tag from an
		// earlier movie; GONE also removes the tag's space from the layout.
		if (movie.isHasPromotion()) 
		{
			holder.favor.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.favor.setVisibility(View.GONE);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.brivezo.widget.ecogallery.IEcoGalleryAdapter#getChangeAlphaViewId()
	 */
	@Override
	public int getChangeAlphaViewId() 
	{
		return R.id.view_shadow;
	}
	
	static class ViewHolder 
	{
		@Bind(R.id.iv_movie_poster)
		ImageView poster;
		@Bind(R.id.view_shadow)
		View shadow;
		@Bind(R.id.tv_favor)
		TextView favor;
		
		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
