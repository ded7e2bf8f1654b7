/*
 * Checked exception holding only an optional message, with no code or cause of its own.
 */
package com.brivezo.net.exception;

public class UnexceptedResponseException extends Exception {
	private static final long serialVersionUID = -136518599759003558L;

	public UnexceptedResponseException() {
		super();
	}

	public UnexceptedResponseException(String message) {
		super(message);
	}
}
