/*
 * Compresses one file into a zip with a single entry, and unpacks a zip into one output file. Both
 * return false for an empty path, a missing source or any exception, which is logged. Each creates
 * the destination's parent directories first and closes both streams in finally.
 */
package com.brivezo.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.brivezo.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {
	
	private static final String TAG = "kkz.util.ZipUtil";
	
	public static boolean zip(@NonNull String source, @NonNull String dest) {
		if (TextUtils.isEmpty(source) || TextUtils.isEmpty(dest)) {
			return false;
		}
		
		File src = new File(source);
		if (!src.exists()) {
			return false;
		}
		
		ZipOutputStream zos = null;
		FileInputStream fis = null;
		try {
			File dst = new File(dest);
			// A dest with no parent directory makes getParentFile return null; the exception is
			// caught and the method returns false.
			File parent = new File(dst.getParentFile().getPath());
			if (!parent.exists()) parent.mkdirs();
			
			zos = new ZipOutputStream(new FileOutputStream(dst));
			fis = new FileInputStream(src);
			// The single entry is named after the archive file, not the source file.
			zos.putNextEntry(new ZipEntry(dst.getName()));

			int length = 0; 
			byte[] buffer = new byte[2048];
			while ((length = fis.read(buffer)) > 0) {
				zos.write(buffer, 0, length);
			}
			
			return true;
		} catch (Exception e) {
			Log.e(TAG, "zip failed: \n" + e);
		} finally {
			IOUtil.closeQuietly(fis);
			// Closing the zip stream finishes the entry and writes the archive's central
			// directory; until then the file is not a complete zip.
			IOUtil.closeQuietly(zos);
		}
		
		return false;
	}
	
	public static boolean ectract(@NonNull String source, @NonNull String dest) {
		if (TextUtils.isEmpty(source) || TextUtils.isEmpty(dest)) {
			return false;
		}
		
		File src = new File(source);
		if (!src.exists()) {
			return false;
		}

		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try {
			File dst = new File(dest);
			File parent = new File(dst.getParentFile().getPath());
			if (!parent.exists()) parent.mkdirs();

			zis = new ZipInputStream(new FileInputStream(src));
			fos = new FileOutputStream(dst);

			byte[] buffer = new byte[256];
			// all entries are written into the single destination file
			while (zis.getNextEntry() != null) {
				for (int length; (length = zis.read(buffer)) != -1; ) {
					fos.write(buffer, 0, length);
				}
				// closeEntry skips any unread bytes so the next getNextEntry starts at the
				// following entry. An archive with no entries still returns true and leaves an
				// empty output file.
				zis.closeEntry();
			}
			
			return true;
		} catch (Exception e) {
			Log.e(TAG, "ectract failed: \n" + e);
		} finally {
			IOUtil.closeQuietly(fos);
			IOUtil.closeQuietly(zis);
		}

		return false;
	}

}
