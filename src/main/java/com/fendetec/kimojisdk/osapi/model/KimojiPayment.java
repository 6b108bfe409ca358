/*
 * Payment request that is never changed after it is built. Its constructor computes a SHA-1
 * signature over the game API key followed by the four request values.
 */
package com.fendetec.kimojisdk.osapi.model;

import com.blankj.utilcode.util.EncryptUtils;
import com.fendetec.kimojisdk.KimojiSdk;

public class KimojiPayment {

	private String description;

	private int diamond;

	private String callbackUrl;

	private String extra;

	private String signature;


	public KimojiPayment(String description, int diamond, String callbackUrl, String extra) {

		// Plain concatenation with no separators, so order matters: description "gem", diamond 5,
		// callback "u", extra "x" gives key + "gem5ux". A null part adds the text "null".
		String str = KimojiSdk.gameApiKey + description + diamond + callbackUrl + extra;

		this.description = description;
		this.diamond = diamond;
		this.callbackUrl = callbackUrl;
		this.extra = extra;
		// Stored as a hex string; the request values are not hashed again later.
		this.signature = EncryptUtils.encryptSHA1ToString(str);
	}


	public String getDescription() {
		return description;
	}

	public int getDiamond() {
		return diamond;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getExtra() {
		return extra;
	}

	public String getSignature() {
		return signature;
	}
}
