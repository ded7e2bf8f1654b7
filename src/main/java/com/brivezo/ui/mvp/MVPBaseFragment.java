/*
 * Fragment base for MVP that creates its presenter and keeps it attached to the fragment from
 * onCreate until onDestroy.
 */
package com.brivezo.ui.mvp;

import android.os.Bundle;

import com.brivezo.ui.common.FragmentBase;

/**
 * MVP 的 Fragment 基类：onCreate 时创建 Presenter 并绑定自身，onDestroy 时解绑。
 * 子类须实现 V。
 */
public abstract class MVPBaseFragment<V extends BaseView, P extends BasePresenter<V>> extends FragmentBase
        implements BaseView {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initPresenter must not return null, since attachView is called on the result straight
        // away.
        mPresenter = initPresenter();
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching clears the presenter's view reference when the fragment is destroyed.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    protected abstract P initPresenter();
}
