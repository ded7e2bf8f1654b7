/*
 * Callbacks for one share attempt, keyed by platform name. ShareActionListener sends
 * onShareSucceed, onShareCancel or onShareFailure, and follows each with onShareFinished, so
 * onShareFinished is the place for cleanup common to all outcomes.
 */
package com.brivezo.lib.social;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Share listener.
 */
public interface IOnShareListener {

    void onShareStarted(@NonNull String platform);

    void onShareFinished(@NonNull String platform);

    void onShareSucceed(@NonNull String platform);

    void onShareFailure(@NonNull String platform, @Nullable Throwable throwable);

    void onShareCancel(@NonNull String platform);

    /**
     * No-op implementation, so callers can extend it and override only the callbacks they need.
     */
    class SimpleShareListener implements IOnShareListener {

        @Override
        public void onShareStarted(@NonNull String platform) {
        }

        @Override
        public void onShareFinished(@NonNull String platform) {
        }

        @Override
        public void onShareSucceed(@NonNull String platform) {
        }

        @Override
        public void onShareFailure(@NonNull String platform, @Nullable Throwable e) {
        }

        @Override
        public void onShareCancel(@NonNull String platform) {
        }

    }
}
