/*
 * Keeps the Activity and ShareCallback, and can check whether the Facebook app is installed by
 * searching the device's installed packages for its package name.
 */
package com.obvelix.three.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obvelix.three.callback.ShareCallback;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {
    private static final String fb_name = "com.facebook.katana";
    private Activity activity;
    private ShareCallback callback;
    public ShareManager(Activity activity, ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 判断Facebook是否已安装
     */
    private boolean isAvailable(Context act) {
        // Collects every installed package name and checks it against fb_name; a null list counts
        // as not installed. On Android 11 and later, the returned list depends on the package
        // visibility the app declares.
        PackageManager packageManager = act.getPackageManager();
        @SuppressLint("WrongConstant") List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(fb_name);
    }
}
