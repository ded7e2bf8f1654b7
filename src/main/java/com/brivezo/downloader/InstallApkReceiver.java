/*
 * Broadcast receiver that installs an APK whose path arrives as an intent extra.
 */
package com.brivezo.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivezo.util.Utility;

/**
 * 收到广播后安装Apk
 */
public class InstallApkReceiver extends BroadcastReceiver{
    public static final String EXTRA_APK_FILE_PATH = "extra_apk_file_path";
    
    @Override
    public void onReceive(Context context, Intent intent) {
	// Intents with any other action are ignored.
	if ("com.brivezo.movie.action.INSTALL_APK".equals(intent.getAction())) {
	    String apkFilePath = intent.getStringExtra(EXTRA_APK_FILE_PATH);
	    // A null or blank path is dropped without attempting an install.
	    if (apkFilePath != null && apkFilePath.trim().length()>0) {
		installApk(context, apkFilePath);
	    }
	}
    }
    
    private void installApk(Context context, String apkFilePath) {
	Utility.installApk(context, apkFilePath);
    }
}
