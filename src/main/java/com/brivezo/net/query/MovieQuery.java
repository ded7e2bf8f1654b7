/*
 * Builds the film data requests: merchandise, trailer, coming and showing lists, details, cast and
 * comments. Most calls share the MovieRequest constructor without a URL and differ only in their
 * "action" parameter, and each sets a cache validity suited to how often that data changes before
 * handing off to RequestWrapper.query with a response key. Cast and comments name their endpoints
 * directly, and comments alone go through CinephileRequest with no cache validity set.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivezo.core.AreaManager;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.MovieComment;
import com.brivezo.model.movie.MovieMember;
import com.brivezo.model.movie.MovieProduct;
import com.brivezo.model.movie.MovieTrailer;
import com.brivezo.net.Callback;
import com.brivezo.net.CinephileRequest;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 电影
 */
public final class MovieQuery {
	/**
	 * 影片衍生品
	 */
	public static void products(Context context, String movieId, Callback<List<MovieProduct>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询影片衍生品");
		// No URL is given, so MovieRequest picks the endpoint; "goods_Query" is what marks this as
		// a merchandise lookup.
		params.add("action", "goods_Query").add("movie_id", movieId);

		APIRequest request = new MovieRequest(context, params);
		// Results may be reused for 15 minutes, so new merchandise can take that long to appear.
		request.setCacheValidity(15, TimeUnit.MINUTES);
		RequestWrapper.query(request, "goodsRecommends", callback);
	}

	/**
	 * 查询影片的预告片
	 */
	public static void trailer(Context context, String movieId, Callback<MovieTrailer> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询影片的预告片");
		params.add("action", "media_Convert").add("movie_id", movieId);

		APIRequest request = new MovieRequest(context, params);
		// Trailers are cached for an hour, the longest validity here along with members.
		request.setCacheValidity(1, TimeUnit.HOURS);
		RequestWrapper.query(request, "trailer", callback);
	}
	
	/**
	 * 查询城市中即将上映的影片列表
	 */
	public static void coming(Context context, String cityId, Callback<List<Movie>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询城市中即将上映的影片列表");
		// Same action as detail and inCity; the coming flag set to 1 selects films not yet
		// released.
		params.add("action", "movie_Query").add("coming", 1).add("city_id", cityId);

		APIRequest request = new MovieRequest(context, params);
		request.setCacheValidity(30, TimeUnit.MINUTES);

		RequestWrapper.query(request, "movies", callback);
	}
	
	/**
	 * 查询影片详情
	 */
	public static void detail(Context context, String movieId, Callback<Movie> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询影片的详情");
		// A movie_id with no city returns one film, read under the key "movie" rather than
		// "movies".
		params.add("action", "movie_Query").add("movie_id", movieId);

		APIRequest request = new MovieRequest(context, params);
		request.setCacheValidity(30, TimeUnit.MINUTES);

		RequestWrapper.query(request, "movie", callback);
	}
	
	/**
	 * 查询城市中正在上映的影片列表
	 */
	public static void inCity(Context context, String cityId, int page, int count, Callback<List<Movie>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询城市中正在上映的影片列表");
		params.add("action", "movie_Query").add("city_id", cityId)
				.add("show_promotion", 1);
		// Paging uses "page" and "count" and is sent only when both are positive; page 2 with
		// count 0 asks for the unpaged list.
		if (page > 0 && count > 0) {
			params.add("page", page).add("count", count);
		}

		APIRequest request = new MovieRequest(context, params);
		// Two minutes is the shortest cache in this class.
		request.setCacheValidity(2, TimeUnit.MINUTES);

		RequestWrapper.query(request, "movies", callback);
	}
	
	/**
	 * 查询影院中上映的影片列表
	 */
	public static void inCinema(Context context, String cinemaId, String beginDate, Callback<List<Movie>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询影院中上映的影片列表");
		params.add("action", "movie_Query").add("cinema_id", cinemaId)
				.add("show_promotion", 1)
				.add("city_id", AreaManager.getSelectedCityId(context));
		// A null, empty or all-space beginDate is left out; any other value is sent as given,
		// surrounding spaces included.
		if (beginDate != null && beginDate.trim().length() > 0) {
			params.add("begin_date", beginDate);
		}

		APIRequest request = new MovieRequest(context, params);
		request.setCacheValidity(15, TimeUnit.MINUTES);

		RequestWrapper.query(request, "movies", callback);
	}

	/**
	 * 查询影片的明星
	 */
	public static void members(Context context, String movieId, Callback<List<MovieMember>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询影片的明星");
		params.add("action", "movie_Members").add("movie_id", movieId);

		// The action is set even though the URL is given explicitly.
		APIRequest request = new MovieRequest(context, "http://newapi.movies.example/data/service", params);
		request.setCacheValidity(1, TimeUnit.HOURS);

		RequestWrapper.query(request, "members", callback);
	}

	/**
	 * 查询影片评论列表
	 */
	public static void comments(@NonNull Context context, @NonNull String movieId,
									  int page, int count, Callback<List<MovieComment>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询影片评论列表");
		// page and count are always sent here, even when zero.
		params.add("movie_id", movieId).add("page", page).add("count", count);

		// Goes through CinephileRequest with its own endpoint, and no cache validity is set,
		// unlike every other query in this class.
		APIRequest request = new CinephileRequest(context, "http://api.mad.movies.example/invite/comment/getcomments", params);
		RequestWrapper.query(request, "result", callback);
	}
}
