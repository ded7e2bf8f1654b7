/*
 * Lists similar movies, each row showing a poster, the title and optional type, length, director
 * and actor lines. The poster size is computed once in the constructor and reused for every image
 * load. Each row's root view is tagged with its Movie and routed to onClick, which opens that
 * movie's detail page.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivezo.android.R;
import com.brivezo.core.ImageSizeHelper;
import com.brivezo.imageloader.ImageSize;
import com.brivezo.ptr.adapter.AdapterBase;
import com.brivezo.model.helper.ModelHelper;
import com.brivezo.model.movie.Movie;
import com.brivezo.ui.ActivityCtrl;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ViewUtil;

/**
 * 类似影片。
 * 
 *
 */
public class AdapterMovieSimilar extends AdapterBase<Movie> implements View.OnClickListener {

	/**
	 * Width and height handed to loadImage for every poster.
	 */
	private final ImageSize posterSize;

	public AdapterMovieSimilar(Context context) {
		super(context);
		posterSize = ImageSizeHelper.createMoviePosterVerticalSize(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ViewUtil.inflate(mContext, R.layout.adapter_movie_similar);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Movie movie = getItem(position);
		bindMovie(holder, movie);

		// Only the last row shows its divider; GONE drops the space on the others.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.VISIBLE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}

		return convertView;
	}

	private ViewHolder createHolder(View root) {
		ViewHolder holder = new ViewHolder();
		holder.layRoot = (RelativeLayout) root.findViewById(R.id.lay_root);
		holder.ivPoster = (ImageView) root.findViewById(R.id.iv_poster);

		holder.tvMovieName = (TextView) root.findViewById(R.id.tv_movie_name);
		holder.tvMovieType = (TextView) root.findViewById(R.id.tv_movie_type);
		holder.tvLength = (TextView) root.findViewById(R.id.tv_length);
		holder.tvDirector = (TextView) root.findViewById(R.id.tv_director);
		holder.tvActor = (TextView) root.findViewById(R.id.tv_actor);

		holder.divider = root.findViewById(R.id.divider);

		return holder;
	}

	private void bindMovie(ViewHolder holder, Movie movie) {
		holder.tvMovieName.setText(movie.getMovieName()); // 片名

		// 隐藏的信息越多，演员可显示的行数越多
		int maxLines = 2;
		// Empty fields are hidden with GONE. Each hidden one among type, length and director gives
		// the actor line one more line, starting from 2. A movie with no type and no director lets
		// actors run to 4 lines; with all three present it stays at 2.
		if (TextUtil.isEmpty(movie.getMovieType())) { // 类型
			holder.tvMovieType.setVisibility(View.GONE);
			maxLines++;
		} else {
			holder.tvMovieType.setVisibility(View.VISIBLE);
			holder.tvMovieType.setText(this.strings(R.string.movie_info_type, movie.getMovieType()));
		}

		if (TextUtil.isEmpty(movie.getMovieLength())) { // 时长
			holder.tvLength.setVisibility(View.GONE);
			maxLines++;
		} else {
			holder.tvLength.setVisibility(View.VISIBLE);
			holder.tvLength.setText(this.strings(R.string.movie_info_length, movie.getMovieLength()));
		}

		if (TextUtil.isEmpty(movie.getDirector())) { // 导演
			holder.tvDirector.setVisibility(View.GONE);
			maxLines++;
		} else {
			holder.tvDirector.setVisibility(View.VISIBLE);
			holder.tvDirector.setText(this.strings(R.string.movie_info_director, movie.getDirector()));
		}

		if (TextUtil.isEmpty(movie.getActor())) { // 演员
			holder.tvActor.setVisibility(View.GONE);
		} else {
			holder.tvActor.setVisibility(View.VISIBLE);
			// Set on every bind because a recycled row may carry a different limit.
			holder.tvActor.setMaxLines(maxLines);
			holder.tvActor.setText(this.strings(R.string.movie_info_actor, movie.getActor()));
		}

		// 加载图片
		loadImage(holder.ivPoster, ModelHelper.getMoviePoster(movie), posterSize.width, posterSize.height);

		// 点击事件
		holder.layRoot.setTag(com.brivezo.core.R.id.first, movie);
		// onClick reads the Movie back from this tag.
		holder.layRoot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click source here is a layRoot tagged in bindMovie.
		Movie movie = (Movie) v.getTag(com.brivezo.core.R.id.first);
		ActivityCtrl.gotoMovieDetail(mContext, movie);
	}

	static class ViewHolder {

		private RelativeLayout layRoot;
		private ImageView ivPoster;

		private TextView tvMovieName;
		private TextView tvMovieType;
		private TextView tvLength;
		private TextView tvDirector;
		private TextView tvActor;

		private View divider;

	}
}
