/*
 * Checks the change-password screen against the stub server. A valid change lets the new password
 * log in, and mismatched, short or wrong old passwords are each refused with their own toast.
 * @Before resets the server and logs alice in to hand the screen her user JSON, and confirm()
 * types the three fields and returns the toast that answers.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private Activity screen;

    @Before
    public void open() throws Exception {
        StubServerProcess.reset(null);
        ChangePasswordActivity.start(RuntimeEnvironment.getApplication(),
                AppHost.logIn("1001", "alice", "alice123").getStringExtra("jsonUser"));
        screen = AppHost.startNext();
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void changesThePasswordOnTheServer() {
        assertEquals("Password changed", confirm("alice123", "secret99", "secret99"));
        // A fresh login with the new password that reaches HomeActivity proves the server stored
        // the change, not only that a toast was shown.
        assertEquals(HomeActivity.class.getName(), AppHost.logIn("1001", "alice", "secret99").getComponent().getClassName());
    }

    @Test
    public void refusesMismatchedShortOrWrongPasswords() {
        // The first two answers are app string resources and the third is literal text; "short" is
        // five characters long.
        assertEquals(screen.getString(R.string.please_enter_the_same_password), confirm("alice123", "secret99", "secret98"));
        assertEquals(screen.getString(R.string.or_more), confirm("alice123", "short", "short"));
        assertEquals("The old password is wrong", confirm("wrong123", "secret99", "secret99"));
    }

    /** Types the three passwords, confirms and returns the toast that answers. */
    private String confirm(String old, String fresh, String again) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(again);
        // Clearing older toasts means the wait below ends only on this click's answer, not on one
        // left over from an earlier confirm.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_confirm).performClick();
        // The answer can follow a server round trip, so the test polls for it instead of reading
        // it at once.
        AppHost.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
