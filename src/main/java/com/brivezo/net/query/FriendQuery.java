/*
 * Builds the friend and follow requests: finding friends from contacts or from a Sina account,
 * following and unfollowing, checking a follow, paging follow and follower lists, and updating an
 * invite's status. Each method fills a RequestParams, wraps it in a MovieRequest for one of the
 * URL constants at the bottom of the class, and passes it to RequestWrapper with a response key
 * and callback. queryIsMyFriend alone adapts the callback, turning the integer the server returns
 * into a Boolean before passing it on.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.core.UserManager;
import com.brivezo.model.friend.Friend;
import com.brivezo.model.friend.PlatformFriend;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.response.HttpResponse;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.TextUtil;

import java.util.List;

/**
 * 好友相关
 */
public final class FriendQuery {

	/**
	 * 查询通讯录好友列表
	 */
	public static void queryContactsFriends(Context context, String usernames, Callback<List<PlatformFriend>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询通讯录好友列表");
		// usernames is one string sent as given; how several names are joined is up to the caller.
		// No session id is sent.
		params.add("usernames", usernames);
		APIRequest request = new MovieRequest(context, importFriendByMobileUrl, params);
		RequestWrapper.post(request, "result", callback);
	}

	/**
	 * 查询新浪好友列表
	 */
	public static void querySinaFriends(Context context, String sinaToken, String sinaUid, int pageNum,int pageSize, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询新浪好友列表");
		// Sends the session together with the Sina token and uid supplied by the caller.
		params.add("session_id", UserManager.getSessionId()).add("sina_token", sinaToken).add("sina_uid", sinaUid);
		// Paging is added only when both values are positive, as in the other list queries.
		if (pageSize > 0 && pageNum > 0) {
			params.add("pageSize", pageSize).add("pageNum", pageNum);
		}

		APIRequest request = new MovieRequest(context, importFriendBySinaUrl, params);
		// The callback is typed Void with an empty key, so no friend list reaches the caller
		// through it.
		RequestWrapper.query(request, "", callback);
	}


	/**
	 * 添加关注
	 */
	public static void addAttention(Context context, String friendId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("添加关注");
		// Follow and unfollow send the same two fields and differ only in endpoint.
		params.add("session_id", UserManager.getSessionId()).add("friend_id", friendId);

		APIRequest request = new MovieRequest(context, addFriendUrl, params);
		RequestWrapper.query(request, "", callback);
	}

	/**
	 * 移除关注
	 */
	public static void removeAttention(Context context, String friendId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("移除关注");
		params.add("session_id", UserManager.getSessionId()).add("friend_id", friendId);

		APIRequest request = new MovieRequest(context, removeFriendUrl, params);
		RequestWrapper.query(request, "", callback);
	}

	/**
	 * 查询是否已关注某用户
	 */
	public static void queryIsMyFriend(Context context, String friendId, final Callback<Boolean> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询是否已关注某个用户");
		params.add("session_id", UserManager.getSessionId()).add("friend_id", friendId);

		APIRequest request = new MovieRequest(context, queryFriendExistUrl, params);
		// Wraps the caller's callback in an Integer callback for the "tag" field, so the server's
		// number can be turned into a Boolean.
		RequestWrapper.query(request, "tag", false, new Callback<Integer>() {
			@Override
			public void onSuccess(Integer data, HttpResponse response) {
				// A null caller callback is allowed; the reply is then dropped.
				if (callback != null) {
					// Only a tag of exactly 1 means followed; 0, 2 or any other value gives false.
					callback.onSuccess(data == 1, response);
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg, HttpResponse response) {
				if (callback != null) {
					// Failures are passed on with their code, message and response unchanged.
					callback.onFailure(errCode, errMsg, response);
				}
			}
		});
	}

	/**
	 * 查询关注列表
	 */
	public static void queryAttentions(Context context, String userId, String searchText,
											 int pageNum, int pageSize, Callback<List<Friend>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询关注列表");
		// The list owner is any user id passed in, not the session user, so this also shows other
		// people's lists.
		params.add("user_id", userId).add("pageNum", pageNum).add("pageSize", pageSize);
		// A search filter is sent only when non-empty; otherwise the whole list is paged.
		if (!TextUtil.isEmpty(searchText)) {
			params.add("searchText", searchText);
		}

		APIRequest request = new MovieRequest(context, queryFavoritesUrl, params);
		// The follow list comes back under "favorites", and the follower list below under
		// "followers".
		RequestWrapper.query(request, "favorites", callback);
	}

	/**
	 * 查询粉丝列表
	 */
	public static void queryFollowers(Context context, String userId, String searchText,
											int pageNum, int pageSize, Callback<List<Friend>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询粉丝列表");
		params.add("user_id", userId).add("pageNum", pageNum).add("pageSize", pageSize);
		if (!TextUtil.isEmpty(searchText)) {
			params.add("searchText", searchText);
		}

		APIRequest request = new MovieRequest(context, queryFollowersUrl, params);
		RequestWrapper.query(request, "followers", callback);
	}

	/**
	 * 更新邀请好友的状态
	 * @param username  对方用户名
	 */
	public static void pullFriend(Context context, String username, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("更新邀请好友的状态");
		// The other user is named by username rather than by id.
		params.add("session_id", UserManager.getSessionId()).add("username", username);

		APIRequest request = new MovieRequest(context, pullFriendUrl, params);
		RequestWrapper.post(request, "", callback);
	}

	//////////////////////////////////// urls //////////////////////////////////////////////////////
	private static final String importFriendByMobileUrl = "http://newapi.movies.example/kota/ajax/import_friend_by_mobile.chtml";
	/**
	 * These constants are declared after the methods that use them; that works because they are
	 * static and are initialized before any of the methods can run.
	 */
	private static final String importFriendBySinaUrl = "http://newapi.movies.example/kota/ajax/import_friend_by_sina.chtml";

	private static final String addFriendUrl = "http://newapi.movies.example/kota/ajax/add_friend.chtml";
	private static final String removeFriendUrl = "http://newapi.movies.example/kota/ajax/remove_friend.chtml";
	private static final String queryFriendExistUrl = "http://newapi.movies.example/kota/ajax/query_friend_isexist.chtml";
	private static final String queryFavoritesUrl = "http://newapi.movies.example/kota/ajax/query_favorites.chtml";
	private static final String queryFollowersUrl = "http://newapi.movies.example/kota/ajax/query_followers.chtml";

	private static final String pullFriendUrl = "http://newapi.movies.example/kota/ajax/pull_friend.chtml";
}
