// Plain stand-in for the TapDB analytics SDK (an analytics service, not served here): the called
// members, each only logging what it would report.
package com.tds.tapdb.sdk;

import android.content.Context;
import android.util.Log;

public class TapDB {
    private static final String TAG = "TapDB";

    public static void init(Context context, String clientId, String channel, String gameVersion) {
        Log.i(TAG, "init " + clientId + " " + channel);
    }

    public static void setUser(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void clearUser() {
        Log.i(TAG, "user cleared");
    }

    public static void setLevel(int level) {
        Log.i(TAG, "level " + level);
    }

    public static void setServer(String server) {
        Log.i(TAG, "server " + server);
    }

    public static void setName(String name) {
        Log.i(TAG, "name " + name);
    }
}
