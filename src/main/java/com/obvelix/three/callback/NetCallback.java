package com.obvelix.three.callback;

import com.obvelix.three.net.bean.NetResultBean;

/**
 * In the login callbacks, loginType is one of the Constant.LOGIN_* codes, 1 to 4.
 */
public interface NetCallback {

    void onException(String msg, int code, int type);

    /**
     * 登录成功
     * @param loginType 登录方式
     * @param bean 响应实体类
     * @param accountName 用户名称
     */
    void onLoginSuccess(int loginType, NetResultBean bean, String accountName);
    void onLoginFail(int loginType, String errorMsg);
    /**
     * 返回是否更新，并返回是否强制更新、升级地址
     * @param update
     * @param isForce
     * @param url
     */
    void needUpdate(boolean update, boolean isForce, String url);

    void registerSuccess(String email, String pw);

    void registerFail(String msg);

    /**
     * 账号被封禁
     */
    void onBan();

    void onCreateFail(String error);

    void onCheckSuccess(NetResultBean.DataBean bean);

    /**
     * orderId is passed on so the failed order can be reported; BridgeManager forwards it to
     * netManager.payError.
     */
    void onCheckFail(String error, String orderId);


}
