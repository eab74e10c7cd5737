package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.freshPreferences();
        StubServerProcess.reset(null);
        ConstUtil.httpRoot = "";
        new SPHelper(app, "login").save(new SPHelper.ContentValue("import", "127.0.0.1:" + StubServerProcess.port()));
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** Opens the login screen and waits until it has read the stand-in's domain.xml. */
    static Activity open(Application app) {
        Activity login = AppHost.start(new Intent(app, LoginActivity.class));
        AppHost.waitFor("domain.xml", () -> ConstUtil.httpRoot.equals("https://127.0.0.1:" + StubServerProcess.port()));
        return login;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void fill(Activity login, String roomID, String account, String password) {
        type(login, R.id.etRoomID, roomID);
        type(login, R.id.etAccount, account);
        type(login, R.id.etPassword, password);
    }

    /** Waits for the meeting screen the app asks for and returns its intent. */
    static Intent meeting(Application app) {
        Intent[] next = new Intent[1];
        AppHost.waitFor("the meeting screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static void waitForToast(String text) {
        AppHost.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static JSONObject extra(Intent intent, String name) throws Exception {
        return new JSONObject(intent.getStringExtra(name));
    }

    @Test
    public void logsInWithRoomAccountAndPassword() throws Exception {
        Activity login = open(app);
        fill(login, "1001", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        Intent meeting = meeting(app);
        assertEquals("alice", extra(meeting, "jsonUser").getString("account"));
        assertEquals("1001", extra(meeting, "jsonRoom").getString("id"));
        assertEquals(1, meeting.getIntExtra("type", 0));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusesAWrongPasswordWithTheServersMessageAndAnEmptyFieldWithItsOwn() {
        Activity login = open(app);
        fill(login, "1001", "alice", "wrong");
        login.findViewById(R.id.tv_login).performClick();
        waitForToast("Wrong account or password");
        fill(login, "1001", "alice", "");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.etPassword), ShadowToast.getTextOfLatestToast());
        fill(login, "1001", "", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.etAccount), ShadowToast.getTextOfLatestToast());
        fill(login, "", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(login.getString(R.string.etRoomID), ShadowToast.getTextOfLatestToast());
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
        login.findViewById(R.id.etAccount).requestFocus();
        AppHost.waitFor("the visitor button", () -> visitor.getVisibility() == View.VISIBLE);
        visitor.performClick();
        JSONObject user = extra(meeting(app), "jsonUser");
        assertEquals("1", user.getString("visitor"));
        assertEquals("isUser", user.getString("userType"));
    }

    @Test
    public void aRoomWithAPasswordAsksForItAndRefusesAWrongOne() throws Exception {
        Activity login = open(app);
        fill(login, "1003", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        Intent[] asked = new Intent[1];
        AppHost.waitFor("the room password screen", () -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null);
        Activity pwd = AppHost.start(asked[0]);
        assertEquals(PwdActivity.class, pwd.getClass());
        type(pwd, R.id.et_room_password, "123456");
        pwd.findViewById(R.id.tv_room_password).performClick();
        AppHost.idle(1500);
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.et_room_password, "666888");
        pwd.findViewById(R.id.tv_room_password).performClick();
        AppHost.waitFor("the password to be accepted", pwd::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pwd).getResultCode());
        shadowOf(login).receiveResult(asked[0], Activity.RESULT_OK, shadowOf(pwd).getResultIntent());
        assertEquals("1003", extra(meeting(app), "jsonRoom").getString("id"));
    }

    @Test
    public void rememberedPasswordAutomaticLoginAndBootUpAreSavedAndAppliedOnTheNextOpen() {
        ShadowBuild.setModel("rk3288");
        Activity login = open(app);
        CheckBox bootUp = login.findViewById(R.id.mhd_cb_boot_up);
        AppHost.waitFor("the boot-up option", () -> bootUp.getVisibility() == View.VISIBLE);
        bootUp.performClick();
        ((CheckBox) login.findViewById(R.id.mhd_cb_automatic_login)).performClick();
        fill(login, "1001", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        meeting(app);
        AppHost.closeAll();

        Activity again = AppHost.start(new Intent(app, LoginActivity.class));
        assertEquals("alice123", ((TextView) again.findViewById(R.id.etPassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.mhd_cb_remember_the_password)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.mhd_cb_automatic_login)).isChecked());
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
}
