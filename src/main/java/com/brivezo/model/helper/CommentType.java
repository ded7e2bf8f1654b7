package com.brivezo.model.helper;

/**
 * @description:评论的类型
 * 
 */
public enum CommentType {
	/**
	 * 某电影的评论列表
	 */
	MovieComment,
	/**
	 * 某影院的评论列表
	 */
	CinemaComment,
	/**
	 * 我的电影评论列表
	 */
	MyMovieComment,
	/**
	 * 我的影院评论列表
	 */
	MyCinemaComment,
	/**
	 * 我的回复评论列表
	 */
	ReplyComment,
	/**
	 * 电影的评分列表
	 */
	MovieGrade
}
