/*
 * Changes alice's nickname and then her avatar from the More menu and checks that each reaches bob
 * as an editUser command. It then logs in to the stub platform as alice to see that both were
 * stored and that the stored headImg is the one bob received.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.RoomClient;
import stubserver.RoomWithBob;

/** One's nickname and avatar, from the meeting's "More" menu; the others in the room see them. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends RoomWithBob {
    @Test
    public void nicknameAndAvatarReachTheRoom() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "User info");
        Activity screen = AppHost.startNext();
        assertTrue(screen instanceof UserInfoActivity);

        ((EditText) screen.findViewById(R.id.et_name)).setText("Alicia");
        screen.findViewById(R.id.tv_confirm).performClick();
        // Confirming sends the name asynchronously, so the test waits for bob's record of an
        // editUser carrying "Alicia".
        AppHost.waitFor("the new name at bob's", () -> bob.last("onSendCmd", d -> "editUser".equals(d.optString("cmd"))
                && "Alicia".equals(d.optJSONObject("o").optString("name"))) != null);

        screen.findViewById(R.id.iv_image).performClick();
        // The image tap asks for content with ACTION_GET_CONTENT; the test plays the picker by
        // writing an 80x80 PNG to the cache and returning its file Uri as the result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(screen.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        JSONObject[] cmd = new JSONObject[1];
        // Only the presence of headImg is matched, because its value comes from the upload; cmd[0]
        // keeps the command for the final comparison.
        AppHost.waitFor("the new avatar at bob's", () -> (cmd[0] = bob.last("onSendCmd", d -> "editUser".equals(d.optString("cmd"))
                && d.optJSONObject("o").has("headImg"))) != null);
        JSONObject alice = RoomClient.platform("login", "roomID=1001&account=alice&password=alice123").getJSONObject("user");
        assertEquals("Alicia", alice.getString("name"));
        // The headImg stored on the platform must equal the one bob received.
        assertEquals(alice.getString("headImg"), cmd[0].getJSONObject("o").getString("headImg"));
    }
}
