/*
 * Sends user feedback and crash logs as two kinds of the same "feedback_Add" action, telling them
 * apart by feedback_type.
 */
package com.brivezo.net.query;

import android.content.Context;

import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.APIRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;

public final class FeedbackQuery {

	/**
	 * 添加用户反馈
	 * @param content  反馈内容
	 * @param callback 回调
	 */
	public static void add(Context context, String content, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("用户反馈");
		// Feedback type is sent as the string "2" and posted, so the caller learns the outcome
		// through its callback.
		params.add("action", "feedback_Add").add("feedback_type", "2").add("content", content);

		APIRequest request = new MovieRequest(context, params);
		RequestWrapper.post(request, "", callback);
	}

	/**
	 * 上传崩溃日志
	 * @param content  日志内容
	 */
	public static void exception(Context context, String content) {
		RequestParams params = new RequestParams();
		params.setDescription("上传崩溃日志");
		// Crash logs use type 1 as a number.
		params.add("action", "feedback_Add").add("feedback_type", 1).add("content", content);

		APIRequest request = new MovieRequest(context, params);
		// Sent with query and a null callback, so nothing here sees whether the upload worked.
		RequestWrapper.query(request, "", null);
	}

}
