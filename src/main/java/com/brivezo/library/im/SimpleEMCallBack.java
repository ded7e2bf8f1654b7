/*
 * Lets a caller handle only, say, onError; success and progress reports are dropped unless
 * overridden.
 */
package com.brivezo.library.im;

import com.hyphenate.EMCallBack;

/**
 * 空实现的回调, 按需覆写
 */
public class SimpleEMCallBack implements EMCallBack {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String error) {
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
