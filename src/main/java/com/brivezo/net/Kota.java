/*
 * Builds and sends the HTTP requests behind a movie social feature set: watched and wished-for
 * films, favourite cinemas, comments, movie-date invitations, follows, private messages, user
 * accounts and a video list. Each static method fills a RequestParams and pairs it with a fixed
 * endpoint in a MovieRequest. The values can include the session id from UserManager, the selected
 * city from AreaManager and, only when MapLocationManager reports a GPS fix, the current
 * coordinates. RequestWrapper then sends the request, parses the named JSON field into a model
 * type and reports to the listener. The top-level methods are thin facades over the nested query
 * groups, sometimes adapting a listener type. Nothing is cached: session, city and location are
 * read each time a method runs, so a call made before login sends whatever UserManager returns at
 * that moment.
 */
package com.brivezo.net;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brivezo.android.R;
import com.brivezo.app.MovieApp;
import com.brivezo.core.AreaManager;
import com.brivezo.core.Configurators;
import com.brivezo.core.UserManager;
import com.brivezo.core.preference.Preferences;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.log.Log;
import com.brivezo.model.CollectedMovie;
import com.brivezo.model.KotaShare;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.MessageCount;
import com.brivezo.model.PrivateLetter;
import com.brivezo.model.user.UserBackground;
import com.brivezo.model.VideoSet;
import com.brivezo.model.cinema.Cinema;
import com.brivezo.model.data.UserRegisterInfo;
import com.brivezo.model.data.Voice;
import com.brivezo.model.datemovie.Datemovie;
import com.brivezo.model.datemovie.DatemovieFeeds;
import com.brivezo.model.datemovie.DatemovieUser;
import com.brivezo.model.datemovie.FriendCenter;
import com.brivezo.model.datemovie.BrivezoLetter;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.friend.FriendRecommend;
import com.brivezo.model.friend.PlatformFriend;
import com.brivezo.model.movie.MovieCollection;
import com.brivezo.model.user.HXUser;
import com.brivezo.model.user.User;
import com.brivezo.model.user.UserDetail;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.IOnRespondWrapperListener;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.net.wrapper.SimpleOnRespondListener;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.CollectionUtil;
import com.brivezo.util.EncryptUtil;
import com.brivezo.util.Progress;
import com.brivezo.util.TextUtil;
import com.brivezo.util.ToastUtil;
import com.brivezo.utils.NetworkUtils;
import com.brivezo.widget.dialog.KotaInviteSuccessDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Has only static members, so it is never instantiated and keeps no per-call state. The facade
 * methods at the top forward to, or share endpoints with, the nested groups CollectQuery,
 * CommentQuery, DatemovieQuery, FriendQuery, MessageQuery, UserQuery and VideosQuery.
 */
public class Kota {
	
	/**
	 * Endpoint for collectMovies. Like every endpoint field in this class it is a non-final
	 * static, read at the moment the request is built, so reassigning it changes all later calls.
	 */
	private static String addFavoriteMoviesUrl = "http://newapi.komovie.cn/kota/ajax/add_favorite_movie.chtml";
	
	/**
	 * 收藏多部影片
	 * @param movieIds 影片Id，逗号隔开
	 */
	public static void collectMovies(Context context, String movieIds, IRespondListener<Void> listener) {
		RequestParams params = new RequestParams();
		// movieIds goes out exactly as given, so the caller must join the ids with commas, e.g.
		// three films as "12,34,56". The session id tells the server whose collection to add them
		// to.
		params.add("session_id", UserManager.getSessionId()).add("movieIds", movieIds);
		
		// Sent with RequestWrapper.query, while collectMovie below uses post. The listener gets no
		// parsed body (Void), only success or failure.
		RequestWrapper.query(context, new MovieRequest(context, addFavoriteMoviesUrl, params), listener);
	}
	
	/**
	 * 收藏(看过)一部影片并评分
	 */
	public static void collectMovie(Context context, String movieId, float point, IRespondListener<Void> listener) {
		RequestParams params = new RequestParams();
		// The rating goes out unchanged as point, e.g. 4.5 stays 4.5. No comment text or voice is
		// attached, unlike CollectQuery.addWatchedMovie.
		params.add("session_id", UserManager.getSessionId()).add("movieId", movieId).add("point", point);

		// Uses CollectQuery.ADD_WATCHED_MOVIE, so this short form and the richer addWatchedMovie
		// both hit the same endpoint.
		RequestWrapper.post(context, new MovieRequest(context, CollectQuery.ADD_WATCHED_MOVIE, params), listener);
	}

	/**
	 * 查询用户收藏的影片
	 * @param otherId 其他用户Id，空则为自己
	 */
	public static void queryCollectedMovies(Context context, String otherId, int pageNum, int pageSize,
			IRespondListener<List<CollectedMovie>> listener) {
		// Reuses the generic queryWatchedMovies, so each entry of the "films" array is parsed as
		// CollectedMovie instead of MovieCollection. An empty otherId lists the logged-in user's
		// own films, and paging is sent only when both numbers are positive.
		CollectQuery.queryWatchedMovies(context, otherId, pageNum, pageSize, CollectedMovie.class, listener);
	}
	
	/**
	 * 查询用户关注的人
	 */
	public static void queryFriends(Context context, String userId, int pageNum, int pageSize,
			IOnRespondWrapperListener<List<Friend>> listener) {
		// The null search text makes queryAttentions leave out searchText. respondTo narrows the
		// callback to the onSuccess/onError pair that an IOnRespondWrapperListener understands.
		FriendQuery.queryAttentions(context, userId, null, pageNum, pageSize, respondTo(listener));
	}
	
	/**
	 * 查询用户的粉丝
	 */
	public static void queryFans(Context context, String userId, int pageNum, int pageSize,
			IOnRespondWrapperListener<List<Friend>> listener) {
		// Same shape as queryFriends, but the list comes from the followers endpoint and is read
		// from its "followers" array.
		FriendQuery.queryFollowers(context, userId, null, pageNum, pageSize, respondTo(listener));
	}
	
	private static String shareSong2FriendsUrl = "http://newapi.komovie.cn/kota/ajax/share_song_to_friends.chtml";

	/**
	 * 把影片的一首歌推荐给关注的好友
	 * @param friendIds 好友的用户ID，以逗号分隔
	 */
	public static void shareSong2Friends(Context context, String movieId, String friendIds, String songId,
			IOnRespondWrapperListener<Void> listener) {
		RequestParams params = new RequestParams();
		// friendIds is a comma-joined string the caller builds, e.g. "101,102". The movie and song
		// ids travel with it so the server can tell which song of which film is being recommended.
		params.add("session_id", UserManager.getSessionId()).add("movie_id", movieId)
				.add("friend_ids", friendIds).add("song_id", songId);

		MovieRequest request = new MovieRequest(context, shareSong2FriendsUrl, params);
		// Posted rather than queried. The reply is adapted through respondTo, so only success or
		// an error code and message reach the caller.
		RequestWrapper.post(context, request, respondTo(listener));
	}

	private static String queryKotaInviteUrl = "http://newapi.komovie.cn/kota/ajax/queryKotaInvite.chtml";
	
	/**
	 * 查询别人对自己的约电影（kotaId）发来的申请
	 */
	public static void queryKotaInvite(Context context, String kotaId, IRespondListener<List<KotaShare>> listener) {
		RequestParams params = new RequestParams();
		// kota_id names one of the logged-in user's own movie dates. The session id identifies
		// that user as the owner whose incoming applications are listed.
		params.add("session_id", UserManager.getSessionId()).add("kota_id", kotaId);
		
		MovieRequest request = new MovieRequest(context, queryKotaInviteUrl, params);
		// Applications are read from the "result" array, one KotaShare per applicant. Such a share
		// can then be answered with respondKotaInvite.
		RequestWrapper.queryArray(context, request, "result", KotaShare.class, listener);
	}
	
	/**
	 * 回复约电影的申请：status 2 同意，3 忽略
	 */
	public static void respondKotaInvite(Context context, int status, String kotaId, String requestUid,
			IRespondListener<Void> listener) {
		// The int status becomes a string for entity.status, e.g. 2 becomes "2". kotaId is sent as
		// entity.kotaQuoteId, and requestUid selects which applicant is being answered.
		DatemovieQuery.respondDatemovieInvite(context, String.valueOf(status), kotaId, requestUid, listener);
	}
	
	/**
	 * 从收藏（看过）的影片中移除
	 */
	public static void removeCollectedMovie(Context context, String movieId, IRespondListener<Void> listener) {
		CollectQuery.removeWatchedMovie(context, movieId, listener);
	}
	
	/**
	 * 查询用户详情
	 */
	public static void queryUserDetail(Context context, String userId, IRespondListener<UserDetail> listener) {
		UserQuery.queryUserDetail(context, userId, listener);
	}
	
	/**
	 * 查询登录用户是否已关注该用户
	 */
	public static void queryIsMyFriend(Context context, String userId, IRespondListener<Boolean> listener) {
		// The server's Integer tag becomes a Boolean that is true only when the tag is exactly 1.
		// See FriendQuery.queryIsMyFriend.
		FriendQuery.queryIsMyFriend(context, userId, listener);
	}
	
	/**
	 * 关注该用户
	 */
	public static void addFriend(Context context, String userId, IRespondListener<Void> listener) {
		// Follow and unfollow both send the session id with the target user as friend_id. Only the
		// endpoint differs.
		FriendQuery.addAttention(context, userId, listener);
	}
	
	/**
	 * 取消关注该用户
	 */
	public static void removeFriend(Context context, String userId, IRespondListener<Void> listener) {
		FriendQuery.removeAttention(context, userId, listener);
	}
	
	/**
	 * 查询约Ta列表(用户发起的约电影): type -1 不筛选, 0 女, 1 男, 2 距离优先
	 */
	public static void queryKotaQuoteList(Context context, int pageNum, int pageSize, int type,
			IRespondListener<List<KotaShare>> listener) {
		RequestParams params = new RequestParams();
		// type is passed through unchanged (-1 to 2 per the doc above), and the list is limited to
		// the selected city. Paging is always sent here, even when zero.
		params.add("session_id", UserManager.getSessionId()).add("city_id", AreaManager.getSelectedCityId())
				.add("pageNum", pageNum).add("pageSize", pageSize).add("type", type);
		// Coordinates are attached only when a GPS fix exists. Without one the request carries the
		// city alone, even when type asks for distance ordering.
		if (MapLocationManager.isGPSLocated()) {
			params.add("latitude", MapLocationManager.getLatitude(context))
					.add("longitude", MapLocationManager.getLongitude(context));
		}
		
		// Same endpoint as DatemovieQuery.queryDatemovieShareList, but with no film_id filter.
		// Items come from "list" as KotaShare rather than DatemovieFeeds.
		MovieRequest request = new MovieRequest(context, DatemovieQuery.DATEMOVIE_SHARE, params);
		RequestWrapper.queryArray(context, request, "list", KotaShare.class, listener);
	}
	
	/**
	 * 向约电影的发起人申请一起看: 成功时弹出邀请成功的对话框, 失败时提示原因(调用者可先显示进度)
	 */
	public static void inviteUser(final Activity activity, final KotaShare userShare) {
		// Passes null comment type, content and voice, so only session_id and entity.kotaQuoteId
		// are sent and the voice-file branch never runs. userShare must be non-null, because both
		// its id and its nickname are read.
		DatemovieQuery.inviteUser(activity, userShare.getKotaId(), null, null, null, new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void v) {
				// Dismissing on both outcomes closes whatever progress indicator the caller showed
				// before calling this method.
				Progress.dismissProgress();
				// Needs an Activity rather than a plain Context to show the dialog. The dialog
				// names the share's creator through getShareNickname.
				new KotaInviteSuccessDialog(activity, userShare.getShareNickname()).show();
			}
			
			@Override
			public void onFailure(int status, String error, HttpResult result) {
				Progress.dismissProgress();
				// The error text from the failure callback is shown to the user as it arrives.
				ToastUtil.showShort(activity, error);
			}
		});
	}
	
	/**
	 * 上传用户的位置(约Ta列表的距离由此算出), listener 可为空
	 */
	public static void updateUserPosition(Context context, IRespondListener<Void> listener) {
		// Forwards to the two-argument UserQuery.updateUserPosition. The one-argument overload
		// there passes null for listener.
		UserQuery.updateUserPosition(context, listener);
	}
	
	/** 把回复交给只收结果或错误的监听者 */
	private static <T> IRespondListener<T> respondTo(final IOnRespondWrapperListener<T> listener) {
		// The anonymous SimpleOnRespondListener forwards only onSuccess and onError, so other
		// callbacks keep the base class's behaviour. listener is called without a null check, so
		// it must be non-null by the time a response arrives.
		return new SimpleOnRespondListener<T>() {
			@Override
			public void onSuccess(T t) {
				listener.onSuccess(t);
			}
			
			@Override
			public void onError(int errorCode, String message) {
				listener.onError(errorCode, message);
			}
		};
	}
	
	/**
	 * Collected (watched) movies, the wish list, likes and favourite cinemas. Its public endpoints
	 * are also used from outside the group, e.g. ADD_WATCHED_MOVIE by Kota.collectMovie.
	 */
	public static class CollectQuery {
		public static String ADD_WATCHED_MOVIE = "http://newapi.komovie.cn/kota/ajax/add_movie_score.chtml";
		public static String REMOVE_WATCHED_MOVIE = "http://newapi.komovie.cn/kota/ajax/remove_favorite_movie.chtml";
		public static String QUERY_WATCHED_MOVIE_LIST = "http://newapi.komovie.cn/kota/ajax/query_collect_by_uid.chtml";
		public static String QUERY_MOVIE_WATCHED_STATUS = "http://newapi.komovie.cn/kota/ajax/qry_favorite_movie_status.chtml";
		
		public static String ADD_LOOK_FORWARD_MOVIE = "http://newapi.komovie.cn/kota/ajax/look_forward_movie.chtml";
		private static String removeLookForwardUrl = "http://newapi.komovie.cn/kota/ajax/remove_forward_movie.chtml";
		private static String likeFilmListUrl = "http://newapi.komovie.cn/kota/ajax/query_like_film_list.chtml";
		public static String QUERY_LOOK_FORWARD_STATUS = "http://newapi.komovie.cn/kota/ajax/look_forward_status.chtml";
		private static String collectCountUrl = "http://newapi.komovie.cn/kota/ajax/query_collect_count_by_filmid.chtml";
		public static String QUERY_MOVIE_LOOK_FORWARD_COUNT = "http://newapi.komovie.cn/kota/ajax/look_forward_count.chtml";
		
		private static String addLikeUrl = "http://newapi.komovie.cn/kota/ajax/add_like.chtml";
		
		private static String addFavoriteCinemaUrl = "http://newapi.komovie.cn/kota/ajax/add_favorite_cinema.chtml";
		private static String removeFavoriteCinemaUrl = "http://newapi.komovie.cn/kota/ajax/removie_favorite_cinema.chtml";
		private static String queryFavoriteCinemaUrl = "http://newapi.komovie.cn/kota/ajax/query_favorite_cinema.chtml";
		
		public static void addFavoriteCinema(Context context, String cinemaId, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			// The cinema is identified by cinema_id. The matching removal sends the same two keys
			// to removeFavoriteCinemaUrl.
			params.add("cinema_id", cinemaId);
			
			MovieRequest request = new MovieRequest(context, addFavoriteCinemaUrl, params);
			RequestWrapper.query(context, request, listener);
		}
		
		/**
		 * 发送点赞请求
		 * @param context
		 * @param likeType
		 * @param targetId 目标Id，如影片Id
		 * @param likeUid 点赞目标用户Id
		 * @param listener
		 */
		public static void addLike(Context context, String likeType, String targetId, String likeUid, 
				final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			params.add("like_type", likeType);
			params.add("target_id", targetId);
			// likeType is sent as a free string. target_id and like_uid together say what is liked
			// and which user it belongs to.
			params.add("like_uid", likeUid);
			
			MovieRequest request = new MovieRequest(context, addLikeUrl, params);
			
			RequestWrapper.query(context, request, listener);
		}
		/**
		 * 添加想看影片
		 * @param context
		 * @param filmId
		 * @param listener
		 */
		public static void addLookForwardMovie(Context context, String filmId, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			params.add("film_id", filmId);
			// The selected city travels with a wish-list entry. removeLookForwardMovie sends only
			// session and film, with no city.
			params.add("city_id", AreaManager.getSelectedCityId());
			
			MovieRequest request = new MovieRequest(context, ADD_LOOK_FORWARD_MOVIE, params);
			
			RequestWrapper.query(context, request, listener);
		}
		
		/**
		 * 添加看过的影片
		 * 
		 * @param movieId
		 * @param point
		 * @param listener
		 */
		public static void addWatchedMovie(Context context, String movieId, double point, String content, 
				Voice voice, final IRespondListener<Comment> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			params.add("movieId", movieId);
			params.add("point", point);
			
			// Voice branch: adds comment_type "2", the recording length, and the file at
			// voice.path as comment_data. If adding the file throws, a toast asks for a recording
			// and the method returns without sending anything or calling the listener.
			if (voice != null) {
				params.add("comment_type", "2");
				params.add("attach_length", voice.length);
				try {
					params.add("comment_data", new File(voice.path));
				} catch (Exception e) {
					ToastUtil.showShort(context, "请录入语音");
					return ;
				}
			}
			// Text branch: comment_type "1" plus the content. When both a voice and text are
			// given, both branches add their fields to the same params.
			if (!TextUtils.isEmpty(content)) {
				params.add("comment_type", "1");
				params.add("content", content);
			}
			
			MovieRequest request = new MovieRequest(context, ADD_WATCHED_MOVIE, params);
			
			// The created Comment is read from the "result" field, whereas the CommentQuery
			// methods read it from "comment".
			RequestWrapper.postObject(context, request, "result", Comment.class, listener);
		}
		/**
		 * 查询收藏影院
		 * @param context
		 * @param cinemaId
		 * @param listener
		 */
		public static void queryFavoriteCinema(Context context, String cinemaId, final IRespondListener<List<Cinema>> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			// Same endpoint as queryFavoriteCinemas, plus cinema_id to narrow the list to one
			// cinema. The RequestWrapper call also passes a trailing false that
			// queryFavoriteCinemas does not.
			params.add("cinema_id", cinemaId);
			
			MovieRequest request = new MovieRequest(context, queryFavoriteCinemaUrl, params);
			
			RequestWrapper.queryArray(context, request, "cinemas", Cinema.class, listener, false);
		}
		/**
		 * 查询所有收藏影院
		 * @param context
		 * @param listener
		 */
		public static void queryFavoriteCinemas(Context context, final IRespondListener<List<Cinema>> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			
			MovieRequest request = new MovieRequest(context, queryFavoriteCinemaUrl, params);
			
			RequestWrapper.queryArray(context, request, "cinemas", Cinema.class, listener);
		}
		/**
		 * 查询电影的想看人数
		 * @param context
		 * @param filmId
		 * @param listener
		 */
		public static void queryLookForwardCount(Context context, String filmId, final IRespondListener<Integer> listener) {
			RequestParams params = new RequestParams();
			// No session id is sent, so the count does not depend on who asks. The number is read
			// from the "lookCount" field as an Integer.
			params.add("film_id", filmId);
			
			MovieRequest request = new MovieRequest(context, QUERY_MOVIE_LOOK_FORWARD_COUNT, params);
			
			RequestWrapper.queryObject(context, request, "lookCount", Integer.class, listener);
		}
		/**
		 * 查询用户想看电影列表
		 * @param context
		 * @param otherId
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryLookForwardMovies(Context context, String otherId, int pageNum, int pageSize,
				final IRespondListener<List<MovieCollection>> listener) {
			RequestParams params = new RequestParams();
			
			// user_id is always the logged-in uid, and other_id is added only when otherId is
			// non-empty. An empty otherId therefore lists the caller's own wish list.
			params.add("user_id", UserManager.getUid());
			
			if (!TextUtil.isEmpty(otherId)) {
				params.add("other_id", otherId);
			}
			
			// Paging is sent only when both values are positive. For example, (0, 20) sends
			// neither, leaving page size to the server.
			if (pageNum > 0 && pageSize > 0) {
				params.add("pageNum", pageNum);
				params.add("pageSize", pageSize);
			}
			
			MovieRequest request = new MovieRequest(context, likeFilmListUrl, params);
			
			RequestWrapper.queryArray(context, request, "films", MovieCollection.class, listener);
		}
		
		
		/**
		 * 查询是否想看电影
		 * 
		 * @param filmId
		 * @param listener
		 */
		public static void queryLookForwardStatus(Context context, String filmId, 
				final IRespondListener<Boolean> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			params.add("film_id", filmId);
			
			MovieRequest request = new MovieRequest(context, QUERY_LOOK_FORWARD_STATUS, params);
			
			// The server's "tag" is parsed as an Integer and mapped to a Boolean here: any
			// non-zero value, e.g. 1 or 2, means wanted, and 0 means not.
			RequestWrapper.queryObject(context, request, "tag", Integer.class, new SimpleRespondListener<Integer>() {

				@Override
				public void onFailure(int code, String message, HttpResult result) {
					// The null checks let a caller pass no listener. Failures are forwarded with
					// code, message and result unchanged.
					if (listener != null)
						listener.onFailure(code, message, result);
				}

				@Override
				public void onSuccess(Integer object) {
					if (listener != null)
						listener.onSuccess(object != 0);
				}
				
			}, false);
		}
	
		
		/**
		 * 查询电影的收藏数量
		 * 
		 * @param filmId
		 * @param listener
		 */
		public static void queryMovieCollectCount(Context context, String filmId, final IRespondListener<Integer> listener) {
			RequestParams params = new RequestParams();
			// Like queryLookForwardCount, this sends no session id. The per-film count is read
			// from the "count" field.
			params.add("film_id", filmId);
			
			MovieRequest request = new MovieRequest(context, collectCountUrl, params);
			
			RequestWrapper.queryObject(context, request, "count", Integer.class, listener);
		}
		
		/**
		 * 查询影片是否被看过
		 * 
		 * @param userId
		 * @param movieId
		 * @param listener
		 */
		public static void queryMovieWatchedStatus(Context context, String userId, String movieId, final IRespondListener<Boolean> listener) {
			RequestParams params = new RequestParams();
			
			// An explicit userId is sent instead of the session, so any user's status for a movie
			// can be asked. The result is read from "favStatus".
			params.add("userId", userId);
			params.add("movieId", movieId);
			
			MovieRequest queryRequest = new MovieRequest(context, QUERY_MOVIE_WATCHED_STATUS, params);
			
			RequestWrapper.queryObject(context, queryRequest, "favStatus", Integer.class, new SimpleRespondListener<Integer>() {

				@Override
				public void onFailure(int code, String message, HttpResult result) {
					if (listener != null)
						listener.onFailure(code, message, result);
				}

				@Override
				public void onSuccess(Integer object) {
					if (listener != null) {
						// Stricter than queryLookForwardStatus: only exactly 1 maps to true, so 0
						// or 2 both give false.
						listener.onSuccess(object == 1);
					}
				}
				
			}, false);
		}
		
		/**
		 * 查询用户看过的电影列表
		 * 
		 * @param context
		 * @param otherId
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryWatchedMovies(Context context, String otherId, int pageNum, int pageSize, 
				IRespondListener<List<MovieCollection>> listener) {
			// Fixes the element type to MovieCollection. Kota.queryCollectedMovies reaches the
			// same request with CollectedMovie instead.
			queryWatchedMovies(context, otherId, pageNum, pageSize, MovieCollection.class, listener);
		}
		
		/** 同一列表（films），按 type 解析每一项 */
		static <T> void queryWatchedMovies(Context context, String otherId, int pageNum, int pageSize,
				Class<T> type, IRespondListener<List<T>> listener) {
			RequestParams params = new RequestParams();
			
			params.add("user_id", UserManager.getUid());
			
			if (!TextUtil.isEmpty(otherId)) {
				params.add("other_id", otherId);
			}
			
			if (pageNum > 0 && pageSize > 0) {
				params.add("pageNum", pageNum);
				params.add("pageSize", pageSize);
			}
			
			MovieRequest request = new MovieRequest(context, QUERY_WATCHED_MOVIE_LIST, params);
			
			// The element class decides how each "films" entry is parsed. Passing a type whose
			// fields don't match the JSON yields whatever RequestWrapper produces for unmatched
			// fields.
			RequestWrapper.queryArray(context, request, "films", type, listener);
		}
		
		/**
		 * 取消收藏影院
		 * @param context
		 * @param cinemaId
		 * @param listener
		 */
		public static void removeFavoriteCinema(Context context, String cinemaId, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			params.add("cinema_id", cinemaId);
			
			MovieRequest request = new MovieRequest(context, removeFavoriteCinemaUrl, params);
			
			RequestWrapper.query(context, request, listener);
		}
		/**
		 * 取消想看影片
		 * @param context
		 * @param filmId
		 * @param listener
		 */
		public static void removeLookForwardMovie(Context context, String filmId, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			params.add("film_id", filmId);
			
			MovieRequest request = new MovieRequest(context, removeLookForwardUrl, params);
			
			RequestWrapper.query(context, request, listener);
		}
		
		/**
		 * 删除看过的电影
		 * 
		 * @param movieId
		 * @param listener
		 */
		public static void removeWatchedMovie(Context context, String movieId, IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			// The key is camelCase movieId, matching ADD_WATCHED_MOVIE's movieId rather than the
			// wish list's film_id.
			params.add("movieId", movieId);
			
			MovieRequest request = new MovieRequest(context, REMOVE_WATCHED_MOVIE, params);
			
			RequestWrapper.query(context, request, listener);
		}
	}
	
	/**
	 * Posting, replying to, listing and rating comments. COMMENT_ADD serves both new comments and
	 * replies, COMMENT_QUERY serves all listings, and ADD_RELATION serves both support and
	 * against.
	 */
	public static class CommentQuery {
		public static String COMMENT_ADD = "http://newapi.komovie.cn/kota/ajax/comment_add.chtml";
		public static String COMMENT_QUERY = "http://newapi.komovie.cn/kota/ajax/query_comment.chtml";
		
		public static String ADD_RELATION = "http://newapi.komovie.cn/kota/ajax/add_relation.chtml";

		/**
		 * 添加评论
		 * 
		 * @param targetType
		 * @param targetId
		 * @param content
		 * @param listener
		 */
		public static void addComment(Context context, int targetType, String targetId, String content, 
				Voice voice, int point, final IRespondListener<Comment> listener) {
			RequestParams params = new RequestParams();
			params.add("target_id", targetId);
			// target_type says what kind of thing is commented on; the listing methods use 1 for a
			// movie and 2 for a cinema. point is always sent, even when it is 0.
			params.add("target_type", targetType);
			params.add("session_id", UserManager.getSessionId());
			params.add("point", point);
			
			// Text adds comment_type "1" with the content. Unlike addWatchedMovie, text is handled
			// before voice here.
			if (!TextUtils.isEmpty(content)) {
				params.add("content", content);
				params.add("comment_type", "1");
			}
			
			// Voice adds the file, its length and comment_type "2". A FileNotFoundException shows
			// status_upload_comment_fail, logs the message and returns, so nothing is sent and the
			// listener is never called.
			if (voice != null) {
				try {
					params.add("comment_data", new File(voice.path)).add("attach_length", voice.length)
							.add("comment_type", "2");
				} catch (FileNotFoundException e) {
					ToastUtil.showShort(context, R.string.status_upload_comment_fail);
					Log.e("addComment catch exception.\n--> " + e.getMessage());
					return;
				}
			}
			
			MovieRequest request = new MovieRequest(context, COMMENT_ADD, params);
			
			// The stored comment comes back under "comment", ready to insert into a local list.
			RequestWrapper.postObject(context, request, "comment", Comment.class, listener);
		}
		
		/**
		 * 点踩评论
		 * 
		 * @param commentId
		 * @param listener
		 */
		public static void againstComment(Context context, String commentId, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("comment_id", commentId);
			params.add("session_id", UserManager.getSessionId());
			// relation 2 marks an against vote. supportComment sends 1 to the same ADD_RELATION
			// endpoint, so only this number tells the two apart.
			params.add("relation", 2);
			
			MovieRequest request = new MovieRequest(context, ADD_RELATION, params);
			
			RequestWrapper.query(context, request, listener);
		}
		
		/**
		 * 查询影院留言
		 * 
		 * @param targetId
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryCinemaComment(Context context, String targetId,
				String memberId, boolean byUser, int pageNum, int pageSize, final IRespondListener<List<Comment>> listener) {
			RequestParams params = new RequestParams();
			// target_type "2" selects cinema comments, where queryMovieComment sends "1". Both
			// listings send comment_type "3".
			params.add("target_type", String.valueOf(2));
			params.add("comment_type", String.valueOf(3));
			
			params.add("pageNum", pageNum);
			params.add("pageSize", pageSize);
			
			// Sent only when non-empty, so an empty targetId asks for comments without a cinema
			// filter.
			if (!TextUtils.isEmpty(targetId)) { // 影院ID
				params.add("target_id", targetId);
			}
			
			// memberId filters by author: byUser true sends user_id, false sends friend_id. With
			// an empty memberId no filter is added and byUser has no effect.
			if (!TextUtils.isEmpty(memberId)) {
				if (byUser) {
					params.add("user_id", memberId);
				} else {
					params.add("friend_id", memberId);
				}
			}
			
			MovieRequest request = new MovieRequest(context, COMMENT_QUERY, params);
			
			RequestWrapper.queryArray(context, request, "comments", Comment.class, listener);
		}
		
		/**
		 * 查询评论的回复列表
		 * 
		 * @param commentId
		 * @param pageNum
		 * @param pageSize
		 * @param handler
		 */
		public static void queryCommentReply(Context context, String commentId, int pageNum, int pageSize, AsyncHttpResponseHandler handler) {
			RequestParams params = new RequestParams();
			params.add("comment_id", commentId);
			// Replies are looked up by the parent comment_id with comment_type "3". Paging is
			// always sent.
			params.add("comment_type", "3");
			
			params.add("pageNum", pageNum);
			params.add("pageSize", pageSize);
			
			MovieRequest request = new MovieRequest(context, COMMENT_QUERY, params);
			// execGet hands the raw response to handler, so parsing the reply list is left to the
			// caller, unlike the listener-based queries.
			RequestWrapper.execGet(context, request, handler);
		}
		
		/**
		 * 查询影片留言
		 * 
		 * @param targetId
		 * @param memberId
		 * @param byUser true按user_id查询，false按friend_id查询
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryMovieComment(Context context, String targetId, 
				String memberId, boolean byUser, int pageNum, int pageSize,
				final IRespondListener<List<Comment>> listener) {
			RequestParams params = new RequestParams();
			
			// target_type "1" selects movie comments. Apart from that value, this builds the same
			// request as queryCinemaComment.
			params.add("target_type", String.valueOf(1));
			params.add("comment_type", String.valueOf(3));
			
			params.add("pageNum", pageNum);
			params.add("pageSize", pageSize);
			
			if (!TextUtils.isEmpty(targetId)) { // 影片ID
				params.add("target_id", targetId);
			}
			
			if (!TextUtils.isEmpty(memberId)) {
				if (byUser) {
					params.add("user_id", memberId);
				} else {
					params.add("friend_id", memberId);
				}
			}
			
			MovieRequest request = new MovieRequest(context, COMMENT_QUERY, params);
			
			RequestWrapper.queryArray(context, request, "comments", Comment.class, listener);
		}
		/**
		 * 评论电影留言
		 * @param context
		 * @param targetType 留言类型
		 * @param targetId  留言目标Id
		 * @param referId 留言目标的父Id
		 * @param content 内容
		 * @param listener
		 */
		public static void replyComment(Context context, String targetType, String targetId, String referId, 
				String content, Voice voice, final IRespondListener<Comment> listener) {
			RequestParams params = new RequestParams();
			
			// refer_id names the parent the reply hangs under. Unlike addComment, no point is
			// sent, and targetType arrives already as a string.
			params.add("refer_id", referId);
			params.add("session_id", UserManager.getSessionId());
			params.add("target_id", targetId);
			params.add("target_type", targetType);
			
			if (!TextUtils.isEmpty(content)) {
				params.add("content", content);
				params.add("comment_type", "1");
			}
			
			// Same voice handling as addComment: on a missing file it shows a toast, logs the
			// message and returns without sending or notifying the listener.
			if (voice != null) {
				try {
					params.add("comment_data", new File(voice.path)).add("attach_length", voice.length)
						.add("comment_type", "2");
				} catch (FileNotFoundException e) {
					ToastUtil.showShort(context, R.string.status_upload_comment_fail);
					Log.e("replyComment catched exception.\n--> " + e.getMessage());
					return;
				}
			}
			
			MovieRequest request = new MovieRequest(context, COMMENT_ADD, params);
			
			RequestWrapper.postObject(context, request, "comment", Comment.class, listener);
		}
		
		/**
		 * 点赞评论
		 * 
		 * @param commentId
		 * @param listener
		 */
		public static void supportComment(Context context, String commentId, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("comment_id", commentId);
			params.add("session_id", UserManager.getSessionId());
			// relation 1 marks support. againstComment sends 2 to the same endpoint.
			params.add("relation", 1);
			
			MovieRequest request = new MovieRequest(context, ADD_RELATION, params);
			
			RequestWrapper.query(context, request, listener);
		}
	}
	
	/**
	 * Movie-date ("约看") requests: creating and answering invitations, listing active movies and
	 * users, and loading feeds and centres. Its public endpoints are also used from outside the
	 * group, e.g. DATEMOVIE_SHARE by Kota.queryKotaQuoteList.
	 */
	public static class DatemovieQuery {
		private static String inviteMovieUrl = "http://newapi.komovie.cn/kota/ajax/inviteMovie.chtml";
		public static String INVITE_USER = "http://newapi.komovie.cn/kota/ajax/user_ask_woman.chtml";
		
		public static String ACTIVE_USERS = "http://newapi.komovie.cn/kota/ajax/queryActiveUsers.chtml";
		public static String ACTIVE_MOVIES = "http://newapi.komovie.cn/kota/ajax/queryActiveMovies.chtml";
		
		public static String NEARBY_DATEMOVIE = "http://newapi.komovie.cn/kota/ajax/queryShareUsers.chtml";
		
		public static String DATEMOVIE_SHARE = "http://newapi.komovie.cn/kota/ajax/query_share_list.chtml";
		
		public static String QUERY_FRIEND_CENTER = "http://newapi.komovie.cn/kota/ajax/queryFriendCenter.chtml";
		public static String QUERY_SELF_HOMEPAGER = "http://newapi.komovie.cn/kota/ajax/queryCenter.chtml";
		
		public static String QUERY_DATEMOVIE_MESSAGE = "http://newapi.komovie.cn/kota/ajax/queryInviteMovies.chtml";
		
		public static String SHARE_SEAT = "http://newapi.komovie.cn/kota/ajax/share_seat.chtml";
		public static String UPDATE_SHARE_STATUS = "http://newapi.komovie.cn/kota/ajax/update_share_status.chtml";
		
		public static void add(Context context, String filmId, String commentType, String content,
				Voice voice, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			params.add("film_id", filmId);
			// A new movie date is tied to the film and the currently selected city, together with
			// the session of the user who starts it.
			params.add("city_id", AreaManager.getSelectedCityId());
			
			// comment_type is sent only when the caller gives one. Unlike CommentQuery, the voice
			// branch below never sets it, so a voice date needs commentType from the caller.
			if (!TextUtils.isEmpty(commentType)) {
				params.add("comment_type", commentType);
			}
			
			if (!TextUtils.isEmpty(content)) {
				params.add("content", content);
			}
			
			// A missing recording shows a toast, logs the message and returns before posting, and
			// the listener is not told.
			if (voice != null) {
				try {
					params.add("comment_data", new File(voice.path)).add("attach_length", voice.length);
				} catch (FileNotFoundException e) {
					ToastUtil.showShort(context, R.string.status_upload_comment_fail);
					Log.e("addComment catch exception.\n--> " + e.getMessage());
					return;
				}
			}
			
			MovieRequest request = new MovieRequest(context, inviteMovieUrl, params);
			
			RequestWrapper.post(context, request, listener);
		}
		
		/**
		 * 约看页面约用户
		 * @param context
		 * @param quoteBaseId
		 * @param content
		 * @param voice
		 * @param listener
		 */
		public static void inviteUser(Context context, String quoteBaseId, String commentType, 
				String content, Voice voice, final SimpleRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			// The same entity.kotaQuoteId key is later used by respondDatemovieInvite, so both
			// ends of an invitation refer to the share the same way.
			params.add("entity.kotaQuoteId", quoteBaseId);
			
			if (!TextUtils.isEmpty(commentType)) {
				params.add("comment_type", commentType);
			}
			
			if (!TextUtils.isEmpty(content)) {
				params.add("content", content);
			}
			
			// Voice handling matches add(): the file and length are added without a comment_type.
			// A missing file ends the call with a toast and no request.
			if (voice != null) {
				try {
					params.add("comment_data", new File(voice.path)).add("attach_length", voice.length);
				} catch (FileNotFoundException e) {
					ToastUtil.showShort(context, R.string.status_upload_comment_fail);
					Log.e("addComment catch exception.\n--> " + e.getMessage());
					return;
				}
			}
			
			MovieRequest request = new MovieRequest(context, INVITE_USER, params);
			
			RequestWrapper.post(context, request, listener);
		}
		
		/**
		 * 查询发起约看的电影列表
		 * 
		 * @param listener
		 */
		public static void queryActiveMovies(Context context, int pageNum, int pageSize, 
				IRespondListener<List<Datemovie>> listener) {
			RequestParams params = new RequestParams();
			// Filtered by city only, with no session id. Paging is attached only when both values
			// are positive.
			params.add("city_id", AreaManager.getSelectedCityId());
			
			MovieRequest request = new MovieRequest(context, ACTIVE_MOVIES, params);
			
			if (pageSize > 0 && pageNum > 0) {
				params.add("pageSize", pageSize);
				params.add("pageNum", pageNum);
			}
			
			RequestWrapper.queryArray(context, request, "result", Datemovie.class, listener);
		}
		
		/**
		 * 查询发起约看的用户列表
		 * 
		 * @param listener
		 */
		public static void queryActiveUsers(Context context, IRespondListener<List<DatemovieUser>> listener) {
			RequestParams params = new RequestParams();
			// City is the only parameter, so the whole list comes back without paging. It is read
			// from "result" as DatemovieUser.
			params.add("city_id", AreaManager.getSelectedCityId());
			
			MovieRequest request = new MovieRequest(context, ACTIVE_USERS, params);
			
			RequestWrapper.queryArray(context, request, "result", DatemovieUser.class, listener);
		}
		
		/**
		 * 查询约看信息
		 * 
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryDatemovieMessages(Context context, int pageNum, int pageSize, 
				IRespondListener<List<FriendCenter>> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			// Paging is always sent here, with no check for zero or negative values.
			params.add("pageNum", pageNum).add("pageSize", pageSize);
			
			MovieRequest request = new MovieRequest(context, QUERY_DATEMOVIE_MESSAGE, params);
			
			RequestWrapper.queryArray(context, request, "result", FriendCenter.class, listener);
		}
		
		/**
		 * 请求约看分享列表
		 * 
		 * @param filmId 电影Id
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryDatemovieShareList(Context context, String filmId, int pageNum, 
				int pageSize, int type, IRespondListener<List<DatemovieFeeds>> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			params.add("city_id", AreaManager.getSelectedCityId());
			params.add("pageNum", pageNum);
			params.add("pageSize", pageSize);
			// type is passed through unchanged. film_id is added only when non-empty, so an empty
			// filmId gives the city-wide feed.
			params.add("type", type);
			
			if (!TextUtil.isEmpty(filmId)) {
				params.add("film_id", filmId);
			}
			
			// Coordinates are added only with a GPS fix. Otherwise the feed is narrowed by city
			// alone.
			if (MapLocationManager.isGPSLocated()) {
				params.add("latitude", MapLocationManager.getLatitude(context));
				params.add("longitude", MapLocationManager.getLongitude(context));
			}
			
			MovieRequest request = new MovieRequest(context, DATEMOVIE_SHARE, params);
			
			RequestWrapper.queryArray(context, request, "list", DatemovieFeeds.class, listener);
		}
		/**
		 * 查询好友中心
		 * @param context
		 * @param friendId
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryFriendCenter(Context context, String friendId, int pageNum, int pageSize,
				final IRespondListener<List<FriendCenter>> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			params.add("friend_id", friendId);
			params.add("pageNum", pageNum);
			params.add("pageSize", pageSize);
			
			MovieRequest request = new MovieRequest(context, QUERY_FRIEND_CENTER, params);
			
			RequestWrapper.queryArray(context, request, "result", FriendCenter.class, listener);
		}
		
		/**
		 * 读取周围用户约看信息
		 * 
		 * @param listener
		 */
		public static void queryNearbyDatemovies(Context context, IRespondListener<List<Datemovie>> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			params.add("city_id", AreaManager.getSelectedCityId());
			
			// Always page 1 with 5 items, a fixed short preview rather than a pageable list.
			params.add("pageNum", 1);
			params.add("pageSize", 5);
			
			if (MapLocationManager.isGPSLocated()) {
				params.add("latitude", MapLocationManager.getLatitude(context));
				params.add("longitude", MapLocationManager.getLongitude(context));
			}
			
			MovieRequest request = new MovieRequest(context, NEARBY_DATEMOVIE, params);
			
			RequestWrapper.queryArray(context, request, "list", Datemovie.class, listener);
		}
		/**
		 * 查询自己中心
		 * @param context
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void querySelfCenter(Context context, int pageNum, int pageSize, 
				final IRespondListener<List<FriendCenter>> listener) {
			RequestParams params = new RequestParams();
			
			// Keyed by the logged-in uid rather than the session id, unlike queryFriendCenter.
			params.add("user_id", UserManager.getUid());
			params.add("pageNum", pageNum);
			params.add("pageSize", pageSize);
			
			MovieRequest request = new MovieRequest(context, QUERY_SELF_HOMEPAGER, params);
			
			RequestWrapper.queryArray(context, request, "result", FriendCenter.class, listener);
		}
		
		/**
		 * 回复约看请求
		 * @param context
		 * @param agree 约看状态
		 * @param quoteBaseId 约看id
		 * @param requestUid 
		 * @param listener
		 */
		public static void respondDatemovieInvite(Context context, String agree, 
				String quoteBaseId, String requestUid, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			// agree is already a string; Kota.respondKotaInvite converts its int status before
			// calling. channel is always "android".
			params.add("entity.status", agree);
			params.add("entity.kotaQuoteId", quoteBaseId);
			params.add("request_uid", requestUid);
			params.add("channel", "android");
			
			MovieRequest request = new MovieRequest(context, UPDATE_SHARE_STATUS, params);
			
			RequestWrapper.query(context, request, listener);
		}
		
	}
	
	/**
	 * Following, unfollowing and friend discovery: by phone contacts, by two social-platform
	 * imports, nearby and active users, and friend requests. Kota's facade methods route follow
	 * queries through here.
	 */
	public static class FriendQuery {
		public static String QUERY_CONTACTS_FRIENDS = "http://newapi.komovie.cn/kota/ajax/import_friend_by_mobile.chtml";
		public static String QUERY_SINA_FRIENDS = "http://newapi.komovie.cn/kota/ajax/import_friend_by_sina.chtml";
		public static String QUERY_TENCENT_FRIENDS = "http://newapi.komovie.cn/kota/ajax/import_friend_by_tencent.chtml";
		
		public static String ADD_ATTENTION = "http://newapi.komovie.cn/kota/ajax/add_friend.chtml";
		public static String REMOVE_ATTENTION = "http://newapi.komovie.cn/kota/ajax/remove_friend.chtml";
		public static String QUERY_ATTENTION_STATUS = "http://newapi.komovie.cn/kota/ajax/query_friend_isexist.chtml";
		public static String QUERY_ATTENTION_LIST = "http://newapi.komovie.cn/kota/ajax/query_favorites.chtml";
		public static String QUERY_FOLLOWER_LIST = "http://newapi.komovie.cn/kota/ajax/query_followers.chtml";
		
		public static String QUERY_NEARBY_FRIENDS = "http://newapi.komovie.cn/kota/ajax/queryNearbyFriends.chtml";
		public static String QUERY_ACTIVITY_FRIENDS = "http://newapi.komovie.cn/kota/ajax/queryActivityFriends.chtml";
		
		public static String PULL_FRIEND = "http://newapi.komovie.cn/kota/ajax/pull_friend.chtml";
		
		public static void addAttention(Context context, String friendId, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Session plus friend_id, the same pair removeAttention sends to REMOVE_ATTENTION.
			params.add("session_id", UserManager.getSessionId()).add("friend_id", friendId);
			
			MovieRequest request = new MovieRequest(context, ADD_ATTENTION, params);
			
			RequestWrapper.query(context, request, listener);
		}
		
		/**
		 * 拨发好友请求
		 * @param context
		 * @param username
		 * @param listener
		 */
		public static void pullFriend(Context context, String username, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			// The target is named by username rather than by an id. The request is posted.
			params.add("username", username);
			
			MovieRequest request = new MovieRequest(context, PULL_FRIEND, params);
			
			RequestWrapper.post(context, request, listener);
		}
		
		/**
		 * 查询关注列表
		 * 
		 * @param context
		 * @param userId 请求关注列表的用户id
		 * @param searchText
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryAttentions(Context context, String userId, 
				String searchText, int pageNum, int pageSize, IRespondListener<List<Friend>> listener) {
			RequestParams params = new RequestParams();
			// user_id is whatever the caller gives, so any user's following list can be read.
			// Paging is always sent, and searchText is added only when non-empty.
			params.add("user_id", userId);
			params.add("pageNum", pageNum);
			params.add("pageSize", pageSize);
			
			if (!TextUtil.isEmpty(searchText)) {
				params.add("searchText", searchText);
			}
			
			MovieRequest request = new MovieRequest(context, QUERY_ATTENTION_LIST, params);
			
			RequestWrapper.queryArray(context, request, "favorites", Friend.class, listener);
		}
		/**
		 * 查询手机通讯录中已注册的好友
		 * @param contactsArrayJson
		 * @param handler
		 */
		public static void queryContactsFriends(Context context, String contactsArrayJson,
				final AsyncHttpResponseHandler handler) {
			// Raw-handler overload. It posts the same session and usernames as the listener
			// overload but leaves parsing to the handler.
			RequestParams params = new RequestParams();
			// contactsArrayJson is passed unchanged as usernames, so the caller builds its exact
			// format.
			params.add("session_id", UserManager.getSessionId()).add("usernames", contactsArrayJson);
			
			MovieRequest request = new MovieRequest(context, QUERY_CONTACTS_FRIENDS, params);
			
			RequestWrapper.execPost(context, request, handler);
		}
		
		/**
		 * 查询手机通讯录中已注册的好友
		 * 
		 * @param contactsArrayJson
		 * @param listener
		 */
		public static void queryContactsFriends(Context context, String contactsArrayJson,
				final IRespondListener<List<PlatformFriend>> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId()).add("usernames", contactsArrayJson);
			
			MovieRequest request = new MovieRequest(context, QUERY_CONTACTS_FRIENDS, params);
			
			// The matches come back under "result" as PlatformFriend, through postArray rather
			// than queryArray.
			RequestWrapper.postArray(context, request, "result", PlatformFriend.class, listener);
		}
		
		/**
		 * 推荐附近的用户（有定位时按当前位置）
		 */
		public static void queryNearbyFriends(Context context, IRespondListener<List<FriendRecommend>> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			params.add("city_id", AreaManager.getSelectedCityId());
			// Coordinates are added only with a GPS fix. Without one the recommendation rests on
			// the city alone.
			if (MapLocationManager.isGPSLocated()) {
				params.add("latitude", MapLocationManager.getLatitude(context));
				params.add("longitude", MapLocationManager.getLongitude(context));
			}
			
			MovieRequest request = new MovieRequest(context, QUERY_NEARBY_FRIENDS, params);
			RequestWrapper.queryArray(context, request, "result", FriendRecommend.class, listener);
		}
		
		/**
		 * 推荐活跃的用户，分页（回复里的 total 为总页数）
		 */
		public static void queryActivityFriends(Context context, int pageNum, IRespondListener<List<FriendRecommend>> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			// Only pageNum is sent and there is no pageSize, so the page length is fixed by the
			// server.
			params.add("pageNum", pageNum);
			
			MovieRequest request = new MovieRequest(context, QUERY_ACTIVITY_FRIENDS, params);
			RequestWrapper.queryArray(context, request, "result", FriendRecommend.class, listener);
		}
		
		/**
		 * 查询粉丝列表
		 * 
		 * @param context
		 * @param userId 请求粉丝列表的用户Id
		 * @param searchText
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryFollowers(Context context, String userId, 
				String searchText, int pageNum, int pageSize, IRespondListener<List<Friend>> listener) {
			RequestParams params = new RequestParams();
			
			params.add("user_id", userId);
			
			// Paging is always sent. The list comes back under "followers", not "favorites" as in
			// queryAttentions.
			params.add("pageNum", pageNum).add("pageSize", pageSize);
			
			if (!TextUtil.isEmpty(searchText)) {
				params.add("searchText", searchText);
			}
			
			MovieRequest request = new MovieRequest(context, QUERY_FOLLOWER_LIST, params);
			
			RequestWrapper.queryArray(context, request, "followers", Friend.class, listener);
		}
		
		/**
		 * 查询用户是否关注
		 * 
		 * @param friendId
		 * @param listener
		 */
		public static void queryIsMyFriend(Context context, String friendId, final IRespondListener<Boolean> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId()).add("friend_id", friendId);
			
			MovieRequest request = new MovieRequest(context, QUERY_ATTENTION_STATUS, params);
			
			// "tag" is parsed as an Integer and only 1 maps to true. The null checks make the
			// listener optional.
			RequestWrapper
					.queryObject(context, request, "tag", Integer.class, new SimpleRespondListener<Integer>() {
						@Override
						public void onSuccess(Integer object) {
							if (listener != null)
								listener.onSuccess(object == 1);
						}

						@Override
						public void onFailure(int code, String message, HttpResult result) {
							if (listener != null)
								listener.onFailure(code, message, result);
						}
					}, false);
		}
		
		/**
		 * 查询新浪微博中已注册的好友
		 * 
		 * @param sinaToken
		 * @param sinaUid
		 * @param pageNum
		 * @param pageSize
		 * @param handler
		 */
		public static void querySinaFriends(Context context, String sinaToken, String sinaUid, 
				int pageNum, int pageSize, AsyncHttpResponseHandler handler) {
			RequestParams params = new RequestParams();
			
			// The platform token and uid are passed through unchanged so the server can look up
			// that account's friends.
			params.add("session_id", UserManager.getSessionId())
					.add("sina_token", sinaToken)
					.add("sina_uid", sinaUid);
			
			// Paging is sent only when both values are positive. Otherwise the server decides the
			// range.
			if (pageSize > 0 && pageNum > 0) {
				params.add("pageSize", pageSize).add("pageNum", pageNum);
			}
			
			MovieRequest request = new MovieRequest(context, QUERY_SINA_FRIENDS, params);
			
			RequestWrapper.execGet(context, request, handler);
		}
		
		/**
		 * 查询腾讯QQ中已注册的好友
		 * 
		 * @param name 用户昵称
		 * @param accessToken
		 * @param openid
		 * @param pageNum
		 * @param pageSize
		 * @param handler
		 */
		public static void queryTencentFriends(Context context, String name, 
				String accessToken, String openid,
				int pageNum, int pageSize, AsyncHttpResponseHandler handler) {
			RequestParams params = new RequestParams();
			
			// Like querySinaFriends, but with access_token, openid and the user's nickname as
			// name.
			params.add("session_id", UserManager.getSessionId())
					.add("access_token", accessToken)
					.add("openid", openid)
					.add("name", name);
			
			// The same rule applies: both paging values must be positive or neither is sent.
			if (pageSize > 0 && pageNum > 0) {
				params.add("pageSize", pageSize).add("pageNum", pageNum);
			}
			
			MovieRequest request = new MovieRequest(context, QUERY_TENCENT_FRIENDS, params);
			
			RequestWrapper.execGet(context, request, handler);
		}
		
		/**
		 * 取消关注
		 * 
		 * @param friendId
		 * @param listener
		 */
		public static void removeAttention(Context context, String friendId, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId()).add("friend_id", friendId);
			
			MovieRequest request = new MovieRequest(context, REMOVE_ATTENTION, params);
			
			RequestWrapper.query(context, request, listener);
		}
	}
	
	/**
	 * Private messages and movie-date messages: listing, counting, sending text or voice, and
	 * deleting conversations.
	 */
	public static class MessageQuery {
		public static String SEND_MESSAGE = "http://newapi.komovie.cn/kota/ajax/send_message.chtml";
		public static String QUERY_CHATROOM = "http://newapi.komovie.cn/kota/ajax/query_chatroom.chtml";
		
		private static String messageListUrl = "http://newapi.komovie.cn/kota/ajax/query_message_list.chtml";
		private static String messageCountUrl = "http://newapi.komovie.cn/kota/ajax/query_message_count.chtml";
		private static String deleteChatroomUrl = "http://newapi.komovie.cn/kota/ajax/deleteChatroom.chtml";
		private static String removeInviteMovieUrl = "http://newapi.komovie.cn/kota/ajax/removieInviteMovie.chtml";
		
		public static void deleteKotaMessage(Context context, String inviteMovieId, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// Only invite_movie_id is sent, with no session id.
			params.add("invite_movie_id", inviteMovieId);
			
			MovieRequest request = new MovieRequest(context, removeInviteMovieUrl, params);
			
			RequestWrapper.query(context, request, listener);
		}
		
		/**
		 * 删除私聊回话
		 * 
		 * @param friendId
		 * @param listener
		 */
		public static void deleteMessage(Context context, String friendId, final IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			// The conversation is named by friend_id, the other party, with no session id.
			params.add("friend_id", friendId);
			
			MovieRequest request = new MovieRequest(context, deleteChatroomUrl, params);
			
			RequestWrapper.query(context, request, listener);
		}
		
		/**
		 * 查询私信内容
		 * 
		 * @param toUid
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryLetterList(Context context, String toUid, 
				int pageNum, int pageSize, final IRespondListener<List<PrivateLetter>> listener) {
			RequestParams params = new RequestParams();
			
			// get_uid names the other party of the conversation. Paging is always sent.
			params.add("session_id", UserManager.getSessionId()).add("get_uid", toUid).add("pageNum", pageNum).add("pageSize", pageSize);
			
			MovieRequest request = new MovieRequest(context, QUERY_CHATROOM, params);
			
			RequestWrapper.queryArray(context, request, "result", PrivateLetter.class, listener);
		}
		
		/**
		 * 获取私信消息未读记录数
		 * 
		 * @param listener
		 */
		public static void queryMessageCount(Context context, final IRespondListener<MessageCount> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			
			MovieRequest request = new MovieRequest(context, messageCountUrl, params);
			
			RequestWrapper.queryObject(context, request, "", MessageCount.class, listener, false);
		}
		
		/**
		 * 查询消息列表
		 * 
		 * @param pageNum
		 * @param pageSize
		 * @param listener
		 */
		public static void queryMessages(Context context, int pageNum, int pageSize,
				final IRespondListener<List<PrivateLetter>> listener) {
			RequestParams params = new RequestParams();
			
			params.add("session_id", UserManager.getSessionId());
			
			// Paging is sent only when both values are positive. Otherwise only the session id
			// goes out.
			if (pageNum > 0 && pageSize > 0) {
				params.add("pageNum", pageNum).add("pageSize", pageSize);
			}
			
			MovieRequest request = new MovieRequest(context, messageListUrl, params);
			
			RequestWrapper.queryArray(context, request, "result", PrivateLetter.class, listener);
		}
		
		/**
		 * 发送私信文字内容
		 * @param context
		 * @param toUid
		 * @param content
		 * @param listener
		 */
		public static void sendTextMessage(Context context, String toUid, String content, final IRespondListener<PrivateLetter> listener) {
			RequestParams params = new RequestParams();
			
			// type "1" marks a text message. sendVoiceMessage uses "2" on the same SEND_MESSAGE
			// endpoint.
			params.add("session_id", UserManager.getSessionId()).add("get_uid", toUid)
				.add("content", content).add("type", "1");
			
			MovieRequest request = new MovieRequest(context, SEND_MESSAGE, params);
			
			RequestWrapper.postObject(context, request, "result", PrivateLetter.class, listener);
		}
		
		/**
		 * 发送私信语音内容
		 * @param context
		 * @param toUid
		 * @param voice
		 * @param listener
		 */
		public static void sendVoiceMessage(Context context, String toUid, Voice voice, final IRespondListener<PrivateLetter> listener) {
			RequestParams params = new RequestParams();
			
			// voice must be non-null, because voice.length is read here before the try block.
			params.add("session_id", UserManager.getSessionId()).add("get_uid", toUid)
				.add("type", "2").add("attach_length", voice.length);
			
			try {
				// The request is built and posted only inside the try. A missing file therefore
				// sends nothing, prints the trace, shows status_send_private_letter_fail, and
				// never calls the listener.
				params.add("message_data", new File(voice.path));
				
				MovieRequest request = new MovieRequest(context, SEND_MESSAGE, params);
				
				RequestWrapper.postObject(context, request, "result", PrivateLetter.class, listener);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				
				ToastUtil.showShort(context, R.string.status_send_private_letter_fail);
			}
		
		}
	}
	
	/**
	 * Login, registration, profile updates, position and push-id upload, logout, profile lookups
	 * and IM user lookups.
	 */
	public static class UserQuery {
		public static String QUERY_XH_USERS = "http://newapi.komovie.cn/kota/ajax/querySmallUsers.chtml";
		
		private static String loginUrl = "http://newapi.komovie.cn/kota/ajax/user_login.chtml";
		private static String registerUrl = "http://newapi.komovie.cn/kota/ajax/userRegister.chtml";
		public static String QUERY_USER_DETAIL = "http://newapi.komovie.cn/kota/ajax/query_user_detail.chtml";
		
		public static String UPDATE_POSITION = "http://newapi.komovie.cn/kota/ajax/update_position.chtml";
		private static String exitUrl = "http://newapi.komovie.cn/kota/ajax/exit_user.chtml";
		
		private static String lastOrderMovieUrl = "http://newapi.komovie.cn/kota/ajax/queryUserLastOrderMovie.chtml";
		
		public static void exit(Context context) {
			RequestParams params = new RequestParams();
			params.add("session_id", UserManager.getSessionId());
			
			MovieRequest request = new MovieRequest(context, exitUrl, params);
			
			// The null handler means the exit response is not processed and no caller learns
			// whether it succeeded.
			RequestWrapper.execGet(context, request, null);
		}
		
		/**
		 * 用户登录（第三方）
		 *		接口地址：/kota/ajax/user_login.chtml
		 * @param context
		 * @param userName
		 * @param thirdPartyMark 第三方标识
		 * @param site
		 * @param listener
		 */
		public static void login(Context context, String userName, String thirdPartyMark, int site, 
				final IRespondListener<User> listener) {
			RequestParams params = new RequestParams();
			
			// The password field carries thirdPartyMark, not a typed password. site goes out as an
			// int.
			params.add("user_name", userName)
					.add("password", thirdPartyMark)
					.add("site", site);
			
			MovieRequest request = new MovieRequest(context, loginUrl, params);
			
			RequestWrapper.queryObject(context, request, "user", User.class, listener);
		}
		
		/**
		 * 查询用户主页背景
		 * 
		 * @param userId
		 */
		public static void queryOtherHomepagerBg(Context context, String userId, 
				IRespondListener<UserBackground> listener) {
			RequestParams params = new RequestParams();
			
			// Only user_id is sent, with no session, so any user's background can be asked for.
			params.add("user_id", userId);
			
			MovieRequest request = new MovieRequest(context, lastOrderMovieUrl, params);
			
			RequestWrapper.queryObject(context, request, "", UserBackground.class, listener, false);
		}
		
		public static void queryUserDetail(Context context, String userId, final AsyncHttpResponseHandler handler) {
			// The one-pair RequestParams constructor builds the params directly. The raw handler
			// receives the response unparsed.
			RequestParams params = new RequestParams("user_id", userId);
			
			MovieRequest request = new MovieRequest(context, QUERY_USER_DETAIL, params);
			
			RequestWrapper.execGet(context, request, handler);
		}
		
		/**
		 * 查询用户详细信息
		 * 
		 * @param uid
		 * @param listener
		 */
		public static void queryUserDetail(Context context, String uid, final IRespondListener<UserDetail> listener) {
			// Same request as the handler overload; here the "user" field is parsed into
			// UserDetail.
			RequestParams params = new RequestParams("user_id", uid);
			
			MovieRequest request = new MovieRequest(context, QUERY_USER_DETAIL, params);
			
			RequestWrapper.queryObject(context, request, "user", UserDetail.class, listener, false);
		}
		
		/**
		 * 查询IM用户信息
		 * 
		 * @param imids
		 * @param listener
		 */
		public static void queryXHUsers(Context context, String imids, final IRespondListener<List<HXUser>> listener) {
			RequestParams params = new RequestParams();
			params.add("user_ids", imids);
			
			MovieRequest request = new MovieRequest(context, QUERY_XH_USERS, params);
			
			RequestWrapper.queryArray(context, request, "users", HXUser.class, listener);
		}
		
		/**
		 * 查询IM用户信息
		 * 
		 * @param kzLetters
		 * @param listener
		 */
		public static void queryXHUsers(Context context, List<BrivezoLetter> kzLetters, 
				final IRespondListener<List<HXUser>> listener) {
			// Joins each letter's user id with commas; for example, three letters with ids 7, 9
			// and 12 give "7,9,12". If the size is 0 the loop never runs and an empty string is
			// sent.
			int size = CollectionUtil.size(kzLetters);
			
			StringBuilder uids = new StringBuilder();
			for (int i = 0; i < size; i++) {
				uids.append(kzLetters.get(i).getUserId());
				
				if (i == size - 1) { // no separator after the last id
					break;
				}
				uids.append(",");
			}
			
			queryXHUsers(context, uids.toString(), listener);
		}
		
		/**
		 * 用户注册
		 * 
		 * @param context
		 * @param info
		 * @param listener
		 */
		public static void register(Context context, UserRegisterInfo info, 
				IRespondListener<UserDetail> listener) {
			// Registration and update share one method and one endpoint, registerUrl. The fields
			// present in info decide what is sent.
			updateUserDetail(context, info, listener);
		}
		
		/**
		 * 更新用户的详细信息（头像、昵称、生日、性别）
		 * 
		 * @param context
		 * @param info
		 * @param listener
		 */
		public static void updateUserDetail(Context context, UserRegisterInfo info, 
				final IRespondListener<UserDetail> listener) {
			RequestParams params = new RequestParams();
			
			// channel_id comes from MovieApp.sChannelId, and channel is always "android".
			params.add("channel_id", MovieApp.sChannelId).add("channel", "android");
			
			// Each profile field is added only when non-empty, so an update can send just the
			// fields that change.
			if (!TextUtils.isEmpty(info.userName))
				params.add("user_name", info.userName);
			
			// The password is sent as the result of EncryptUtil.makeMd5, never as the typed text.
			if (!TextUtils.isEmpty(info.password))
				params.add("password", EncryptUtil.makeMd5(info.password));
			
			if (!TextUtils.isEmpty(info.validcode))
				params.add("valid_code", info.validcode);
			
			if (!TextUtils.isEmpty(info.nickname))
				params.add("nick_name", info.nickname);
			
			if (!TextUtils.isEmpty(info.sex))
				params.add("sex", info.sex);
			
			// A birthday is sent only as exactly three elements in the order year, month, day. A
			// null array or any other length sends no date parts.
			if (info.birthday != null && info.birthday.length == 3) {
				params.add("year", info.birthday[0]);
				params.add("month", info.birthday[1]);
				params.add("day", info.birthday[2]);
			}
			
			// session_id is added only when info carries one, which lets the same call serve a new
			// account and an existing one.
			if (!TextUtils.isEmpty(info.sessionId))
				params.add("session_id", info.sessionId);
			
			// Adding the avatar file can throw. In that case a toast is shown, any progress is
			// dismissed and the method returns without sending or calling the listener.
			if (!TextUtils.isEmpty(info.filePath)) {
				try {
					File avatar = new File(info.filePath);
					params.add("file", avatar);
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShort(context, R.string.msg_illegal_choose_avatar);
					
					Progress.dismissProgress();
					return;
				}
			}
			
			if (MapLocationManager.isGPSLocated()) {
				params.add("latitude", MapLocationManager.getLatitude(context));
				params.add("longitude", MapLocationManager.getLongitude(context));
			}
			
			// The push channel and push user id go out only as a pair, when both are non-empty.
			String pushChannelId = Preferences.getBDPushChannelId();
			String pushUserId = Preferences.getBDPushUserId();
			
			if (!TextUtil.isEmpty(pushChannelId) && !TextUtil.isEmpty(pushUserId)) {
				params.add("push_channel_id", pushChannelId);
				params.add("push_user_id", pushUserId);
			}
			
			MovieRequest request = new MovieRequest(context, registerUrl, params);
			
			// The saved profile comes back under "user" as UserDetail.
			RequestWrapper.postObject(context, request, "user", UserDetail.class, listener);
		}		
		
		/**
		 * 上传用户位置及推送信息
		 * @param context
		 */
		public static void updateUserPosition(Context context) {
			// Fire-and-forget form of the upload, with no listener.
			updateUserPosition(context, null);
		}
		
		public static void updateUserPosition(Context context, IRespondListener<Void> listener) {
			RequestParams params = new RequestParams();
			
			// Uses entity.-prefixed keys, unlike updateUserDetail's plain latitude and push_* keys
			// for the same data.
			params.add("session_id", UserManager.getSessionId())
					.add("entity.channel", "android");
			
			String pushChannelId = Preferences.getBDPushChannelId();
			String pushUserId = Preferences.getBDPushUserId();
			
			if (!TextUtil.isEmpty(pushChannelId) && !TextUtil.isEmpty(pushUserId)) {
				params.add("entity.pushChannelId", pushChannelId);
				params.add("entity.pushUserId", pushUserId);
			}
			
			// Coordinates are sent only with a GPS fix. Without one only the session, channel and
			// any push ids are uploaded.
			if (MapLocationManager.isGPSLocated()) {
				params.add("entity.latitude", MapLocationManager.getLatitude(context))
					.add("entity.longitude", MapLocationManager.getLongitude(context));
			}
			
			MovieRequest request = new MovieRequest(context, UPDATE_POSITION, params);
			
			RequestWrapper.query(context, request, listener, false);
		}
	}
	
	/**
	 * Fetches the video list, sending a description of the device and its screen with the request.
	 */
	public static class VideosQuery {
		
		public static String QUERY_VIDEOS = "http://newapi.komovie.cn/kota/ajax/queryVideos.chtml";
		
		/**
		 * 请求视频列表
		 */
		public static void queryVideos(Context context, String uid, IRespondListener<VideoSet> listener) {
			RequestParams params = new RequestParams();
			
			// Describes the device: model name, network type, and SDK level as a string, e.g. 28
			// becomes "28". record_id carries the uid given by the caller. Screen height and width
			// come from Configurators.
			params.add("channel", MovieApp.sChannelId).add("cpu", MovieApp.sChannelId)
				.add("device", android.os.Build.MODEL)
				.add("network_status", NetworkUtils.getNetworkSimpleType(context))
				.add("os", android.os.Build.VERSION.SDK_INT + "")
				.add("record_id", uid)
				.add("screen_height", Configurators.getScreenHeight(context))
				.add("screen_width", Configurators.getScreenWidth(context));
			
			MovieRequest request = new MovieRequest(context, QUERY_VIDEOS, params);
			
			RequestWrapper.queryObject(context, request, "", VideoSet.class, listener, false);
		}
		
	}
}
