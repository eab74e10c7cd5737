/*
 * Tests the monitoring-values screen reached from the meeting's More menu. The host of room 1001
 * opens it, edits the rows and confirms, and the test then polls the server's getMvs answer until
 * the saved string appears. Each test starts from the server's seed and closes every screen
 * afterwards.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** The "More" menu's monitoring values: one name/value row per value the room monitors, filled from and saved to the account. */
@RunWith(RobolectricTestRunner.class)
public class MvsActivityTest {

    @Before
    public void reset() throws Exception {
        StubServerProcess.reset(null);
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    @Test
    public void editTheMonitoringValues() throws Exception {
        HomeActivity home = Meeting.enter("1001", "host", "host123");
        Meeting.more(home, "Monitoring values");
        Activity mvs = AppHost.startNext();
        RecyclerView rows = mvs.findViewById(R.id.rvMvs);
        // The seed has two rows, Temperature 21 and Humidity 40, shown between the title and the
        // OK button.
        assertEquals(List.of("Back", "Monitoring values", "Temperature", "21", "Humidity", "40", "OK"), AppHost.visibleTexts(mvs));
        // Only the first row's value changes, while the second row gets a new name and value, so
        // both kinds of edit must reach the saved string.
        type(rows.getChildAt(0).findViewById(R.id.mvsValue), "22");
        type(rows.getChildAt(1).findViewById(R.id.mvsName), "Pressure");
        type(rows.getChildAt(1).findViewById(R.id.mvsValue), "1013");
        mvs.findViewById(R.id.tv_ok).performClick();
        assertEquals("Changed", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor("the values saved to the account",
                () -> "Temperature@_@22@,@Pressure@_@1013".equals(platform("getMvs", "userID=5").optString("mvs")));
    }

    private static void type(EditText field, String text) {
        // Each field gets focus before its text is set, as it would when a user types into it.
        field.requestFocus();
        field.setText(text);
    }

    /**
     * Wraps any exception from RoomClient in an AssertionError, so the call can sit inside the
     * waitFor lambda without handling checked exceptions there.
     */
    private static org.json.JSONObject platform(String action, String query) {
        try {
            return RoomClient.platform(action, query);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
