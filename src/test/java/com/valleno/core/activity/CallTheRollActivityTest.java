/*
 * Drives the roll-call screen: it starts a roll call with a typed duration, lets the countdown
 * run, ends the roll call, and resumes one that is already under way. Each test starts the screen
 * with a member's JSON, a number and two strings, then reads the events the screen posts through
 * PostedEvents. There, last(n) gives the newest event of kind n.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallTheRollActivityTest {
    private final PostedEvents posted = new PostedEvents();

    @After
    public void close() {
        posted.close();
        AppHost.closeAll();
    }

    @Test
    public void runsARollCallForTheGivenSecondsAndEndsIt() {
        // Unlike the resumed case below, 0 and two empty strings open the screen with no roll call
        // running.
        CallTheRollActivity.start(RuntimeEnvironment.getApplication(), "{\"id\":\"3\",\"name\":\"Alice\"}", 0, "", "");
        Activity roll = AppHost.startNext();
        ((EditText) roll.findViewById(R.id.et_content)).setText("30");
        roll.findViewById(R.id.tv_start).performClick();
        assertEquals(30, posted.last(3).countDown);
        assertTrue(AppHost.visibleTexts(roll).contains("Alice"));
        // Five idle seconds take the 30-second countdown down to 25, one step per second.
        AppHost.idle(5000);
        assertEquals("25", ((TextView) roll.findViewById(R.id.tv_num)).getText().toString());

        roll.findViewById(R.id.tv_end_roll_call).performClick();
        assertNotNull(posted.last(4));
        assertTrue(AppHost.visibleTexts(roll).contains("Start"));
    }

    @Test
    public void aResumedRollCallEndsWithItsDurationWhenTheTimeIsUp() {
        // Passing 2, a duration of "2" and a start time resumes a running roll call. After 3 idle
        // seconds its two seconds are over, and the end event carries 2 as its countdown.
        CallTheRollActivity.start(RuntimeEnvironment.getApplication(), "{\"id\":\"3\",\"name\":\"Alice\"}", 2, "2", "12:00:00");
        AppHost.startNext();
        AppHost.idle(3000);
        assertEquals(2, posted.last(4).countDown);
    }

    @Test
    public void startingWithoutADurationAndEndingStaysOpen() {
        CallTheRollActivity.start(RuntimeEnvironment.getApplication(), "{\"id\":\"3\",\"name\":\"Alice\"}", 0, "", "");
        Activity roll = AppHost.startNext();
        // With no duration typed, start and end still bring the Start button back, so an empty
        // field does not block the flow.
        roll.findViewById(R.id.tv_start).performClick();
        roll.findViewById(R.id.tv_end_roll_call).performClick();
        assertTrue(AppHost.visibleTexts(roll).contains("Start"));
    }
}
