/*
 * Hosts an Egret native game and bridges it to a BridgeManager and the Kimoji SDK. onCreate
 * configures the engine, registers the game's interfaces, shows a welcome progress dialog, then
 * loads config.ini and runs the network and APK update check. runGame loads the local entry page
 * only when that check reports 1 or the profile URL lookup fails. Game messages arrive as JSON in
 * doReceiveParam, which acts on certain types itself and forwards the rest to the manager. Replies
 * return to the game through bridgeResult.
 */
package com.school.sweettits;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.obvelix.three.callback.BridgeCallback;
import com.obvelix.three.manager.BridgeManager;
import com.obvelix.three.net.bean.NetResultBean;
import com.obvelix.three.net.bean.ParamBean;
import com.obvelix.three.utils.GsonUtil;
import com.obvelix.three.utils.SystemUtils;
import com.fendetec.kimojisdk.KimojiSdk;
import com.fendetec.kimojisdk.core.KimojiCore;
import com.fendetec.kimojisdk.osapi.IKimojiHttpCallback;
import com.fendetec.kimojisdk.osapi.KimojiApi;
import com.fendetec.kimojisdk.osapi.model.KimojiOrderDetail;
import com.fendetec.kimojisdk.osapi.model.KimojiPayment;

import java.io.InputStream;
import java.util.ArrayList;

import layaair.autoupdateversion.AutoUpdateAPK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements BridgeCallback {
    private final String TAG = "MainActivity";
    private BridgeManager manager;

    /**
     * Request code used when the network settings screen is opened from the update check;
     * onActivityResult does nothing with it beyond the default.
     */
    public static final int AR_CHECK_UPDATE = 1;


    private EgretNativeAndroid nativeAndroid;//Egret游戏

    private WebView webview;//web

    public static MainActivity me;

    private WelcomeWin welcome;//欢迎界面
    private VersionWin versionWin;//版本界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);//初始化egret

        // On failure onCreate returns before manager, the external interfaces and the welcome
        // dialog are set up; pause, resume, back and destroy then leave the game alone.
        if (!nativeAndroid.checkGlEsVersion()) {//判断gl版本
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        nativeAndroid.config.showFPS = false;//是否显示fps
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;//false为启动缓存
        nativeAndroid.config.loadingTimeout = 0;



        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;


        // The product code comes from string resources. With this activity set as callback,
        // manager's results come back through bridgeResult.
        manager = new BridgeManager(this, getResources().getString(R.string.product_code));
        manager.setCallback(this);

        //设置eui外部接口
        setExternalInterfaces();

        // The dialog starts at 1 percent. A later connect message (type 1 or 12) resets it to 30,
        // and type 100 dismisses it.
        welcome = new WelcomeWin(this);//欢迎界面


        welcome.show();
        welcome.dorender(1);//启动加载进度
        // The one-argument overload loads config.ini before isOpenNetwork and the two-argument
        // check read any config values.
        checkApkUpdate(this);//检查app版本更新

    }

    /**
     * 判断网络是否连接
     */
    public boolean isOpenNetwork(Context context) {
        // With network checking switched off in config, the device counts as online without asking
        // the system.
        if (!config.GetInstance().m_bCheckNetwork) {
            return true;
        }
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is queried up to three times; a null, unavailable or disconnected
        // result means offline.
        if (connectMgr.getActiveNetworkInfo() == null || !connectMgr.getActiveNetworkInfo().isAvailable() || !connectMgr.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * type becomes the request code. Choosing No finishes the activity, and tapping outside the
     * dialog does not dismiss it.
     */
    public void settingNetwork(final Context context, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // Build.VERSION.SDK holds the API level as a string. Above 10 the public
                    // wireless settings action is used; otherwise the settings component is named
                    // directly.
                    if (Integer.valueOf(Build.VERSION.SDK) > 10) {
                        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_VIEW);
                    }
                    ((Activity) context).startActivityForResult(intent, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 检查app版本
    public void checkApkUpdate(final Context context, final ValueCallback<Integer> callback) {

        // When offline, the settings dialog is shown and callback is never called, so the game
        // does not start from this path.
        if (!isOpenNetwork(context)) {
            settingNetwork(context, AR_CHECK_UPDATE);
            return;
        }
        // IsHandleUpdateAPK defaults to "0" when absent. That skips the update check and reports
        // 1, which starts the game at once.
        String IsHandleUpdateAPK = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
        if ("0".equals(IsHandleUpdateAPK)) {
            callback.onReceiveValue(1);
            return;
        }

        // The Kimoji profile URL is handed to AutoUpdateAPK. If the lookup fails, the game runs
        // directly and callback is not consulted.
        KimojiApi.getProfileUrl(new IKimojiHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(" 游戏主页URL >> ", s);
                new AutoUpdateAPK(context, s, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        // A result of 3 tears down the bridge and exits the game. Any other value
                        // is passed on: 1 starts the game, and anything else finishes the
                        // activity.
                        if (value == 3) {
                            manager.destroy();
                            nativeAndroid.exitGame();
                        } else {
                            callback.onReceiveValue(value);
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {

                runGame();
            }
        });

    }

    public void checkApkUpdate(Context context) {


        // config.ini is read from the APK's assets folder through the class loader. config must be
        // initialised here, before the two-argument overload reads it.
        InputStream in = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(in);
        checkApkUpdate(context, new ValueCallback<Integer>() {

            @Override
            public void onReceiveValue(Integer value) {

                if (value == 1) {
                    runGame();
                } else {
                    finish();
                }
            }
        });
    }

    //接收支付参数
    private void getPay(String param) {
        // If param is not JSON or lacks payUrl, url stays empty and gotoPay is still called with
        // it.
        String url = "";
        Log.i(TAG, param);
        try {
            url = new JSONObject(param).getString("payUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SystemUtils.gotoPay(this, url);


    }

    //关闭webview
    private void closeWebview() {
        // After hiding the web view, a status 200, type 99 result is sent to tell the game it
        // closed.
        webview.setVisibility(View.INVISIBLE);
        NetResultBean rb = new NetResultBean();
        rb.setStatus(200);
        rb.setMsg("退出成功");
        rb.setType(99);
        bridgeResult(GsonUtil.getInstance().beanToJson(rb));
    }


    //运行游戏
    public void runGame() {


        // If initialisation fails, a toast is shown and the engine's root layout is never
        // installed as the content view.
        if (!nativeAndroid.initialize("http://localhost/index.html")) {//加载游戏入口
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // manager is null only when onCreate stopped at the GL check, so it serves as the sign
        // that the engine was fully set up.
        if (manager == null) {
            return;
        }
        manager.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (manager == null) {
            return;
        }
        manager.onResume();
        nativeAndroid.resume();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Back first closes a visible web view and consumes the key. Otherwise it tears down the
        // bridge and engine, then passes the key to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview != null && webview.getVisibility() == View.VISIBLE) {//当webview显示 时，关闭webview
                closeWebview();
                return true;
            } else if (manager != null) {//webview未显示，关闭游戏

                manager.destroy();
                nativeAndroid.exitGame();
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * 设置eui外部接口
     */
    private void setExternalInterfaces() {
        // The game's sendToNative calls land in doReceiveParam; @onState and @onError messages are
        // only logged.
        nativeAndroid.setExternalInterface("sendToNative", message -> doReceiveParam(message));
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
    }


    /**
     * 接收参数
     *
     * @param param param
     */
    private void doReceiveParam(String param) {
        // jsonToBean returns null for unparseable input, which is ignored.
        ParamBean paramBean = GsonUtil.getInstance().jsonToBean(param, ParamBean.class);
        if (paramBean == null) {
            return;
        }

        // Type 100 dismisses the welcome dialog, matches none of the later checks, and is still
        // forwarded to manager.
        if (paramBean.getType() == 100) {//关闭连接
            welcome.dismiss();
        } else if (paramBean.getType() == 101) {//接收支付参数
            getPay(param);
            return;
        }
        // Type 103 is answered here and not forwarded: value 0 for a guest, 1 otherwise, sent back
        // as type 103.
        if (paramBean.getType() == 103) {//获取游客登录状态
            NetResultBean rb = new NetResultBean();
            if (KimojiCore.getIsGuest()) {
                rb.setValue(0);
            } else {
                rb.setValue(1);
            }

            rb.setStatus(200);
            rb.setType(103);
            bridgeResult(GsonUtil.getInstance().beanToJson(rb));
            return;
        }
        // Type 104 starts Kimoji account linking and is not forwarded.
        if(paramBean.getType()==104){
            KimojiSdk.linkAccount();
            return ;
        }
        // Types 102 and 11 act here and are then forwarded to manager as well, because neither
        // returns.
        if (paramBean.getType() == 102) {//接收支付参数
            doPayQuery(paramBean);
        }
        if (paramBean.getType() == 11) {//注销
            KimojiSdk.logout();
        }

        // Connect requests show the welcome dialog again and restart its progress at 30. They also
        // attach the Kimoji auth token, user id and email to the parameters before forwarding.
        if (paramBean.getType() == 1 || paramBean.getType() == 12) {//连接
            welcome.show();
            welcome.dorender(30);//启动联网
            paramBean.KimojiAuthToken = KimojiCore.getAuthToken();
            paramBean.KimojiUserUuid = KimojiCore.getUserUuid();
            paramBean.KimojiEmail = KimojiCore.getEmail();

        }
        // Every type that did not return above reaches the manager, including unknown ones.
        manager.receiveParam(null, paramBean);
    }

    private void doPayQuery(ParamBean paramBean) {
        // getData must be non-null for type 102. The int cast truncates a fractional price, so
        // 9.99 would become 9.
        ParamBean.DataBean dataBean = paramBean.getData();
        String item_name = dataBean.getItem_name();
        int price = (int) dataBean.getPrice();
        String paycallback = dataBean.paycallback;
        String out_trade_no = dataBean.getOut_trade_no();

        KimojiPayment payment = new KimojiPayment(item_name, price, paycallback, out_trade_no);
        // Payment takes two steps: postPayment creates the order, and the order id it returns
        // starts the purchase flow. A failure is only logged.
        KimojiApi.postPayment(payment, new IKimojiHttpCallback<String>() {
            @Override
            public void onSuccess(String orderuid) {
                //Fetched purchaseOrder, orderUuid
                KimojiSdk.requestPurchase(orderuid);
            }

            @Override
            public void onError(Exception error) {
                Log.e(">>>>>", "pay cancel");
            }
        });

    }

    /**
     * 查找没有消费的订单
     */
    private void getUnconfirmedOrderList() {
        // Only the first unconfirmed order is logged; nothing here confirms it.
        KimojiApi.getUnconfirmedOrderList(new IKimojiHttpCallback<ArrayList<KimojiOrderDetail>>() {
            @Override
            public void onSuccess(ArrayList<KimojiOrderDetail> kimojiOrderDetails) {
                //Receive a list of unconsumed, failed order details.
                //有订单时输出第一条
                if (!kimojiOrderDetails.isEmpty()) {
                    Log.e(">>>>>", "pay cancel" + kimojiOrderDetails.get(0).toString());
                }
            }

            @Override
            public void onError(Exception error) {
            }
        });
    }

    /**
     * 确认订单是否消费
     *
     * @param orderDetail orderDetail（包含的数据model）
     */
    private void confirmOrder(KimojiOrderDetail orderDetail) {
        // The returned flag is not inspected, so the same line is logged whether or not
        // confirmation succeeded.
        KimojiApi.confirmOrder(orderDetail.getOrder_uuid(), new IKimojiHttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                //Receive the confirmation that the order we attempted to confirm was accepted or not
                //Boolean - true or false确认订单是否成功
                Log.e("确认订单", "pay success or failure");
            }

            @Override
            public void onError(Exception error) {
            }
        });
    }

    private void getProfileUrl() {
        // Only logs the profile URL; checkApkUpdate makes its own separate lookup.
        KimojiApi.getProfileUrl(new IKimojiHttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(" 游戏主页URL >> ", s);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Teardown is guarded by manager, as in onPause; welcome is created right after manager in
        // onCreate.
        if (manager != null) {
            manager.destroy();
            nativeAndroid.exitGame();
            welcome.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void bridgeResult(String msg) {
        // Results from the manager and the local handlers reach the game as JSON strings through
        // its sendToJS interface.
        nativeAndroid.callExternalInterface("sendToJS", msg);
    }
}
