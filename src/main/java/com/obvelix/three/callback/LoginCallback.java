package com.obvelix.three.callback;

import org.json.JSONObject;

/**
 * Platform codes used by these callbacks follow Constant: 1 user, 2 Google, 3 Facebook.
 */
public interface LoginCallback {
    void onFacebookError(String error);

    /**
     * 返回facebook 用户信息
     * @param object
     */
    void onFacebookLogin(JSONObject object);

    /**
     * facebook退出登录
     */
    void onFacebookLogout();

    void onCancel(int platform);

    void onGoogleError(String error);

    void onGoogleLogout();

    /**
     * 退出登录失败
     * @param platform 1user、2google、3facebook
     * @param error 错误信息
     */
    void onLogoutFail(int platform, String error);

    /**
     * Same signature as NetCallback.onException, so a class implementing both writes one method.
     */
    void onException(String msg, int code, int type);
}
