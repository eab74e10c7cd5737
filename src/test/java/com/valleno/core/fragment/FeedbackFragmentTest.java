/*
 * Checks the feedback form opened from the More menu: an empty submit is refused with a toast, and
 * a filled one is sent and the form closes. The stub server is reset with room 1001 allowing
 * feedback before alice enters, and every screen is closed after each test.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerProcess;

/** Feedback from the More menu, where the room allows it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void sendFeedback() throws Exception {
        // limitFeedback 0 is the room setting under which this test expects the Feedback entry to
        // work.
        StubServerProcess.reset("{\"rooms\":[{\"id\":\"1001\",\"limitFeedback\":\"0\"}]}");
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Feedback");
        View form = Meeting.child(home, FeedbackFragment.class).getView();
        // A click with blank content must only toast, which leaves the form open for the second
        // try.
        form.findViewById(R.id.tv_right).performClick();
        assertEquals("Please enter the content", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_content)).setText("The sound cuts out now and then");
        form.findViewById(R.id.tv_right).performClick();
        AppHost.waitFor("the feedback sent", () -> "Submitted".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit hides the form as well as showing Submitted.
        assertFalse(form.isShown());
    }
}
