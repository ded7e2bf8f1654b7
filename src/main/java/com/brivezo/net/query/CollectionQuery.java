/*
 * Builds and sends the requests for a user's collection state: movies marked as watched (with a
 * score and an optional text or voice comment), movies marked as wanted, likes, and favorite
 * cinemas. Every method fills a fresh RequestParams, usually starting with the current session id
 * from UserManager, wraps it in a MovieRequest with a fixed endpoint and hands it to
 * RequestWrapper, which reports the outcome to the caller's Callback. The status queries turn the
 * integer they request into a Boolean for the caller. The two favorite-cinema mutations also post
 * a CollectCinemaChangedEvent after success. No state is kept between calls.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.core.AreaManager;
import com.brivezo.core.UserManager;
import com.brivezo.core.eventbus.Events;
import com.brivezo.eventbus.EventBusManager;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.data.Voice;
import com.brivezo.model.movie.MovieCollection;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;

import java.io.File;
import java.util.List;

/**
 * API收藏相关数据查询工具集
 */
public final class CollectionQuery {
	
	private static final String REMOVE_LOOK_FORWARD_MOVIE_URL = "http://newapi.cinema.example/ajax/remove_forward_movie.chtml";
	private static final String QUERY_LOOK_FORWARD_LIST_URL = "http://newapi.cinema.example/ajax/query_like_film_list.chtml";
	private static final String QUERY_LOOK_FORWARD_STATUS_URL = "http://newapi.cinema.example/ajax/look_forward_status.chtml";
	private static final String QUERY_MOVIE_COLLECT_COUNT_URL = "http://newapi.cinema.example/ajax/query_collect_count_by_filmid.chtml";

	private static final String ADD_FAVORITE_CINEMA_URL = "http://newapi.cinema.example/ajax/add_favorite_cinema.chtml";
	private static final String REMOVE_FAVORITE_CINEMA_URL = "http://newapi.cinema.example/ajax/removie_favorite_cinema.chtml";
	/**
	 * Shared by queryFavoriteCinema and queryFavoriteCinemas; the two differ only in whether a
	 * cinema_id is sent and in the extra false argument.
	 */
	private static final String QUERY_FAVORITE_CINEMA_URL = "http://newapi.cinema.example/ajax/query_favorite_cinema.chtml";

	private static final String ADD_WATCHED_MOVIE_URL = "http://newapi.cinema.example/ajax/add_movie_score.chtml";
	private static final String REMOVE_WATCHED_MOVIE_URL = "http://newapi.cinema.example/ajax/remove_favorite_movie.chtml";
	private static final String QUERY_WATCHED_MOVIES_URL = "http://newapi.cinema.example/ajax/query_collect_by_uid.chtml";
	private static final String ADD_LIKE_URL = "http://newapi.cinema.example/ajax/add_like.chtml";
	private static final String QUERY_MOVIE_WATCHED_STATUS_URL = "http://newapi.cinema.example/ajax/qry_favorite_movie_status.chtml";
	private static final String ADD_LOOK_FORWARD_MOVIE_URL = "http://newapi.cinema.example/ajax/look_forward_movie.chtml";

	//==============================================================================================
	// 看过的影片
	//==============================================================================================
	/**
	 * 添加看过的影片
	 */
	public static void addWatchedMovie(Context context, String movieId, double point, String content, Voice voice, Callback<Comment> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("添加看过某个影片");
		params.add("session_id", UserManager.getSessionId())
				.add("movieId", movieId)
				.add("point", point);

		// This branch runs before the text branch, so when both voice and content are given,
		// comment_type is added twice, "2" first and then "1"; which one reaches the server
		// depends on how RequestParams treats a repeated key.
		if (voice != null) {
			params.add("comment_type", "2")
					.add("attach_length", voice.length);
			// If attaching the file throws, a toast asks the user to record voice and the method
			// returns without sending anything, so the callback is never called on that path.
			try {
				params.add("comment_data", new File(voice.path));
			} catch (Exception e) {
				ToastUtil.showShort(context, "请录入语音");
				return;
			}
		}
		// Null or empty content is skipped, so a score with no text and no voice sends only
		// session_id, movieId and point.
		if (!TextUtils.isEmpty(content)) {
			params.add("comment_type", "1")
					.add("content", content);
		}
		
		// Sent with post rather than query, as in every method in this document that may attach a
		// voice file.
		RequestWrapper.post(new MovieRequest(context, ADD_WATCHED_MOVIE_URL, params), "result", callback);
	}
	
	public static void removeWatchedMovie(Context context, String movieId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("移除看过的影片");
		params.add("session_id", UserManager.getSessionId())
				.add("movieId", movieId);
		
		// The empty key argument appears throughout for calls whose callback takes Void and only
		// reports success or failure.
		RequestWrapper.query(new MovieRequest(context, REMOVE_WATCHED_MOVIE_URL, params), "", callback);
	}
	
	public static void queryWatchedMovies(Context context, String otherId, int pageNum, int pageSize, Callback<List<MovieCollection>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询看过的影片列表");
		// user_id always comes from the signed-in user. other_id is added only when non-empty. The
		// page fields are added only when both values are positive, so pageNum 0 or pageSize 0
		// sends neither.
		params.add("user_id", UserManager.getUid());
		if (!TextUtil.isEmpty(otherId))
			params.add("other_id", otherId);
		if (pageNum > 0 && pageSize > 0)
			params.add("pageNum", pageNum).add("pageSize", pageSize);
		
		RequestWrapper.query(new MovieRequest(context, QUERY_WATCHED_MOVIES_URL, params), "films", callback);
	}
	
	//==============================================================================================
	// 想看的影片
	//==============================================================================================
	
	public static void addLookForwardMovie(Context context, String filmId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("添加想看某个影片");
		params.add("session_id", UserManager.getSessionId())
				.add("film_id", filmId)
				.add("city_id", AreaManager.getSelectedCityId(context));
		
		RequestWrapper.query(new MovieRequest(context, ADD_LOOK_FORWARD_MOVIE_URL, params), "", callback);
	}
	
	public static void removeLookForwardMovie(Context context, String filmId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("移除想看的影片");
		params.add("session_id", UserManager.getSessionId())
				.add("film_id", filmId);
		
		RequestWrapper.query(new MovieRequest(context, REMOVE_LOOK_FORWARD_MOVIE_URL, params), "", callback);
	}
	
	public static void queryLookForwardMovies(Context context, String otherId, int pageNum, int pageSize, Callback<List<MovieCollection>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询想看的影片列表");
		params.add("user_id", UserManager.getUid());
		// Same parameter rules as queryWatchedMovies; only the endpoint differs.
		if (!TextUtil.isEmpty(otherId))
			params.add("other_id", otherId);
		if (pageNum > 0 && pageSize > 0)
			params.add("pageNum", pageNum).add("pageSize", pageSize);

		RequestWrapper.query(new MovieRequest(context, QUERY_LOOK_FORWARD_LIST_URL, params), "films", callback);
	}
	
	public static void queryLookForwardStatus(Context context, String filmId,
			final Callback<Boolean> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询是否已经想看某个影片");
		params.add("session_id", UserManager.getSessionId())
				.add("film_id", filmId);
		
		// The "tag" value is requested as an Integer and converted by this adapter, so callers
		// only ever see a Boolean; the false argument selects a different RequestWrapper.query
		// overload than the plain calls.
		RequestWrapper.query(new MovieRequest(context, QUERY_LOOK_FORWARD_STATUS_URL, params), "tag", false, new Callback<Integer>() {

			@Override
			public void onSuccess(Integer data, HttpResponse response) {
				// Any nonzero value counts as wanted: 1 or 2 both give true, and 0 gives false.
				// The caller's callback is optional.
				if (callback != null)
					callback.onSuccess(data != 0, response);
			}

			@Override
			public void onFailure(int errorCode, String message,
					HttpResponse response) {
				if (callback != null)
					callback.onFailure(errorCode, message, response);
			}
			
		});
	}
	
	/**
	 * 点赞（喜欢）：likeType 为点赞对象的类型，likeUid 为被赞的用户
	 */
	public static void addLike(Context context, String likeType, String targetId, String likeUid,
			Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("点赞");
		params.add("session_id", UserManager.getSessionId()).add("like_type", likeType)
				.add("target_id", targetId).add("like_uid", likeUid);

		RequestWrapper.query(new MovieRequest(context, ADD_LIKE_URL, params), "", callback);
	}

	/**
	 * 查询用户是否看过（评过分）某个影片
	 */
	public static void queryMovieWatchedStatus(Context context, String userId, String movieId,
			final Callback<Boolean> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询是否看过某个影片");
		// Unlike the other methods here, this query sends an explicit userId and no session id, so
		// it can ask about any user.
		params.add("userId", userId).add("movieId", movieId);

		RequestWrapper.query(new MovieRequest(context, QUERY_MOVIE_WATCHED_STATUS_URL, params), "favStatus", false, new Callback<Integer>() {

			@Override
			public void onSuccess(Integer data, HttpResponse response) {
				// Only exactly 1 maps to true: null, 0 or 2 all give false, which is stricter than
				// queryLookForwardStatus. callback is used without a null check, so callers must
				// pass one.
				callback.onSuccess(data != null && data == 1, response);
			}

			@Override
			public void onFailure(int errorCode, String message, HttpResponse response) {
				callback.onFailure(errorCode, message, response);
			}
		});
	}
	
	public static void queryMovieCollectCount(Context context, String filmId, Callback<Integer> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询某个影片的评分数量");
		// No session id is sent; the count is requested per film, not per user.
		params.add("film_id", filmId);
		
		RequestWrapper.query(new MovieRequest(context, QUERY_MOVIE_COLLECT_COUNT_URL, params), "count", callback);
	}
	
	//==============================================================================================
	// 收藏的影院
	//==============================================================================================
	
	public static void addFavoriteCinema(Context context, String cinemaId, final Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("收藏影院");
		params.add("session_id", UserManager.getSessionId())
				.add("cinema_id",cinemaId);
		
		// The caller's callback is wrapped rather than passed through so a successful change can
		// also be broadcast. Both overrides run Callback's own handling through super first, then
		// forward only if a callback was given.
		RequestWrapper.query(new MovieRequest(context, ADD_FAVORITE_CINEMA_URL, params), "", new Callback<Void>() {

			@Override
			public void onSuccess(Void data, HttpResponse response) {
				super.onSuccess(data, response);
				
				if (callback != null)
					callback.onSuccess(data, response);
				
				// Posted only on success, after the caller is notified and even when callback is
				// null, so listeners see every add made here; failures post nothing.
				EventBusManager.postEvent(new Events.CollectCinemaChangedEvent());
			}

			@Override
			public void onFailure(int errorCode, String message,
					HttpResponse response) {
				super.onFailure(errorCode, message, response);
				if (callback != null)
					callback.onFailure(errorCode, message, response);
			}
			
		});
	}
	
	public static void removeFavoriteCinema(Context context, String cinemaId, final Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("取消收藏的影院");
		params.add("session_id", UserManager.getSessionId())
				.add("cinema_id",cinemaId);
		
		// Same wrapping and event as addFavoriteCinema, so the event alone does not tell an add
		// from a remove.
		RequestWrapper.query(new MovieRequest(context, REMOVE_FAVORITE_CINEMA_URL, params), "", new Callback<Void>() {

			@Override
			public void onSuccess(Void data, HttpResponse response) {
				super.onSuccess(data, response);
				
				if (callback != null)
					callback.onSuccess(data, response);
				
				EventBusManager.postEvent(new Events.CollectCinemaChangedEvent());
			}

			@Override
			public void onFailure(int errorCode, String message,
					HttpResponse response) {
				super.onFailure(errorCode, message, response);
				if (callback != null)
					callback.onFailure(errorCode, message, response);
			}
		});
	}
	
	public static void queryFavoriteCinema(Context context, String cinemaId,
			Callback<List<Cinema>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询是否收藏了某个影院");
		params.add("session_id", UserManager.getSessionId())
				.add("cinema_id", cinemaId);
		
		// Asks about one cinema through the shared list endpoint; the result is still typed as a
		// List of Cinema.
		RequestWrapper.query(new MovieRequest(context, QUERY_FAVORITE_CINEMA_URL, params), "cinemas", false, callback);
	}
	
	public static void queryFavoriteCinemas(Context context, Callback<List<Cinema>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询收藏的影院列表");
		params.add("session_id", UserManager.getSessionId());
		
		// Sends only the session id to the same endpoint, without the false argument used by
		// queryFavoriteCinema.
		RequestWrapper.query(new MovieRequest(context, QUERY_FAVORITE_CINEMA_URL, params), "cinemas", callback);
	}
}
