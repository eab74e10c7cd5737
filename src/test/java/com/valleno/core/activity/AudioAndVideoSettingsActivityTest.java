/*
 * Checks that a video codec picked in the audio and video settings screen is saved and shown again
 * when the screen is opened anew. The test resets the stub server and logs alice in to get the
 * joined room's JSON, which it stores with SP.saveJsonRoom. It then opens the settings screen
 * through AppHost, picks a row in the codec dialog and confirms. PostedEvents records what the
 * screen posts, and the @After method closes that recorder before closing every open screen.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.utils.common.SP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class AudioAndVideoSettingsActivityTest {
    /**
     * Records events posted during the test; last(n) hands back the newest recorded one of kind n
     * for the assertions to inspect.
     */
    private final PostedEvents posted = new PostedEvents();

    @After
    public void close() {
        posted.close();
        AppHost.closeAll();
    }

    @Test
    public void picksACodecFromTheRoomsListAndKeepsIt() throws Exception {
        StubServerProcess.reset(null);
        // The meeting screen keeps the joined room in SP, with the codecs, rates and sizes it offers.
        SP.saveJsonRoom(AppHost.logIn("1001", "alice", "alice123").getStringExtra("jsonRoom"));
        AudioAndVideoSettingsActivity.start(RuntimeEnvironment.getApplication());
        Activity settings = AppHost.startNext();
        settings.findViewById(R.id.tv_video_settings_yes).performClick();
        Dialog codecs = ShadowDialog.getLatestDialog();
        AppHost.idle(100);
        RecyclerView list = codecs.findViewById(R.id.rv);
        // Position 2 is the third row of the dialog's list, and the next line pins that this row
        // reads H264 for the room from this login, so any change to the room's codec order breaks
        // this lookup.
        TextView h264 = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_content);
        assertEquals("H264", h264.getText().toString());
        h264.performClick();
        // Picking a row closes the dialog on its own; the screen's confirm button is still needed
        // to save the choice.
        assertFalse(codecs.isShowing());

        settings.findViewById(R.id.tv_confirm).performClick();
        AppHost.idle(100);
        // The 100 ms idle lets the screen's queued work run before the success toast is read.
        assertEquals(settings.getString(R.string.set_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(posted.last(6).video);
        settings.finish();
        // A fresh screen showing H264 proves the choice outlives the finished instance, not just
        // its fields.
        AudioAndVideoSettingsActivity.start(RuntimeEnvironment.getApplication());
        assertEquals("H264", ((TextView) AppHost.startNext().findViewById(R.id.tv_video_settings_yes)).getText().toString());
    }
}
