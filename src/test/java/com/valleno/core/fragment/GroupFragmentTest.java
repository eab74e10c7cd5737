/*
 * Checks the breakout-group list from the More menu and joining the first group in room 1002. Bob
 * joins before each test, so a second member's client can log alice leaving the main room. Both
 * bob and the app's screens are closed after each test.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** Breakout groups from the "More" menu: the list of the room's groups, and joining one. */
@RunWith(RobolectricTestRunner.class)
public class GroupFragmentTest {
    private RoomClient bob;

    @Before
    public void reset() throws Exception {
        StubServerProcess.reset(null);
        bob = RoomClient.joined("1002", "bob", "bob123");
    }

    @After
    public void close() {
        AppHost.closeAll();
        bob.close();
    }

    @Test
    public void listTheGroupsAndJoinOne() throws Exception {
        HomeActivity home = Meeting.enter("1002", "alice", "alice123");
        Meeting.more(home, "Groups");
        assertTrue(AppHost.visibleTexts(home).toString(), AppHost.visibleTexts(home).containsAll(List.of("Group A", "Group B")));
        RecyclerView groups = home.findViewById(R.id.rvGroup);
        groups.getChildAt(0).findViewById(R.id.tv_join).performClick();
        // Joining a group takes alice out of the main room first, and bob sees this as an onLeave
        // naming Alice.
        AppHost.waitFor("Alice out of the main room", () -> bob.last("onLeave", d -> "Alice".equals(d.optJSONObject("user").optString("name"))) != null);
        // The group's room then shows the group name with its count suffix.
        AppHost.waitFor("the group's room on the screen", () -> AppHost.visibleTexts(home).contains("Group A(1/3)"));
        Meeting.more(home, "Groups");
        List<String> texts = AppHost.visibleTexts(home);
        // The list is opened again; the four texts from Group A onward must read in row order,
        // with the joined group marked Joined and the other still offering Join.
        assertEquals(texts.toString(), List.of("Group A", "Joined", "Group B", "Join"), texts.subList(texts.indexOf("Group A"), texts.indexOf("Group A") + 4));
    }
}
