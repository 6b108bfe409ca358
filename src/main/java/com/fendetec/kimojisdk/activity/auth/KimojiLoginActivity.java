/*
 * Gatekeeper screen for the game. After getDeviceID reports success, it restores the session saved
 * in SPUtils into KimojiCore. With a non-empty token it reports activity, starts AppsFlyer under
 * the saved customer id and replaces itself with the game's mainActivity. Without one it opens the
 * web login page and waits behind a blocking dialog. Sign-in finishes in KimojiLoginActivitySub,
 * which saves the returned session and starts this activity again, so the token branch is taken on
 * the second pass.
 */
package com.fendetec.kimojisdk.activity.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fendetec.kimojisdk.BuildConfig;
import com.fendetec.kimojisdk.KimojiSdk;
import com.fendetec.kimojisdk.R;
import com.fendetec.kimojisdk.core.KimojiCore;
import com.fendetec.kimojisdk.osapi.IKimojiHttpCallback;
import com.fendetec.kimojisdk.osapi.KimojiApi;
import com.fendetec.kimojisdk.util.KimojiConstants;

public class KimojiLoginActivity extends Activity {

    /**
     * Created afresh by each showLoginLoading call; onDestroy dismisses whichever dialog is
     * current.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kimoji_login);
        KimojiSdk.getDeviceID(new KimojiSdk.onDeviceIdListener() {
            @Override
            public void onSuccess() {
                // Each value falls back to an empty string or false when nothing has been saved,
                // as after logout has cleared the preferences.
                KimojiCore.setAuthToken(SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_AUTH_TOKEN, ""));
                KimojiCore.setUserUuid(SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_USER_UUID, ""));
                KimojiCore.setAppsFlyerCustomerUserId(SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_APPFLYER_CUSTOMER_USER_ID, ""));
                KimojiCore.setEmail(SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_EMAIL, ""));
                KimojiCore.setChannel(SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_CHANNEL, ""));
                KimojiCore.setIsGuest(SPUtils.getInstance().getBoolean(KimojiConstants.SP_KIMOJI_CORE_IS_GUEST, false));
                final Context context = KimojiLoginActivity.this;
                // Only the presence of a saved token decides the branch; trackActive's result is
                // ignored and does not change the outcome.
                if (!TextUtils.isEmpty(KimojiCore.getAuthToken())) {
                    KimojiApi.trackActive(new IKimojiHttpCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isSuccess) {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                    AppsFlyerLib.getInstance().setCustomerUserId(KimojiCore.getAppsFlyerCustomerUserId());
                    AppsFlyerLib.getInstance().start(context);
                    ToastUtils.showShort("Login success");
                    // mainActivity is the class name taken from the configuration XML. NEW_TASK
                    // with CLEAR_TASK makes it the root of a fresh task, so Back does not return
                    // to this screen.
                    Intent intent = IntentUtils.getComponentIntent(AppUtils.getAppPackageName(), KimojiSdk.mainActivity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    goToLoginMemberScreen();
                }
            }
        });
    }

    private void goToLoginMemberScreen() {
        showLoginLoading();
        String lang = KimojiCore.getLang();
        // state is included so KimojiLoginActivitySub can match the browser's redirect to this
        // request; the other parameters come from the fields set by initialize and getDeviceID.
        String url = KimojiConstants.host+"/sdk/login?game_api_key="+KimojiSdk.gameApiKey+"&lang="+lang+"&a="+KimojiSdk.affiliateID+"&l="+KimojiSdk.landingPageID+"&d="+KimojiSdk.deviceID+"&device_uuid="+KimojiSdk.deviceID+"&version_name="+ BuildConfig.KIMOJI_SDK_VERSION_NAME+"&state="+KimojiCore.getState();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Touch and Back cannot close this dialog. Its only button dismisses it and calls
     * goToLoginMemberScreen again, which reopens the browser and shows a new dialog.
     */
    protected void showLoginLoading(){
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("The game is waiting for you to login in the browser page that it opened. "
                + "If you've closed that page, you can start it again using the button below.\nIf the login page "
                + "appears as a blank page, please try with a different browser, or logging out from nutaku.net "
                + "site and closing all browser tabs.");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Relogin launcher browser", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToLoginMemberScreen();
            }
        });
        mProgressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }
}
