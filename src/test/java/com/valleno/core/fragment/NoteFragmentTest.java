/*
 * Checks the announcement screen from the More menu for an admin in room 1001 and a visitor in
 * room 1002. The admin path edits the note, turns on the LED switch and confirms that each change
 * reaches bob, then draws the marquee to read its text. The visitor path checks which menu entries
 * exist and that the announcement is read only.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.RoomWithBob;

/** The announcement and its LED marquee, set by the room's admin from the "More" menu. */
@RunWith(RobolectricTestRunner.class)
public class NoteFragmentTest extends RoomWithBob {
    @Test
    public void theAdminEditsTheAnnouncementAndShowsItOnTheLed() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        Meeting.more(home, "Announcement");
        // Views are searched from the window's decor view, so the announcement field is found by
        // its current text.
        View screen = home.getWindow().getDecorView();
        ((EditText) AppHost.find(screen, "Welcome to the main meeting room")).setText("Budget review at ten");
        // Edit submits the note, which bob's log shows as o.note.
        AppHost.find(screen, "Edit").performClick();
        AppHost.waitFor("the note at bob", () -> bob.last("onSendCmd", d -> "Budget review at ten".equals(d.optJSONObject("o").optString("note"))) != null);
        AppHost.waitFor("the toast", () -> "Changed".equals(ShadowToast.getTextOfLatestToast()));

        // The LED switch goes out as its own command, with ledNote 1, before the screen is left.
        screen.findViewById(R.id.switch_led_note).performClick();
        AppHost.waitFor("the LED switch at bob", () -> bob.last("onSendCmd", d -> "1".equals(d.optJSONObject("o").optString("ledNote"))) != null);
        AppHost.find(screen, "Back").performClick();
        AppHost.waitFor("the marquee", () -> home.findViewById(R.id.ll_marquee).getVisibility() == View.VISIBLE);
        AppHost.idle(100); // the marquee takes its new text on the main thread
        View marquee = home.findViewById(R.id.tv_marquee);
        // The marquee's text is checked by drawing it on a Robolectric canvas and reading the
        // first drawn text event.
        Canvas canvas = new Canvas();
        marquee.draw(canvas);
        assertEquals("Budget review at ten", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    @Test
    public void aVisitorReadsTheAnnouncementAndHasNoRollCallVoteOrPolling() throws Exception {
        HomeActivity home = Meeting.enter("1002", "guest1", "guest123");
        // iv_right opens the menu as a dialog here, so its entries are read from the latest
        // dialog.
        home.findViewById(R.id.iv_right).performClick();
        AppHost.idle(100);
        List<String> menu = AppHost.visibleTexts(ShadowDialog.getLatestDialog());
        assertTrue(menu.toString(), menu.contains("Announcement") && !menu.contains("Roll call") && !menu.contains("Vote") && !menu.contains("Polling"));
        AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Announcement").performClick();
        AppHost.idle(100);
        // A visitor gets no LED switch and no Edit button, and the content field stays disabled.
        assertNull(AppHost.find(home, R.id.switch_led_note));
        assertNull(AppHost.find(home.getWindow().getDecorView(), "Edit"));
        assertFalse(AppHost.find(home, R.id.et_content).isEnabled());
    }
}
