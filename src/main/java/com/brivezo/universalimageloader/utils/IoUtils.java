package com.brivezo.universalimageloader.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides some general purpose IO methods.
 */
public final class IoUtils {

	/** {@value} */
	private static final int BUFFER_SIZE = 8192;

	private IoUtils() {
	}

	/**
	 * Close closable and hide possible exceptions
	 * @param closeable
	 */
	public static void closeSilently(Closeable closeable) {
		// Any exception from close is swallowed. A null argument throws NullPointerException
		// inside the try, so that is swallowed too.
		try {
			closeable.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Copy stream
	 * @param is Input stream
	 * @param os Output stream
	 * @throws IOException
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int bytesRead;
		// Copies until read returns -1. Neither stream is flushed or closed here; the caller owns
		// both.
		while ((bytesRead = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
			os.write(buffer, 0, bytesRead);
		}
	}
}
