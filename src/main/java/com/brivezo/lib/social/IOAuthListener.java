package com.brivezo.lib.social;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Sns call back listener.
 */
public interface IOAuthListener {
    /**
     * 授权成功
     */
    void onOAuthSuccess(@NonNull String platform, @NonNull String uid, @NonNull String token);

    /**
     * 授权抛错
     */
    void onOAuthFailure(@NonNull String platform, @Nullable Throwable e);

    /**
     * 用户取消授权
     */
    void onOAuthCancel(@NonNull String platform);
}
