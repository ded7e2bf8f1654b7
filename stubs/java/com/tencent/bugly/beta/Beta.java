/*
 * Stand-in for Tencent Bugly Beta (upgrade and hot-patch service, not served on Maven Central): a
 * host service that is not rebuilt. There is no upgrade server, so an upgrade check finds no newer
 * version and shows nothing; installTinker() loads no patch.
 */
package com.tencent.bugly.beta;

public final class Beta {
    public static boolean autoCheckUpgrade = true;
    public static int largeIconId;
    public static int smallIconId;

    private Beta() {
    }

    public static void installTinker() {
    }

    public static void checkUpgrade() {
        checkUpgrade(true, false);
    }

    /** No upgrade server answers, so there is never a newer version to offer. */
    public static void checkUpgrade(boolean isManual, boolean isSilence) {
    }
}
