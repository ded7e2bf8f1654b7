/*
 * Builds and sends the date-a-movie network requests: starting a date for a film, applying to join
 * someone else's date, and listing films, users, nearby dates, share feeds, messages and personal
 * pages. Every method follows the same path. It fills a RequestParams with a description and
 * fields taken from its arguments and from UserManager, AreaManager or MapLocationManager, wraps
 * them in a MovieRequest aimed at one of the endpoint constants, and hands that to
 * RequestWrapper.post or RequestWrapper.query with a response key and the caller's callback. No
 * state is held between calls, so the methods can be called in any order.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.core.UserManager;
import com.brivezo.log.Log;
import com.brivezo.model.data.Voice;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.datemovie.Datemovie;
import com.brivezo.model.datemovie.DatemovieFeeds;
import com.brivezo.model.datemovie.DatemovieUser;
import com.brivezo.model.datemovie.FriendCenter;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * A final class with only static members, so callers use it without creating an instance.
 */
public final class DatemovieQuery {
	/**
	 * Endpoint constants, one per operation; each is passed as the URL argument of the
	 * MovieRequest built in the matching method.
	 */
	private static final String inviteMovieUrl = "http://newapi.movies.example/kota/ajax/inviteMovie.chtml";
	private static final String queryFriendCenterUrl = "http://newapi.movies.example/kota/ajax/queryFriendCenter.chtml";
	private static final String queryCenterUrl = "http://newapi.movies.example/kota/ajax/queryCenter.chtml";
	private static final String inviteUserUrl = "http://newapi.movies.example/kota/ajax/user_ask_woman.chtml";
	private static final String activeUsersUrl = "http://newapi.movies.example/kota/ajax/queryActiveUsers.chtml";
	private static final String activeMoviesUrl = "http://newapi.movies.example/kota/ajax/queryActiveMovies.chtml";
	private static final String nearbyDatemovieUrl = "http://newapi.movies.example/kota/ajax/queryShareUsers.chtml";
	private static final String datemovieShareUrl = "http://newapi.movies.example/kota/ajax/query_share_list.chtml";
	private static final String datemovieMessageUrl = "http://newapi.movies.example/kota/ajax/queryInviteMovies.chtml";
	private static final String dateMoviesUrl = "http://newapi.movies.example/kota/ajax/queryDateMovies.chtml";
	/**
	 * Public, unlike the other endpoints, and not referenced by any method here.
	 */
	public static final String SHARE_SEAT = "http://newapi.movies.example/kota/ajax/share_seat.chtml";

	/**
	 * 发起约电影
	 */
	public static void add(Context context, String filmId, String commentType, String content, Voice voice,
						   Callback<Void> callback) {
		// A fresh params object per call, so nothing from an earlier request carries over.
		RequestParams params = new RequestParams();
		params.setDescription("发起约电影");
		// The session id identifies the user, and the city comes from the city currently selected
		// in AreaManager rather than from a parameter.
		params.add("session_id", UserManager.getSessionId()).add("film_id", filmId)
				.add("city_id", AreaManager.getSelectedCityId(context));

		// Optional fields are left out entirely when null or empty, so the request never carries
		// an empty comment_type or content.
		if (!TextUtils.isEmpty(commentType)) {
			params.add("comment_type", commentType);
		}

		if (!TextUtils.isEmpty(content)) {
			params.add("content", content);
		}

		// A voice comment is sent as a file attachment together with its length; a null voice
		// sends text only.
		if (voice != null) {
			try {
				// Adding the file can throw FileNotFoundException, for example when voice.path
				// points to a deleted recording, so the attachment is added inside the try.
				params.add("comment_data", new File(voice.path))
						.add("attach_length", voice.length);
			} catch (FileNotFoundException e) {
				// On a missing file the user sees a toast and the method returns before any
				// request is built, so the callback is never called on this path.
				ToastUtil.showShort(context, R.string.status_upload_comment_fail);
				Log.e("addComment catch exception.--> ", e.getMessage());
				return;
			}
		}


		// Sent with post and an empty response key, matching the Callback<Void> type, since only
		// success or failure matters to the caller.
		APIRequest request = new MovieRequest(context, inviteMovieUrl, params);
		RequestWrapper.post(request, "", callback);
	}

	/**
	 * 查询好友中心
	 */
	public static void queryFriendCenter(Context context, String friendId, int pageNum, int pageSize,
										 Callback<List<FriendCenter>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询别人的主页");
		// Unlike querySelfCenter, the viewer is identified by session_id and the page owner by
		// friend_id; pageNum and pageSize are always sent, even when zero.
		params.add("session_id", UserManager.getSessionId()).add("friend_id", friendId)
				.add("pageNum", pageNum).add("pageSize", pageSize);

		APIRequest request = new MovieRequest(context, queryFriendCenterUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

	/**
	 * 查询自己的主页
	 */
	public static void querySelfCenter(Context context, int pageNum, int pageSize,
									   Callback<List<FriendCenter>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询自己的主页");
		// The own page is looked up by the plain uid from UserManager, with no session id.
		params.add("user_id", UserManager.getUid()).add("pageNum", pageNum)
				.add("pageSize", pageSize);

		APIRequest request = new MovieRequest(context, queryCenterUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

	/**
	 * 申请加入别人的约电影（文字或语音留言）
	 */
	public static void inviteUser(Context context, String quoteBaseId, String commentType,
								  String content, Voice voice, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("申请约电影");
		// The date being joined is named by its quote id under the key entity.kotaQuoteId; the
		// remaining fields follow the same optional rules as add.
		params.add("session_id", UserManager.getSessionId()).add("entity.kotaQuoteId", quoteBaseId);
		if (!TextUtils.isEmpty(commentType)) {
			params.add("comment_type", commentType);
		}
		if (!TextUtils.isEmpty(content)) {
			params.add("content", content);
		}
		// Same attachment handling as add, but a missing file only shows the toast and returns,
		// with nothing logged.
		if (voice != null) {
			try {
				params.add("comment_data", new File(voice.path))
						.add("attach_length", voice.length);
			} catch (FileNotFoundException e) {
				ToastUtil.showShort(context, R.string.status_upload_comment_fail);
				return;
			}
		}

		APIRequest request = new MovieRequest(context, inviteUserUrl, params);
		RequestWrapper.post(request, "", callback);
	}

	/**
	 * 查询发起约电影的影片（页码或页大小为0时不分页）
	 */
	public static void queryActiveMovies(Context context, int pageNum, int pageSize,
										 Callback<List<Datemovie>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询约电影的影片");
		params.add("city_id", AreaManager.getSelectedCityId(context));
		// Paging is sent only when both values are positive; for example pageNum 1 with pageSize 0
		// sends just city_id.
		if (pageSize > 0 && pageNum > 0) {
			params.add("pageSize", pageSize).add("pageNum", pageNum);
		}

		APIRequest request = new MovieRequest(context, activeMoviesUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

	/**
	 * 查询发起约电影的用户
	 */
	public static void queryActiveUsers(Context context, Callback<List<DatemovieUser>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询约电影的用户");
		// Only the selected city is sent, with no session or paging, so the result is the same for
		// every user in that city.
		params.add("city_id", AreaManager.getSelectedCityId(context));

		APIRequest request = new MovieRequest(context, activeUsersUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

	/**
	 * 查询附近的约电影（前5个）
	 */
	public static void queryNearbyDatemovies(Context context, Callback<List<Datemovie>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询附近的约电影");
		params.add("session_id", UserManager.getSessionId())
				.add("city_id", AreaManager.getSelectedCityId(context))
				.add("pageNum", 1).add("pageSize", 5);
		// Coordinates are added only when a GPS fix exists; without one only the city is sent.
		if (MapLocationManager.isGPSLocated()) {
			params.add("latitude", MapLocationManager.getLatitude(context))
					.add("longitude", MapLocationManager.getLongitude(context));
		}

		APIRequest request = new MovieRequest(context, nearbyDatemovieUrl, params);
		// Uses the key "list", while most other queries here use "result".
		RequestWrapper.query(request, "list", callback);
	}

	/**
	 * 查询影片的约电影列表（filmId为空时为全部影片）
	 */
	public static void queryDatemovieShareList(Context context, String filmId, int pageNum, int pageSize,
											   int type, Callback<List<DatemovieFeeds>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询约电影列表");
		params.add("session_id", UserManager.getSessionId())
				.add("city_id", AreaManager.getSelectedCityId(context))
				.add("pageNum", pageNum).add("pageSize", pageSize).add("type", type);
		// An empty or null filmId omits film_id, which widens the list to all films.
		if (!TextUtils.isEmpty(filmId)) {
			params.add("film_id", filmId);
		}
		// As in queryNearbyDatemovies, position is sent only with a GPS fix.
		if (MapLocationManager.isGPSLocated()) {
			params.add("latitude", MapLocationManager.getLatitude(context))
					.add("longitude", MapLocationManager.getLongitude(context));
		}

		APIRequest request = new MovieRequest(context, datemovieShareUrl, params);
		RequestWrapper.query(request, "list", callback);
	}

	/**
	 * 查询可以发起约电影的影片（当前城市正在上映的）
	 */
	public static void queryDateMovies(Context context, Callback<List<Movie>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询可约的影片");
		params.add("city_id", AreaManager.getSelectedCityId(context));

		APIRequest request = new MovieRequest(context, dateMoviesUrl, params);
		// Read under the key "movies" and typed as Movie rather than Datemovie.
		RequestWrapper.query(request, "movies", callback);
	}

	/**
	 * 查询约电影消息
	 */
	public static void queryDatemovieMessages(Context context, int pageNum, int pageSize,
											  Callback<List<FriendCenter>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询约电影消息");
		// Messages are scoped to the session's user; pageNum and pageSize are always sent.
		params.add("session_id", UserManager.getSessionId())
				.add("pageNum", pageNum).add("pageSize", pageSize);

		APIRequest request = new MovieRequest(context, datemovieMessageUrl, params);
		RequestWrapper.query(request, "result", callback);
	}
}
