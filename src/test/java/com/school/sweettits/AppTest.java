/*
 * Base of the app's Robolectric tests. JUnit runs startApp before each subclass's own @Before. It
 * resets state the libraries hold across tests, starts StandInServer and reports OpenGL ES 2.0.
 */
package com.school.sweettits;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.fendetec.kimojisdk.KimojiSdk;
import com.fendetec.kimojisdk.core.KimojiCore;
import com.fendetec.kimojisdk.util.KimojiConstants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.Device;
import standin.StandInServer;

/**
 * Each test runs on a new Application (created from the manifest, so the app start runs first),
 * against the stand-in server. Static caches that outlive a test are pointed at the new one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtils.class, "SP_UTILS_MAP")).clear();
        KimojiCore.setAuthToken("");
        KimojiCore.setIsGuest(true);
        StandInServer.start();
        // A test that needs another version calls glEs again after this.
        Device.glEs(0x20000);
    }

    /** Signs in on the Kimoji login page, as the browser does, and opens its return link. */
    protected static Uri kimojiLogin(String email) throws Exception {
        // browse returns the Location header the login page redirects to, which is the return
        // link.
        Uri link = Uri.parse(Device.browse(KimojiConstants.host + "/sdk/login?game_api_key="
                + KimojiSdk.gameApiKey + "&d=device&email=" + email + "&state=" + KimojiCore.getState()));
        Device.start(new Intent(Intent.ACTION_VIEW, link));
        // Takes the activity that the link started, so later nextStarted calls see only what the
        // test itself causes.
        Device.nextStarted();
        return link;
    }
}
