/*
 * Helpers that open links in other apps, read the app's version code, and hash text with MD5.
 */
package com.obvelix.three.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtils {

    /**
     * Opens the payment page in the browser.
     */
    public static void gotoPay(Context context, String url) {
        openUri(context, Uri.parse(url));
    }

    /**
     * Opens the store page of the package appPkg.
     */
    public static void launchAppDetail(Context context, String appPkg) {
        openUri(context, Uri.parse("market://details?id=" + appPkg));
    }

    private static void openUri(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The context may not be an Activity, and starting an activity from outside one needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The installed version code, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Reads the int versionCode of this app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text; null or empty text gives "".
     */
    public static String EncodeMd5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns a signed byte such as -1 into 255, printed as "ff". The 16 digest
                // bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform must provide MD5, so this checked exception is wrapped as
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
