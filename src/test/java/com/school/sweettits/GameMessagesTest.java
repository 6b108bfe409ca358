/*
 * Starts MainActivity and sends the Egret engine messages on sendToNative. Replies are read from
 * the engine's sentToGame list. startGame has to run before send, because it sets engine, waits
 * for the game view and empties the started-intent queue. Several tests sign in through
 * kimojiLogin first, so the game starts with that login.
 */
package com.school.sweettits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;
import com.fendetec.kimojisdk.activity.auth.KimojiLoginActivity;
import com.fendetec.kimojisdk.activity.purchase.KimojiLinkAccountActivity;
import com.fendetec.kimojisdk.activity.purchase.KimojiPaymentActivity;
import com.fendetec.kimojisdk.core.KimojiCore;
import com.fendetec.kimojisdk.event.KimojiEventBase;
import com.fendetec.kimojisdk.event.KimojiEventGuest;
import com.fendetec.kimojisdk.osapi.message.KimojiLinkMessageData;
import com.fendetec.kimojisdk.util.KimojiConstants;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

import standin.Device;

/**
 * The game's messages on sendToNative, as MainActivity relays them, and its replies on sendToJS.
 */
public class GameMessagesTest extends AppTest {
    private EgretNativeAndroid engine;

    private void startGame() throws Exception {
        MainActivity main = (MainActivity) Device.start(new Intent(app, MainActivity.class));
        // MainActivity's private engine field is read by reflection.
        engine = ReflectionHelpers.getField(main, "nativeAndroid");
        // The root frame layout exists only once the game runs; the wait gives up after 10
        // seconds.
        assertTrue(Device.runUntil(() -> engine.getRootFrameLayout() != null, 10000));
        // Drains every started intent so each test's nextStarted sees only what its messages
        // start.
        while (Device.nextStarted() != null) {
        }
    }

    private JSONObject send(String message) throws Exception {
        // Exactly one reply is expected per message. The reply is the entry at the old size, with
        // the "sendToJS: " prefix cut off before parsing, and no reply or two replies fail the
        // size check.
        int before = engine.sentToGame.size();
        engine.callNative("sendToNative", message);
        Device.idle();
        assertEquals(before + 1, engine.sentToGame.size());
        return new JSONObject(engine.sentToGame.get(before).substring("sendToJS: ".length()));
    }

    @Test
    public void connectAnswersWithTheKimojiLogin() throws Exception {
        Uri login = kimojiLogin("connect@example.com");
        startGame();
        JSONObject reply = send("{\"type\":1}");
        assertEquals(7, reply.getInt("type"));
        // Token and account come from the return link's auth_token and player_uuid.
        assertEquals(login.getQueryParameter("auth_token"), reply.getString("token"));
        assertEquals(login.getQueryParameter("player_uuid"), reply.getString("account"));
        assertEquals("connect@example.com", reply.getString("name"));
        assertEquals("20", reply.getString("vs"));
        // After connect the loading dialog goes on to a percentage from 31 to 39.
        assertTrue(Device.runUntil(() -> Device.dialog().matches("Loading\\.\\.\\.\\(3[1-9]%\\)"), 5000));
    }

    @Test
    public void payUrlOpensTheBrowserEvenWithoutAUrl() throws Exception {
        startGame();
        engine.callNative("sendToNative", "{\"type\":101,\"payUrl\":\"http://localhost:8765/pay?o=1\"}");
        Intent pay = Device.nextStarted();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("http://localhost:8765/pay?o=1", pay.getDataString());
        // Without payUrl a view intent is still started, and its data string is empty.
        engine.callNative("sendToNative", "{\"type\":101}");
        assertEquals("", Device.nextStarted().getDataString());
    }

    @Test
    public void purchaseOpensThePaymentScreenForTheOrder() throws Exception {
        kimojiLogin("buyer@example.com");
        startGame();
        engine.callNative("sendToNative", "{\"type\":102,\"data\":{\"item_name\":\"100 gems\",\"price\":4.99,"
                + "\"paycallback\":\"http://localhost:8765/cb\",\"out_trade_no\":\"T-1\"}}");
        Intent[] started = new Intent[1];
        assertTrue(Device.runUntil(() -> (started[0] = Device.nextStarted()) != null, 5000));
        assertEquals(KimojiPaymentActivity.class.getName(), started[0].getComponent().getClassName());
        // The order id handed to the payment screen is 36 characters of hex digits and dashes.
        assertTrue(started[0].getStringExtra("orderUuid").matches("[0-9a-f-]{36}"));

        // With a token the server refuses, no screen starts within 1.5 seconds.
        KimojiCore.setAuthToken("not-a-token");
        engine.callNative("sendToNative", "{\"type\":102,\"data\":{\"item_name\":\"x\",\"price\":1}}");
        assertTrue(!Device.runUntil(() -> Device.nextStarted() != null, 1500));
    }

    @Test
    public void guestStateAnswersZeroForAGuestAndOneForAMember() throws Exception {
        startGame();
        KimojiCore.setIsGuest(true);
        // The value follows the guest flag at the time of each message, not at game start.
        assertEquals(0, send("{\"type\":103}").getInt("value"));
        KimojiCore.setIsGuest(false);
        JSONObject member = send("{\"type\":103}");
        assertEquals(1, member.getInt("value"));
        assertEquals(103, member.getInt("type"));
    }

    @Test
    public void linkAccountTurnsTheGuestIntoAMember() throws Exception {
        // A sign-in without an email leaves the player a guest, as the next line checks.
        Device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(Device.browse(KimojiConstants.host
                + "/sdk/login?game_api_key=sweettits-game-key&d=guest-device&state=" + KimojiCore.getState()))));
        Device.nextStarted();
        assertTrue(KimojiCore.getIsGuest());
        startGame();
        engine.callNative("sendToNative", "{\"type\":104}");
        Intent link = Device.nextStarted();
        assertEquals(KimojiLinkAccountActivity.class.getName(), link.getComponent().getClassName());
        // The link activity is started by hand and opens the link page carrying the player's
        // api_token.
        Device.start(link);
        String page = Device.nextStarted().getDataString();
        assertTrue(page, page.startsWith(KimojiConstants.host + "/sdk/link?game_api_key=sweettits-game-key&api_token="));

        // Following the link page's return link makes the guest a member and stores the result in
        // KimojiEventGuest.
        Device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(Device.browse(page))));
        assertEquals(false, KimojiCore.getIsGuest());
        KimojiLinkMessageData data = (KimojiLinkMessageData) KimojiEventGuest.getInstance().get(KimojiEventBase.KEY_RESULT);
        assertTrue(data.getUser_uuid().matches("[0-9a-f-]{36}"));
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToTheLoginScreen() throws Exception {
        kimojiLogin("leaver@example.com");
        startGame();
        assertEquals(KimojiCore.getAuthToken(), SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_AUTH_TOKEN));
        SecurityManager keep = System.getSecurityManager();
        // The security manager turns System.exit into a SecurityException, so logout's exit can be
        // caught and its status read. checkPermission allows everything else, and the old manager
        // is put back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            engine.callNative("sendToNative", "{\"type\":11}");
            // Reached only when the message returns without exiting.
            throw new AssertionError("logout did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(keep);
        }
        // After the exit the token is empty. The browser went to the logout page, then
        // KimojiLoginActivity started, and nothing started after that.
        assertEquals("", SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_AUTH_TOKEN));
        assertTrue(Device.nextStarted().getDataString().startsWith(KimojiConstants.host + "/sdk/logout?"));
        assertEquals(KimojiLoginActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
        assertNull(Device.nextStarted());
    }
}
