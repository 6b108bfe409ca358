/*
 * Drives BridgeManager and the DialogManager it holds through the taps a player makes. It then
 * checks the JSON messages its callback receives, the toasts and the stored preferences.
 * joinBridge builds a fresh activity and bridge for every test, and the callback parses each
 * message into results, so a test waits until results fills. Dialogs are found by reflection on
 * DialogManager's field names, so renaming a field there breaks these lookups. click advances
 * clock before each tap, and waitFor fires its due actions while polling.
 */
package com.obvelix.three.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvelix.three.R;
import com.obvelix.three.constant.Constant;
import com.obvelix.three.dialog.BaseDialog;
import com.obvelix.three.utils.PreferenceUtil;
import com.school.sweettits.AppTest;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Device;

/**
 * BridgeManager and its DialogManager on an activity, as MainActivity joins them, against the
 * stand-in game server. A test scheduler stands for the clock of the dialogs' click throttles.
 */
public class BridgeManagerTest extends AppTest {
    private final TestScheduler clock = new TestScheduler();
    private final List<JSONObject> results = new ArrayList<>();
    private Activity activity;
    private BridgeManager bridge;
    private DialogManager dialogs;

    @Before
    public void joinBridge() {
        // Every Schedulers.computation() call after this returns clock, so timed Rx work runs only
        // when the test advances or triggers it. The handler is set before the bridge and dialogs
        // are built, so anything they schedule while being created uses clock too.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        activity = Robolectric.setupActivity(Activity.class);
        bridge = new BridgeManager(activity, "sweettits");
        // A message that is not JSON fails the test at once and carries the raw text, rather than
        // being dropped.
        bridge.setCallback(msg -> {
            try {
                results.add(new JSONObject(msg));
            } catch (Exception e) {
                throw new AssertionError(msg, e);
            }
        });
        // The private field dialogManager is read so the test works on the same dialogs the bridge
        // opens.
        dialogs = ReflectionHelpers.getField(bridge, "dialogManager");
    }

    @After
    public void resetRx() {
        // Clears the scheduler handler so later tests get RxJava's own schedulers back.
        RxJavaPlugins.reset();
    }

    private View view(String dialog, int id) {
        // The argument is a DialogManager field name such as "loginDialog". A field that is still
        // null makes view throw a NullPointerException, while showing reports false for it.
        BaseDialog shown = ReflectionHelpers.getField(dialogs, dialog);
        return shown.getContentView().findViewById(id);
    }

    private boolean showing(String dialog) {
        BaseDialog shown = ReflectionHelpers.getField(dialogs, dialog);
        return shown != null && shown.isShowing();
    }

    /** A click, past the throttle window of the click before. */
    private void click(String dialog, int id) {
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        view(dialog, id).performClick();
        // Runs what the tap posted on the main looper before the test checks the screen.
        Device.idle();
    }

    private void type(String dialog, int id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    private boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each poll fires the actions now due on clock and then checks done. runUntil idles the
        // main looper between polls and returns false after 5000 ms of wall time.
        return Device.runUntil(() -> {
            clock.triggerActions();
            return done.getAsBoolean();
        }, 5000);
    }

    /**
     * The register dialog must already be showing, opened by the ll_register tap on the login
     * dialog, before its three fields are filled.
     */
    private void register(String email, String pw, String confirm) {
        type("registerDialog", R.id.et_register_account, email);
        type("registerDialog", R.id.et_register_password, pw);
        type("registerDialog", R.id.et_register_confirm, confirm);
        click("registerDialog", R.id.tv_register);
    }

    private void login(String email, String pw) {
        // The login dialog is reopened first, so login works whether or not an earlier step closed
        // it.
        dialogs.showLoginDialog();
        type("loginDialog", R.id.et_account, email);
        type("loginDialog", R.id.et_password, pw);
        click("loginDialog", R.id.tv_login);
    }

    @Test
    public void registerLogsInAndReachesTheGameAsAUser() throws Exception {
        dialogs.showLoginDialog();
        click("loginDialog", R.id.ll_register);
        register("new@example.com", "secret", "secret");
        assertTrue(waitFor(() -> !results.isEmpty()));
        JSONObject reply = results.get(0);
        // Type 7 is the reply for a registered user, as opposed to type 6 for a guest in the
        // visitor test.
        assertEquals(7, reply.getInt("type"));
        assertEquals("new@example.com", reply.getString("account"));
        assertEquals(PreferenceUtil.getString(activity, Constant.TOKEN).length(), 36);

        results.clear();
        login("new@example.com", "secret");
        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals(7, results.get(0).getInt("type"));
        dialogs.showLoginDialog();
        // After a login the account field is refilled while the password field and the stored
        // Constant.PW stay empty, so the password is not kept.
        assertEquals("new@example.com", ((EditText) view("loginDialog", R.id.et_account)).getText().toString());
        assertEquals("", ((EditText) view("loginDialog", R.id.et_password)).getText().toString());
        assertEquals("", PreferenceUtil.getString(activity, Constant.PW));

        // A second registration of the same email must be refused with a toast.
        register("new@example.com", "other", "other");
        assertTrue(waitFor(() -> "This email is already registered".equals(Device.toast())));
    }

    @Test
    public void visitorLoginReachesTheGameAsAGuest() throws Exception {
        dialogs.showSelectDialog();
        click("selectDialog", R.id.ll_visitor);
        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals(6, results.get(0).getInt("type"));
        assertEquals("Guest", results.get(0).getString("name"));
        // The visitor choice also closes the select dialog.
        assertFalse(showing("selectDialog"));
    }

    @Test
    public void refusedLoginsToastAndABannedAccountGetsTheBanDialog() throws Exception {
        login("nobody@example.com", "pw");
        assertTrue(waitFor(() -> "This account does not exist".equals(Device.toast())));
        dialogs.showLoginDialog();
        click("loginDialog", R.id.ll_register);
        register("known@example.com", "right", "right");
        assertTrue(waitFor(() -> !results.isEmpty()));
        login("known@example.com", "wrong");
        assertTrue(waitFor(() -> "Wrong password".equals(Device.toast())));

        // The server is made to treat this account as banned. The property is cleared in finally,
        // so a failed wait does not leave it set for later tests.
        System.setProperty("standin.banned", "known@example.com");
        try {
            login("known@example.com", "right");
            assertTrue(waitFor(() -> showing("banDialog")));
        } finally {
            System.clearProperty("standin.banned");
        }
        // Confirming the ban dialog closes it and falls back to the select dialog.
        view("banDialog", R.id.tv_sure).performClick();
        assertFalse(showing("banDialog"));
        assertTrue(showing("selectDialog"));
    }

    @Test
    public void dialogsCheckWhatIsTyped() {
        // These checks answer with a toast straight after the tap, which is why no waitFor is used
        // in this test.
        login("not-an-email", "pw");
        assertEquals("Please enter a valid email", Device.toast());
        login("a@example.com", "");
        assertEquals("Please enter a password", Device.toast());

        click("loginDialog", R.id.ll_register);
        register("bad", "pw", "pw");
        assertEquals("Please enter a valid email", Device.toast());
        register("b@example.com", "", "");
        assertEquals("Please enter a password", Device.toast());
        // The checks run in order: email format, password present, confirmation present, then
        // match. Each case here passes the earlier checks and fails only the next one.
        register("b@example.com", "pw", "");
        assertEquals("Please confirm the password", Device.toast());
        register("b@example.com", "pw", "px");
        assertEquals("The passwords do not match", Device.toast());
    }

    @Test
    public void changeOnTheProgressDialogReopensTheLogin() {
        // The email is put in front of the logging-in text.
        dialogs.showIngDialog("c@example.com");
        assertEquals("c@example.com, logging in…", ((TextView) view("ingDialog", R.id.tv_logging)).getText().toString());
        click("ingDialog", R.id.tv_change);
        assertFalse(showing("ingDialog"));
        assertTrue(showing("loginDialog"));
    }

    @Test
    public void aNewerVersionOpensTheUpgradeDialog() throws Exception {
        // Version 21 is offered as a forced upgrade. Both properties are cleared in finally.
        System.setProperty("standin.upgradeVersion", "21");
        System.setProperty("standin.upgradeForce", "1");
        try {
            bridge.checkUpdate();
            assertTrue(waitFor(() -> showing("upgradeDialog")));
        } finally {
            System.clearProperty("standin.upgradeVersion");
            System.clearProperty("standin.upgradeForce");
        }
        // A forced upgrade hides the cancel button.
        assertEquals(View.GONE, view("upgradeDialog", R.id.tv_cancel).getVisibility());
        view("upgradeDialog", R.id.tv_upgrade).performClick();
        assertEquals("market://details?id=com.school.sweettits", Device.nextStarted().getDataString());
    }

    @Test
    public void aCheckedPurchaseClosesTheLoadingDialog() {
        // receiveParam takes the game's JSON. Type 3 with a sku_id opens the loading dialog while
        // the purchase is checked.
        bridge.receiveParam("{\"type\":3,\"data\":{\"sku_id\":\"gems\"}}", null);
        assertTrue(showing("loadingDialog"));
        // A failed check must close the loading dialog as well.
        bridge.onCheckFail("not verified", "O-1");
        assertFalse(showing("loadingDialog"));
    }

    @Test
    public void logoutAnswersAndServerIsKept() throws Exception {
        PreferenceUtil.putString(activity, Constant.TOKEN, "t");
        // Logout is handled synchronously. With no waitFor, results already holds a type-4 reply,
        // the token is "" and the toast is up.
        bridge.receiveParam("{\"type\":11}", null);
        assertEquals(4, results.get(0).getInt("type"));
        assertEquals("", PreferenceUtil.getString(activity, Constant.TOKEN));
        assertEquals("Logged out", Device.toast());

        // Type 18 stores the server number under Constant.SERVER in the obvelix_three preferences.
        bridge.receiveParam("{\"type\":18,\"data\":{\"server\":3}}", null);
        assertEquals(3, activity.getSharedPreferences("obvelix_three", 0).getInt(Constant.SERVER, 0));
    }
}
