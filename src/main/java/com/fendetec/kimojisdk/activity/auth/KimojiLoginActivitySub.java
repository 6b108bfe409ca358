/*
 * Receives the browser's sign-in result as an ACTION_VIEW intent and accepts it only when the
 * URI's state parameter equals KimojiCore.getState(). Accepted query values go into KimojiCore,
 * AppsFlyer is started under the returned user id, and the session is written to SPUtils under the
 * keys that KimojiLoginActivity reads back. That activity is then started in a fresh task and
 * takes its logged-in path.
 */
package com.fendetec.kimojisdk.activity.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.SPUtils;
import com.fendetec.kimojisdk.core.KimojiCore;
import com.fendetec.kimojisdk.util.KimojiConstants;

public class KimojiLoginActivitySub extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            // A missing URI or a state mismatch, including a URI with no state parameter, leaves
            // the session unchanged and starts nothing.
            if (uri != null && KimojiCore.getState().equals(uri.getQueryParameter("state"))) {
                KimojiCore.setAuthToken(uri.getQueryParameter("auth_token"));
                KimojiCore.setUserUuid(uri.getQueryParameter("player_uuid"));
                KimojiCore.setAppsFlyerCustomerUserId(uri.getQueryParameter("user_uuid"));
                KimojiCore.setEmail(uri.getQueryParameter("email"));
                KimojiCore.setAffiliate(uri.getQueryParameter("affiliate"));
                KimojiCore.setChannel(uri.getQueryParameter("channel"));
                // Boolean.valueOf returns true only for the text "true" in any letter case; a
                // missing is_guest gives false.
                KimojiCore.setIsGuest(Boolean.valueOf(uri.getQueryParameter("is_guest")));

                AppsFlyerLib.getInstance().setCustomerUserId(KimojiCore.getAppsFlyerCustomerUserId());
                AppsFlyerLib.getInstance().start(this);

                // These keys are the ones KimojiLoginActivity restores, so the next start of that
                // screen sees this same session.
                SPUtils.getInstance().put(KimojiConstants.SP_KIMOJI_CORE_AUTH_TOKEN, KimojiCore.getAuthToken());
                SPUtils.getInstance().put(KimojiConstants.SP_KIMOJI_CORE_USER_UUID, KimojiCore.getUserUuid());
                SPUtils.getInstance().put(KimojiConstants.SP_KIMOJI_CORE_APPFLYER_CUSTOMER_USER_ID, KimojiCore.getAppsFlyerCustomerUserId());
                SPUtils.getInstance().put(KimojiConstants.SP_KIMOJI_CORE_EMAIL, KimojiCore.getEmail());
                SPUtils.getInstance().put(KimojiConstants.SP_KIMOJI_CORE_CHANNEL, KimojiCore.getChannel());
                SPUtils.getInstance().put(KimojiConstants.SP_KIMOJI_CORE_IS_GUEST, KimojiCore.getIsGuest());

                Intent loginIntent = new Intent(this, KimojiLoginActivity.class);
                // CLEAR_TASK removes the waiting login screen and its dialog; the restarted
                // KimojiLoginActivity finds the saved token and opens the game.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
                startActivity(loginIntent);
            }
        }
    }
}
