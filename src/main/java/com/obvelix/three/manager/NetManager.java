/*
 * Sends the register, login, silent token login, payment error and update-check requests through
 * the Retrofit ApiService. Each request runs on the io scheduler and delivers its result on the
 * Android main thread. Every request carries headers built by HttpUtil.getHeader from productId.
 * Server status codes are turned into NetCallback calls, and transport errors are also reported
 * through onException with numeric codes. Only the login and heartbeat subscriptions are kept, so
 * cancelLogin and cancelHeart can dispose them; the other requests run to completion on their own.
 */
package com.obvelix.three.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.obvelix.three.R;
import com.obvelix.three.callback.NetCallback;
import com.obvelix.three.constant.Constant;
import com.obvelix.three.net.ApiService;
import com.obvelix.three.net.RetrofitClient;
import com.obvelix.three.net.bean.NetResultBean;
import com.obvelix.three.utils.HttpUtil;
import com.obvelix.three.utils.PreferenceUtil;
import com.obvelix.three.utils.SystemUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 * 注册成功状态码：200
 */
class NetManager {
    private Activity activity;
    private String productId;
    /**
     * Holds only the latest login subscription; a new doLogin call replaces it without disposing
     * the previous one, so cancelLogin stops just the most recent request.
     */
    private Disposable loginDis;
    private Disposable heartDis;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private NetCallback callback;
    private final OkHttpClient client = new OkHttpClient();

    NetManager(Activity activity, String productId, NetCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.productId = productId;
    }

    /**
     * 游戏打点上传信息
     */
    void uploadError(String content, int code, int load) {
    }

    /**
     * 游戏打点区服信息
     */
    void zonePoint(int zone) {

    }

    /**
     * 游戏打点心跳
     */
    void heartPoint() {

    }

    /**
     * 游戏打点登录账号行为
     */
    void loginPoint(String behaviour) {

    }

    /**
     * 游戏打点支付行为
     */
    void payPoint(long orderId, String behaviour) {

    }


    /**
     * 注册
     */
    void doRegister(final String email, final String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mode", "/user/register");
        map.put("email", email);
        // Only the MD5 from SystemUtils.EncodeMd5 goes into the request body, while
        // registerSuccess still receives the raw password.
        map.put("password", SystemUtils.EncodeMd5(password));
        RetrofitClient.getInstance(activity)
                .create(ApiService.class)
                .register(map, HttpUtil.getHeader(activity,productId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(netResultBean -> {
                    // Status 200 counts as success; status 2 and every other status each pick a
                    // different failure string.
                    if (netResultBean.getStatus() == 200) {
                        if (callback != null) {
                            callback.registerSuccess(email, password);
                        }
                    } else if (netResultBean.getStatus() == 2) {
                        if (callback != null) {
                            callback.registerFail(activity.getString(R.string.txt3));
                        }
                    } else {
                        if (callback != null) {
                            callback.registerFail(activity.getString(R.string.txt4));
                        }
                    }
                }, throwable -> {
                    // Errors are reported to onException first, then to registerFail with the
                    // register_error text followed by HttpUtil's message.
                    if (callback != null && throwable != null) {
                        callback.onException(throwable.toString(), 10, 201);
                        callback.registerFail(activity.getString(R.string.register_error) + HttpUtil.getErrorMsg(throwable));
                    }
                });
    }

    /**
     * 账号登录
     *
     * @param type     登录类型：1账号，2 google，3 facebook，4游客
     * @param account  facebook，google登录时可不用传递
     * @param password facebook，google登录时可不传递
     */
    void doLogin(final int type, final String account, String password, JSONObject userInfo, boolean autoShowDialog) {
        Log.e("doLogin>>>>>", "" + account);
        // loginName is used only in onLoginSuccess. It is the account for LOGIN_USER, the email or
        // name from userInfo for Google or Facebook (with fixed fallbacks when the key is
        // missing), the visitor string for visitors, and "user" for any other type.
        String name = "user";
        if (type == Constant.LOGIN_USER) {
            name = account;
        } else if (type == Constant.LOGIN_GOOGLE) {
            try {
                name = userInfo.getString("email");
            } catch (JSONException e) {
                e.printStackTrace();
                name = "google";
            }
        } else if (type == Constant.LOGIN_FACEBOOK) {
            try {
                name = userInfo.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
                name = "facebook";
            }
        } else if (type == Constant.LOGIN_VISITOR) {
            name = activity.getString(R.string.visitor);
        }
        final String loginName = name;
        //true时延迟2秒发起登录请求，false时不延迟
        int delay = autoShowDialog ? 2 : 0;

        HashMap<String, Object> map = new HashMap<>();
        map.put("mode", "/user/login");
        map.put("account_type", type);
        // Only non-null values go into the body, so social and visitor logins can leave out the
        // account and password; the password is hashed the same way as in doRegister.
        if (account != null) {
            map.put("account", account);
        }
        if (password != null) {
            map.put("password", SystemUtils.EncodeMd5(password));
        }
        if (userInfo != null) {
            map.put("info", userInfo.toString());
        }
        // The password is not kept on the device; one that an earlier version saved is removed.
        PreferenceUtil.remove(activity, Constant.PW);
        loginDis = RetrofitClient.getInstance(activity)
                .create(ApiService.class)
                .login(map, HttpUtil.getHeader(activity,productId))
                .delay(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(netResultBean -> {
                    // On success, the request's account is set on the bean before it is handed
                    // over. Status 402 goes to onBan instead of onLoginFail, and statuses that
                    // match no branch use the txt7 message.
                    if (netResultBean.getStatus() == 200) {
                        if (callback != null) {
                            netResultBean.setAccount(account);
                            callback.onLoginSuccess(type, netResultBean, loginName);
                        }
                    } else if (netResultBean.getStatus() == 2) {
                        callback.onLoginFail(type, activity.getString(R.string.txt5));
                    } else if (netResultBean.getStatus() == 5) {
                        callback.onLoginFail(type, activity.getString(R.string.txt8));
                    } else if (netResultBean.getStatus() == 3) {
                        callback.onLoginFail(type, activity.getString(R.string.txt6));
                    }else if(netResultBean.getStatus()==3) {
                        callback.onLoginFail(type, activity.getString(R.string.txt7));
                    }else if (netResultBean.getStatus() == 402) {
                        callback.onBan();
                    } else {
                        callback.onLoginFail(type, activity.getString(R.string.txt7));
                    }
                }, throwable -> {
                    // Errors report onException with the login type and 202, then onLoginFail with
                    // the login_error text followed by HttpUtil's message.
                    if (callback != null && throwable != null) {
                        callback.onException(throwable.toString(), type, 202);
                        callback.onLoginFail(type, activity.getString(R.string.login_error) + HttpUtil.getErrorMsg(throwable));
                    }
                });
    }

    void silentLogin(String token) {
        // Returns at once for a null or empty token; otherwise both the response and any error are
        // ignored.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        RetrofitClient.getInstance(activity)
                .create(ApiService.class)
                .silentLogin(map, HttpUtil.getHeader(activity,productId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(netResultBean -> {

                }, throwable -> {

                });
    }

    /**
     * 支付错误上报
     */
    void payError(String order_sn, int state) {
        // Skips empty order numbers; only failures are surfaced, through onException with 3 and
        // 203.
        if (TextUtils.isEmpty(order_sn)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("order_sn", order_sn);
        map.put("state", state);
        RetrofitClient.getInstance(activity).create(ApiService.class)
                .payError(map, HttpUtil.getHeader(activity,productId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(netResultBean -> {

                }, throwable -> {
                    if (callback != null && throwable != null) {
                        callback.onException(throwable.toString(), 3, 203);
                    }
                });
    }

    /**
     * 查询应用是否需要更新
     */
    void checkUpdate() {
        RetrofitClient.getInstance(activity)
                .create(ApiService.class)
                .upgrade(HttpUtil.getHeader(activity,productId))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(netResultBean -> {
                    NetResultBean.DataBean data = netResultBean.getData();
                    // A missing data block ends handling before the status is even checked.
                    if (data == null) {
                        return;
                    }
                    // An update is offered only when the status is 200, a url is present and the
                    // server version is above the installed version code. For example, server 12
                    // against local 11 calls needUpdate, while 11 against 11 does nothing.
                    // is_force 0 makes the update optional; any other value makes it forced.
                    if (netResultBean.getStatus() == 200 && data.getUrl() != null && data.getVersion() > SystemUtils.getVersionCode(activity)) {
                        if (data.getIs_force() == 0) {
                            callback.needUpdate(true, false, data.getUrl());
                        } else {
                            callback.needUpdate(true, true, data.getUrl());
                        }
                    }
                }, throwable -> {
                    if (callback != null && throwable != null) {
                        callback.onException(throwable.toString(), 17, 204);
                    }
                });
    }

    private void request(Observable<ResponseBody> observable) {
        // Keeps the subscription in heartDis so cancelHeart can stop it; the response body is
        // ignored and errors are only logged.
        heartDis = observable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(netResultBean -> {
                }, throwable -> {
                    Log.e("throwable", "" + throwable.toString());
                });
    }

    /**
     * 取消登录请求
     */
    void cancelLogin() {
        if (loginDis != null) {
            // Disposing stops a pending or still-delayed login, so neither the success nor the
            // failure callback fires.
            loginDis.dispose();
        }
    }

    /**
     * 取消心跳请求
     */
    void cancelHeart() {
        if (heartDis != null) {
            heartDis.dispose();
        }
        // clear disposes anything added to the composite and leaves it usable for later additions.
        mCompositeDisposable.clear();
    }
}
