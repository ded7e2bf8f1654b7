/*
 * Wraps a single favorited BbsArticle; the field is null until set.
 */
package com.brivezo.model.bbs;

/**
 * 收藏的帖子
 */
public class FavoriteArticle {

	private BbsArticle article;

	public BbsArticle getArticle() {
		return article;
	}

	public void setArticle(BbsArticle article) {
		this.article = article;
	}
}
