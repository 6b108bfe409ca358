/*
 * Shared codes. LOGIN_* name the login method passed through the login callbacks, 1 to 4. TOKEN,
 * ACCOUNT, SANDBOX and SERVER are the preference keys BridgeManager uses to store session values.
 */
package com.obvelix.three.constant;

public class Constant {
    /**
     * user
     */
    public static final int LOGIN_USER = 1;
    /**
     * google
     */
    public static final int LOGIN_GOOGLE = 2;
    /**
     * facebook
     */
    public static final int LOGIN_FACEBOOK = 3;
    /**
     * 游客登录
     */
    public static final int LOGIN_VISITOR = 4;

    public static final String TOKEN = "token";
    public static final String ACCOUNT = "account";
    public static final String SANDBOX = "sandbox";
    public static final String SERVER = "server";

    public static final String PW = "pw";
    public static final String DEVICE = "device";
}
