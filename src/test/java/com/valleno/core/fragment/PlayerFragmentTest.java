/*
 * Checks the synced media player in room 1001 from the host's side and from a follower's.
 * playing() resets the stub server with a room whose hostID decides who controls the player and
 * whose plFile points at a file on the stub server, then joins bob; each test then enters as
 * alice. Host actions are checked in bob's log through state() and bob.last. Follower behaviour is
 * checked through control(), which finds a shown control by its text inside the player's video
 * view.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** The synced media player: the host plays, pauses and seeks the room's file, the others follow. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {
    private RoomClient bob;

    /** Room 1001 plays a file, with the given member as its host; bob joins it. */
    private void playing(String hostID) throws Exception {
        // The file URL is built on the stub server's own port on 127.0.0.1.
        StubServerProcess.reset("{\"rooms\":[{\"id\":\"1001\",\"hostID\":\"" + hostID + "\",\"plFile\":\"https://127.0.0.1:"
                + StubServerProcess.port() + "/files/7/intro.mp4\"}]}");
        bob = RoomClient.joined("1001", "bob", "bob123");
    }

    @After
    public void close() {
        AppHost.closeAll();
        bob.close();
    }

    @Test
    public void theHostPlaysPausesAndSeeks() throws Exception {
        // With hostID 3, alice's player sends the commands; theOthersFollowTheHost passes 4
        // instead, so alice only follows.
        playing("3");
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        // The Pause control showing means playback has started.
        AppHost.waitFor("the player playing", () -> control(home, "Pause") != null);
        control(home, "Pause").performClick();
        AppHost.waitFor("the pause at bob's", () -> state("pause"));
        control(home, "Play").performClick();
        AppHost.waitFor("the play at bob's", () -> state("play"));
        // The test expects rewind and then fast forward to leave the shared time at 15 seconds,
        // which bob sees as a setVideoTime.
        control(home, "Rewind").performClick();
        control(home, "Fast forward").performClick();
        AppHost.waitFor("the seek at bob's", () -> bob.last("onSendCmd", d -> "setVideoTime".equals(d.optString("cmd"))
                && d.optJSONObject("o").optLong("currentTime") == 15) != null);

        // Bob asks the host, targetID 3, for the status as a late member would; the reply is a
        // setVideoStatus aimed at 4 that carries the same 15.
        bob.sendCmd("getVideoStatus", "4", new JSONObject().put("targetID", "3").put("userID", "4"));
        JSONObject[] status = new JSONObject[1];
        AppHost.waitFor("the status for a late member", () -> (status[0] = bob.last("onSendCmd", d -> "setVideoStatus".equals(d.optString("cmd"))
                && "4".equals(d.optJSONObject("o").optString("targetID")))) != null);
        assertEquals(15, status[0].getJSONObject("o").getLong("currentTime"));

        // tv_right closes the file: bob gets an editRoom with plFile empty, and the null fallback
        // stops a missing key from counting as empty.
        Meeting.child(home, PlayerFragment.class).getView().findViewById(R.id.tv_right).performClick();
        AppHost.waitFor("the file closed at bob's", () -> "".equals(bob.cmd("editRoom").optJSONObject("o").optString("plFile", null)));
        // Once the file is closed, the player controls are gone.
        assertNull(control(home, "Play"));
    }

    @Test
    public void theOthersFollowTheHost() throws Exception {
        playing("4");
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        AppHost.waitFor("the player playing", () -> control(home, "Pause") != null);
        bob.sendCmd("editRoom", "4", new JSONObject().put("userID", "4").put("plVideoState", "pause"));
        AppHost.waitFor("the player paused", () -> control(home, "Play") != null);
        // A currentTime of 42 seconds is shown as 0:42.
        bob.sendCmd("setVideoTime", "4", new JSONObject().put("userID", "4").put("currentTime", 42));
        AppHost.waitFor("the player at 0:42", () -> control(home, "0:42") != null);
        bob.sendCmd("editRoom", "4", new JSONObject().put("userID", "4").put("plVideoState", "play"));
        AppHost.waitFor("the player playing again", () -> control(home, "Pause") != null);
        // A follower only reacts, so nothing from user 3 may carry plVideoState.
        assertNull(bob.last("onSendCmd", d -> "3".equals(d.optString("userID")) && d.optJSONObject("o") != null && d.optJSONObject("o").has("plVideoState")));
    }

    /**
     * Reads bob's latest editRoom and compares its plVideoState; returns false until one has
     * arrived.
     */
    private boolean state(String plVideoState) {
        JSONObject edit = bob.cmd("editRoom");
        return edit != null && plVideoState.equals(edit.optJSONObject("o").optString("plVideoState"));
    }

    /**
     * Returns null when the player fragment or its view doesn't exist yet, the text isn't found,
     * or the control is hidden, so it works for waitFor polling and for assertNull.
     */
    private static View control(HomeActivity home, String text) {
        PlayerFragment player = Meeting.child(home, PlayerFragment.class);
        View v = player == null || player.getView() == null ? null : AppHost.find(player.getView().findViewById(R.id.video_view), text);
        return v != null && v.isShown() ? v : null;
    }
}
