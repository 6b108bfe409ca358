/*
 * Lazily created singleton around a HashMap, so a value put under a key by one caller can be read
 * by another; an unknown key returns null.
 */
package com.fendetec.kimojisdk.event;

import java.util.HashMap;

public class KimojiEventGuest {

	private static KimojiEventGuest instance;
	final HashMap<String, Object> mMap = new HashMap<String, Object>();

	public static synchronized KimojiEventGuest getInstance() {
		if (null == instance) {
			instance = new KimojiEventGuest();
		}

		return instance;
	}

	private KimojiEventGuest() {

	}

	public void put(String key, Object object) {
		mMap.put(key, object);
	}

	public Object get(String key) {
		return mMap.get(key);
	}


}
