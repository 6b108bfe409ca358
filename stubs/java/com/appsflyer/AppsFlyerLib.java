// Plain stand-in for the AppsFlyer SDK (an ad-attribution service whose SDK calls outside hosts):
// nothing leaves the machine. The first start() of a process reports a first launch to the
// listener, with the campaign from the setting -Dappsflyer.campaign (none: an organic install).
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
    }

    public void setDebugLog(boolean debug) {
    }

    public void setCustomerUserId(String userId) {
        Log.i("AppsFlyer", "customer user " + userId);
    }

    public void start(Context context) {
        if (started || listener == null) {
            return;
        }
        started = true;
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("is_first_launch", true);
        conversion.put("campaign", System.getProperty("appsflyer.campaign"));
        // Called synchronously within start() here, unlike the AppsFlyer SDK, which delivers
        // conversion data later, after its servers answer.
        listener.onConversionDataSuccess(conversion);
    }
}
