/*
 * Plain holder for one reply to a post: the ids of the comment and its post, the text, the time,
 * the up count, the current user's up state and an Author. It is not Parcelable itself, although
 * its Author is.
 */
package com.brivezo.model.bbs;

/**
 * 帖子回复
 */
public class BbsArticleReply {

	private int commentId;
	private int articleId;
	private String content;
	private String createTime;
	private int upNum;
	/**
	 * An int flag that defaults to 0 when unset, the same as isUp on BbsArticle.
	 */
	private int isUp;
	private Author author;

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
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

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public int getIsUp() {
		return isUp;
	}

	public void setIsUp(int isUp) {
		this.isUp = isUp;
	}

	public Author getAuthor() {
		return author;
	}

	public void setAuthor(Author author) {
		this.author = author;
	}
}
