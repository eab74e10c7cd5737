/*
 * Checks that the transfer-room screen, started with the extras the meeting screen gives it, logs
 * the same user into another room and starts that room's meeting. A login through AppHost.logIn
 * first provides the httpsServer and httpsProxy values passed on. The test then waits for
 * MoveAwayActivity to finish and reads the HomeActivity intent it started.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norradex.tcmeeting.AppHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class MoveAwayActivityTest {

    @After
    public void close() {
        // Every screen is closed after the test, so activities it started do not carry over.
        AppHost.closeAll();
    }

    @Test
    public void logsInAgainIntoTheOtherRoomAndOpensItsMeeting() throws Exception {
        StubServerProcess.reset(null);
        Intent meeting = AppHost.logIn("1001", "alice", "alice123");
        // Started as the meeting screen starts its transfer-room screen.
        Activity move = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MoveAwayActivity.class)
                .putExtra("roomID", 1002).putExtra("httpsServer", meeting.getStringExtra("httpsServer"))
                .putExtra("httpsProxy", meeting.getStringExtra("httpsProxy")).putExtra("wbDomain", "").putExtra("type", 0));
        AppHost.waitFor("the new meeting", move::isFinishing);

        // Taken once the transfer screen has finished, so the new meeting has already been
        // requested.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", new JSONObject(next.getStringExtra("jsonRoom")).getString("id"));
        assertEquals("alice", new JSONObject(next.getStringExtra("jsonUser")).getString("account"));
    }
}
