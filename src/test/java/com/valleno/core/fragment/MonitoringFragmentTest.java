/*
 * Checks that a room in monitoring mode gives a member the monitoring layout, with the server
 * user's video, instead of the usual video container. The stub server is reset with room 1001's
 * monitorModel set, and a host client joins before each test and is closed after it.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** A room in monitoring mode: a member's screen is the monitoring layout with the server user's video. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringFragmentTest {
    private RoomClient host;

    @Before
    public void reset() throws Exception {
        StubServerProcess.reset("{\"rooms\":[{\"id\":\"1001\",\"monitorModel\":\"1\"}]}");
        host = RoomClient.joined("1001", "host", "host123");
    }

    @After
    public void close() {
        AppHost.closeAll();
        host.close();
    }

    @Test
    public void aMemberSeesTheServerUsersVideoInTheMonitoringLayout() throws Exception {
        // The host marks itself as the server user before alice enters, so it is already in the
        // room when her screen is built.
        host.publish("userType", "isServer");
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        AppHost.waitFor("the host's video in the monitoring layout", () -> AppHost.visibleTexts(home).containsAll(List.of("Host", "Monitoring")));
        // Both the monitoring view's shown state and the normal container's hidden state are
        // asserted, not just the visible texts.
        assertTrue(home.findViewById(R.id.svr_monitoring_server).isShown());
        assertFalse(home.findViewById(R.id.video_container).isShown());
    }
}
