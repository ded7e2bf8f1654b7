/*
 * Pairs one reply the user wrote, meaning its comment id, content and time, with the BbsArticle it
 * belongs to.
 */
package com.brivezo.model.bbs;

/**
 * 回复过的帖子
 */
public class ReplyArticle {

	/**
	 * A String here, while BbsArticleReply stores commentId as an int, so the two need conversion
	 * before they are compared.
	 */
	private String commentId;
	private String content;
	private String createTime;
	private BbsArticle article;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public BbsArticle getArticle() {
		return article;
	}

	public void setArticle(BbsArticle article) {
		this.article = article;
	}
}
