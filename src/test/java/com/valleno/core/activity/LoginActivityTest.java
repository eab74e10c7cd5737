/*
 * Tests the login screen against the server run by StubServerProcess and provides helpers that
 * SetUpActivityTest reuses. setUp points the app at that server before each test, and open() waits
 * for the server's configuration. fill() and type() enter text, meeting() waits for the
 * HomeActivity launch and returns its intent, and the waitFor helpers poll for toasts and for the
 * loading dialog to go. The tests cover account login, refusals, visitor entry, room passwords,
 * remembered settings, back-to-exit, the version update and privacy consent. tearDown restores
 * ConstUtil.appMall and closes all screens so that static state does not reach the next test.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.common.SPHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        serverAtStub(app);
    }

    /** Resets the stand-in server to its seed and has the login screens use it; returns its port. */
    public static int serverAtStub(Application app) throws Exception {
        // Null means no override; the update tests call reset again with NEWER_VERSION to replace
        // domain.xml.
        StubServerProcess.reset(null);
        ConstUtil.httpRoot = "";
        int port = StubServerProcess.port();
        // Stored as host:port with no scheme under "import" in the "login" preferences, the same
        // entry SetUpActivityTest checks after changing the address.
        new SPHelper(app, "login").save(new SPHelper.ContentValue("import", "127.0.0.1:" + port));
        return port;
    }

    @After
    public void tearDown() {
        // appMall is static and is set to "1" by the app store test, so "0" is restored for every
        // later test.
        ConstUtil.appMall = "0";
        AppHost.closeAll();
    }

    /** Opens the login screen and waits until it has the server's configuration (which shows the remember option). */
    static Activity open(Application app) {
        Activity login = AppHost.start(new Intent(app, LoginActivity.class));
        View remember = login.findViewById(R.id.mhd_cb_remember_the_password);
        AppHost.waitFor("the server's configuration", () -> remember.getVisibility() == View.VISIBLE);
        return login;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void fill(Activity login, String roomID, String account, String password) {
        type(login, R.id.etRoomID, roomID);
        type(login, R.id.etAccount, account);
        type(login, R.id.etPassword, password);
    }

    /** Waits for the meeting screen the app asks for and returns its intent. */
    public static Intent meeting(Application app) {
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent from the poll that succeeded; a
        // one-element array is used because a lambda cannot assign a local variable.
        AppHost.waitFor("the meeting screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static void waitForToast(String text) {
        AppHost.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the screen's loading dialog, shown while it waits for the server, has gone. */
    public static void waitForAnswer(Activity activity) {
        AppHost.waitFor("the server's answer", () -> {
            // Pending transactions are executed first so that a dialog already dismissed but not
            // yet removed is not counted as still present.
            activity.getFragmentManager().executePendingTransactions();
            return activity.getFragmentManager().findFragmentByTag("AndroidLoadingDialog") == null;
        });
    }

    /** Logs in to 1001 as alice with a wrong password, then with no password, then with no account, and checks each refusal. */
    public static void refusesAWrongPasswordAndAnEmptyPasswordOrAccount(Activity login) {
        fill(login, "1001", "alice", "wrong");
        login.findViewById(R.id.tv_login).performClick();
        // The wrong password needs the server's reply, so that toast is waited for, while the two
        // empty-field refusals below are asserted at once because they come before any reply.
        waitForToast("Wrong account or password");
        fill(login, "1001", "alice", "");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.etPassword), ShadowToast.getTextOfLatestToast());
        fill(login, "1001", "", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.etAccount), ShadowToast.getTextOfLatestToast());
    }

    static JSONObject extra(Intent intent, String name) throws Exception {
        return new JSONObject(intent.getStringExtra(name));
    }

    @Test
    public void logsInWithRoomAccountAndPassword() throws Exception {
        Activity login = open(app);
        fill(login, "1001", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        // The launch intent carries the user and the room as JSON strings plus type 1 for an
        // account login.
        Intent meeting = meeting(app);
        assertEquals("alice", extra(meeting, "jsonUser").getString("account"));
        assertEquals("1001", extra(meeting, "jsonRoom").getString("id"));
        assertEquals(1, meeting.getIntExtra("type", 0));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesAWrongPasswordWithTheServersMessageAndAnEmptyFieldWithItsOwn() {
        Activity login = open(app);
        refusesAWrongPasswordAndAnEmptyPasswordOrAccount(login);
        fill(login, "", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.etRoomID), ShadowToast.getTextOfLatestToast());
        // After a second of idle time nothing has been started and the login screen is still open,
        // so none of the four refusals led anywhere.
        AppHost.idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void joinsAsVisitorWithTheRoomIDOnlyWhereTheRoomAllowsVisitors() throws Exception {
        Activity login = open(app);
        View visitor = login.findViewById(R.id.tv_visitor);
        fill(login, "1002", "", "");
        login.findViewById(R.id.etRoomID).requestFocus();
        // Focus moves from the room field to the account field with only room 1002 typed; the
        // visitor button is then expected to appear for that room.
        login.findViewById(R.id.etAccount).requestFocus();
        AppHost.waitFor("the visitor button", () -> visitor.getVisibility() == View.VISIBLE);
        visitor.performClick();
        JSONObject user = extra(meeting(app), "jsonUser");
        // A visitor is sent on with visitor "1" and userType "isUser".
        assertEquals("1", user.getString("visitor"));
        assertEquals("isUser", user.getString("userType"));
    }

    @Test
    public void aRoomWithAPasswordAsksForItAndRefusesAWrongOne() throws Exception {
        Activity login = open(app);
        fill(login, "1003", "alice", "alice123");
        // Room 1003 has a password, so the login screen starts PwdActivity, which the test opens
        // itself.
        login.findViewById(R.id.tv_login).performClick();
        Intent[] asked = new Intent[1];
        AppHost.waitFor("the room password screen", () -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null);
        Activity pwd = AppHost.start(asked[0]);
        assertEquals(PwdActivity.class, pwd.getClass());
        type(pwd, R.id.et_room_password, "123456");
        pwd.findViewById(R.id.tv_room_password).performClick();
        // 123456 is refused: the screen waits for the server's answer and stays open, while 666888
        // below is accepted and finishes with RESULT_OK.
        waitForAnswer(pwd);
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.et_room_password, "666888");
        pwd.findViewById(R.id.tv_room_password).performClick();
        AppHost.waitFor("the password to be accepted", pwd::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        // The password screen's result is handed back to the login screen under the original
        // request, and the login then goes on to the meeting.
        shadowOf(login).receiveResult(asked[0], Activity.RESULT_OK, shadowOf(pwd).getResultIntent());
        assertEquals("1003", extra(meeting(app), "jsonRoom").getString("id"));
    }

    @Test
    public void anAdministratorEntersAPasswordRoomWithoutItsPassword() throws Exception {
        Activity login = open(app);
        // With admin's account, room 1003 goes straight to the meeting and no password screen
        // appears.
        fill(login, "1003", "admin", "admin123");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("1003", extra(meeting(app), "jsonRoom").getString("id"));
    }

    @Test
    public void rememberedPasswordAutomaticLoginAndBootUpAreSavedAndAppliedOnTheNextOpen() {
        // With this device model set, the boot-up checkbox is expected to be visible.
        ShadowBuild.setModel("rk3288");
        Activity login = open(app);
        CheckBox bootUp = login.findViewById(R.id.mhd_cb_boot_up);
        assertEquals(View.VISIBLE, bootUp.getVisibility());
        bootUp.performClick();
        ((CheckBox) login.findViewById(R.id.mhd_cb_automatic_login)).performClick();
        fill(login, "1001", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        meeting(app);
        // All screens are closed before reopening, so the values on the new screen can only come
        // from what was saved.
        AppHost.closeAll();

        Activity again = AppHost.start(new Intent(app, LoginActivity.class));
        assertEquals("alice123", ((TextView) again.findViewById(R.id.etPassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.mhd_cb_remember_the_password)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.mhd_cb_automatic_login)).isChecked());
        // With automatic login saved, opening the screen alone leads to the meeting with no tap on
        // Login.
        meeting(app);
        assertTrue(((CheckBox) again.findViewById(R.id.mhd_cb_boot_up)).isChecked());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        Activity login = open(app);
        AppHost.idle(2000); // the app's clock (Robolectric's, from 0) is past its first two seconds, as a device's always is
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        login.dispatchKeyEvent(back);
        assertEquals(login.getString(R.string.exit_back), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.dispatchKeyEvent(back);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // The server is reset with NEWER_VERSION, so the login screen's version check finds
        // version 2.0 and offers it.
        StubServerProcess.reset(SetUpActivityTest.NEWER_VERSION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Mounted storage, permission to request installs and the write permission are all set up
        // so that the path reaches the installer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(app);
        AppHost.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Bug fixes", ((TextView) update.findViewById(R.id.tv_message)).getText().toString());
        update.findViewById(R.id.tv_update).performClick();
        Intent[] install = new Intent[1];
        AppHost.waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK goes to the installer through a content Uri of the app's provider with read
        // permission granted, at /external_files/ plus the app name and ".apk".
        assertEquals("com.norradex.tcmeeting.provider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String name = app.getString(R.string.app_name) + ".apk";
        assertEquals("/external_files/" + name, install[0].getData().getPath());
        // The downloaded file must match the APK served from stubs/data/www/download byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(System.getProperty("project.dir"), "stubs/data/www/download/tcmeeting.apk")),
                Files.readAllBytes(new File(app.getExternalFilesDir(null), name).toPath()));
    }

    @Test
    public void inTheAppStoreBuildThePrivacyWarningsAndConsentGateTheLogin() {
        // appMall "1" turns on the privacy flow; tearDown puts it back to "0".
        ConstUtil.appMall = "1";
        Activity login = open(app);
        AppHost.waitFor("the privacy warning", () -> ShadowDialog.getLatestDialog() != null);
        // Refusing twice brings two follow-up warnings in turn; agreeing then shows the server's
        // privacy.html over https in a WebView.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog()).contains("You need to agree to the privacy policy to use the app."));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
        assertTrue(AppHost.visibleTexts(ShadowDialog.getLatestDialog()).contains("Without agreeing the app will exit."));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Dialog warn = ShadowDialog.getLatestDialog();
        assertEquals("https://127.0.0.1:" + StubServerProcess.port() + "/privacy.html", shadowOf((WebView) warn.findViewById(R.id.warn_view)).getLastLoadedUrl());
        warn.findViewById(R.id.tv_yes).performClick();
        assertFalse(warn.isShowing());
        // Closing all screens and opening again reaches the second gate: a consent checkbox on the
        // login screen itself.
        AppHost.closeAll();

        login = open(app);
        View consent = login.findViewById(R.id.mhd_privacy_policy);
        AppHost.waitFor("the privacy consent", () -> consent.getVisibility() == View.VISIBLE);
        login.findViewById(R.id.mhd_rb_privacy_policy).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://127.0.0.1:" + StubServerProcess.port() + "/privacy.html", web.getStringExtra("url"));
        fill(login, "1001", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        // A login without the consent ticked is refused with select_agree_login; after ticking it,
        // the same tap reaches the meeting.
        waitForToast(login.getString(R.string.select_agree_login));
        login.findViewById(R.id.mhd_cb_privacy_policy).performClick();
        login.findViewById(R.id.tv_login).performClick();
        meeting(app);
    }
}
