/*
 * Checks the review meeting records panel against the stub server, working as alice on the meeting
 * screen. Bob is joined as a second client, and his proxy call queries the server directly. The
 * test walks the list, converts and opens a topic's file, then opens and closes its log.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** The review meetings' records: the list, a topic's files converted and shown, and its log. */
@RunWith(RobolectricTestRunner.class)
public class ReviewMeetingFragmentTest {
    private RoomClient bob;

    @Before
    public void reset() throws Exception {
        StubServerProcess.reset(null);
        bob = RoomClient.join("1001", "bob", "bob123");
    }

    @After
    public void close() {
        AppHost.closeAll();
        bob.close();
    }

    @Test
    public void reviewMeetingsTheirFilesAndLog() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Review meeting");
        AppHost.waitFor("the meetings", () -> AppHost.visibleTexts(home).contains("Meeting: Case review meeting"));
        View list = Meeting.child(home, ReviewMeetingFragment.class).getView();
        AppHost.find(list, "Examine").performClick();
        // Polls the server through bob for the converted file of topic YT001. A checked exception
        // from proxy is rethrown as AssertionError, so the condition can be a lambda and a failing
        // query fails the test.
        AppHost.waitFor("the topic's file converted", () -> {
            try {
                return bob.proxy("seeFile", "ytID=YT001").has("f");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The Examine button is awaited again before the second click, which is the one expected
        // to open the file's page.
        AppHost.waitFor("the examine button back", () -> AppHost.find(list, "Examine") != null);
        AppHost.find(list, "Examine").performClick();
        AppHost.waitFor("the file's page", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_image) != null);

        AppHost.find(list, "Log").performClick();
        Dialog log = ShadowDialog.getLatestDialog();
        TextView members = log.findViewById(R.id.tv_swh_roomMember);
        // The members line is read from the dialog's own view and must end with both names, so the
        // wait also covers the log loading after the dialog shows.
        AppHost.waitFor("the log's members", () -> members.getText().toString().endsWith("Alice, Bob"));
        log.findViewById(R.id.tv_no).performClick();
        assertFalse(log.isShowing());
    }
}
