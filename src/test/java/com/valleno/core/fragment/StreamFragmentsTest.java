/*
 * Robolectric tests open the pull and push stream screens from the meeting's More menu, with a
 * room and recording server supplied by the inherited base class. The pull tests type into the
 * first row of PullFragment's list and check the pullStream commands recorded on the server side.
 * The push test picks an address and a resolution, then reads the running outputs over HTTP. Two
 * tests point the meeting at a local socket that accepts a request and holds it, leave the
 * meeting, then close it, to check the start button comes back enabled.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import stubserver.RoomWithBob;

/** Pull an external stream into the room and push the room's mix out, from the More menu. */
@RunWith(RobolectricTestRunner.class)
public class StreamFragmentsTest extends RoomWithBob {
    @Test
    public void pullAStreamInAndRemoveIt() {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Pull stream");
        View row = row(home);
        // Empty fields are refused in order, each with its own toast: the name first, then the
        // address.
        row.findViewById(R.id.tv_start).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        type(row.findViewById(R.id.et_name), "Gate camera");
        row.findViewById(R.id.tv_start).performClick();
        assertEquals("Please enter the stream address", ShadowToast.getTextOfLatestToast());
        type(row.findViewById(R.id.et_content), "rtsp://127.0.0.1:8554/gate");
        row.findViewById(R.id.tv_start).performClick();
        // Polls until a pullStream command has been recorded; its o object carries the name typed
        // into the row.
        AppHost.waitFor("the pulled stream in the room", () -> bob.cmd("pullStream") != null);
        assertEquals("Gate camera", bob.cmd("pullStream").optJSONObject("o").optString("name"));
        // The running row shows an "End" label.
        AppHost.waitFor("the row running", () -> AppHost.visibleTexts(home).contains("End"));

        // Ending sends another pullStream command whose act is "del", followed by the End pull
        // toast.
        row(home).findViewById(R.id.tv_end_push).performClick();
        AppHost.waitFor("the pulled stream gone", () -> "del".equals(bob.cmd("pullStream").optJSONObject("o").optString("act")));
        AppHost.waitFor("the end toast", () -> "End pull".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushTheMixOutAndStop() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        // The outputs path comes from the room _id in the last recorded onInit; reading it returns
        // the running outputs as a JSON array.
        String outs = "/rooms/" + bob.last("onInit", d -> true).getString("_id") + "/streaming-outs";
        Meeting.more(home, "Push stream");
        PushFragment push = Meeting.child(home, PushFragment.class);
        ((EditText) push.getView().findViewById(R.id.et_content)).setText("rtmp://127.0.0.1/live/room1001");
        push.getView().findViewById(R.id.tv_video_x).performClick();
        // The idle lets the resolution dialog show before 800x600 is picked from its views.
        AppHost.idle(100);
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "800x600").performClick();
        push.getView().findViewById(R.id.tv_start).performClick();
        AppHost.waitFor("the push running", () -> AppHost.visibleTexts(home).contains("End push"));
        // Going back and opening Push stream again must show the running push once more.
        push.getView().findViewById(R.id.rb_back).performClick();
        Meeting.more(home, "Push stream");
        AppHost.waitFor("the running push shown again", () -> AppHost.visibleTexts(home).contains("End push"));
        JSONArray running = new JSONArray(bob.get(outs));
        assertEquals(1, running.length());
        assertEquals("rtmp", running.getJSONObject(0).getString("protocol"));
        JSONObject video = running.getJSONObject(0).getJSONObject("media").getJSONObject("video");
        assertTrue(video.getString("from").endsWith("-common"));
        assertEquals(800, video.getJSONObject("parameters").getJSONObject("resolution").getInt("width"));

        // The toast comes at once, while the output is removed later, hence the polled wait for an
        // empty list.
        push.getView().findViewById(R.id.tv_end_push).performClick();
        assertEquals("Push ended", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor("the push stopped", () -> {
            try {
                return new JSONArray(bob.get(outs)).length() == 0;
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a failed read or parse becomes an
                // assertion failure.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aPullAnsweredAfterTheMeetingIsLeftEndsQuietly() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Pull stream");
        View row = row(home);
        type(row.findViewById(R.id.et_name), "Gate camera");
        type(row.findViewById(R.id.et_content), "rtsp://127.0.0.1:8554/gate");
        leaveWhileTheServerHolds(home, row.findViewById(R.id.tv_start));
    }

    @Test
    public void aPushAnsweredAfterTheMeetingIsLeftEndsQuietly() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Push stream");
        View push = Meeting.child(home, PushFragment.class).getView();
        ((EditText) push.findViewById(R.id.et_content)).setText("rtmp://127.0.0.1/live/room1001");
        leaveWhileTheServerHolds(home, push.findViewById(R.id.tv_start));
    }

    /**
     * Taps start against a media server that holds the request, leaves the meeting, then lets the
     * request fail: the start's thread goes on to its end and gives the button back.
     */
    private static void leaveWhileTheServerHolds(HomeActivity home, View start) throws Exception {
        // A loopback socket on a free port with a backlog of 1 accepts the start request and never
        // answers it.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // After 20 seconds with no connection, accept throws and the test fails.
            server.setSoTimeout(20000);
            home.httpsServer = "https://127.0.0.1:" + server.getLocalPort();
            start.performClick();
            // The button stays disabled while its request is outstanding.
            assertFalse(start.isEnabled());
            Socket request = server.accept();
            // The meeting is finished and destroyed before the request fails, so the failure
            // arrives after leaving.
            home.finish();
            AppHost.destroyFinished();
            // Closing the accepted socket fails the request; the start's thread must still give
            // the button back.
            request.close();
            AppHost.waitFor("the start button back", start::isEnabled);
        }
    }

    private static View row(HomeActivity home) {
        // The first child of the PullFragment list is the row the tests type into.
        return ((RecyclerView) Meeting.child(home, PullFragment.class).getView().findViewById(R.id.rv)).getChildAt(0);
    }

    /** Types as a person does: the field has the focus (the adapter reads only a focused field). */
    private static void type(View field, String text) {
        // Without the focus, setText alone would not reach the adapter.
        field.requestFocus();
        ((EditText) field).setText(text);
    }
}
