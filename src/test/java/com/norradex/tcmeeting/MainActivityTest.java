/*
 * Robolectric tests of MainActivity's launch routing against the server that StubServerProcess
 * runs. Without launch data it opens LoginActivity after a wait. With extras or a join deep link
 * it logs in and asks for HomeActivity, carrying the user and the room as JSON string extras. A
 * refusal shows the server's message as a toast, and no meeting is asked for. Each test resets the
 * server first, and tearDown closes every activity AppHost started, so no conference session
 * carries into the next test.
 */
package com.norradex.tcmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String server;

    @Before
    public void setUp() throws Exception {
        // Resets the server before each test, so state left by an earlier login cannot change the
        // outcome. The address is then built in the host:port form that the server extra expects.
        StubServerProcess.reset(null);
        server = "127.0.0.1:" + StubServerProcess.port();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    /** Launches MainActivity and runs it until it finishes; returns the meeting intent it asked for, or null. */
    private Intent launch(Intent intent) {
        Activity main = AppHost.start(intent.setClass(app, MainActivity.class));
        // The meeting intent is read only after MainActivity finishes. A null result means it
        // asked for no activity.
        AppHost.waitFor("the launch to end", main::isFinishing);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertMeeting(Intent meeting, String account, String roomID) throws Exception {
        assertEquals(HomeActivity.class.getName(), meeting.getComponent().getClassName());
        // jsonUser and jsonRoom are JSON text, parsed here to compare the account and the room id.
        assertEquals(account, new JSONObject(meeting.getStringExtra("jsonUser")).getString("account"));
        assertEquals(roomID, new JSONObject(meeting.getStringExtra("jsonRoom")).getString("id"));
    }

    @Test
    public void withoutLaunchDataOpensLoginAfterItsWaitAndFinishes() {
        Activity main = AppHost.start(new Intent(app, MainActivity.class));
        // Checking at 900 ms and then at 1000 ms of looper time pins the wait: the login opens
        // after 900 ms but no later than 1000 ms.
        AppHost.idle(900);
        assertFalse(main.isFinishing());
        AppHost.idle(100);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing type extra fails the check instead of
        // passing as -1.
        assertEquals(-1, next.getIntExtra("type", 0));
    }

    @Test
    public void launchExtrasOpenTheMeetingForThatUserAndRoom() throws Exception {
        Intent meeting = launch(new Intent().putExtra("server", server).putExtra("roomID", "1001")
                .putExtra("account", "alice").putExtra("password", "alice123"));
        assertMeeting(meeting, "alice", "1001");
        assertEquals("https://" + server + "/proxy.jsp", meeting.getStringExtra("httpsProxy"));
    }

    @Test
    public void deepLinksOfBothSchemesOpenTheMeeting() throws Exception {
        // Both schemes carry the same query parameters as the launch extras and must give the same
        // meeting intent.
        for (String scheme : new String[]{"com.norradex.tcmeeting", "tcmhdmeeting"}) {
            Intent meeting = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://join?server=" + server
                    + "&roomID=1001&account=alice&password=alice123")));
            assertMeeting(meeting, "alice", "1001");
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndOpensNoMeeting() {
        assertNull(launch(new Intent().putExtra("server", server).putExtra("roomID", "1001")
                .putExtra("account", "alice").putExtra("password", "wrong")));
        // ShadowToast reports the latest toast shown, which must be the server's message for the
        // refused login.
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorFlagOneJoinsAsVisitorWhereAllowedAndAnyOtherFlagWithoutAccountOpensLogin() throws Exception {
        // As the assertions expect, room 1002 admits visitors and room 1001 refuses them. A
        // visitor joins with an empty account and visitor set to "1".
        Intent meeting = launch(new Intent().putExtra("server", server).putExtra("roomID", "1002").putExtra("visitorFlag", "1"));
        assertMeeting(meeting, "", "1002");
        assertEquals("1", new JSONObject(meeting.getStringExtra("jsonUser")).getString("visitor"));
        assertNull(launch(new Intent().putExtra("server", server).putExtra("roomID", "1001").putExtra("visitorFlag", "1")));
        assertEquals("This room does not allow visitors", ShadowToast.getTextOfLatestToast());
        // visitorFlag 0 without an account goes to the login screen rather than failing with a
        // toast.
        Intent login = launch(new Intent().putExtra("server", server).putExtra("roomID", "1001").putExtra("visitorFlag", "0"));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aVisitorsDeepLinkWithEmptyAccountAndPasswordJoins() throws Exception {
        // Empty account and password parameters still make a visitor launch when visitorFlag is 1.
        Intent meeting = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tcmhdmeeting://join?server=" + server
                + "&roomID=1002&account=&password=&visitorFlag=1")));
        assertMeeting(meeting, "", "1002");
    }
}
