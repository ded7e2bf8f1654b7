/*
 * Carries the content used to share a cinema: a title, a target URL, the text body and a picture
 * URL. All four are plain strings that start as null and are stored exactly as given, with no
 * checks or formatting.
 */
package com.brivezo.model.cinema;

/**
 * 影院分享内容
 */
public class CinemaShare {

	private String title;
	private String shareUrl;
	private String shareContent;
	private String sharePicUrl;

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

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getSharePicUrl() {
		return sharePicUrl;
	}

	public void setSharePicUrl(String sharePicUrl) {
		this.sharePicUrl = sharePicUrl;
	}
}
