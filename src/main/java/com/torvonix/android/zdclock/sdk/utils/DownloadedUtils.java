/*
 * Opens the system package installer for a downloaded APK.
 */
package com.torvonix.android.zdclock.sdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * 下载完成后的处理
 */
public class DownloadedUtils {

	private static final String TAG = "zdclock-sdk";

	/**
	 * 打开系统安装界面安装下载的apk
	 *
	 * @param path apk的本地路径，也可以是file://或content://地址
	 */
	public static void installDownload(Context context, String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-activity context start the installer, and the read grant lets the
		// installer open a content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "no installer for " + path, e);
		}
	}
}
