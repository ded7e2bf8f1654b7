/*
 * Activity base for MVP that creates its presenter and keeps it attached to the activity from
 * onCreate until onDestroy.
 */
package com.brivezo.ui.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.brivezo.ui.common.CommonActivity;

/**
 * MVP 的 Activity 基类：onCreate 时创建 Presenter 并绑定自身，onDestroy 时解绑。
 * 子类须实现 V。
 */
public abstract class MVPBaseActivity<V extends BaseView, P extends BasePresenter<V>> extends CommonActivity
        implements BaseView {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created and attached before super.onCreate, so it already holds this
        // view when the base class's onCreate runs.
        mPresenter = initPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter is detached after the base onDestroy, and the null check covers an
            // onCreate that never reached initPresenter.
            mPresenter.detachView();
        }
    }

    @Override
    public Context getContext() {
        // Lets the presenter reach a Context through BaseView without holding the activity type.
        return this;
    }

    @NonNull
    protected abstract P initPresenter();
}
