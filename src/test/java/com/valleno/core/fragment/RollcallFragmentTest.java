/*
 * Runs roll calls on the meeting screen as alice, with bob as a connected client from RoomWithBob
 * who both watches and sends rollcall commands. All-files access is granted before each test
 * because the first test reads the exported sheet back from the public Downloads directory. The
 * tests cover an admin-led call through to its spreadsheet, a sign-in prompted by another member's
 * call, and a duration the form refuses.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.zip.ZipFile;

import stubserver.RoomWithBob;

/** The roll call the room's admin starts from the "More" menu; the sheet is exported from /tcexcel/. */
@RunWith(RobolectricTestRunner.class)
public class RollcallFragmentTest extends RoomWithBob {
    @Before
    public void allFilesAccess() {
        AppHost.grantAllFilesAccess();
    }

    @Test
    public void theAdminCallsTheRollBobSignsAndTheSheetListsHim() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Roll call");
        AppHost.<EditText>find(home, R.id.et_content).setText("30");
        AppHost.find(home, R.id.tv_start).performClick();
        AppHost.waitFor("the roll call at bob", () -> bob.last("onSendCmd", d -> "start".equals(d.optJSONObject("o").optString("act"))) != null);
        // The rollcallID from the start command bob saw is echoed back in his sign, which ties the
        // sign to this call.
        JSONObject start = bob.last("onSendCmd", d -> "start".equals(d.optJSONObject("o").optString("act"))).getJSONObject("o");
        bob.sendCmd("rollcall", bob.user.getString("id"), new JSONObject().put("act", "sign").put("rollcallID", start.getString("rollcallID")));
        AppHost.waitFor("bob's sign", () -> bob.last("onSendCmd", d -> "sign".equals(d.optJSONObject("o").optString("act"))) != null);

        AppHost.find(home, R.id.tv_end_roll_call).performClick();
        AppHost.waitFor("the end at bob", () -> bob.last("onSendCmd", d -> "end".equals(d.optJSONObject("o").optString("act"))) != null);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The toast marks the export as done, and the file is looked up only after it appears.
        AppHost.waitFor("the sheet", () -> "Download finished".equals(ShadowToast.getTextOfLatestToast()));
        File[] sheets = downloads.listFiles((dir, name) -> name.startsWith("Roll call") && name.endsWith(".xlsx"));
        // An xlsx file is a zip archive, so ZipFile opens it. The first matching file is taken,
        // and indexing fails the test when nothing matched.
        try (ZipFile xlsx = new ZipFile(sheets[0])) {
            assertTrue(xlsx.getEntry("xl/worksheets/sheet1.xml") != null);
            String names = new String(xlsx.getInputStream(xlsx.getEntry("xl/sharedStrings.xml")).readAllBytes());
            // Cell text lives in sharedStrings.xml, and the angle brackets require an entry that
            // is exactly Bob rather than one merely containing it.
            assertTrue(names, names.contains(">Bob<"));
        }
    }

    @Test
    public void aMemberSignsInTheRollAnotherCalls() throws Exception {
        Meeting.enter("1001", "alice", "alice123");
        // Bob, not the app, starts this call with his own rollcallID and a length of 30, so alice
        // is only a member being asked to sign.
        bob.sendCmd("rollcall", bob.user.getString("id"), new JSONObject().put("act", "start").put("rcLen", "30").put("rollcallID", "77"));
        AppHost.waitFor("the sign-in prompt", () -> ShadowDialog.getLatestDialog() != null
                && AppHost.visibleTexts(ShadowDialog.getLatestDialog()).contains("Sign in"));
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sign in").performClick();
        AppHost.waitFor("alice's sign at bob", () -> bob.last("onSendCmd", d -> "sign".equals(d.optJSONObject("o").optString("act"))
                && "Alice".equals(d.optString("userName"))) != null);
        // Signing must also dismiss the prompt.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDurationTooLongForTheCountStartsNoRollCall() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Roll call");
        // Eleven digits exceed Integer.MAX_VALUE, 2147483647; after a second's idle, bob must have
        // seen no start command.
        AppHost.<EditText>find(home, R.id.et_content).setText("99999999999");
        AppHost.find(home, R.id.tv_start).performClick();
        AppHost.idle(1000);
        assertNull(bob.last("onSendCmd", d -> "start".equals(d.optJSONObject("o").optString("act"))));
    }
}
