/*
 * Exercises the text-to-speech horn in room 1001 from both sides. In the first test alice drives
 * the Horn screen, and heard() polls bob's log for each cmdRoom sendHorn command of the expected
 * type, so start, pause, resume and cancel are checked in order. In the second test bob sends the
 * commands and the test reads Robolectric's shadow of the last TextToSpeech instance.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubserver.RoomWithBob;

/** The text-to-speech horn: a member sends, pauses, resumes and cancels it; the others' devices speak it. */
@RunWith(RobolectricTestRunner.class)
public class HornFragmentTest extends RoomWithBob {
    @Test
    public void sendPauseResumeAndCancelTheHorn() {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Horn");
        View horn = Meeting.child(home, HornFragment.class).getView();
        // Sending with empty content is refused with a toast before any command goes out.
        horn.findViewById(R.id.tv_send).performClick();
        assertEquals("Please enter the content", ShadowToast.getTextOfLatestToast());
        ((EditText) horn.findViewById(R.id.et_content)).setText("Fire drill at three");
        horn.findViewById(R.id.tv_send).performClick();
        JSONObject start = heard("start");
        assertEquals("Fire drill at three", start.optJSONObject("o").optString("horn"));
        // The stop button toggles: its first click sends pause and its second sends resume.
        horn.findViewById(R.id.tv_stop).performClick();
        heard("pause");
        horn.findViewById(R.id.tv_stop).performClick();
        heard("resume");
        // While a horn is running, the send button sends cancel rather than a new start.
        horn.findViewById(R.id.tv_send).performClick();
        heard("cancel");
    }

    @Test
    public void theOthersDevicesSpeakTheHorn() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        bob.sendCmd("cmdRoom", "4", new JSONObject().put("act", "sendHorn").put("userID", "4").put("type", "start").put("horn", "Lunch is served"));
        // The shadow is taken once the start is sent, and waitFor polls it until the spoken text
        // matches.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        AppHost.waitFor("the horn spoken", () -> "Lunch is served".equals(tts.getLastSpokenText()));
        bob.sendCmd("cmdRoom", "4", new JSONObject().put("act", "sendHorn").put("userID", "4").put("type", "pause"));
        // A pause must actually stop the speech, not just be received.
        AppHost.waitFor("the horn paused", tts::isStopped);
    }

    /** Waits for the horn command of that type to reach bob. */
    private JSONObject heard(String type) {
        // A one-cell array lets the lambda, which can only capture effectively final locals, hand
        // back the matching command.
        JSONObject[] cmd = new JSONObject[1];
        AppHost.waitFor("the horn's " + type + " at bob's", () -> (cmd[0] = bob.last("onSendCmd", d -> "cmdRoom".equals(d.optString("cmd"))
                && "sendHorn".equals(d.optJSONObject("o").optString("act")) && type.equals(d.optJSONObject("o").optString("type")))) != null);
        return cmd[0];
    }
}
