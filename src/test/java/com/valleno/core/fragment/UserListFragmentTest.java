/*
 * Tests the admin's member-list actions on the meeting screen, with alice as the app user and bob
 * and guest as clients already in room 1001. Each test first calls enter with a limitQueue value.
 * enter resets the stub server, joins the two clients, enters as alice and opens the list, so the
 * fields are set per test rather than in a Before method. Row actions go through click and row,
 * which find a member's row by visible name. received waits for the command that member's client
 * gets, matching a key and value inside o.
 */
package com.valleno.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.activity.HomeActivity;
import com.valleno.core.activity.Meeting;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** The member list's actions, by the room's admin (Alice) on the others in the room. */
@RunWith(RobolectricTestRunner.class)
public class UserListFragmentTest {
    /**
     * These stay null until enter runs, and the last test also sets bob to null after closing him
     * early.
     */
    private RoomClient bob, guest;
    private HomeActivity home;

    /** Bob and Guest One in room 1001 (queue setting limitQueue), then Alice with the member list open. */
    private void enter(String limitQueue) throws Exception {
        StubServerProcess.reset("{\"rooms\":[{\"id\":\"1001\",\"limitQueue\":\"" + limitQueue + "\"}]}");
        bob = RoomClient.joined("1001", "bob", "bob123");
        guest = RoomClient.joined("1001", "guest1", "guest123");
        home = Meeting.enter("1001", "alice", "alice123");
        home.findViewById(R.id.iv_user_list).performClick();
        // The heading must count 3 members before any test acts on rows.
        AppHost.waitFor("the member list", () -> AppHost.visibleTexts(home).contains("Users(3/20)"));
    }

    @After
    public void close() {
        AppHost.closeAll();
        // The null checks cover enter failing before a client was joined, and a client already
        // closed inside the test.
        if (bob != null) bob.close();
        if (guest != null) guest.close();
    }

    @Test
    public void searchThenVideoOnAndOffMuteAndUnmute() throws Exception {
        enter("1");
        ((EditText) home.findViewById(R.id.et_content_no)).setText("guest");
        // Searching narrows the list: the count drops to one and Bob's row disappears.
        AppHost.waitFor("the search's one match", () -> AppHost.visibleTexts(home).contains("Users(1/20)") && !AppHost.visibleTexts(home).contains("Bob"));
        // The video button toggles: the first press sends onMic, the second downMic, each
        // addressed to the guest.
        click(R.id.rv_user, "Guest One", R.id.iv_vidicon);
        received(guest, "cmdUser", "act", "onMic");
        click(R.id.rv_user, "Guest One", R.id.iv_vidicon);
        received(guest, "cmdUser", "act", "downMic");
        click(R.id.rv_user, "Guest One", R.id.iv_record);
        received(guest, "editUser", "limitAudio", "1");
        click(R.id.rv_user, "Guest One", R.id.iv_record);
        // Unmuting sends limitAudio 0 and also publishAudio 1 in the same command.
        assertEquals("1", received(guest, "editUser", "limitAudio", "0").getJSONObject("o").getString("publishAudio"));
        assertNull(bob.last("onSendCmd", d -> "4".equals(d.optString("userID"))));
    }

    @Test
    public void renameMoveToAnotherRoomAndKick() throws Exception {
        enter("1");
        click(R.id.rv_user, "Bob", R.id.iv_edit);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_content)).setText("Robert");
        rename.findViewById(R.id.tv_finish).performClick();
        received(bob, "editUser", "name", "Robert");
        AppHost.waitFor("the new name in the list", () -> AppHost.visibleTexts(home).contains("Robert"));
        // The platform login returns the new name, so a member's rename is stored on the server,
        // not just in the room.
        assertEquals("Robert", RoomClient.platform("login", "roomID=1001&account=bob&password=bob123").getJSONObject("user").getString("name"));

        click(R.id.rv_user, "Robert", R.id.iv_mhd_btn_t);
        // The wait compares against the rename dialog, so the newer room list dialog is the one
        // used.
        AppHost.waitFor("the room list", () -> ShadowDialog.getLatestDialog() != rename && ShadowDialog.getLatestDialog().isShowing());
        Dialog rooms = ShadowDialog.getLatestDialog();
        RecyclerView list = rooms.findViewById(R.id.rv);
        // The room list shows a Close entry before the three rooms. The recycler's third row is
        // chosen, and the transfer command is expected to carry roomID 1003.
        assertEquals(List.of("Close", "Main meeting room", "Open classroom", "Board room"), AppHost.visibleTexts(rooms));
        list.getChildAt(2).performClick();
        rooms.findViewById(R.id.tv_yes).performClick();
        assertEquals(1003, received(bob, "cmdUser", "act", "transferRoom").getJSONObject("o").getInt("roomID"));

        click(R.id.rv_user, "Robert", R.id.iv_kick);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        AppHost.waitFor("Bob told to leave", () -> bob.last("onSendCmd", d -> "killUser".equals(d.optString("cmd")) && "4".equals(d.optString("userID"))) != null);
        // The kick must be seen both as killUser sent to bob and as the list dropping to two
        // members without Robert.
        AppHost.waitFor("Bob off the list", () -> AppHost.visibleTexts(home).contains("Users(2/20)") && !AppHost.visibleTexts(home).contains("Robert"));
    }

    @Test
    public void anotherRoomAdminCannotBeKickedAndAVisitorIsRenamedInTheRoomAlone() throws Exception {
        enter("1");
        RoomClient host = RoomClient.join("1001", "host", "host123");
        try {
            AppHost.waitFor("the host on the list", () -> AppHost.visibleTexts(home).contains("Users(4/20)") && AppHost.visibleTexts(home).contains("Host"));
            // The host's row must show no kick button while Guest One's row shows one.
            assertEquals(View.INVISIBLE, row(R.id.rv_user, "Host").findViewById(R.id.iv_kick).getVisibility());
            assertEquals(View.VISIBLE, row(R.id.rv_user, "Guest One").findViewById(R.id.iv_kick).getVisibility());
            click(R.id.rv_user, "Guest One", R.id.iv_edit);
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.et_content)).setText("Guest Star");
            rename.findViewById(R.id.tv_finish).performClick();
            assertEquals("Changed", ShadowToast.getTextOfLatestToast());
            received(guest, "editUser", "name", "Guest Star");
            // The guest's rename is announced in the room and toasted, yet platform login still
            // answers Guest One, so this rename is not stored on the server.
            assertEquals("Guest One", RoomClient.platform("login", "roomID=1001&account=guest1&password=guest123").getJSONObject("user").getString("name"));
        } finally {
            host.close();
        }
    }

    @Test
    public void grantOrDropARaisedHand() throws Exception {
        // This test alone passes limitQueue 0, and with it the raised hands below form a queue.
        enter("0");
        // Both clients raise a hand by sending editUser with onMic 1; the queue heading must then
        // count two.
        bob.sendCmd("editUser", "4", new JSONObject().put("onMic", "1"));
        guest.sendCmd("editUser", "1", new JSONObject().put("onMic", "1"));
        AppHost.waitFor("two raised hands", () -> AppHost.visibleTexts(home).contains("Queue[2]"));
        // rb_others_files switches the panel to the queue, whose recycler is R.id.rv rather than
        // rv_user.
        home.findViewById(R.id.rb_others_files).performClick();
        AppHost.idle(100);
        click(R.id.rv, "Bob", R.id.iv_vidicon);
        received(bob, "cmdUser", "act", "onMic");
        click(R.id.rv, "Guest One", R.id.iv_record);
        // Dropping a hand sends onMic 0 with an empty sn, and the queue count then falls to one.
        JSONObject drop = received(guest, "editUser", "onMic", "0");
        assertEquals("", drop.getJSONObject("o").getString("sn"));
        AppHost.waitFor("the dropped hand off the queue", () -> AppHost.visibleTexts(home).contains("Queue[1]"));
    }

    @Test
    public void theKickGoesToThePersonAskedAboutWhenAnotherLeavesMeanwhile() throws Exception {
        enter("1");
        click(R.id.rv_user, "Guest One", R.id.iv_kick);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Bob leaves while the kick confirmation for Guest One is open, which shifts the list
        // under it. bob is set to null so close skips him.
        bob.close();
        bob = null;
        AppHost.waitFor("Bob off the list", () -> AppHost.visibleTexts(home).contains("Users(2/20)"));
        ask.findViewById(R.id.tv_yes).performClick();
        // Confirming must still kick Guest One, matched by his own user id, and the list then
        // falls to one member.
        AppHost.waitFor("Guest One told to leave", () -> guest.last("onSendCmd", d -> "killUser".equals(d.optString("cmd")) && guest.user.optString("id").equals(d.optString("userID"))) != null);
        AppHost.waitFor("Guest One off the list", () -> AppHost.visibleTexts(home).contains("Users(1/20)") && !AppHost.visibleTexts(home).contains("Guest One"));
    }

    /** Clicks a button on the row of that member in a shown list of the meeting screen. */
    private void click(int list, String name, int button) {
        row(list, name).findViewById(button).performClick();
        // A short idle lets the click's effects run before the caller checks them.
        AppHost.idle(100);
    }

    private View row(int list, String name) {
        // Only rows currently laid out as children are searched; a name not found there fails with
        // an AssertionError.
        RecyclerView rows = AppHost.find(home, list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppHost.find(rows.getChildAt(i), name) != null) return rows.getChildAt(i);
        }
        throw new AssertionError("no " + name + " in the list");
    }

    /** Waits for the command addressed to that member whose o has key=value, as the member receives it. */
    private static JSONObject received(RoomClient member, String cmd, String key, String value) {
        String id = member.user.optString("id");
        // A one-element array carries the match out of the lambda, which can capture only
        // effectively final variables. The value returned is the latest matching command.
        JSONObject[] got = new JSONObject[1];
        // When a command has no o object, the comparison is against null, which never equals the
        // expected value, so such commands are skipped.
        AppHost.waitFor(cmd + " " + key + "=" + value + " at " + id, () -> (got[0] = member.last("onSendCmd", d -> cmd.equals(d.optString("cmd"))
                && id.equals(d.optString("userID")) && value.equals(d.optJSONObject("o") == null ? null : d.optJSONObject("o").optString(key)))) != null);
        return got[0];
    }
}
