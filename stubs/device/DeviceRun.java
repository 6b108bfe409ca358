// The start command (see README): the app on the device stand-in, against the stand-in server.
// It starts the Application from the manifest and the launcher activity, prints what each screen
// shows, plays the browser's part on the login page, follows on to the game host and plays the
// engine's part with a connect message.
package standin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fendetec.kimojisdk.KimojiSdk;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceRun {

    private static void print(String what, Object value) {
        System.out.println(String.format("%-22s %s", what, value));
    }

    private static Intent started() {
        Intent intent = Device.nextStarted();
        print("  starts", intent == null ? null : intent.getComponent() != null
                ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData());
        return intent;
    }

    private static String lastDialog;
    private static String lastToast;

    /** Prints the activity, and the dialog and toast that came up since the last screen. */
    private static void screen(Activity activity) throws InterruptedException {
        Device.runUntil(() -> false, 300);
        print("screen", activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        String dialog = Device.dialog();
        if (dialog != null && !dialog.equals(lastDialog)) {
            print("  dialog", dialog);
        }
        if (Device.toast() != null && !Device.toast().equals(lastToast)) {
            print("  toast", Device.toast());
        }
        lastDialog = dialog;
        lastToast = Device.toast();
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Device.glEs(0x20000);
        print("application", Device.app().getClass().getName() + ", Kimoji game key " + KimojiSdk.gameApiKey);

        Intent launch = Device.app().getPackageManager().getLaunchIntentForPackage(Device.app().getPackageName());
        Activity login = Device.start(launch);
        screen(login);
        Intent browser = started();

        String returnLink = Device.browse(browser.getDataString() + "&email=player@example.com");
        print("browser signs in", "player@example.com and returns " + returnLink);
        Activity sub = Device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(returnLink)));
        screen(sub);
        Activity again = Device.start(started());
        screen(again);
        Activity main = Device.start(started());
        EgretNativeAndroid engine = ReflectionHelpers.getField(main, "nativeAndroid");
        print("screen", "MainActivity, " + Device.dialog());
        boolean running = Device.runUntil(() -> engine.getRootFrameLayout() != null, 10000);
        print("  game running", running + ", " + Device.dialog());

        engine.callNative("sendToNative", "{\"type\":1}");
        Device.runUntil(() -> false, 300);
        print("game sends", "{\"type\":1}");
        print("  reply", engine.sentToGame);
    }
}
