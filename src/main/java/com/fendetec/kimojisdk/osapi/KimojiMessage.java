/*
 * Wraps one immutable data value, such as KimojiPaymentMessageData, for event listeners to read.
 */
package com.fendetec.kimojisdk.osapi;

/**
 * A result that a Kimoji page hands back to the game, with its data.
 */
public class KimojiMessage<T> {

	private final T data;

	public KimojiMessage(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}
}
