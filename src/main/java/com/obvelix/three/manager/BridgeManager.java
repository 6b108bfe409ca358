/*
 * Connects a game front end to the SDK managers. The game sends JSON messages to receiveParam,
 * which dispatches on a type code to login, purchase, logout and TapDB updates. NetManager,
 * PayManager and DialogManager report back through the callback interfaces this class implements.
 * Each outcome becomes a fresh NetResultBean with a status and type code, which is serialized to
 * JSON and handed to the BridgeCallback. A login stores the session in preferences and starts a
 * heartbeat, and logout and destroy cancel it.
 */
package com.obvelix.three.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obvelix.three.R;
import com.obvelix.three.callback.BridgeCallback;
import com.obvelix.three.callback.DialogCallback;
import com.obvelix.three.callback.LoginCallback;
import com.obvelix.three.callback.NetCallback;
import com.obvelix.three.callback.PayCallback;
import com.obvelix.three.callback.ShareCallback;
import com.obvelix.three.constant.Constant;
import com.obvelix.three.net.bean.NetResultBean;
import com.obvelix.three.net.bean.ParamBean;
import com.obvelix.three.utils.GsonUtil;
import com.obvelix.three.utils.PreferenceUtil;
import com.obvelix.three.utils.SystemUtils;
import com.obvelix.three.utils.ToastUtils;
import com.tds.tapdb.sdk.TapDB;

import org.json.JSONObject;

/**
 * Result types sent to bridgeResult: 2 share, 3 purchase and order creation, 4 user or Google
 * logout, 5 Facebook logout, 6 visitor, 7 user, 8 Google and 9 Facebook login.
 */
public class BridgeManager implements LoginCallback, ShareCallback, PayCallback, NetCallback, DialogCallback {

    private Activity activity;
    public static final int GOOGLE_LOGIN= 18;

    /**
     * Every result goes through this field without a null check, so setCallback must run before
     * any result is reported.
     */
    private BridgeCallback callback;
    /**
     * Built in the constructor with no looper argument, so it belongs to the constructing thread.
     * clickChange empties it.
     */
    private Handler handler;

    private NetManager netManager;
    private PayManager payManager;
    private AnalyticsManager analyticsManager;
    private DialogManager dialogManager;

    /**
     * True from needUpdate until cancelUpdate.
     */
    private boolean needUpdate;
    /**
     * Message that cancelUpdate replays through receiveParam when it is non-empty.
     */
    private String message;

    /**
     * PayManager, NetManager and DialogManager get this instance as their callback, so their
     * outcomes arrive in the override methods below. gameId goes only to NetManager.
     */
    public BridgeManager(Activity activity, String gameId) {
        handler = new Handler();
        needUpdate = false;
        this.activity = activity;

        // TapDB is initialised here, before any of the setUser, setLevel, setServer or clearUser
        // calls below can run.
        TapDB.init(this.activity, "YOUR_TAPDB_CLIENT_ID", "akume", "");
        analyticsManager = new AnalyticsManager(this.activity);
        payManager = new PayManager(this.activity,this);
        netManager = new NetManager(this.activity, gameId, this);
        dialogManager = new DialogManager(this.activity, this);
    }

    public void checkUpdate() {
        // An update that is required comes back through the NetCallback method needUpdate.
        netManager.checkUpdate();
    }

    /**
     * 接收返回结果
     * @param result json字符串，不为空时解析为ParamBean
     * @param resultBean result为空时使用的ParamBean
     */
    public void receiveParam(String result, ParamBean resultBean) {
        // A non-null JSON string wins over the passed bean. cancelUpdate relies on this by passing
        // null for the bean.
        if (result != null) {
            resultBean = GsonUtil.getInstance().jsonToBean(result, ParamBean.class);
        }
        if (resultBean == null) {// jsonToBean answers null for a message that does not parse
            return;
        }
        // data may be null. Cases 1 and 12 pass it on but onKimojiLoginSuccess reads only
        // resultBean, while cases 3, 14, 18 and 20 dereference it.
        ParamBean.DataBean data = resultBean.getData();
        // Type codes: 1 and 12 login, 3 purchase, 11 logout, 14 level up, 18 server switch, 20
        // role name and level. Type 2 and unknown codes do nothing.
        switch (resultBean.getType()) {
            case 1:
                onKimojiLoginSuccess(resultBean, data) ;
                break;
            case 2:
                break;
            case 3:
                // The loading dialog stays up until the purchase is checked or fails.
                dialogManager.showLoadingDialog();
                analyticsManager.startPurchase(data.getSku_id());
                // The outcome comes back through payFail or queryFail, or through onCheckSuccess
                // and onCheckFail, and each of them closes the loading dialog.
                payManager.connect(data.getSku_id(), data.getOut_trade_no(), data.getTime());
                break;
            case 11:
                showToast(activity.getString(R.string.logout_success));
                // Like the Google logout path: sends the logout point, stops the heartbeat, clears
                // the TapDB user and stored token, then reports type 4.
                netManager.loginPoint("logout");
                netManager.cancelHeart();
                TapDB.clearUser();
                PreferenceUtil.remove(activity, Constant.TOKEN);
                NetResultBean logoutResult = getResultBean();
                logoutResult.setStatus(200);
                logoutResult.setMsg("退出成功");
                logoutResult.setType(4);
                callback.bridgeResult(GsonUtil.getInstance().beanToJson(logoutResult));
                break;
            case 12:
                onKimojiLoginSuccess(resultBean, data) ;
                break;
            case 14: //升级
                TapDB.setLevel(data.getLevel());
                break;
            case 18: //切换服务器
                // The server is stored as an int under SERVER and given to TapDB as its decimal
                // string, so 3 becomes "3".
                PreferenceUtil.putInt(activity, Constant.SERVER, data.getServer());
                TapDB.setServer(data.getServer() + "");
                break;
            case 20: // 上传角色名和等级
                TapDB.setName(data.getPname());
                TapDB.setLevel(data.getLevel());
                break;
            default:
                break;
        }
    }


    /**
     * Handles a login the front end has already completed. Unlike onLoginSuccess, it stores
     * nothing in preferences, sends no login point and starts no heartbeat. It also sets TapDB's
     * user to the raw uuid rather than its MD5.
     */
    public void onKimojiLoginSuccess(ParamBean resultBean, ParamBean.DataBean data) {
        dialogManager.dismiss(true);
        dialogManager.dismissLoading();
        String token = resultBean.KimojiAuthToken;
        String account = resultBean.KimojiUserUuid;
        String name = resultBean.KimojiEmail;

        TapDB.setUser(account);

        // The version code goes into the result as a string in vs, so 42 becomes "42".
        int vs = SystemUtils.getVersionCode(activity);
        Log.e("版本号>>>>>",vs+"====版本号==");

        // Always reported as type 7, the user login type. The token is included here, which
        // onLoginSuccess leaves out.
        NetResultBean loginResult = getResultBean();
        loginResult.setStatus(200);
        loginResult.setMsg(activity.getString(R.string.txt1));
        loginResult.setToken(token);
        loginResult.setAccount(account);
        loginResult.setName(name);
        loginResult.setVs(vs + "");
        loginResult.setType(7);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(loginResult));

    }

    /**
     * Stores token, account and sandbox under their preference keys and sends a login point. It
     * then starts the heartbeat that logout and destroy cancel, and maps the login method to a
     * result type.
     */
    @Override
    public void onLoginSuccess(int type, NetResultBean result, String name) {
        dialogManager.dismiss(true);
        dialogManager.dismissLoading();
        String token = result.getToken();
        String account = result.getAccount();

        dialogManager.dismiss(true);
        PreferenceUtil.putString(activity, Constant.TOKEN, token);
        PreferenceUtil.putString(activity, Constant.ACCOUNT, account);
        PreferenceUtil.putString(activity, Constant.SANDBOX, result.getSandbox());

        // TapDB receives the MD5 of the account, not the account itself.
        TapDB.setUser(SystemUtils.EncodeMd5(account));
        netManager.loginPoint("login");
        netManager.heartPoint();

        int vs = SystemUtils.getVersionCode(activity);
        Log.e("版本号>>>>>",vs+"====版本号==");

        // The token stays in preferences and is not put into this result.
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg(activity.getString(R.string.txt1));
        resultBean.setAccount(account);
        resultBean.setName(name);
        resultBean.setVs(vs + "");
        // action starts as "email". An unknown login type keeps it and leaves setType uncalled.
        String action = "email";
        // Example: LOGIN_GOOGLE (2) gives result type 8 and action "google", and LOGIN_VISITOR (4)
        // gives 6 and "visitor".
        switch (type) {
            case Constant.LOGIN_USER:{
                resultBean.setType(7);
                action = "email";
            }
                break;
            case Constant.LOGIN_VISITOR:
                resultBean.setType(6);
                action = "visitor";
                break;
            case Constant.LOGIN_GOOGLE:
                resultBean.setType(8);
                action = "google";
                break;
            case Constant.LOGIN_FACEBOOK:
                resultBean.setType(9);
                action = "facebook";
                break;
            default:
                break;
        }
        //is_register   0-1 如果是首次注册，为1  如果已注册，为0
        if (result.getIs_register() == 1) {
            analyticsManager.registrationComplete(action);
        }
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));

    }

    /**
     * Only closes the spinner and shows a toast. Nothing goes to bridgeResult, so the game
     * receives no failure result.
     */
    @Override
    public void onLoginFail(int loginType, String errorMsg) {
        dialogManager.dismissLoading();
        ToastUtils.showToast(activity, errorMsg);
    }

    /**
     * Shows the ban dialog without closing the loading dialog or reporting to the bridge.
     */
    @Override
    public void onBan() {
       dialogManager.showBanDialog();
    }

    /**
     * A failed order creation is reported with status 203 and the purchase type 3.
     */
    @Override
    public void onCreateFail(String error) {
        dialogManager.dismissLoading();
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(203);
        resultBean.setMsg(error);
        resultBean.setType(3);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));
        showToast(error);
    }

    /**
     * A new bean for each result, so fields set for one result never carry into the next.
     */
    private NetResultBean getResultBean() {
        return new NetResultBean();
    }

    /**
     * Only the heartbeat is cancelled here; the preferences and TapDB user are left as they are.
     */
    public void destroy() {
        netManager.cancelHeart();
    }

    public void setCallback(BridgeCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports status 200, type 3 with the purchase data, and only then sends the pay point and the
     * analytics purchase.
     */
    @Override
    public void onCheckSuccess(NetResultBean.DataBean dataBean) {
        dialogManager.dismissLoading();
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg(activity.getString(R.string.txt2));
        resultBean.setType(3);
        resultBean.setData(dataBean);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));

        // The micros string is parsed as a long, so "1990000" becomes 1990000. A null or
        // non-numeric value throws NumberFormatException after the result has already gone out.
        netManager.payPoint(Long.parseLong(dataBean.getPrice_amount_micros()), dataBean.getPrice_currency_code());
        analyticsManager.purchase(dataBean);
    }

    /**
     * Reports the order to the server with code 2, the same code payFail uses, then returns status
     * 204.
     */
    @Override
    public void onCheckFail(String error, String orderId) {
        dialogManager.dismissLoading();
        netManager.payError(orderId, 2);
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(204);
        resultBean.setMsg(error);
        resultBean.setType(3);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));
        showToast(error);
    }

    /**
     * A failed payment is reported with status 206, after the order is sent to payError with code
     * 2.
     */
    @Override
    public void payFail(String error, String orderId) {
        dialogManager.dismissLoading();
        netManager.payError(orderId, 2);
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(206);
        resultBean.setMsg(error);
        resultBean.setType(3);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));
        showToast(error);
    }

    /**
     * There is no order id here, so no payError is sent. The result has status 205.
     */
    @Override
    public void queryFail(String error) {
        dialogManager.dismissLoading();
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(205);
        resultBean.setMsg(error);
        resultBean.setType(3);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));
        showToast(error);
    }

    /**
     * Marks an update as pending and shows the upgrade dialog, forced or not, with the url. The
     * update argument is not read.
     */
    @Override
    public void needUpdate(boolean update, boolean isForce, String url) {
        needUpdate = true;
        dialogManager.showUpgradeDialog(isForce, url);
    }

    /**
     * LoginCallback and NetCallback both declare this signature, so this one method serves both
     * and forwards to NetManager's error upload.
     */
    @Override
    public void onException(String method, int status, int error) {
        netManager.uploadError(method, status, error);
    }

    /**
     * The loading dialog stays up until onLoginSuccess or onLoginFail closes it.
     */
    @Override
    public void clickUserLogin(String account, String pw) {
        dialogManager.showLoadingDialog();
        netManager.doLogin(Constant.LOGIN_USER, account, pw, null, false);
    }

    @Override
    public void clickGGLogin() {
    }

    @Override
    public void clickFBLogin() {
    }

    /**
     * On success, registerSuccess logs in with the same account and password.
     */
    @Override
    public void clickRegister(String account, String pw) {
        netManager.doRegister(account, pw);
    }

    /**
     * Removes every pending Handler callback and message, then cancels a login in progress.
     */
    @Override
    public void clickChange() {
        handler.removeCallbacksAndMessages(null);
        netManager.cancelLogin();
    }

    /**
     * Visitor login sends no account or password. The dialog closes first and no loading dialog is
     * shown.
     */
    @Override
    public void clickVTLogin() {
        dialogManager.dismiss(true);
        netManager.doLogin(Constant.LOGIN_VISITOR, null, null, null, false);
    }

    /**
     * A cancelled share is reported as status 208, type 2.
     */
    @Override
    public void cancel() {
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(208);
        resultBean.setMsg("取消分享");
        resultBean.setType(2);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));
        showToast(activity.getString(R.string.share_cancel));
    }

    /**
     * Only shows the target text as a toast; nothing goes to the bridge.
     */
    @Override
    public void needInstall(String target) {
        showToast(target);
    }

    /**
     * A failed share is reported as status 209, type 2, with the error text.
     */
    @Override
    public void shareFail(String errorInfo) {
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(209);
        resultBean.setMsg(errorInfo);
        resultBean.setType(2);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));
        showToast(errorInfo);
    }

    /**
     * A successful share is reported as status 200, type 2.
     */
    @Override
    public void shareSuccess() {
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg("分享成功");
        resultBean.setType(2);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));
        showToast(activity.getString(R.string.share_success));
    }

    /**
     * Logs in right after registering, so the game gets a type 7 login result rather than a
     * registration result.
     */
    @Override
    public void registerSuccess(String account, String pw) {
        netManager.doLogin(Constant.LOGIN_USER, account, pw, null, false);
    }

    /**
     * Only a toast; nothing goes to the bridge.
     */
    @Override
    public void registerFail(String errorInfo) {
        showToast(errorInfo);
    }

    /**
     * Unlike receiveParam type 11, this keeps the TapDB user and shows no toast.
     */
    @Override
    public void onGoogleLogout() {
        netManager.loginPoint("logout");
        netManager.cancelHeart();
        PreferenceUtil.remove(activity, Constant.TOKEN);
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg("退出成功");
        resultBean.setType(4);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));
    }

    @Override
    public void onGoogleError(String msg) {
        showToast(msg);
    }

    /**
     * Same steps as onGoogleLogout, but the result is reported as type 5.
     */
    @Override
    public void onFacebookLogout() {
        netManager.loginPoint("logout");
        netManager.cancelHeart();
        PreferenceUtil.remove(activity, Constant.TOKEN);
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(200);
        resultBean.setMsg("退出成功");
        resultBean.setType(5);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));
    }

    @Override
    public void onFacebookLogin(JSONObject object) {
    }

    @Override
    public void onFacebookError(String msg) {
        showToast(msg);
    }

    /**
     * The platform code is not read, so every cancellation shows the same toast.
     */
    @Override
    public void onCancel(int type) {
        showToast(activity.getString(R.string.cancel_login));
    }

    /**
     * A failed logout is reported with status 213.
     */
    @Override
    public void onLogoutFail(int type, String error) {
        NetResultBean resultBean = getResultBean();
        resultBean.setStatus(213);
        resultBean.setMsg(error);
        // type is the platform code (1 user, 2 Google, 3 Facebook); the result carries the logout
        // type, 5 for Facebook and 4 for the others.
        resultBean.setType(type == Constant.LOGIN_FACEBOOK ? 5 : 4);
        callback.bridgeResult(GsonUtil.getInstance().beanToJson(resultBean));
        showToast(error);
    }


    public void handleFacebookResult(int requestCode, int resultCode, Intent data) {

    }

    public void handleGoogleLoginResult(Intent data) {

    }

    private void showToast(String msg) {
        ToastUtils.showToast(activity, msg);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Clears the pending-update mark. A stored message is replayed through receiveParam, which
     * parses it because the bean is null, and an empty or null message stops here.
     */
    @Override
    public void cancelUpdate() {
        needUpdate  = false;
        if (TextUtils.isEmpty(message)) {
            return;
        }
        receiveParam(message, null);
    }
}
