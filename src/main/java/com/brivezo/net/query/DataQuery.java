/*
 * Fetches movie media (media library, songs, stills and trailers) and records or reads the user's
 * like or dislike of a movie. Each of the four media lookups builds a MovieRequest on a fixed
 * endpoint and sets a one-hour cache validity on it before querying. The like calls set no cache
 * validity. Like state is keyed by UserManager.getUid rather than by a session id.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.core.UserManager;
import com.brivezo.model.movie.MovieLikeStat;
import com.brivezo.model.movie.MovieMedia;
import com.brivezo.model.movie.MovieSong;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.model.movie.PhotoGallery;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * API数据查询工具
 */
public class DataQuery {

	/**
	 * Sent only by media and trailers; songs and photos omit channel_id.
	 */
	private static final int CHANNEL_ID = 2;

	public static void media(Context context, String movieId, Callback<MovieMedia> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询影片的媒体库");
		params.add("movie_id", movieId)
				.add("channel_id", CHANNEL_ID);
		
		APIRequest request = new MovieRequest(context, "http://api.release.cinema.example/data/media/query", params);
		// Set on the request before it is handed to RequestWrapper.query, which is why the request
		// is held in a local variable instead of being built inline.
		request.setCacheValidity(1L, TimeUnit.HOURS);
		
		RequestWrapper.query(request, "result", callback);
	}

	public static void songs(Context context, String movieId, Callback<List<MovieSong>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询影片的插曲");
		params.add("movie_id", movieId);
		
		APIRequest request = new MovieRequest(context, "http://api.release.cinema.example/data/media/song/list", params);
		request.setCacheValidity(1L, TimeUnit.HOURS);
		
		RequestWrapper.query(request, "result", callback);
	}

	public static void photos(Context context, String movieId, Callback<List<PhotoGallery>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询影片的剧照");
		params.add("movie_id", movieId);
		
		APIRequest request = new MovieRequest(context, "http://api.release.cinema.example/data/media/gallery/list", params);
		request.setCacheValidity(1L, TimeUnit.HOURS);
		
		RequestWrapper.query(request, "result", callback);
	}

	public static void trailers(Context context, String movieId, Callback<List<MovieTrailer>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询影片的预告片");
		params.add("movie_id", movieId)
				.add("channel_id", CHANNEL_ID);
		
		APIRequest request = new MovieRequest(context, "http://api.release.cinema.example/data/media/trailer/list", params);
		request.setCacheValidity(1L, TimeUnit.HOURS);
		
		RequestWrapper.query(request, "result", callback);
	}


	public static void likeMovie(Context context, String movieId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("喜欢某个影片");
		// relation 1 marks a like; unlikeMovie sends 2 to the same save endpoint, and likeStatus
		// reads the state back as a MovieLikeStat.
		params.add("movie_id", movieId)
				.add("relation", 1)
				.add("user_id", UserManager.getUid());
		
		// user_id comes from UserManager.getUid, so the like is recorded for whoever is signed in
		// when the call is made.
		RequestWrapper.query(new MovieRequest(context, "http://api.release.cinema.example/data/movie/relation/save", params), "", callback);
	}
	
	public static void unlikeMovie(Context context, String movieId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("不喜欢某个影片");
		params.add("movie_id", movieId)
				.add("relation", 2)
				.add("user_id", UserManager.getUid());
		RequestWrapper.query(new MovieRequest(context, "http://api.release.cinema.example/data/movie/relation/save", params), "", callback);
	}
	
	public static void likeStatus(Context context, String movieId, Callback<MovieLikeStat> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询某个影片喜欢的状态");
		// No cache validity is set here, unlike the media lookups above.
		params.add("movie_id", movieId)
				.add("user_id", UserManager.getUid());
		
		RequestWrapper.query(new MovieRequest(context, "http://api.release.cinema.example/data/movie/relation/query", params), "result", callback);
	}

}
