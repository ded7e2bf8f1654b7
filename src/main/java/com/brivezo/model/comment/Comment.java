/*
 * Serializable model of one comment a user posted about a target: text or an attachment, a score,
 * author details, like and dislike counts, and timing. A reply links to the comment it answers
 * through refer, which is itself a Comment, so replies form a chain that Java serialization writes
 * out in full. Creation time is kept twice, as a display string and as milliseconds, and each is
 * set on its own without deriving one from the other.
 */
package com.brivezo.model.comment;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {

	/**
	 * A string here, while KotaComment holds its type as an int; values are stored as given.
	 */
	private String commentId;
	private String commentType;
	private String content;
	private String attachPath;
	private int attachLength;
	/**
	 * A double so fractional scores survive; it is 0.0 when unset, which cannot be told from an
	 * explicit zero.
	 */
	private double point;
	private String userId;
	private String userName;
	private String userAvatar;
	private String targetId;
	private String targetType;
	private String targetName;
	private String createTimeDisplay;
	private int relation;
	/**
	 * Like and dislike counts are independent ints with no clamping, stored exactly as the setters
	 * receive them.
	 */
	private int likeNum;
	private int dislikeNum;
	/** 排序优先级, 0为普通评论 */
	private int priority;
	/** 回复的评论, 原创评论为null */
	private Comment refer;
	/**
	 * Stays 0 until setCreateTimeLong is called; the getter returns it unchanged, with no parsing
	 * of createTimeDisplay.
	 */
	private long createTimeLong;
	/** 语音评论的态度 */
	private String attitude;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}

	public int getAttachLength() {
		return attachLength;
	}

	public void setAttachLength(int attachLength) {
		this.attachLength = attachLength;
	}

	public double getPoint() {
		return point;
	}

	public void setPoint(double point) {
		this.point = point;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getCreateTimeDisplay() {
		return createTimeDisplay;
	}

	public void setCreateTimeDisplay(String createTimeDisplay) {
		this.createTimeDisplay = createTimeDisplay;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getDislikeNum() {
		return dislikeNum;
	}

	public void setDislikeNum(int dislikeNum) {
		this.dislikeNum = dislikeNum;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public Comment getRefer() {
		return refer;
	}

	public void setRefer(Comment refer) {
		this.refer = refer;
	}

	/** 评论时间(毫秒) */
	public long getCreateTimeLong() {
		return createTimeLong;
	}

	public void setCreateTimeLong(long createTimeLong) {
		this.createTimeLong = createTimeLong;
	}

	public String getAttitude() {
		return attitude;
	}

	public void setAttitude(String attitude) {
		this.attitude = attitude;
	}
}
