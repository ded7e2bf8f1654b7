/*
 * Stand-in for the Panframe 360° video SDK (com.panframe.android.lib, not served on Maven
 * Central): makes the player surface (PFView) for an activity and the asset (PFAsset) for a
 * video uri, whose state changes go to the given observer on the main thread.
 */
package com.panframe.android.lib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

public final class PFObjectFactory {
    private PFObjectFactory() {
    }

    public static PFView view(Activity activity) {
        return new PFView(activity);
    }

    public static PFAsset assetFromUri(Context context, Uri uri, PFAssetObserver observer) {
        return new PFAsset(uri, observer, new Handler(context.getMainLooper()));
    }
}
