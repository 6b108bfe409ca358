/*
 * Application entry point. It calls SavesRestoringPortable.DoSmth before super.onCreate, then
 * initialises KimojiSdk from its XML configuration.
 */
package com.school.sweettits;

import android.app.Application;

import com.savegame.SavesRestoringPortable;
import com.fendetec.kimojisdk.KimojiSdk;

public class KimojiLogin extends Application {
    @Override
    public void onCreate() {
        SavesRestoringPortable.DoSmth(this);
        super.onCreate();
        KimojiSdk.initialize(this, R.xml.kimoji_game_configuration);
    }
}
