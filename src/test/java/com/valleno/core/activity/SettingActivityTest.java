/*
 * Runs the audio/video settings screen from the More menu with camera and microphone permissions
 * granted and two shadow cameras. The test changes the camera and the resolution, saves, and goes
 * on video, then checks through bob's records that the stream uses the saved resolution and
 * carries no video media. It also checks that the audio switch turns alice's microphone off at
 * bob's, that the defaults button resets the labels, and that microphone detection toggles. The
 * settings screen stays open throughout while the meeting screen underneath is used.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.RoomWithBob;

/** The audio/video settings, from the meeting's "More" menu: saved, and applied when one goes on video. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends RoomWithBob {
    /**
     * Label ids read after the reset, in the same order as the expected list.
     */
    private static final int[] LABELS = {R.id.tv_video_settings_yes, R.id.tv_video_frame_rate, R.id.tv_video_x, R.id.tv_video_k,
            R.id.tv_screen_x, R.id.tv_screen_k};
    @Test
    public void settingsAreSavedAppliedAndReset() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Index 0 gets a default CameraInfo and index 1 a back-facing one, so the camera setting
        // has two choices; it shows "2" at first and "1" after picking.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, back);
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Settings");
        Activity settings = AppHost.startNext();
        assertTrue(settings instanceof SettingActivity);
        assertEquals("2", text(settings, R.id.tv_camera));
        pick(settings, R.id.tv_camera, "1");
        assertEquals("1", text(settings, R.id.tv_camera));

        pick(settings, R.id.tv_video_x, "1280x720");
        // Picking 1280x720 updates the bitrate label to 160KB/S without any other input.
        assertEquals("160KB/S", text(settings, R.id.tv_video_k));
        // switch_video is toggled before confirming and is saved with the rest; the stream check
        // below finds no video media while the resolution attribute is still 1280x720.
        settings.findViewById(R.id.switch_video).performClick();
        settings.findViewById(R.id.tv_confirm).performClick();
        AppHost.idle(100);
        assertEquals(settings.getString(R.string.set_successfully), ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.iv_camera).performClick();
        JSONObject[] onMic = new JSONObject[1];
        // Polls bob's onSendCmd records for an editUser whose onMic is "2", keeping the match in
        // onMic[0] so its sn can look up the stream.
        AppHost.waitFor("alice on video", () -> (onMic[0] = bob.last("onSendCmd", d -> "editUser".equals(d.optString("cmd"))
                && "2".equals(d.optJSONObject("o").optString("onMic")))) != null);
        JSONObject stream = bob.stream(onMic[0].getJSONObject("o").getString("sn"));
        assertEquals("1280x720", stream.getJSONObject("info").getJSONObject("attributes").getString("fbl"));
        assertFalse(stream.getJSONObject("media").has("video"));

        // This switch change is seen at bob's without tapping confirm again.
        settings.findViewById(R.id.switch_audio).performClick();
        AppHost.waitFor("alice's microphone off at bob's", () -> bob.last("onSendCmd", d -> "editUser".equals(d.optString("cmd"))
                && "0".equals(d.optJSONObject("o").optString("publishAudio"))) != null);

        // After the defaults button, the reopened screen shows default values for every label,
        // including a video resolution of 640x480 where 1280x720 had been saved.
        settings.findViewById(R.id.tv_default_no).performClick();
        Meeting.more(home, "Settings");
        Activity reopened = AppHost.startNext();
        List<String> shown = new ArrayList<>();
        for (int id : LABELS) shown.add(text(reopened, id));
        assertEquals(Arrays.asList("VP8", "24", "640x480", "64KB/S", "1280x720", "160KB/S"), shown);

        settings.findViewById(R.id.tv_detection).performClick();
        assertEquals(settings.getString(R.string.stop_testing), text(settings, R.id.tv_detection));
        settings.findViewById(R.id.tv_detection).performClick();
        assertEquals(settings.getString(R.string.detection_microphone), text(settings, R.id.tv_detection));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens a setting's choices and picks one. */
    private static void pick(Activity settings, int setting, String choice) {
        settings.findViewById(setting).performClick();
        AppHost.idle(100);
        ArrayList<View> items = new ArrayList<>();
        // findViewsWithText matches text containing the choice, ignoring case, so "1" would also
        // match rows such as "1280x720"; removeIf keeps exact matches only, and the first of those
        // is clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(items, choice, View.FIND_VIEWS_WITH_TEXT);
        items.removeIf(v -> !choice.contentEquals(((TextView) v).getText()));
        items.get(0).performClick();
        AppHost.idle(100);
    }
}
