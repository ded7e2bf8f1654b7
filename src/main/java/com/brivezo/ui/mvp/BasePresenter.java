/*
 * Contract for presenters that hold a view between attachView and detachView.
 */
package com.brivezo.ui.mvp;

public interface BasePresenter<V extends BaseView> {

    /**
     * 绑定View
     */
    void attachView(V view);

    /**
     * 解绑View
     */
    void detachView();
}
