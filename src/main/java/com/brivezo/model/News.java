/*
 * Serializable bean for one news entry: id, detail URL, title, summary and small image. All are
 * strings that start null and change only through their setters.
 */
package com.brivezo.model;

import java.io.Serializable;

/**
 * 资讯：标题、摘要、小图，以及详情页的地址（没有地址时按 newsId 查询详情）
 */
public class News implements Serializable {

	private String newsId;
	private String newsUrl;
	private String title;
	private String content;
	private String imageSmall;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageSmall() {
		return imageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}
}
