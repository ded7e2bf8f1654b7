/*
 * Stand-in for the Easemob/Hyphenate 3 chat SDK (com.hyphenate, not served on Maven Central). The
 * chat server is a sign-in service that is not rebuilt: sign-in fails with an error, messages are
 * kept only in this process (sent ones end FAIL), and none ever arrives from elsewhere.
 */
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
    private static final PathUtil sInstance = new PathUtil();

    private File voicePath;

    public static PathUtil getInstance() {
        return sInstance;
    }

    /** Makes the folders for the chat files of this app under its files directory. */
    public void initDirs(String appKey, String userName, Context context) {
        File base = new File(context.getFilesDir(), appKey + File.separator + userName);
        voicePath = new File(base, "voice");
        voicePath.mkdirs();
    }

    public File getVoicePath() {
        return voicePath;
    }
}
