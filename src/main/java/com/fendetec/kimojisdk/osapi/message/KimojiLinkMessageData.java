/*
 * Holds one user_uuid string, read and set through plain accessors.
 */
package com.fendetec.kimojisdk.osapi.message;

public class KimojiLinkMessageData {

	private String user_uuid;

	public String getUser_uuid() {
		return user_uuid;
	}

	public void setUser_uuid(String user_uuid) {
		this.user_uuid = user_uuid;
	}
}
