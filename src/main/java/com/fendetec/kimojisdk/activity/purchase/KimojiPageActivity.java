/*
 * Each page visit runs this activity twice. The first time, without a view intent, it builds the
 * page URL from the SDK settings and the current state and sends it to the browser. Later the
 * return link arrives as ACTION_VIEW, and onReturn runs only if the link's state equals
 * KimojiCore.getState(). Either way the activity finishes at once and shows nothing.
 */
package com.fendetec.kimojisdk.activity.purchase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fendetec.kimojisdk.BuildConfig;
import com.fendetec.kimojisdk.KimojiSdk;
import com.fendetec.kimojisdk.core.KimojiCore;
import com.fendetec.kimojisdk.util.KimojiConstants;

/**
 * Opens a page of the Kimoji server in the browser, as the login screen opens the login page.
 * The page's return link (kimoji://page?...) starts the same activity again with ACTION_VIEW,
 * and onReturn hands its result on when the link carries back the page's state.
 */
abstract class KimojiPageActivity extends Activity {

    /**
     * The page's path under host/sdk/, which is also the host of its return link.
     */
    protected abstract String page();

    /**
     * Runs only for a return link whose state matches, and just before finish().
     */
    protected abstract void onReturn(Uri uri);

    /**
     * Parameters of this page that follow the common ones, each starting with "&".
     */
    protected String pageParameters() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            // A link with another state, or with none, is dropped without a result, so listeners
            // never hear of it.
            if (KimojiCore.getState().equals(intent.getData().getQueryParameter("state"))) {
                onReturn(intent.getData());
            }
        } else {
            String lang = KimojiCore.getLang();
            // For payment with order O, the URL ends "...&state=S&order_uuid=O". The device ID is
            // sent twice, as d and as device_uuid.
            String url = KimojiConstants.host + "/sdk/" + page() + "?game_api_key=" + KimojiSdk.gameApiKey + "&api_token=" + KimojiCore.getAuthToken() + "&lang=" + lang + "&a=" + KimojiSdk.affiliateID + "&l=" + KimojiSdk.landingPageID + "&d=" + KimojiSdk.deviceID + "&device_uuid=" + KimojiSdk.deviceID + "&version_name=" + BuildConfig.KIMOJI_SDK_VERSION_NAME + "&state=" + KimojiCore.getState() + pageParameters();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        finish();
    }
}
