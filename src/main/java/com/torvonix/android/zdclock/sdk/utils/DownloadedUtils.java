/*
 * Hands a downloaded APK to the system installer. A path that already contains "://" is parsed as
 * a URI as it stands. A plain file path becomes a FileProvider content URI from Android 7 on, or a
 * file URI before that. The view intent then starts with the package-archive type and a read
 * grant.
 */
package com.torvonix.android.zdclock.sdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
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
		// A null or empty path returns without starting any activity, so no intent with an empty
		// URI is sent.
		if (path == null || path.length() == 0) {
			return;
		}
		// From Android 7 a file:// uri may not leave the app, so the installer reads the package through the FileProvider.
		Uri uri = path.contains("://") ? Uri.parse(path) : Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getString(com.brivezo.core.R.string.file_provider_authority), new File(path))
				: Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-activity context start the installer, and the read grant lets the
		// installer open a content URI from the FileProvider.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no activity to handle the package type the failure is only logged, so the
			// caller gets no signal.
			Log.w(TAG, "no installer for " + path, e);
		}
	}
}
