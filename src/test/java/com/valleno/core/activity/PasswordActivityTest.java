/*
 * Walks the password-change screen, opened from the meeting's More menu, through four attempts.
 * Two are refused on the device by toast: one for being too short and one for a confirmation
 * mismatch. One is refused by the stub server for a wrong old password, and one is accepted. A
 * final platform login with the new password checks that the change reached the server.
 * StubServerProcess.reset runs before each test, and the test relies on alice123 being accepted as
 * the old password.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** Changing one's password from the meeting's "More" menu. */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {
    @Before
    public void reset() throws Exception {
        StubServerProcess.reset(null);
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void changePasswordRefusesShortMismatchedAndWrongThenSaves() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Password");
        Activity screen = AppHost.startNext();
        assertTrue(screen instanceof PasswordActivity);

        // "abc12" is five characters and both new fields match, so only the length rule can refuse
        // it, and the toast is the or_more string.
        type(screen, "alice123", "abc12", "abc12");
        assertEquals(screen.getString(R.string.or_more), ShadowToast.getTextOfLatestToast());
        type(screen, "alice123", "alice456", "alice457");
        assertEquals(screen.getString(R.string.please_enter_the_same_password), ShadowToast.getTextOfLatestToast());

        type(screen, "alice124", "alice456", "alice456");
        // A wrong old password passes the local checks, so the refusal arrives asynchronously from
        // the server; waitFor polls the latest toast instead of asserting at once.
        AppHost.waitFor("the server's refusal", () -> "The old password is wrong".equals(ShadowToast.getTextOfLatestToast()));

        type(screen, "alice123", "alice456", "alice456");
        AppHost.waitFor("the server's answer", () -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Success", RoomClient.platform("login", "roomID=1001&account=alice&password=alice456").getString("result"));
    }

    private static void type(Activity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(confirm);
        screen.findViewById(R.id.tv_confirm).performClick();
        // The short idle after each tap gives the screen time to react before the caller reads the
        // latest toast.
        AppHost.idle(100);
    }
}
