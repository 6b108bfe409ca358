/*
 * Holds the SDK's session values (auth token, user UUID, email, affiliate, channel, AppsFlyer
 * customer user ID and guest flag) in static fields shared by the whole process. Only the guest
 * flag and the state are written to SPUtils storage; the other values live in memory and start as
 * empty strings until a setter runs. getState creates its random value once and reuses the stored
 * copy after that. getLang turns the app locale into one of three language codes.
 */
package com.fendetec.kimojisdk.core;

import com.blankj.utilcode.util.LanguageUtils;
import com.blankj.utilcode.util.SPUtils;
import com.fendetec.kimojisdk.util.KimojiConstants;

import java.util.UUID;

public class KimojiCore {

	private static String authToken = "";

	private static String userUuid = "";

	private static String email = "";

	private static String affiliate = "";

	private static String channel = "";

	private static String appsFlyerCustomerUserId = "";

	/**
	 * Starts as true on every process start; nothing shown reads the stored copy back into this
	 * field.
	 */
	private static Boolean isGuest = true;


	/**
	 * The random state that each page opened in the browser is given and that its return link
	 * carries back: a link without it did not come from a page that this app opened.
	 */
	public static String getState() {
		String state = SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_STATE, "");
		// An empty stored value means none exists yet, so a new UUID is created and saved; later
		// calls return that same string.
		if (state.isEmpty()) {
			state = UUID.randomUUID().toString();
			SPUtils.getInstance().put(KimojiConstants.SP_KIMOJI_CORE_STATE, state);
		}
		return state;
	}

	/**
	 * The language of the Kimoji pages: the app's zh_CN or zh_TW, else en_US.
	 */
	public static String getLang() {
		// Locale.toString gives forms such as "zh_CN" or "en_GB"; "zh_HK" or "en_GB" fall through
		// to en_US.
		String lang = LanguageUtils.getAppContextLanguage().toString();
		switch (lang) {
			case "zh_CN":
			case "zh_TW":
				return lang;
			default:
				return "en_US";
		}
	}

	public static Boolean getIsGuest() {
		return isGuest;
	}

	public static void setIsGuest(Boolean isGuest) {
		KimojiCore.isGuest = isGuest;
		// Writes to the SPUtils store under a key prefixed with the platform code, as well as to
		// memory.
		SPUtils.getInstance().put(KimojiConstants.SP_KIMOJI_CORE_IS_GUEST, isGuest);
	}

	public static String getAuthToken() {
		return authToken;
	}

	public static void setAuthToken(String authToken) {
		KimojiCore.authToken = authToken;
	}

	public static String getUserUuid() {
		return userUuid;
	}

	public static void setUserUuid(String userUuid) {
		KimojiCore.userUuid = userUuid;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		KimojiCore.email = email;
	}

	public static void setAffiliate(String affiliate) {
		KimojiCore.affiliate = affiliate;
	}

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String channel) {
		KimojiCore.channel = channel;
	}

	public static String getAppsFlyerCustomerUserId() {
		return appsFlyerCustomerUserId;
	}

	public static void setAppsFlyerCustomerUserId(String appsFlyerCustomerUserId) {
		KimojiCore.appsFlyerCustomerUserId = appsFlyerCustomerUserId;
	}

}
