/*
 * Static entry point the host game calls. initialize reads a game configuration XML resource into
 * static fields and starts AppsFlyer attribution, and getDeviceID resolves one identifier and
 * caches it. The other methods open SDK screens or the logout page. The login activities share
 * these static fields: they put gameApiKey, affiliateID, landingPageID and deviceID into browser
 * URLs, and KimojiLoginActivity opens mainActivity by class name, so initialize must have
 * succeeded and getDeviceID must have reported success before those URLs are built.
 */
package com.fendetec.kimojisdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.fendetec.kimojisdk.activity.auth.KimojiLoginActivity;
import com.fendetec.kimojisdk.activity.purchase.KimojiGuestPaymentActivity;
import com.fendetec.kimojisdk.activity.purchase.KimojiLinkAccountActivity;
import com.fendetec.kimojisdk.activity.purchase.KimojiPaymentActivity;
import com.fendetec.kimojisdk.core.KimojiCore;
import com.fendetec.kimojisdk.exception.KimojiSdkInitializationException;
import com.fendetec.kimojisdk.osapi.KimojiApi;
import com.fendetec.kimojisdk.util.KimojiConstants;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KimojiSdk {

    /**
     * Set by initialize, which throws unless gameApiKey, mainActivity and appsflyerDevID are
     * present; affiliateID and landingPageID are never null after a successful initialize.
     */
    public static String gameApiKey;
    public static String mainActivity;
    /**
     * Stays null until getDeviceID resolves it; once set, every later getDeviceID call returns at
     * once.
     */
    public static String deviceID;
    public static String appsflyerDevID;
    public static String affiliateID;
    public static String landingPageID;

    public interface onDeviceIdListener {
        void onSuccess();
    }

    /**
     * Calls listener.onSuccess once deviceID is set. With Play services present it fetches the
     * advertising id on a background thread and delivers the result on the UI thread. The cached
     * path and the no-Play-services path call back synchronously on the caller's thread. An
     * exception during the lookup falls back to DeviceUtils.getUniqueDeviceId and still reports
     * success, so there is no error callback.
     */
    public static void getDeviceID(onDeviceIdListener listener) {
        if (deviceID != null) {
            listener.onSuccess();
            return;
        }
        Context context = Utils.getApp();
        if (GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            // A new single-thread executor is made per call; shutdown below lets the one queued
            // task finish and then releases its thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getAdvertisingIdInfo is a blocking call that may not run on the main
                        // thread, which is why this lookup happens inside the executor.
                        final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        final String adID = adInfo.getId();
                        // deviceID is written and the listener runs on the UI thread, so callers
                        // such as KimojiLoginActivity can show dialogs and start activities from
                        // onSuccess.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An all-zero advertising id means ad tracking is limited
                                if (adID.equals("00000000-0000-0000-0000-000000000000")) {
                                    deviceID = DeviceUtils.getUniqueDeviceId();
                                } else {
                                    deviceID = adID;
                                }
                                listener.onSuccess();
                            }
                        });
                    } catch (Exception e) {
                       // On this path deviceID is written on the background thread before the
                       // callback is posted to the UI thread.
                       deviceID = DeviceUtils.getUniqueDeviceId();
                       ThreadUtils.runOnUiThread(listener::onSuccess);
                        e.printStackTrace();
                    }
                }
            });
            executor.shutdown();
        } else {
            deviceID = DeviceUtils.getUniqueDeviceId();
            listener.onSuccess();
        }
    }

    /**
     * Loads the XML resource with the given id. A missing gameApiKey, mainActivity or
     * appsflyerDevID, or any parse failure, surfaces as KimojiSdkInitializationException. The
     * optional keys are matched by their capitalised names AffiliateID and LandingPageID.
     * AppsFlyer is set up only after the configuration has been read without error.
     */
    public static void initialize(Context context, int xml) {
        XmlResourceParser parser = context.getResources().getXml(xml);
        try {
            Map<String, String> kimojiConfigMap = parseXml(parser);
            gameApiKey = kimojiConfigMap.get("gameApiKey");
            if (gameApiKey == null)
                throw new KimojiSdkInitializationException("gameApiKey is not found in kimoji_game_configuration.xml.");
            mainActivity = kimojiConfigMap.get("mainActivity");
            if (mainActivity == null)
                throw new KimojiSdkInitializationException("mainActivity is not found in kimoji_game_configuration.xml.");
            appsflyerDevID = kimojiConfigMap.get("appsflyerDevID");
            if (appsflyerDevID == null)
                throw new KimojiSdkInitializationException("appsflyerDevID is not found in kimoji_game_configuration.xml.");
            affiliateID = kimojiConfigMap.get("AffiliateID");
            if (affiliateID == null)
                affiliateID = "";
            landingPageID = kimojiConfigMap.get("LandingPageID");
            if (landingPageID == null)
                landingPageID = "";
        } catch (Exception e) {
            throw new KimojiSdkInitializationException(e);
        } finally {
            // Runs on both success and failure, so the resource parser is always released.
            parser.close();
        }
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                Boolean isFirstLaunch = (Boolean) map.get("is_first_launch");
                String campaign = (String) map.get("campaign");

                // The campaign is sent only when AppsFlyer marks this as the first launch and
                // reports a non-empty campaign name.
                if (isFirstLaunch && !TextUtils.isEmpty(campaign)) {
                    KimojiApi.bindAppsflyer(campaign);
                }
            }

            @Override
            public void onConversionDataFail(String s) {
                Log.d("AppsFlyer", "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };
        AppsFlyerLib.getInstance().init(appsflyerDevID, conversionListener, context);
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /**
     * Flat key/value reader. Each start tag's name becomes the current key, and each text event is
     * stored under it, so <gameApiKey>abc</gameApiKey> yields gameApiKey -> abc. Nesting is
     * ignored, a repeated tag keeps its last text, and an element with no text adds no entry. On
     * any parser error it prints the trace and returns null.
     */
    private static Map<String, String> parseXml(XmlResourceParser parser) {
        try {
            Map<String, String> map = new HashMap<>();
            int eventType = parser.getEventType();
            String key = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        key = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        map.put(key, parser.getText());
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the order id to KimojiPaymentActivity as the string extra "orderUuid".
     */
    public static void requestPurchase(String orderUuid) {
        Bundle bundle = new Bundle();
        bundle.putString("orderUuid", orderUuid);
        Intent intent = new Intent(Utils.getApp(), KimojiPaymentActivity.class);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(intent);
    }

    /**
     * guestPurchase and linkAccount both start their screens with an empty extras bundle, so
     * nothing is passed to them.
     */
    public static void guestPurchase() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(Utils.getApp(), KimojiGuestPaymentActivity.class);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(intent);
    }
    public static void linkAccount() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(Utils.getApp(), KimojiLinkAccountActivity.class);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(intent);
    }

    /**
     * Clears all SPUtils preferences, so a later KimojiLoginActivity finds no saved auth token and
     * falls back to browser login. The logout URL is built after the clear and uses the token
     * KimojiCore.getAuthToken returns. The login screen is then started with
     * FLAG_ACTIVITY_CLEAR_TASK, the logout page opens in the browser, and the app process exits.
     */
    public static void logout() {
        SPUtils.getInstance().clear(true);
        SPUtils.getInstance().clear();
        String lang = KimojiCore.getLang();
        // Uses the same query parameters as the login URL plus api_token; deviceID is sent twice,
        // as d and as device_uuid.
        String url = KimojiConstants.host+"/sdk/logout?game_api_key="+KimojiSdk.gameApiKey+"&api_token="+KimojiCore.getAuthToken()+"&lang="+lang+"&a="+KimojiSdk.affiliateID+"&l="+KimojiSdk.landingPageID+"&d="+KimojiSdk.deviceID+"&device_uuid="+KimojiSdk.deviceID+"&version_name="+BuildConfig.KIMOJI_SDK_VERSION_NAME;
        Intent intent = new Intent(Utils.getApp(), KimojiLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityUtils.startActivity(intent);
        ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        AppUtils.exitApp();
    }
}
