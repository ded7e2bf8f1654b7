/*
 * Shows movie lists as one full-width poster per row and opens the classified movie screen for the
 * list whose poster is tapped. The constructor builds one LayoutParams from the screen width.
 * initViewHolder sets that same object on the poster of every newly inflated row, so all posters
 * share a height of one third of the available width and equal margins. The MovieList is stored on
 * the poster rather than the row, because only the poster receives the click.
 */
package com.brivezo.adapter;

import com.brivezo.util.ResourceUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivezo.android.R;
import com.brivezo.core.Configurators;
import com.brivezo.model.MovieList;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.ViewUtil;
import com.brivezo.ptr.adapter.AdapterBase;

/**
 * 电影库适配器
 *
 */
public class AdapterMovieLibrary extends AdapterBase<MovieList> implements View.OnClickListener {
	
	/**
	 * A single instance handed to each poster in initViewHolder, so every poster gets the same
	 * height and margins.
	 */
	private LinearLayout.LayoutParams lpPoster;
	
	public AdapterMovieLibrary(Context context) {
		super(context);
		int margin = ResourceUtil.dp2px(mContext, 6);
		// Example: if the screen is 1080 px and ResourceUtil.dp2px(mContext, 24) is 72, width is 1008 and higth is 336.
		// With ResourceUtil.dp2px(mContext, 6) at 18, every side gets an 18 px margin.
		int width = Configurators.getScreenWidth(mContext) - ResourceUtil.dp2px(mContext, 24);
		int higth = width / 3;
		lpPoster = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, higth);
		lpPoster.setMargins(margin, margin, margin, margin);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_list);
			holder = initViewHolder(convertView);
			
			convertView.setTag(R.id.adapter_view_holder, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.adapter_view_holder);
		}
		
		MovieList movieList = getItem(position);
		setupData(holder, movieList);
		
		return convertView;
	}

	private ViewHolder initViewHolder(View convertView) {
		ViewHolder holder = new ViewHolder();
		
		holder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
		holder.ivPoster.setLayoutParams(lpPoster);
		
		return holder;
	}

	private void setupData(ViewHolder holder, MovieList movieList) {
		loadImage(holder.ivPoster, movieList.getImage());
		
		// Tag and listener are set on each bind, so a reused poster points at the list of its
		// current row.
		holder.ivPoster.setTag(movieList);
		holder.ivPoster.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		MovieList movieList = (MovieList) v.getTag();
		ActivityCtrl.gotoMovieByClassify(mContext, movieList);
	}
	
	private static class ViewHolder{
		private ImageView ivPoster;
	}
}
