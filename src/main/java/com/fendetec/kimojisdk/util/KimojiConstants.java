/*
 * Reads the server host and platform code from app string resources named KIMOJI_SERVER and
 * KIMOJI_PLATFORM_CODE. Every SPUtils key starts with the platform code, so platforms that share
 * one store keep their values apart.
 */
package com.fendetec.kimojisdk.util;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;

public class KimojiConstants {

	/**
	 * Resolved when the class first loads, so Utils must already hold the application by then.
	 */
	public static String host = Utils.getApp().getString(ResourceUtils.getStringIdByName("KIMOJI_SERVER"));
	public static String platformCode = Utils.getApp().getString(ResourceUtils.getStringIdByName("KIMOJI_PLATFORM_CODE"));


	/**
	 * For example, platform code "P1" gives the key "P1SP_KIMOJI_CORE_AUTH_TOKEN".
	 */
	public static String SP_KIMOJI_CORE_AUTH_TOKEN = platformCode + "SP_KIMOJI_CORE_AUTH_TOKEN";
	public static String SP_KIMOJI_CORE_USER_UUID = platformCode + "SP_KIMOJI_CORE_USER_UUID";
	/**
	 * The key text reads APPFLYER_USER_UUID; changing it would leave values saved under the old
	 * key unreachable.
	 */
	public static String SP_KIMOJI_CORE_APPFLYER_CUSTOMER_USER_ID = platformCode + "SP_KIMOJI_CORE_APPFLYER_USER_UUID";
	public static String SP_KIMOJI_CORE_EMAIL = platformCode + "SP_KIMOJI_CORE_EMAIL";
	public static String SP_KIMOJI_CORE_AFFILIATE = platformCode + "SP_KIMOJI_CORE_AFFILIATE";
	public static String SP_KIMOJI_CORE_CHANNEL = platformCode + "SP_KIMOJI_CORE_CHANNEL";
	public static String SP_KIMOJI_CORE_IS_GUEST = platformCode + "SP_KIMOJI_CORE_IS_GUEST";
	public static String SP_KIMOJI_CORE_STATE = platformCode + "SP_KIMOJI_CORE_STATE";

}
