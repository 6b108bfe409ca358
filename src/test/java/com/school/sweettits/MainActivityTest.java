/*
 * Checks MainActivity from app start to exit. It covers the Kimoji configuration, the loading
 * dialog and game view, the offline prompt, the update exit, the version window, a device without
 * OpenGL ES 2.0 and the back key. startGame builds the activity through Device.start and reads its
 * engine field. gameRuns holds once the engine has a root frame layout.
 */
package com.school.sweettits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.fendetec.kimojisdk.KimojiSdk;
import com.fendetec.kimojisdk.exception.KimojiSdkInitializationException;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.Device;

public class MainActivityTest extends AppTest {
    private MainActivity main;
    private EgretNativeAndroid engine;

    private void startGame() throws Exception {
        main = (MainActivity) Device.start(new Intent(app, MainActivity.class));
        engine = ReflectionHelpers.getField(main, "nativeAndroid");
    }

    private boolean gameRuns() {
        return engine.getRootFrameLayout() != null;
    }

    @Test
    public void appStartReadsTheKimojiConfiguration() {
        assertEquals("sweettits-game-key", KimojiSdk.gameApiKey);
        assertEquals("com.school.sweettits.MainActivity", KimojiSdk.mainActivity);
        // An absent affiliate id reads as an empty string.
        assertEquals("", KimojiSdk.affiliateID);
        try {
            // activity_welcome as the configuration must be refused, and reaching the next line
            // fails the test.
            KimojiSdk.initialize(app, R.layout.activity_welcome);
            throw new AssertionError("a configuration without gameApiKey was taken");
        } catch (KimojiSdkInitializationException expected) {
        }
    }

    @Test
    public void startShowsLoadingRunsTheGameAndMessage100ClosesTheWelcome() throws Exception {
        kimojiLogin("start@example.com");
        startGame();
        assertTrue(Device.dialog().startsWith("Loading...("));
        assertTrue(Device.runUntil(this::gameRuns, 10000));
        // The game view is the first child of the content view.
        assertEquals(engine.getRootFrameLayout(), ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));

        // Message 100 closes the welcome, so no dialog is left showing.
        engine.callNative("sendToNative", "{\"type\":100}");
        assertNull(Device.dialog());
    }

    @Test
    public void offlineAsksForTheNetworkSettings() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the start shows the network-settings prompt.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startGame();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否对网络进行设置?", shadowOf(dialog).getMessage().toString());
        // The positive button opens the wireless settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, Device.nextStarted().getAction());

        // A second start tests the negative button, which finishes the activity before the game
        // runs.
        startGame();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertTrue(main.isFinishing());
        assertFalse(gameRuns());
    }

    @Test
    public void anUpdateExitsTheGame() throws Exception {
        // The server announces APK version 21, and the activity finishes by itself after starting
        // the download link. The property is cleared in finally.
        System.setProperty("standin.apkVersion", "21");
        try {
            kimojiLogin("update@example.com");
            startGame();
            assertTrue(Device.runUntil(main::isFinishing, 10000));
            assertEquals("http://localhost:8765/download/app.apk", Device.nextStarted().getDataString());
            assertFalse(gameRuns());
        } finally {
            System.clearProperty("standin.apkVersion");
        }
    }

    @Test
    public void versionWinShowsTheLoadingGif() throws Exception {
        startGame();
        VersionWin versionWin = new VersionWin(main);
        versionWin.show();
        ImageView loading = versionWin.findViewById(R.id.iv_loading);
        // The gif loads asynchronously, hence the wait of up to 5 seconds.
        assertTrue(Device.runUntil(() -> loading.getDrawable() instanceof GifDrawable, 5000));
    }

    @Test
    public void withoutOpenGlEs2TheGameDoesNotStartAndTheActivityStillPausesAndEnds() throws Exception {
        // Reports a version below 2.0, overriding the one startApp set.
        Device.glEs(0x10000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("This device does not support OpenGL ES 2.0.", Device.toast());
        // Pausing, stopping and destroying must not throw even though the game never started.
        controller.pause().stop().destroy();
    }

    @Test
    public void backKeyExitsTheGame() throws Exception {
        startGame();
        assertTrue(Device.runUntil(this::gameRuns, 10000));
        // onKeyDown is called directly with a back key-down event.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
