package com.valleno.core.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norradex.tcmeeting.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** The meeting screen's jobs, from the launch against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private RoomClient bob;

    @Before
    public void reset() throws Exception {
        StubServerProcess.reset(null);
        bob = RoomClient.join("1001", "bob", "bob123");
        AppHost.waitFor("bob in the room", () -> bob.last("onInit", d -> true) != null);
    }

    @After
    public void close() {
        AppHost.closeAll();
        bob.close();
    }

    @Test
    public void enterShowsTheRoomAndTheMixWithItsNames() throws Exception {
        bob.publish();
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        AppHost.waitFor("Bob's name on the mixed video", () -> AppHost.visibleTexts(home).contains("Bob"));
        assertTrue(AppHost.visibleTexts(home).toString(), AppHost.visibleTexts(home).contains("Main meeti...(2/20)"));
        assertNotNull(bob.last("onJoin", d -> "Alice".equals(d.optJSONObject("user").optString("name"))));
    }
}
