/*
 * Serializable holder for sharing a comment: a title, a share URL and a separate detail-page URL.
 * All are plain strings left null until set, and no link is built or checked here.
 */
package com.brivezo.model.comment;

import java.io.Serializable;

/**
 * 评论分享内容
 */
public class CommentShare implements Serializable {

	private String title;
	private String shareUrl;
	private String shareDetailUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareDetailUrl() {
		return shareDetailUrl;
	}

	public void setShareDetailUrl(String shareDetailUrl) {
		this.shareDetailUrl = shareDetailUrl;
	}
}
