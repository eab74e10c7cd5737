/*
 * Checks alice's view of streams that bob, as a RoomWithBob client, publishes and announces
 * through editRoom commands. The first test covers a screen share; the second covers a handwriting
 * board alongside one from the host. Each test publishes a stream, names it in a command, and
 * watches the matching fragment's renderer through shown, which treats a missing fragment or view
 * as not shown.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RoomClient;
import stubserver.RoomWithBob;

/** Viewing another member's screen share and the handwriting boards' streams. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenAndHandwriteTest extends RoomWithBob {
    @Test
    public void viewAnotherMembersScreenShare() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        String share = bob.publish("stype", "s", "userType", "isUser");
        // ssn carries the id that publish returned, which ties the announced share to that stream.
        bob.sendCmd("editRoom", "4", new JSONObject().put("tab", "ss").put("userID", "4").put("ssUserID", "4").put("ssn", share));
        AppHost.waitFor("the share on screen", () -> shown(home, ShareScreenFragment.class, R.id.ss_screenSharing));
        Meeting.child(home, ShareScreenFragment.class).getView().findViewById(R.id.rb_back).performClick();
        AppHost.idle(100);
        assertFalse(shown(home, ShareScreenFragment.class, R.id.ss_screenSharing));

        // After going back, the share is reopened from the More menu. The test expects this to
        // work once the room state kept in jsonRoom names the sharing user.
        AppHost.waitFor("the share in the room's settings", () -> "4".equals(home.jsonRoom.optString("ssUserID")));
        Meeting.more(home, "Screen share");
        assertTrue(shown(home, ShareScreenFragment.class, R.id.ss_screenSharing));
        bob.unpublish(share);
        // Unpublishing alone, with no further command, must take the share off screen and drop its
        // label.
        AppHost.waitFor("the share gone", () -> !shown(home, ShareScreenFragment.class, R.id.ss_screenSharing));
        assertFalse(AppHost.visibleTexts(home).contains("Screen sharing"));
    }

    @Test
    public void viewAHandwritingBoard() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        String board = bob.publish("stype", "h", "userType", "isUser");
        bob.sendCmd("editRoom", "4", new JSONObject().put("userID", "4").put("hwUID", "4").put("hwSID", board));
        AppHost.waitFor("the board in the room's settings", () -> "4".equals(home.jsonRoom.optString("hwUID")));
        Meeting.more(home, "Handwriting");
        AppHost.waitFor("the board on screen", () -> shown(home, HandwriteFragment.class, R.id.user_renderer));
        // A member's board shows only in user_renderer; server_renderer stays hidden until a board
        // of userType isServer appears.
        assertFalse(shown(home, HandwriteFragment.class, R.id.server_renderer));

        // Here join is followed by an explicit wait for onInit before the host publishes. The
        // finally block closes this extra client even when a wait fails.
        RoomClient teacher = RoomClient.join("1001", "host", "host123");
        try {
            AppHost.waitFor("the host in the room", () -> teacher.last("onInit", d -> true) != null);
            teacher.publish("stype", "h", "userType", "isServer");
            AppHost.waitFor("the host's board on screen", () -> shown(home, HandwriteFragment.class, R.id.server_renderer));
            bob.unpublish(board);
            AppHost.waitFor("the member's board gone", () -> !shown(home, HandwriteFragment.class, R.id.user_renderer));
            // Removing the member's board leaves the host's board shown, so the two renderers are
            // expected to change independently.
            assertTrue(shown(home, HandwriteFragment.class, R.id.server_renderer));
        } finally {
            teacher.close();
        }
    }

    private static boolean shown(HomeActivity home, Class<? extends androidx.fragment.app.Fragment> type, int view) {
        androidx.fragment.app.Fragment f = Meeting.child(home, type);
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // view inside a hidden parent also counts as not shown.
        return f != null && f.getView() != null && f.getView().findViewById(view).isShown();
    }
}
