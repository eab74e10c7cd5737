/*
 * Exercises the SIP settings and SIP call controls on the meeting screen as admin alice. Room 1001
 * is reset as a SIP room, and bob is a joined client who observes the sipStream commands. The
 * trunk must be saved before a call can start, and the add and del commands bob hears bracket the
 * time the call's stream is shown. The helper sipStream answers the latest such command with a
 * given act, or null.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** The SIP trunk of a SIP room, set from the "More" menu; a call out shows its stream, and hangs up. */
@RunWith(RobolectricTestRunner.class)
public class SipSettingFragmentTest {
    private RoomClient bob;

    @Before
    public void reset() throws Exception {
        StubServerProcess.reset("{\"rooms\":[{\"id\":\"1001\",\"sip\":\"1\"}]}");
        bob = RoomClient.joined("1001", "bob", "bob123");
    }

    @After
    public void close() {
        AppHost.closeAll();
        bob.close();
    }

    private JSONObject sipStream(String act) {
        // Filters on both the command name and the act inside o, so the add and del of the same
        // call are told apart.
        return bob.last("onSendCmd", d -> "sipStream".equals(d.optString("cmd")) && act.equals(d.optJSONObject("o").optString("act")));
    }

    @Test
    public void theAdminSetsTheTrunkCallsOutSeesTheCallAndHangsUp() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "SIP settings");
        AppHost.<EditText>find(home, R.id.et_SipServer).setText("pbx.example:5060");
        AppHost.<EditText>find(home, R.id.et_UserName).setText("room1001");
        AppHost.<EditText>find(home, R.id.et_password).setText("trunk-secret");
        AppHost.find(home, R.id.rb_use).performClick();
        // Saving is confirmed only through the toast text, after all three trunk fields are
        // filled.
        AppHost.waitFor("the trunk saved", () -> "SIP settings saved".equals(ShadowToast.getTextOfLatestToast()));

        AppHost.<EditText>find(home, R.id.et_SipCall).setText("sip:2001@pbx.example");
        AppHost.find(home.getWindow().getDecorView(), "Start SIP call").performClick();
        AppHost.waitFor("the call at bob", () -> sipStream("add") != null);
        // The call address typed in the form must reach the room unchanged in the add command.
        assertEquals("sip:2001@pbx.example", sipStream("add").getJSONObject("o").getString("sipCall"));
        View sip = home.findViewById(R.id.sip_renderer);
        AppHost.waitFor("the SIP stream shown", () -> home.sipStream != null && AppHost.find(home.getWindow().getDecorView(), "End SIP call") != null);
        // The stream the screen holds in sipStream must be the one the add command announced,
        // compared by id.
        assertEquals(sipStream("add").getJSONObject("o").getString("id"), home.sipStream.id());
        assertEquals(View.VISIBLE, sip.getVisibility());

        AppHost.find(home.getWindow().getDecorView(), "End SIP call").performClick();
        AppHost.waitFor("the hang-up at bob", () -> sipStream("del") != null);
        // Hanging up must both hide the renderer and restore the Start SIP call button.
        AppHost.waitFor("the SIP stream gone", () -> sip.getVisibility() == View.GONE && AppHost.find(home.getWindow().getDecorView(), "Start SIP call") != null);
    }

    @Test
    public void aPartTrunkIsAskedToBeCompletedAndACallWithoutATrunkFails() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "SIP settings");
        AppHost.<EditText>find(home, R.id.et_SipServer).setText("pbx.example:5060");
        // With only the server filled, saving is refused with a toast asking for the user name, so
        // the call that follows has no trunk.
        AppHost.find(home, R.id.rb_use).performClick();
        AppHost.waitFor("the user name asked for", () -> "Please enter the SIP user name".equals(ShadowToast.getTextOfLatestToast()));

        AppHost.<EditText>find(home, R.id.et_SipCall).setText("sip:2001@pbx.example");
        AppHost.find(home.getWindow().getDecorView(), "Start SIP call").performClick();
        AppHost.waitFor("the failed call", () -> "SIP call failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(AppHost.find(home.getWindow().getDecorView(), "Start SIP call"));
        // The failed call must leave the start button in place and never send add to the room.
        assertNull(sipStream("add"));
    }
}
