/*
 * Reads and writes string and int values in the private obvelix_three preferences file, one key
 * per call.
 */
package com.obvelix.three.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The bridge library's stored values (token, account, password, server, device).
 */
public class PreferenceUtil {
    private static final String NAME = "obvelix_three";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value can be read at once within
        // this process.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * An unset key reads as "".
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
