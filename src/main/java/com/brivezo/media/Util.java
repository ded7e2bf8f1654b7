/*
 * Builds recording file paths under a fixed folder on external storage and creates the folder when
 * it is missing.
 */
package com.brivezo.media;

import android.os.Environment;

import java.io.File;

public final class Util {

	private static final String DIRECTORY_NAME = "brivezo/recorder";
	
	// 获取录音文件在手机SD卡上的完整目录
	public static String getRecordUploadPath(String fileName) {
		// If external storage is not mounted the directory part is empty, so the result is
		// fileName alone.
		return new StringBuilder()
					.append(getSDDirectory())
					.append(fileName).toString();
	}
	
	/**
	 * 获取SD卡上的录音目录，不存在时创建
	 * @return 录音目录的绝对路径，以分隔符结尾；SD卡不可用时为空字符串
	 */
	private static String getSDDirectory() {
		String sdPath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator;
			// Example: a storage root of /sdcard gives /sdcard/brivezo/recorder/.
			sdPath = sdPath + DIRECTORY_NAME + File.separator;
			File df = new File(sdPath);
			if (!df.exists()) {
				df.mkdirs();
			}
		}
		
		return sdPath;
	}
}
