/*
 * Builds comment requests: posting a new text or voice comment or a reply, paging through comments
 * on a movie, a cinema or under another comment, voting a comment up or down, and deleting one.
 * New comments and replies go to the same endpoint with post; a reply adds refer_id and takes its
 * target type as a string. Both list queries go through queryComments, which fixes the target type
 * and sends the member id as either user_id or friend_id. Voting and deletion report only through
 * a Void callback.
 */
package com.brivezo.net.query;

import android.content.Context;
import android.text.TextUtils;

import com.brivezo.android.R;
import com.brivezo.core.UserManager;
import com.brivezo.log.Log;
import com.brivezo.model.comment.Comment;
import com.brivezo.model.data.Voice;
import com.brivezo.net.Callback;
import com.brivezo.net.MovieRequest;
import com.brivezo.net.request.RequestParams;
import com.brivezo.net.wrapper.RequestWrapper;
import com.brivezo.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * API评论查询工具
 */
public final class CommentQuery {

	private static final String COMMENT_ADD_URL = "http://newapi.cinema.example/ajax/comment_add.chtml";
	private static final String QUERY_COMMENT_URL = "http://newapi.cinema.example/ajax/query_comment.chtml";
	private static final String ADD_RELATION_URL = "http://newapi.cinema.example/ajax/add_relation.chtml";
	
	public static void addComment(
			Context context, 
			int type, String targetId, String content, String orderId, 
			Voice voice, int ratingScore,
			Callback<Comment> callback) {
		
		final RequestParams params = new RequestParams();
		params.setDescription("添加评论");
		params.add("target_id", targetId)
				.add("target_type", type)
				.add("session_id", UserManager.getSessionId())
				.add("point", ratingScore);
		if (!TextUtils.isEmpty(orderId)) {
			params.add("order_id", orderId);
		}
		// The text branch runs before the voice branch, so with both present comment_type is added
		// as "1" and then "2", the reverse order of CollectionQuery.addWatchedMovie.
		if (!TextUtils.isEmpty(content)) {
			params.add("content", content)
					.add("comment_type", "1");
		}

		if (voice != null) {
			// Adding a File can throw FileNotFoundException. When it does, a failure toast is
			// shown, the error is logged and nothing is sent, so the callback is never called.
			try {
				params.add("comment_data", new File(voice.path))
						.add("attach_length", voice.length).add("comment_type", "2");
			} catch (FileNotFoundException e) {
				ToastUtil.showShort(context, R.string.status_upload_comment_fail);
				Log.e("addComment catch exception.-> ", e.getMessage());
				return;
			}
		}
		RequestWrapper.post(new MovieRequest(context, COMMENT_ADD_URL, params), "comment", callback);
	}
	
	public static void replyComment(
			Context context,
			String commentType, String targetId, String referId, String content,
			Voice voice, Callback<Comment> callback) {
		final RequestParams params = new RequestParams();
		params.setDescription("回复评论");
		// Same shape as addComment, but without point or order_id and with refer_id; the caller's
		// commentType string is sent as target_type unchanged.
		params.add("refer_id",referId)
				.add("session_id",UserManager.getSessionId())
				.add("target_id",targetId)
				.add("target_type", commentType);
		if (!TextUtils.isEmpty(content)) {
			params.add("content",content)
					.add("comment_type", "1");
		}
		
		if (voice != null) {
			try {
				params.add("comment_data",new File(voice.path))
						.add("attach_length",voice.length)
						.add("comment_type", "2");
			} catch (FileNotFoundException e) {
				ToastUtil.showShort(context, R.string.status_upload_comment_fail);
				Log.e("replyComment catched exception.--> ", e.getMessage());
				return;
			}
		}
		RequestWrapper.post(new MovieRequest(context, COMMENT_ADD_URL, params), "comment", callback);
	}
	
	public static void queryCommentReply(Context context, String commentId,
			int pageNum, int pageSize, Callback<List<Comment>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询某条评论的回复");
		// The page fields are always sent here, even when zero or negative, unlike the collection
		// list queries that drop them.
		params.add("comment_id", commentId)
				.add("comment_type", "3")
				.add("pageNum", pageNum)
				.add("pageSize", pageSize);
		
		RequestWrapper.query(new MovieRequest(context, QUERY_COMMENT_URL, params), "comments", callback);
	}
	
	/** 查询影片评论; byUser为true按user_id查询，否则按friend_id查询 */
	public static void queryMovieComment(Context context, String targetId, String memberId, boolean byUser,
			int pageNum, int pageSize, Callback<List<Comment>> callback) {
		// Target type 1 selects movie comments; queryCinemaComment passes 2 for cinemas.
		queryComments(context, 1, targetId, memberId, byUser, pageNum, pageSize, callback);
	}

	/** 查询影院评论; byUser为true按user_id查询，否则按friend_id查询 */
	public static void queryCinemaComment(Context context, String targetId, String memberId, boolean byUser,
			int pageNum, int pageSize, Callback<List<Comment>> callback) {
		queryComments(context, 2, targetId, memberId, byUser, pageNum, pageSize, callback);
	}

	private static void queryComments(Context context, int targetType, String targetId, String memberId,
			boolean byUser, int pageNum, int pageSize, Callback<List<Comment>> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("查询评论列表");
		params.add("target_type", targetType)
				.add("comment_type", "3")
				.add("pageNum", pageNum)
				.add("pageSize", pageSize);
		// An empty targetId or memberId is left out, so a call with both empty filters by target
		// type alone. With memberId "42" and byUser false, friend_id=42 is sent.
		if (!TextUtils.isEmpty(targetId)) {
			params.add("target_id", targetId);
		}
		if (!TextUtils.isEmpty(memberId)) {
			params.add(byUser ? "user_id" : "friend_id", memberId);
		}

		RequestWrapper.query(new MovieRequest(context, QUERY_COMMENT_URL, params), "comments", callback);
	}

	public static void supportComment(Context context, String commentId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("支持某条评论");
		params.add("comment_id", commentId)
				.add("session_id", UserManager.getSessionId())
				.add("relation", 1);
		
		RequestWrapper.query(new MovieRequest(context, ADD_RELATION_URL, params), "", callback);
	}
	
	public static void againstComment(Context context, String commentId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("反对某条评论");
		params.add("comment_id", commentId)
				.add("session_id", UserManager.getSessionId())
				.add("relation", 2);
		
		RequestWrapper.query(new MovieRequest(context, ADD_RELATION_URL, params), "", callback);
	}
	
	public static void delete(Context context, String commentId, Callback<Void> callback) {
		RequestParams params = new RequestParams();
		params.setDescription("删除评论");
		// Uses the MovieRequest constructor without a URL and selects the operation through the
		// action parameter; no session id is added here.
		params.add("action", "comment_Delete")
				.add("comment_id", commentId);
		
		RequestWrapper.query(new MovieRequest(context, params), "", callback);
	}
	
}
