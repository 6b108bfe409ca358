/*
 * Unchecked exception with the four usual RuntimeException constructors: none, a message, a cause,
 * or both.
 */
package com.fendetec.kimojisdk.exception;

public class KimojiSdkInitializationException extends RuntimeException {

	public KimojiSdkInitializationException() {

	}

	public KimojiSdkInitializationException(String message) {
		super(message);
	}

	public KimojiSdkInitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	public KimojiSdkInitializationException(Throwable cause) {
		super(cause);
	}


}
