/*
 * Stand-in for the Easemob/Hyphenate 3 chat SDK (com.hyphenate, not served on Maven Central) and its
 * chat server, kept in this process for the run: an account signs in with the password the ticket
 * service gives its user, and its letters are kept per account (EMChatManager).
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
        // Only the voice folder is made and kept here, while the Hyphenate PathUtil also sets up
        // image, video and file folders.
        File base = new File(context.getFilesDir(), appKey + File.separator + userName);
        voicePath = new File(base, "voice");
        voicePath.mkdirs();
    }

    public File getVoicePath() {
        return voicePath;
    }
}
