/*
 * Starts recording from the More menu and stops it by tapping the recording item once its clock
 * runs. It then checks that bob, supplied by RoomWithBob, received a file command whose file is
 * the first entry in the room's uploaded-file list. The clock helper opens the menu on every poll
 * and closes it again when the clock isn't showing yet.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RoomClient;
import stubserver.RoomWithBob;

/** The "More" menu's recording: the room admin records the meeting's mix, stops, and the recording becomes a room file. */
@RunWith(RobolectricTestRunner.class)
public class RecordMeetingTest extends RoomWithBob {
    @Test
    public void recordStopAndTheRecordingIsARoomFile() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Recording");
        View[] clock = new View[1];
        // clock returns null, after dismissing the menu, until a seconds label appears, so each
        // poll reopens the menu; the one-element array carries the found view out of the lambda.
        AppHost.waitFor("the recording's clock past its first second", () -> (clock[0] = clock(home)) != null);
        clock[0].performClick();
        // Stopping is asynchronous, so the test waits until bob has a file command before reading
        // it.
        AppHost.waitFor("the recording as a room file", () -> bob.cmd("file") != null);
        JSONObject file = bob.cmd("file").getJSONObject("o").getJSONObject("file");
        JSONObject saved = RoomClient.platform("listUploadFile", "roomID=1001").getJSONArray("fileList").getJSONObject(0);
        // The file name must start with "r_" and the url must end in ".mp4"; on failure the
        // message shows the whole file JSON.
        assertTrue(file.toString(), file.getString("fileName").startsWith("r_") && file.getString("url").endsWith(".mp4"));
        assertEquals(saved.getString("url"), file.getString("url"));
        assertEquals("mp4", saved.getString("fileType"));
    }

    /** The More menu's recording item once its clock shows two seconds or more (the menu is left open), else null. */
    private static View clock(HomeActivity home) {
        // first only acts as a guard: when it is null the loop is skipped and the menu is
        // dismissed, giving null.
        View first = Meeting.moreItem(home, "Whiteboard");
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView grid = menu.findViewById(R.id.rv);
        // The recording item sits at the end of the grid; scrolling there and idling lets its view
        // be laid out so find can see its label.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        AppHost.idle(10);
        // Looks for the labels "2 s" through "59 s"; starting at 2 means a clock still at 0 or 1
        // second is not accepted.
        for (int s = 2; first != null && s < 60; s++) {
            View item = AppHost.find(menu.getWindow().getDecorView(), s + " s");
            if (item != null) return item;
        }
        menu.dismiss();
        return null;
    }
}
