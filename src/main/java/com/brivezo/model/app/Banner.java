/*
 * Plain holder for one ad banner: an image path, a title, and a target given both as an id and as
 * a URL. It has no logic, and every field is null until set.
 */
package com.brivezo.model.app;

/**
 * 广告
 */
public class Banner {

	private String targetId;
	private String title;
	private String imagePath;
	private String targetUrl;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
