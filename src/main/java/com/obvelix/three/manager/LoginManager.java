/*
 * Holds the Activity and LoginCallback it is given, with no behavior beyond keeping them.
 */
package com.obvelix.three.manager;

import android.app.Activity;

import com.obvelix.three.callback.LoginCallback;

public class LoginManager {
    private Activity activity;
    private LoginCallback callback;

    public LoginManager(Activity activity, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
