/*
 * Robolectric tests drive the login screen that AppManager.reLogin opens for a meeting of type 2,
 * against a stub server whose port setUp records. They check the reason toast, refused
 * credentials, visitor entry, room passwords, language switching, server-address settings and
 * update offers. Every test starts with reLogin, which waits until ConstUtil.httpRoot points at
 * the stub, so the screen has loaded its configuration before any tap. Started intents are popped
 * from the application shadow in order, and results from child screens are passed back by hand
 * with receiveResult.
 */
package com.valleno.core.activity.top;

import static com.valleno.core.activity.LoginActivityTest.fill;
import static com.valleno.core.activity.LoginActivityTest.type;
import static com.valleno.core.activity.LoginActivityTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.LoginActivityTest;
import com.valleno.core.activity.Meeting;
import com.valleno.core.activity.RoomPasswordActivity;
import com.valleno.core.activity.SetUpActivityTest;
import com.valleno.core.utils.AppManager;
import com.valleno.core.utils.ConstUtil;
import com.valleno.core.utils.common.SP;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerProcess;

/** The type-2 login screens that AppManager.reLogin opens after a meeting. */
@RunWith(RobolectricTestRunner.class)
public class TopLoginActivityTest {
    /**
     * The shadow of this application records every started intent, and the tests pop them one by
     * one with getNextStartedActivity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private int port;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The stub's port is kept because the expected https addresses in reLogin and the settings
        // test are built from it.
        port = LoginActivityTest.serverAtStub(app);
    }

    @After
    public void tearDown() {
        // Closes the screens AppHost opened, so one test's activities are not left for the next.
        AppHost.closeAll();
    }

    /** Leaves a meeting of type 2 as the meeting screen does, and opens the login screen it asks for. */
    private Activity reLogin(String message) {
        // A bare Activity built and set up by Robolectric is the caller; type 2 must lead to
        // TopLoginActivity, which the next lines start and check.
        AppManager.getInstance().reLogin(Robolectric.buildActivity(Activity.class).setup().get(), 2, message);
        Activity login = AppHost.startNext();
        assertEquals(TopLoginActivity.class, login.getClass());
        AppHost.waitFor("domain.xml", () -> ConstUtil.httpRoot.equals("https://127.0.0.1:" + port));
        return login;
    }

    /**
     * Pops the meeting intent through LoginActivityTest.meeting and requires type 2; a missing
     * extra reads as 0 and fails.
     */
    private Intent meeting() {
        Intent next = LoginActivityTest.meeting(app);
        assertEquals(2, next.getIntExtra("type", 0));
        return next;
    }

    @Test
    public void showsTheReasonRefusesWrongOrMissingCredentialsAndLogsIn() throws Exception {
        Activity login = reLogin("You were removed from the room");
        // The message given to reLogin is shown as a toast on the newly opened screen.
        assertTrue(ShadowToast.showedToast("You were removed from the room"));
        LoginActivityTest.refusesAWrongPasswordAndAnEmptyPasswordOrAccount(login);
        // No screen was started by any of the refused attempts.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The arguments go room id, account, password, as the JSON checks below bear out.
        fill(login, "1001", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        Intent meeting = meeting();
        assertEquals("alice", new JSONObject(meeting.getStringExtra("jsonUser")).getString("account"));
        assertEquals("1001", new JSONObject(meeting.getStringExtra("jsonRoom")).getString("id"));
        // The login screen finishes once it has handed off to the meeting.
        assertTrue(login.isFinishing());
    }

    @Test
    public void joinsAsVisitorWhereTheRoomAllowsVisitors() throws Exception {
        // The room id is saved before the screen opens; the visitor button for room 1002 shows
        // only after some delay, hence the wait below.
        SP.saveRoomId("1002");
        Activity login = reLogin("");
        View visitor = login.findViewById(R.id.tv_visitor);
        AppHost.waitFor("the visitor button", () -> visitor.getVisibility() == View.VISIBLE);
        visitor.performClick();
        // Entering as a visitor marks the user JSON with visitor "1".
        assertEquals("1", new JSONObject(meeting().getStringExtra("jsonUser")).getString("visitor"));
    }

    @Test
    public void aRoomWithAPasswordAsksForItInRoomPasswordActivity() {
        Activity login = reLogin("");
        fill(login, "1003", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        // A one-element array lets the lambda keep the intent it found for the lines after the
        // wait.
        Intent[] asked = new Intent[1];
        AppHost.waitFor("the room password screen", () -> (asked[0] = shadowOf(app).getNextStartedActivity()) != null);
        Activity pwd = AppHost.start(asked[0]);
        assertEquals(RoomPasswordActivity.class, pwd.getClass());
        type(pwd, R.id.et_room_password, "123456");
        pwd.findViewById(R.id.tv_room_password).performClick();
        // "123456" is refused and the password screen stays open; "666888" is then accepted and
        // the screen finishes.
        LoginActivityTest.waitForAnswer(pwd);
        assertFalse(pwd.isFinishing());
        type(pwd, R.id.et_room_password, "666888");
        pwd.findViewById(R.id.tv_room_password).performClick();
        AppHost.waitFor("the password to be accepted", pwd::isFinishing);
        // Robolectric does not deliver activity results by itself, so the password screen's result
        // is handed to the login screen, which then starts the meeting checked next.
        shadowOf(login).receiveResult(asked[0], shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());
        meeting();
    }

    @Test
    public void aLanguageBoxSavesTheLanguageAndBuildsTheScreenAgain() {
        Activity login = reLogin("");
        // The tw box saves the language and rebuilds the screen; the 200 ms idle gives the rebuild
        // time to destroy the old instance.
        login.findViewById(R.id.cb_tw).performClick();
        assertEquals("tw", SP.getLanguage());
        AppHost.idle(200);
        assertTrue(login.isDestroyed());
    }

    /** Taps the settings icon and opens the settings screen it asks for, once the login screen has its configuration. */
    private Activity settings(Activity login, Intent[] request) {
        // The tap is repeated inside the wait: until the configuration has loaded, the settings
        // intent has no privacy_url, so each poll taps again and checks the newest intent, which
        // request[0] keeps for delivering the result later.
        AppHost.waitFor("the settings with the privacy link", () -> {
            login.findViewById(R.id.tv_set).performClick();
            request[0] = shadowOf(app).getNextStartedActivity();
            return request[0].getStringExtra("privacy_url") != null;
        });
        return AppHost.start(request[0]);
    }

    @Test
    public void settingsSetTheServerAddressRefuseOneThatAnswersNothingAndLinkThePrivacyPolicy() throws Exception {
        Activity login = reLogin("");
        Intent[] request = new Intent[1];
        Activity setUp = settings(login, request);
        setUp.findViewById(R.id.tv_privacy_policy).performClick();
        // The privacy link is the server root plus /privacy.html.
        assertEquals("https://127.0.0.1:" + port + "/privacy.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        // Port 1 answers nothing, so the address is refused with a toast and the settings screen
        // stays open.
        type(setUp, R.id.et_content, "127.0.0.1:1");
        setUp.findViewById(R.id.tv_right).performClick();
        waitForToast("请输入正确的域名IP(有端口要带上)");
        assertFalse(setUp.isFinishing());

        // The stub's port under localhost is accepted; once the result reaches the login screen,
        // httpRoot switches and the meeting intent carries the new server.
        type(setUp, R.id.et_content, "localhost:" + port);
        setUp.findViewById(R.id.tv_right).performClick();
        AppHost.waitFor("the address to be saved", setUp::isFinishing);
        shadowOf(login).receiveResult(request[0], shadowOf(setUp).getResultCode(), shadowOf(setUp).getResultIntent());
        AppHost.waitFor("the new server", () -> ConstUtil.httpRoot.equals("https://localhost:" + port));
        fill(login, "1001", "alice", "alice123");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("https://localhost:" + port, meeting().getStringExtra("httpsServer"));
    }

    @Test
    public void settingsLanguageIsSavedAndTheLoginAndMeetingScreensOpenInIt() {
        Activity login = reLogin("");
        Activity setUp = settings(login, new Intent[1]);
        setUp.findViewById(R.id.tv_language).performClick();
        // The tv_familiar choice in the language dialog saves "cn" and closes the login screen,
        // which is started again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_familiar).performClick();
        assertEquals("cn", SP.getLanguage());
        assertTrue(login.isFinishing());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(TopLoginActivity.class.getName(), again.getComponent().getClassName());
        // The rebuilt screen's login button shows its Chinese label, and a meeting entered
        // afterwards has a More item with a Chinese label.
        assertEquals("登录", ((TextView) AppHost.start(again).findViewById(R.id.tv_login)).getText().toString());
        assertNotNull(Meeting.moreItem(Meeting.enter("1001", "alice", "alice123"), "白板"));
    }

    @Test
    public void aNewerVersionIsOfferedOnOpenAndInSettingsAndHandedToTheInstaller() throws Exception {
        // The stub reports a newer version; mounted storage and permission to request installs let
        // the update reach the installer.
        StubServerProcess.reset(SetUpActivityTest.NEWER_VERSION);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Activity login = reLogin("");
        // The update offer appears as a dialog when the screen opens; its update button is tapped
        // before checking the installer.
        AppHost.waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
        assertInstaller();
        Activity setUp = settings(login, new Intent[1]);
        setUp.findViewById(R.id.tv_update_immediately).performClick();
        // The idle gives the offer dialog from the settings screen time to show.
        AppHost.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
        assertInstaller();
    }

    /**
     * Waits for the installer intent: ACTION_VIEW with the APK MIME type and a content URI under
     * the provider's external_files path, named after the URI-encoded app name plus ".apk".
     */
    private void assertInstaller() {
        Intent[] install = new Intent[1];
        AppHost.waitFor("the installer", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://com.norradex.tcmeeting.provider/external_files/" + Uri.encode(app.getString(R.string.app_name)) + ".apk",
                install[0].getData().toString());
    }
}
