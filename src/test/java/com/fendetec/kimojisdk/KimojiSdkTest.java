/*
 * Tests the Kimoji login and payment pages and KimojiApi through Device, which starts intents and
 * reports what they started, showed or toasted. Each test follows a request to the browser URL,
 * then to the return link, then to the stored or delivered result, with the server's answers
 * deciding paid orders, confirmations and refusals. Tests that change the game key or the paying
 * flag restore them in finally blocks, so later tests start from the same point.
 */
package com.fendetec.kimojisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;
import com.fendetec.kimojisdk.activity.auth.KimojiLoginActivity;
import com.fendetec.kimojisdk.core.KimojiCore;
import com.fendetec.kimojisdk.event.KimojiEventPayment;
import com.fendetec.kimojisdk.osapi.IKimojiHttpCallback;
import com.fendetec.kimojisdk.osapi.KimojiApi;
import com.fendetec.kimojisdk.osapi.KimojiMessage;
import com.fendetec.kimojisdk.osapi.message.KimojiPaymentMessageData;
import com.fendetec.kimojisdk.osapi.model.KimojiOrderDetail;
import com.fendetec.kimojisdk.osapi.model.KimojiPayment;
import com.fendetec.kimojisdk.util.KimojiConstants;
import com.school.sweettits.AppTest;
import com.school.sweettits.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import standin.Device;
import standin.StandInServer;

public class KimojiSdkTest extends AppTest {

    /** Makes one API call and answers its result, or the exception it failed with. */
    private static <T> Object call(Consumer<IKimojiHttpCallback<T>> call) throws InterruptedException {
        // An array holds the answer because the anonymous callback can only write to an
        // effectively final variable.
        Object[] answer = new Object[1];
        call.accept(new IKimojiHttpCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answer[0] = result;
            }

            @Override
            public void onError(Exception e) {
                answer[0] = e;
            }
        });
        // Waits up to 5000 for either callback. A success with null leaves the slot empty, so the
        // wait fails.
        assertTrue(Device.runUntil(() -> answer[0] != null, 5000));
        return answer[0];
    }

    @Test
    public void loginScreenWithoutTokenWaitsForTheBrowser() throws Exception {
        Device.start(new Intent(app, KimojiLoginActivity.class));
        String url = Device.nextStarted().getDataString();
        // Without a token, the URL goes straight from the game key to lang, with empty a and l
        // values.
        assertTrue(url, url.startsWith(KimojiConstants.host + "/sdk/login?game_api_key=sweettits-game-key&lang=en_US&a=&l=&d="));
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(Device.dialog().startsWith("The game is waiting for you to login"));
        ((AlertDialog) waiting).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertEquals(url, Device.nextStarted().getDataString());
    }

    @Test
    public void returnLinkStoresTheLoginAndTheLoginScreenGoesOnToTheGame() throws Exception {
        String link = "kimoji://login?auth_token=T1&player_uuid=P1&user_uuid=U1&email=e%40example.com"
                + "&affiliate=A&channel=web&is_guest=false&state=";
        // A link with the wrong state stores no token and starts nothing.
        Device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "not-the-page-state")));
        assertEquals("", SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_AUTH_TOKEN));
        assertNull(Device.nextStarted());

        Device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link + KimojiCore.getState())));
        assertEquals("T1", SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_AUTH_TOKEN));
        // The user-uuid key holds player_uuid P1, not user_uuid U1, and %40 arrives decoded as @.
        assertEquals("P1", SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_USER_UUID));
        assertEquals("e@example.com", SPUtils.getInstance().getString(KimojiConstants.SP_KIMOJI_CORE_EMAIL));
        assertFalse(SPUtils.getInstance().getBoolean(KimojiConstants.SP_KIMOJI_CORE_IS_GUEST));
        Intent back = Device.nextStarted();
        assertEquals(KimojiLoginActivity.class.getName(), back.getComponent().getClassName());
        // The login screen is started again with FLAG_ACTIVITY_NEW_TASK set among its flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, back.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // With the token cleared, starting that intent must still find T1 and go on to
        // MainActivity with the toast.
        KimojiCore.setAuthToken("");
        Device.start(back);
        assertEquals("T1", KimojiCore.getAuthToken());
        assertEquals(MainActivity.class.getName(), Device.nextStarted().getComponent().getClassName());
        assertEquals("Login success", Device.toast());
    }

    @Test
    public void paymentsArePaidOnTheirPagesThenConfirmedOnce() throws Exception {
        kimojiLogin("api@example.com");
        assertEquals(Boolean.TRUE, call(KimojiApi::trackActive));
        KimojiApi.bindAppsflyer("spring");
        String profile = (String) call(KimojiApi::getProfileUrl);
        assertTrue(profile, profile.startsWith(KimojiConstants.host + "/sdk/profile?player_uuid="));
        // The condition never holds, so the whole 300 passes before the profile page is read;
        // bindAppsflyer has no callback to wait for.
        Device.runUntil(() -> false, 300);
        // The profile page must show the campaign that bindAppsflyer sent.
        assertTrue(new String(new URL(profile).openStream().readAllBytes()).contains("\"campaign\":\"spring\""));

        String order = (String) KimojiSdkTest.<String>call(cb -> KimojiApi.postPayment(new KimojiPayment("50 gems", 5, "cb", "T-9"), cb));
        List<String> paid = new ArrayList<>();
        KimojiEventPayment.PaymentEventListener listener = new KimojiEventPayment.PaymentEventListener() {
            @Override
            public void onCompletePayment(KimojiMessage<KimojiPaymentMessageData> response) {
                paid.add(response.getData().getOrder_uuid());
            }

            @Override
            public void onErrorPayment(Exception cause) {
                paid.add("error");
            }
        };
        // A listener that leaves when it is told of the first result; the others are still told.
        KimojiEventPayment.addEventListener(new KimojiEventPayment.PaymentEventListener() {
            @Override
            public void onCompletePayment(KimojiMessage<KimojiPaymentMessageData> response) {
            }

            @Override
            public void onErrorPayment(Exception cause) {
                KimojiEventPayment.removeEventListener(this);
            }
        });
        KimojiEventPayment.addEventListener(listener);
        try {
            // requestPurchase starts an activity, and starting that activity must open a page URL
            // ending in this order.
            KimojiSdk.requestPurchase(order);
            Device.start(Device.nextStarted());
            String page = Device.nextStarted().getDataString();
            assertTrue(page, page.endsWith("&order_uuid=" + order));
            // Without paying, the return link for the page must reach the listeners as an error.
            Device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(Device.browse(page))));
            StandInServer.start().setPaying(true);
            // With paying on, the same page must now return success with the order's uuid.
            Device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(Device.browse(page))));

            String guestOrder = (String) KimojiSdkTest.<String>call(cb -> KimojiApi.postPayment(new KimojiPayment("9 gems", 9, "cb", "T-10"), cb));
            // The guest page gets no order parameter, yet it must return the newest order,
            // guestOrder.
            KimojiSdk.guestPurchase();
            Device.start(Device.nextStarted());
            Device.start(new Intent(Intent.ACTION_VIEW, Uri.parse(Device.browse(Device.nextStarted().getDataString()))));
            // The listener saw the error first, then both orders in the order they were paid.
            assertEquals(Arrays.asList("error", order, guestOrder), paid);
        } finally {
            // Reset even on failure, so other tests see an unpaid server and no leftover listener.
            StandInServer.start().setPaying(false);
            KimojiEventPayment.removeEventListener(listener);
        }

        @SuppressWarnings("unchecked")
        List<KimojiOrderDetail> unconfirmed = (List<KimojiOrderDetail>) call(KimojiApi::getUnconfirmedOrderList);
        // Both paid orders are unconfirmed, and the first carries the 5 diamonds posted with it.
        assertEquals(2, unconfirmed.size());
        assertEquals(Integer.valueOf(5), unconfirmed.get(0).getPremium_diamond());
        assertEquals(Boolean.TRUE, KimojiSdkTest.<Boolean>call(cb -> KimojiApi.confirmOrder(order, cb)));
        // A second confirm of the same order answers false, so each order is confirmed only once.
        assertEquals(Boolean.FALSE, KimojiSdkTest.<Boolean>call(cb -> KimojiApi.confirmOrder(order, cb)));
    }

    @Test
    public void anUnknownTokenOrABadSignatureIsAnError() throws Exception {
        KimojiCore.setAuthToken("not-a-token");
        // getProfileUrl with an unknown token must answer an exception, not a URL.
        assertTrue(call(KimojiApi::getProfileUrl) instanceof Exception);
        kimojiLogin("signer@example.com");
        KimojiSdk.gameApiKey = "another-key";
        try {
            Exception refused = (Exception) KimojiSdkTest.<String>call(cb -> KimojiApi.postPayment(new KimojiPayment("x", 1, "cb", "e"), cb));
            // The message follows post's format, "HTTP 401 /sdk/api/payment: " followed by the
            // body.
            assertTrue(refused.getMessage(), refused.getMessage().startsWith("HTTP 401"));
        } finally {
            // Restored so that later tests post with the key the server expects.
            KimojiSdk.gameApiKey = "sweettits-game-key";
        }
    }
}
