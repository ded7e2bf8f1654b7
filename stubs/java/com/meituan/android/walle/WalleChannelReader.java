/*
 * Stand-in for Walle (com.meituan.android.walle, not served on Maven Central): Walle reads a channel
 * name that a packaging step wrote into the APK signing block. Nothing writes one here, so the
 * reader finds none and answers null.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        // This stub always returns null. Walle returns the channel written into the APK signing
        // block, and gives null only when none was written.
        return null;
    }
}
