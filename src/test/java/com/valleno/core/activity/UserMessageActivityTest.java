/*
 * Tests the user-message screen without a meeting screen. Each test resets the stub, logs alice in
 * through AppHost.logIn, starts the screen, and captures EventUserList messages with PostedEvents.
 * A name change or a picked picture counts as answered once a message of type 5 is posted. The
 * stored result is then read back by logging in again and parsing the jsonUser extra from the
 * intent that login produces.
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {
    /**
     * Created with the test instance, so it is registered before the screen starts and is
     * unregistered in close.
     */
    private final PostedEvents posted = new PostedEvents();
    private Activity screen;

    @Before
    public void open() throws Exception {
        StubServerProcess.reset(null);
        AppHost.logIn("1001", "alice", "alice123");
        UserMessageActivity.start(RuntimeEnvironment.getApplication());
        screen = AppHost.startNext();
    }

    @After
    public void close() {
        posted.close();
        AppHost.closeAll();
    }

    @Test
    public void renamesTheUserOnTheServer() throws Exception {
        EditText name = screen.findViewById(R.id.et_name);
        // The field starts with the logged-in user's name, "Alice".
        assertEquals("Alice", name.getText().toString());
        name.setText("Alice Smith");
        screen.findViewById(R.id.tv_confirm).performClick();
        // The type-5 message is posted after the server answers, and it carries the new nikeName.
        AppHost.waitFor("the answer", () -> posted.last(5) != null);
        assertEquals(screen.getString(R.string.successfully_modified), ShadowToast.getTextOfLatestToast());
        assertEquals("Alice Smith", posted.last(5).nikeName);
        assertEquals("Alice Smith", user().getString("name"));
    }

    @Test
    public void setsThePickedPictureAsTheHeadImage() throws Exception {
        screen.findViewById(R.id.iv_image).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = new File(screen.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Plays the picker: a 60x60 PNG written to the cache directory is returned as the picked
        // file's Uri.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppHost.waitFor("the answer", () -> posted.last(5) != null);
        assertEquals(screen.getString(R.string.successfully_modified), ShadowToast.getTextOfLatestToast());
        // Only the .png ending of the stored headImg is checked; the rest of the path is not
        // asserted.
        assertTrue(user().getString("headImg").endsWith(".png"));
    }

    /** The user as the server now hands it to a login. */
    private static JSONObject user() throws Exception {
        return new JSONObject(AppHost.logIn("1001", "alice", "alice123").getStringExtra("jsonUser"));
    }
}
