package com.brivezo.net.query;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.android.R;
import com.brivezo.core.AreaManager;
import com.brivezo.core.UserManager;
import com.brivezo.log.Log;
import com.brivezo.model.data.Voice;
import com.brivezo.model.datemovie.FriendCenter;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public final class DatemovieQuery {
	private static final String inviteMovieUrl = "http://newapi.movies.example/kota/ajax/inviteMovie.chtml";
	private static final String queryFriendCenterUrl = "http://newapi.movies.example/kota/ajax/queryFriendCenter.chtml";
	private static final String queryCenterUrl = "http://newapi.movies.example/kota/ajax/queryCenter.chtml";
	public static final String SHARE_SEAT = "http://newapi.movies.example/kota/ajax/share_seat.chtml";

	/**
	 * 发起约电影
	 */
	public static void add(Context context, String filmId, String commentType, String content, Voice voice,
						   Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("发起约电影");
		params.add("session_id", UserManager.getSessionId()).add("film_id", filmId)
				.add("city_id", AreaManager.getSelectedCityId(context));

		if (!TextUtils.isEmpty(commentType)) {
			params.add("comment_type", commentType);
		}

		if (!TextUtils.isEmpty(content)) {
			params.add("content", content);
		}

		if (voice != null) {
			try {
				params.add("comment_data", new File(voice.path))
						.add("attach_length", voice.length);
			} catch (FileNotFoundException e) {
				ToastUtil.showShort(context, R.string.status_upload_comment_fail);
				Log.e("addComment catch exception.--> ", e.getMessage());
				return;
			}
		}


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
		params.add("user_id", UserManager.getUid()).add("pageNum", pageNum)
				.add("pageSize", pageSize);

		APIRequest request = new MovieRequest(context, queryCenterUrl, params);
		RequestWrapper.query(request, "result", callback);
	}

}
