// Stand-in for the Egret native runtime (a game engine, not rebuilt here). It renders nothing: it
// holds the members MainActivity calls, keeps the external interfaces the host registers so that
// the host's side can deliver a game message (callNative), and logs and keeps each message sent
// to the game (callExternalInterface).
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
    }

    public final Config config = new Config();
    /** Every message sent to the game, as "name: message". */
    public final List<String> sentToGame = new ArrayList<>();
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Context context;
    private FrameLayout rootFrameLayout;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    /** Whether the device has OpenGL ES 2.0, as its configuration says. */
    public boolean checkGlEsVersion() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String gameUrl) {
        Log.i(TAG, "game " + gameUrl);
        rootFrameLayout = new FrameLayout(context);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + ": " + message);
        sentToGame.add(name + ": " + message);
    }

    /** The game's side: delivers a message to the interface the host registered under name. */
    public void callNative(String name, String message) {
        interfaces.get(name).callback(message);
    }

    /**
     * Empty in this stub, unlike the Egret runtime, whose pause() and resume() stop and restart
     * the game when the activity pauses and resumes.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void exitGame() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
