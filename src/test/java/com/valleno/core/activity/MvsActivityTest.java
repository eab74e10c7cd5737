package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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

/** The "More" menu's monitoring values: one name/value row per value the room monitors, saved to the account. */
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
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Monitoring values");
        Activity mvs = AppHost.startNext();
        RecyclerView rows = mvs.findViewById(R.id.rvMvs);
        assertEquals(2, rows.getChildCount());
        String[][] values = {{"Temperature", "22"}, {"Humidity", "45"}};
        for (int i = 0; i < 2; i++) {
            type(rows.getChildAt(i).findViewById(R.id.mvsName), values[i][0]);
            type(rows.getChildAt(i).findViewById(R.id.mvsValue), values[i][1]);
        }
        mvs.findViewById(R.id.tv_ok).performClick();
        assertEquals("Changed", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor("the values saved to the account",
                () -> "Temperature@_@22@,@Humidity@_@45".equals(platform("getMvs", "userID=3").optString("mvs")));
    }

    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    private static org.json.JSONObject platform(String action, String query) {
        try {
            return RoomClient.platform(action, query);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
