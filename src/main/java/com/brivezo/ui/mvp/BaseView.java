/*
 * Contract for MVP views, which need only expose an Android Context.
 */
package com.brivezo.ui.mvp;

import android.content.Context;

public interface BaseView {

    /**
     * 获取上下文
     */
    Context getContext();
}
