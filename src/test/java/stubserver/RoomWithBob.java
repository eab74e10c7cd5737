/*
 * Shared JUnit fixture for subclasses: a reset with no overlay, then bob's join, and afterwards
 * AppHost.closeAll before bob's client closes.
 */
package stubserver;

import com.norradex.tcmeeting.AppHost;

import org.junit.After;
import org.junit.Before;

/**
 * Base of the tests in room 1001 with bob as the other member: before each test the stand-in
 * server is back at its seed and bob is in the room; after it the app is closed and bob leaves.
 */
public abstract class RoomWithBob {
    protected RoomClient bob;

    @Before
    public void reset() throws Exception {
        StubServerProcess.reset(null);
        // Joins after the reset, which drops every connection, so bob stays connected for the
        // test.
        bob = RoomClient.joined("1001", "bob", "bob123");
    }

    @After
    public void close() {
        AppHost.closeAll();
        bob.close();
    }
}
