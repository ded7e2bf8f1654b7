/*
 * Event carrying one BbsArticle, set by its only constructor and readable through the public field
 * or the getter.
 */
package com.brivezo.core.eventbus.events;

import com.brivezo.eventbus.events.BaseEvent;
import com.brivezo.model.bbs.BbsArticle;

public class DeleteFavorSnsEvent extends BaseEvent {

    public BbsArticle article;

    public DeleteFavorSnsEvent(BbsArticle article) {
        this.article = article;
    }

    public BbsArticle getArticle() {
        return article;
    }

    public void setArticle(BbsArticle article) {
        this.article = article;
    }
}
