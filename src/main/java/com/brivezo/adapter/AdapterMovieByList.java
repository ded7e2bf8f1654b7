/*
 * Lists movies one per row: getView inflates or reuses a row, setupData fills the texts, a
 * publish-state badge and the poster, and a tap on the row opens that movie's detail screen. The
 * row keeps its ViewHolder under the R.id.adapter_view_holder key and the Movie as its plain tag,
 * so the two never overwrite each other. setupData and onClick both parse the publish time with
 * the "yyyy-MM-dd" pattern and pass it to ModelHelper.getMoviePublishState. The badge and the
 * state handed to the detail screen therefore come from the same rule.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.model.Movie;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TimeUtil;
import com.brivezo.ptr.adapter.AdapterBase;

public class AdapterMovieByList extends AdapterBase<Movie> implements View.OnClickListener {
	
	public AdapterMovieByList(Context context) {
		super(context);
	}

	/**
	 * Reuses convertView when the list passes one back; only a fresh inflate builds a new
	 * ViewHolder, so findViewById runs once per row view rather than once per bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_movies_by_list, null);
			holder = initViewHolder(convertView);
			convertView.setTag(R.id.adapter_view_holder, holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.adapter_view_holder);
		}
		
		Movie movie = getItem(position);
		setupData(holder, movie);
		
		// Tag and listener are reset on every bind because a reused row may have shown a different
		// movie; onClick reads the movie back from this tag.
		convertView.setTag(movie);
		convertView.setOnClickListener(this);
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The cast holds because getView sets the Movie as the plain tag of every row view it
		// returns.
		Movie movie = (Movie) v.getTag();
		long publishTimeLong=TimeUtil.formatTime(movie.getPublishTime(), "yyyy-MM-dd");
		int shownType=ModelHelper.getMoviePublishState(publishTimeLong);
		ActivityCtrl.gotoMovieDetail(mContext, movie,shownType);
	}
	
	private void setupData(ViewHolder holder, Movie movie) {
		holder.tvMovieName.setText(movie.getMovieName());
		holder.tvMovieType.setText(movie.getMovieType());
		holder.tvMovieArea.setText(movie.getCountry());
		holder.tvMovieDirector.setText(movie.getDirector());
		holder.tvMovieActor.setText(movie.getActor());
		// The date string becomes epoch milliseconds here; the state is then -1, 0 or anything
		// else, and only -1 and 0 show a badge.
		long publishTimeLong=TimeUtil.formatTime(movie.getPublishTime(), "yyyy-MM-dd");
		int publishState=ModelHelper.getMoviePublishState(publishTimeLong);
		// State -1 shows the release date and the coming badge; the year is left out when the date
		// falls in the current year, so a date this year reads as month and day only.
		if(publishState==-1){
			holder.tvPublishTime.setVisibility(View.VISIBLE);
			if (TimeUtil.isCurrentYear(publishTimeLong)) {
				holder.tvPublishTime.setText(TimeUtil.formatTime(publishTimeLong, "M月d日"));
			}else{
				holder.tvPublishTime.setText(TimeUtil.formatTime(publishTimeLong, "yyyy年M月d日"));
			}
			holder.ivState.setVisibility(View.VISIBLE);
			holder.ivState.setImageResource(R.drawable.collected_movie_coming);
		}else if(publishState==0){
			holder.tvPublishTime.setVisibility(View.GONE);
			holder.ivState.setVisibility(View.VISIBLE);
			holder.ivState.setImageResource(R.drawable.collected_movie_showing);
		}else{
			holder.tvPublishTime.setVisibility(View.GONE);
			holder.ivState.setVisibility(View.GONE);
		}
		
		loadImage(holder.ivPoster, movie.getPathVerticalS());
	}
	
	private ViewHolder initViewHolder(View convertView){
		ViewHolder holder = new ViewHolder();
		
		holder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
		holder.ivState = (ImageView) convertView.findViewById(R.id.iv_state);
		holder.tvMovieName = (TextView) convertView.findViewById(R.id.tv_movie_name);
		holder.tvMovieType = (TextView) convertView.findViewById(R.id.tv_movie_type);
		holder.tvMovieArea = (TextView) convertView.findViewById(R.id.tv_movie_area);
		holder.tvMovieDirector = (TextView) convertView.findViewById(R.id.tv_movie_director);
		holder.tvMovieActor = (TextView) convertView.findViewById(R.id.tv_movie_actor);
		holder.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
		
		return holder;
	}

	private static class ViewHolder{
		private ImageView ivPoster;
		private ImageView ivState;
		private TextView tvMovieName;
		private TextView tvMovieType;
		private TextView tvMovieArea;
		private TextView tvMovieDirector;
		private TextView tvMovieActor;
		private TextView tvPublishTime;
	}
}
