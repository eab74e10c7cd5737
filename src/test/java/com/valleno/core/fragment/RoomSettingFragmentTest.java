/*
 * Exercises the host's room settings panel on the meeting screen and checks where each change
 * lands. A change can reach the platform API, reach alice as editRoom commands, or stay in the
 * local layout. Alice is a second client in room 1003, which the server is reset to configure
 * before she joins; teardown closes the app before her client. The helpers open and toggle reach
 * the panel inside the video fragment's children and click a setting's switch, and edited checks
 * what alice has heard. The member test enters room 1001 instead, where only local settings show.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;
import com.valleno.core.adapter.RoomSettingAdapter;
import com.valleno.core.bean.RoomSettingBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** The host's room settings, from the meeting's "More" menu: what goes to the server, to the room, and stays local. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingFragmentTest {
    private RoomClient alice;

    @Before
    public void reset() throws Exception {
        StubServerProcess.reset("{\"rooms\":[{\"id\":\"1003\",\"limitQueue\":\"0\"}]}");
        alice = RoomClient.joined("1003", "alice", "alice123");
    }

    @After
    public void close() {
        AppHost.closeAll();
        alice.close();
    }

    @Test
    public void roomSettingsReachTheServerAndTheRoom() throws Exception {
        HomeActivity home = Meeting.enter("1003", "bob", "bob123");
        View panel = open(home);
        // The wait ensures the panel has loaded the room's data before any field is edited.
        AppHost.waitFor("the room's password shown", () -> "666888".equals(((TextView) panel.findViewById(R.id.et_room_password)).getText().toString()));
        ((EditText) panel.findViewById(R.id.ev_room_name)).setText("Standup");
        panel.findViewById(R.id.tv_name).performClick();
        // The meeting title must show the new name followed by its bracketed counts, and alice
        // must hear the same roomName.
        AppHost.waitFor("the new name on the meeting screen", () -> AppHost.visibleTexts(home).contains("Standup(2/10)"));
        assertTrue(edited("roomName", "Standup"));

        ((EditText) panel.findViewById(R.id.et_room_password)).setText("1357");
        panel.findViewById(R.id.tv_password).performClick();
        AppHost.waitFor("the password saved", () -> home.getString(R.string.set_successfully).equals(ShadowToast.getTextOfLatestToast()));
        // The new password is checked on the platform API itself, not only through the success
        // toast.
        assertEquals("Success", RoomClient.platform("checkRoomPassword", "roomID=1003&roomPassword=1357").getString("result"));

        toggle(panel, "Allow visitors");
        AppHost.waitFor("visitors allowed in the room", () -> edited("visitor", "1"));
        // Visitors are checked twice: as a broadcast to alice, and as a Success from the server's
        // roomInfo queried with visitorFlag=1.
        assertEquals("Success", RoomClient.platform("roomInfo", "roomID=1003&visitorFlag=1").getString("result"));
        toggle(panel, "Lock the room");
        AppHost.waitFor("the room locked", () -> edited("lockFlag", "1"));
        // Fill the video area changes only the local layout. No command is awaited, just a short
        // idle, after which the mixed renderer's width must be WRAP_CONTENT.
        toggle(panel, "Fill the video area");
        AppHost.idle(100);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, home.findViewById(R.id.mixed_renderer).getLayoutParams().width);

        panel.findViewById(R.id.tv_room_mode).performClick();
        // The room mode choices open in a popup window, which is reached through Robolectric's
        // latest popup rather than the panel's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_training_mode).performClick();
        AppHost.waitFor("the room in training mode", () -> edited("roomNav", "train"));
        // Besides alice hearing roomNav train, the panel's own mode label must switch to the
        // training mode string.
        assertEquals(home.getString(R.string.training_mode), ((TextView) panel.findViewById(R.id.tv_room_mode)).getText().toString());
    }

    @Test
    public void anAdministratorDissolvesTheRoom() throws Exception {
        HomeActivity home = Meeting.enter("1003", "admin", "admin123");
        toggle(open(home), "Dissolve the room");
        // Dissolving asks for confirmation first; the yes button sends it, and the server then
        // reports the room as dissolved.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        AppHost.waitFor("the room dissolved", () -> edited("state", "1"));
        assertEquals("The room has been dissolved", RoomClient.platform("roomInfo", "roomID=1003").getString("resultInfo"));
    }

    @Test
    public void aMemberSeesOnlyTheLocalSettings() {
        HomeActivity home = Meeting.enter("1001", "bob", "bob123");
        View panel = open(home);
        // For an ordinary member the room name and password rows are hidden. The listed settings
        // are read from the adapter's data, so rows not yet laid out are counted too.
        assertEquals(View.GONE, panel.findViewById(R.id.ll_room).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.ll_password).getVisibility());
        List<String> names = new ArrayList<>();
        for (RoomSettingBean item : ((RoomSettingAdapter) ((RecyclerView) panel.findViewById(R.id.rv)).getAdapter()).getData()) {
            names.add(item.getButName());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Chat bubbles", "Fill the video area", "Loop playback")));
        assertFalse(names.toString(), names.contains("Lock the room") || names.contains("Allow visitors") || names.contains("Dissolve the room"));
    }

    /** Whether alice has heard the room's setting changed to that value. */
    private boolean edited(String key, String value) {
        // True once alice has heard an editRoom command whose o object carries that value under
        // the key.
        return alice.last("onSendCmd", d -> "editRoom".equals(d.optString("cmd")) && value.equals(d.optJSONObject("o").optString(key))) != null;
    }

    /** Opens Room settings from the More menu; answers the panel. */
    static View open(HomeActivity home) {
        Meeting.more(home, "Room settings");
        // The settings panel is a child fragment of whatever fragment sits in fragment_container,
        // so the search goes through that fragment's child manager. No match fails with an
        // AssertionError.
        Fragment video = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : video.getChildFragmentManager().getFragments()) {
            if (f instanceof RoomSettingFragment) return f.getView();
        }
        throw new AssertionError("no room settings");
    }

    /** Scrolls the settings to the one with that label and clicks its switch. */
    static void toggle(View panel, String label) {
        RecyclerView list = panel.findViewById(R.id.rv);
        ArrayList<View> names = new ArrayList<>();
        // RecyclerView creates views only for rows that are laid out. Each position is therefore
        // scrolled to and given a short idle before searching, and the loop stops at the first
        // exact match.
        for (int i = 0; i < list.getAdapter().getItemCount() && names.isEmpty(); i++) {
            list.scrollToPosition(i);
            AppHost.idle(10);
            // findViewsWithText matches any text containing the label, ignoring case, so removeIf
            // keeps only views whose text equals it exactly.
            list.findViewsWithText(names, label, View.FIND_VIEWS_WITH_TEXT);
            names.removeIf(v -> !label.contentEquals(((TextView) v).getText()));
        }
        ((View) names.get(0).getParent()).findViewById(R.id.switch_lock_room).performClick();
    }
}
