/*
 * Static helpers forward info and error messages to MediaLogger, always with the same fixed tag.
 */
package com.brivezo.media;

import com.brivezo.lib.media.util.MediaLogger;

/**
 * 播放器(Player)的日志, 经MediaLogger输出
 */
final class Logger {

	private static final String TAG = "brivezo.media";

	/**
	 * Private so the class is never instantiated.
	 */
	private Logger() {
	}

	static void i(String msg) {
		MediaLogger.i(TAG, msg);
	}

	static void e(String msg) {
		MediaLogger.e(TAG, msg);
	}
}
