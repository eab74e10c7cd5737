/*
 * Drives the host's video rotation through the meeting screen and checks it against what two room
 * clients, bob and alice, receive from the stub server. Each test resets the server and joins both
 * clients before the host enters. Teardown closes the app first, then the clients. The helper told
 * picks out per-member cmdUser commands by act, and the test uses these to follow whose turn it
 * is.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** Video rotation, which the host starts from the "More" menu: N members on video for T seconds each, then stop. */
@RunWith(RobolectricTestRunner.class)
public class PollingFragmentTest {
    private RoomClient bob, alice;

    @Before
    public void reset() throws Exception {
        StubServerProcess.reset(null);
        bob = RoomClient.joined("1001", "bob", "bob123");
        alice = RoomClient.joined("1001", "alice", "alice123");
    }

    @After
    public void close() {
        AppHost.closeAll();
        bob.close();
        alice.close();
    }

    /**
     * Answers the latest onSendCmd this client saw that is a cmdUser addressed to its own user id
     * with the given act. It answers null when there is none yet, so it can serve directly as a
     * wait condition.
     */
    private static JSONObject told(RoomClient to, String act) {
        return to.last("onSendCmd", d -> "cmdUser".equals(d.optString("cmd")) && to.user.optString("id").equals(d.optString("userID"))
                && act.equals(d.optJSONObject("o").optString("act")));
    }

    @Test
    public void theHostRotatesOneMemberEveryFiveSecondsAndStops() throws Exception {
        HomeActivity home = Meeting.enter("1001", "host", "host123");
        Meeting.more(home, "Polling");
        AppHost.<EditText>find(home, R.id.et_number).setText("1");
        AppHost.<EditText>find(home, R.id.et_tour_duration).setText("5");
        AppHost.find(home, R.id.tv_start).performClick();
        AppHost.waitFor("bob called on video", () -> told(bob, "onMic") != null);
        assertNull(told(alice, "onMic"));
        // Bob answers his turn by publishing a stream that carries the pollingTime from his onMic
        // command; the next wait expects his video on the host's screen.
        bob.publish("pollingTime", told(bob, "onMic").getJSONObject("o").getString("pollingTime"));
        AppHost.waitFor("bob's video", () -> AppHost.visibleTexts(home).contains("Bob"));

        // The form asked for one member per turn and five seconds per turn, so idling five seconds
        // should move the turn on: alice is called and bob is sent downMic.
        AppHost.idle(5000);
        AppHost.waitFor("alice's turn", () -> told(alice, "onMic") != null && told(bob, "downMic") != null);

        AppHost.find(home, R.id.tv_end).performClick();
        // Ending shows up as an editRoom whose pollingFlag is empty; the default "-" keeps a
        // command that lacks the key from passing as a cleared flag.
        AppHost.waitFor("the rotation's end", () -> bob.last("onSendCmd", d -> "editRoom".equals(d.optString("cmd"))
                && "".equals(d.optJSONObject("o").optString("pollingFlag", "-"))) != null);
        assertNotNull(AppHost.find(home.getWindow().getDecorView(), "Start"));
        // After another full turn's length plus a short sleep, no onMic may have gone to the
        // host's own user id.
        AppHost.idle(5000);
        Thread.sleep(500);
        assertNull("no third turn", bob.last("onSendCmd", d -> "onMic".equals(d.optJSONObject("o").optString("act"))
                && home.jsonUser.optString("id").equals(d.optString("userID"))));
    }
}
