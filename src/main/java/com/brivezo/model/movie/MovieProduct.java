/*
 * Describes a film merchandise item with a title, picture link, price, promotional price and
 * target link. All of them are kept as strings, as received. It is a plain holder with no
 * conversion, so prices must be parsed before any arithmetic.
 */
package com.brivezo.model.movie;

/**
 * 影片周边商品
 */
public class MovieProduct {

	private String title;
	private String picUrl;
	private String price;
	private String promotionPrice;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
