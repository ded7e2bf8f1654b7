/*
 * Plain holder for one cinema feature entry. It has a tag, a title and an icon string, each read
 * and written through its own getter and setter.
 */
package com.brivezo.model.cinema;

/**
 * 影院特色
 */
public class CinemaFeature {

	private String tag;
	private String title;
	private String icon;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
