/*
 * Checked exception for failed network connections that carries an integer error code beside the
 * usual message; constructors without a code keep the default of 10.
 */
package com.brivezo.net.exception;

/**
 * 网络连接异常类.
 */
public class NetworkConnectionException extends Exception {
	private static final long serialVersionUID = 8603998672883081282L;
	
	private int error = 10;

	public NetworkConnectionException() {
		super();
	}

	public NetworkConnectionException(int error) {
		super();
		
		this.error = error;
	}

	public NetworkConnectionException(int error, String message) {
		super(message);
		
		this.error = error;
	}

	public NetworkConnectionException(String message) {
		super(message);
	}

	@Override
	public String toString() {
		// Only the code is printed; the message is left out of this string.
		return "NetworkConnectionException [error=" + error + "]";
	}
	
}
