/*
 * Stand-in for Tencent Bugly Beta (upgrade and hot-patch service, not served on Maven Central): a
 * host service that is not rebuilt. There is no upgrade server, so an upgrade check finds no newer
 * version; a manual check that is not silent tells the user so. installTinker() loads no patch.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Beta {
    /**
     * autoCheckUpgrade, largeIconId and smallIconId are never read here, while Bugly's Beta uses
     * them for its start-up check and its upgrade notification.
     */
    public static boolean autoCheckUpgrade = true;
    public static int largeIconId;
    public static int smallIconId;

    private static Context context;

    private Beta() {
    }

    /** Bugly.init hands over the application context that a manual check's answer shows in. */
    public static void attach(Context appContext) {
        context = appContext;
    }

    public static void installTinker() {
    }

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    /** No upgrade server answers, so there is never a newer version to offer. */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        final Context shown = context;
        if (isManual && !isSilence && shown != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(shown, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
