/*
 * Checks the More menu's host items against the room's hostID and limitHost fields, from both
 * ends: the app's jsonRoom and the editRoom envelopes the bob client receives. Meeting.moreItem
 * returns null when an item is absent, which the second test uses to show when hosting is offered.
 */
package com.valleno.core.view.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RoomWithBob;

/** The More menu's own job: take and give up the host role. */
@RunWith(RobolectricTestRunner.class)
public class VideoMoreDialogTest extends RoomWithBob {
    @Test
    public void takeAndGiveUpTheHostRole() {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        View host = Meeting.moreItem(home, "I want to host");
        // The menu's five columns have room: the dialog takes more than half the screen's width.
        assertTrue(host.getRootView().getWidth() > home.getWindow().getDecorView().getWidth() / 2);
        host.performClick();
        // Claiming the host role goes out as editRoom with the app user's id, "3", as hostID.
        AppHost.waitFor("alice the host at bob's", () -> hostID("3"));
        AppHost.waitFor("alice the host at alice's", () -> "3".equals(home.jsonRoom.optString("hostID")));
        Meeting.more(home, "Give up hosting");
        // Giving up hosting sends an empty hostID.
        AppHost.waitFor("no host at bob's", () -> hostID(""));
    }

    @Test
    public void theHostItemShowsOnlyWhenNoOtherHostAndHostingIsAllowed() throws Exception {
        // bob becomes host before the app enters, so the app starts with another host and offers
        // neither item.
        bob.sendCmd("editRoom", "4", new JSONObject().put("userID", "4").put("hostID", "4"));
        AppHost.waitFor("bob the host", () -> hostID("4"));
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        assertNull(Meeting.moreItem(home, "I want to host"));
        assertNull(Meeting.moreItem(home, "Give up hosting"));
        bob.sendCmd("editRoom", "4", new JSONObject().put("userID", "4").put("hostID", ""));
        // The null default keeps a missing hostID apart from an empty one, so this waits for an
        // explicit clear.
        AppHost.waitFor("no host at alice's", () -> "".equals(home.jsonRoom.optString("hostID", null)));
        assertNotNull(Meeting.moreItem(home, "I want to host"));
        // limitHost "1" hides the host item even with no host set.
        bob.sendCmd("editRoom", "4", new JSONObject().put("limitHost", "1"));
        AppHost.waitFor("hosting limited at alice's", () -> "1".equals(home.jsonRoom.optString("limitHost")));
        assertNull(Meeting.moreItem(home, "I want to host"));
    }

    /**
     * Reads bob's latest editRoom. The null default stops a missing hostID from matching the empty
     * id.
     */
    private boolean hostID(String id) {
        JSONObject edit = bob.cmd("editRoom");
        return edit != null && id.equals(edit.optJSONObject("o").optString("hostID", null));
    }
}
