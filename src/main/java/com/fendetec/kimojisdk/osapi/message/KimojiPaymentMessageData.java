/*
 * Holds the uuid of the order that a completed payment page returned.
 */
package com.fendetec.kimojisdk.osapi.message;

public class KimojiPaymentMessageData {

	private String order_uuid;

	public String getOrder_uuid() {
		return order_uuid;
	}

	public void setOrder_uuid(String order_uuid) {
		this.order_uuid = order_uuid;
	}
}
