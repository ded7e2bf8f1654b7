/*
 * Closes a possibly null Closeable and logs an IOException instead of throwing it. It returns true
 * only when close completed.
 */
package com.torvonix.android.zdclock.sdk.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
	
	public static boolean close(Closeable c) {
		if (c != null) {
			try {
				c.close();
				return true;
			} catch (IOException e) {
				Log.w("zdclock-sdk", e.toString());
			}
		}
		return false;
	}
}
