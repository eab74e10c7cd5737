/*
 * Exercises the meeting screen end to end against the stub server, with Bob as a second member
 * whose RoomClient both records what the app sends and sends commands into the room. Before each
 * test, room(null) resets the server to its seed and rejoins Bob, waiting until the room has
 * answered him. Tests that need other room settings call room again with a JSON overlay.
 * Meeting.enter and Meeting.logIn bring a user into room 1001. Most checks then wait on Bob's last
 * recorded onJoin, onLeave or onSendCmd, or on his latest command of a given name, because the
 * app's answers arrive asynchronously. After each test every screen and Bob's connection are
 * closed.
 */
package com.valleno.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.valleno.core.R;
import com.valleno.core.service.CaptureService;
import com.valleno.core.utils.OwtVideoCapturer;
import com.valleno.core.utils.common.SPHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stubserver.RoomClient;
import stubserver.StubServerProcess;

/** The meeting screen's jobs, from the launch against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private RoomClient bob;

    @Before
    public void reset() throws Exception {
        // Sends Robolectric's log to standard output, so the app's logging shows next to a failing
        // test.
        ShadowLog.stream = System.out;
        room(null);
    }

    /** The seed's rooms with the overlay's settings, and Bob in room 1001 (or turned away from it). */
    private void room(String overlay) throws Exception {
        // Closes the previous Bob first, so only one of his connections is in the room after a
        // reset.
        if (bob != null) bob.close();
        StubServerProcess.reset(overlay);
        bob = RoomClient.join("1001", "bob", "bob123");
        // Either onInit or an onSendCmd counts as the room's answer, because a locked or full room
        // sends Bob a command instead of letting him in.
        AppHost.waitFor("the room's answer to Bob", () -> bob.last("onInit", d -> true) != null || bob.last("onSendCmd", d -> true) != null);
    }

    @After
    public void close() {
        AppHost.closeAll();
        bob.close();
    }

    @Test
    public void enterShowsTheRoomAndTheMixWithItsNames() throws Exception {
        // videosLayout 0 opens the room on the mixed layout, so Bob's name appears over the mix
        // once he publishes.
        room("{\"rooms\":[{\"id\":\"1001\",\"videosLayout\":0}]}");
        bob.publish();
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        AppHost.waitFor("Bob's name on the mixed video", () -> home.findViewById(R.id.mvn_1).isShown());
        assertEquals("Bob", ((TextView) home.findViewById(R.id.mvn_1)).getText().toString());
        assertTrue(home.findViewById(R.id.mixed_renderer).isShown());
        // The room name is cut to ten characters plus "...", followed by members present out of
        // the room's maximum: 2 of 20 with Alice and Bob.
        assertTrue(AppHost.visibleTexts(home).toString(), AppHost.visibleTexts(home).contains("Main meeti...(2/20)"));
        assertNotNull(bob.last("onJoin", d -> "Alice".equals(d.optJSONObject("user").optString("name"))));
    }

    @Test
    public void goOnVideoAndStop() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        home.findViewById(R.id.iv_camera).performClick();
        AppHost.waitFor("Alice on video", () -> AppHost.visibleTexts(home).contains("Alice" + home.getString(R.string.my)));
        JSONObject on = bob.cmd("editUser");
        // In Bob's editUser, onMic "2" marks Alice on video, "0" marks her off, and "1" is the
        // queued state seen in the mic-limited tests.
        assertEquals("2", on.getJSONObject("o").getString("onMic"));
        home.findViewById(R.id.iv_camera).performClick();
        AppHost.waitFor("Alice off video", () -> "0".equals(bob.cmd("editUser").optJSONObject("o").optString("onMic")));
        AppHost.waitFor("Alice's name off the mix", () -> !AppHost.visibleTexts(home).contains("Alice" + home.getString(R.string.my)));
    }

    @Test
    public void inAMicLimitedRoomGoingOnVideoQueuesWithARaisedHand() throws Exception {
        room("{\"rooms\":[{\"id\":\"1001\",\"limitOnMic\":\"1\"}]}");
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        home.findViewById(R.id.iv_camera).performClick();
        AppHost.waitFor("Alice queued", () -> bob.cmd("editUser") != null);
        assertEquals("1", bob.cmd("editUser").getJSONObject("o").getString("onMic"));
        AppHost.idle(100);
        // In a room with limitOnMic, the camera button turns into the raised hand while Alice
        // waits; the short idle lets the button redraw before the check.
        assertEquals(R.drawable.mhd_btn_hand, drawn(home, R.id.iv_camera));
    }

    @Test
    public void muteTheMicTurnTheSpeakerOffAndSwitchTheCamera() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        home.findViewById(R.id.iv_camera).performClick();
        AppHost.waitFor("Alice on video", () -> bob.cmd("editUser") != null);
        // The published stream's name, taken from Bob's editUser, lets the test ask Bob for that
        // stream's audio status.
        String stream = bob.cmd("editUser").getJSONObject("o").getString("sn");

        home.findViewById(R.id.iv_mic).performClick();
        AppHost.waitFor("the mic off", () -> drawn(home, R.id.iv_mic) == R.drawable.mhd_btn_mic_0);
        // Muting pauses the audio of the published stream rather than dropping the stream, so Bob
        // sees its status go to inactive and back to active.
        AppHost.waitFor("the stream's audio paused", () -> audio(stream).equals("inactive"));
        home.findViewById(R.id.iv_mic).performClick();
        AppHost.waitFor("the mic on", () -> drawn(home, R.id.iv_mic) == R.drawable.mhd_btn_mic_1);
        AppHost.waitFor("the stream's audio back", () -> audio(stream).equals("active"));

        home.findViewById(R.id.iv_speaker).performClick();
        assertEquals(R.drawable.mhd_btn_speaker_0, drawn(home, R.id.iv_speaker));
        home.findViewById(R.id.iv_speaker).performClick();
        assertEquals(R.drawable.mhd_btn_speaker_1, drawn(home, R.id.iv_speaker));

        String before = camera(home);
        Thread.sleep(1500); // a click within a second and a half of going on video is dropped
        home.findViewById(R.id.iv_switch_camera).performClick();
        // The camera name ends with front or back after its last space, so the switch must flip
        // that last word.
        assertEquals(before.endsWith("front") ? "back" : "front", camera(home).substring(camera(home).lastIndexOf(' ') + 1));
    }

    private static int drawn(HomeActivity home, int button) {
        // Identifies a button's icon by the drawable resource it was created from, which is how
        // the mic, speaker and camera states are compared.
        return shadowOf(((ImageButton) home.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    private String audio(String stream) {
        try {
            // Reads Bob's view of the stream's audio status; JSON errors are turned into assertion
            // failures so the method can be called inside a waitFor lambda.
            return bob.stream(stream).getJSONObject("media").getJSONObject("audio").getString("status");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The camera the published stream takes its pictures from. */
    private static String camera(HomeActivity home) throws Exception {
        // The capturer field is private, so reflection reads it to ask which camera feeds the
        // published stream.
        Field capturer = HomeActivity.class.getDeclaredField("capturer");
        capturer.setAccessible(true);
        return ((OwtVideoCapturer) capturer.get(home)).getCameraNameNo();
    }

    @Test
    public void hangUpLeavesTheRoomForTheLoginScreen() throws Exception {
        HomeActivity home = Meeting.logIn("1001", "alice", "alice123");
        home.findViewById(R.id.iv_hangup).performClick();
        // Hang-up asks first; only the yes button leaves, which shows when Bob receives onLeave
        // for Alice.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(confirm).contains(home.getString(R.string.are_you_sure)));
        confirm.findViewById(R.id.tv_yes).performClick();
        AppHost.waitFor("Alice gone", () -> bob.last("onLeave", d -> "Alice".equals(d.optJSONObject("user").optString("name"))) != null);
        assertTrue(home.isFinishing());
        // After leaving, the next screen started is the login screen.
        assertTrue(AppHost.startNext() instanceof LoginActivity);
    }

    @Test
    public void theMemberListShowsWhoIsInTheRoom() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        home.findViewById(R.id.iv_user_list).performClick();
        // The list header counts members out of the maximum, and Alice's own row carries the
        // R.string.my suffix.
        AppHost.waitFor("the member list", () -> AppHost.visibleTexts(home).containsAll(List.of("Users(2/20)", "Bob", "Alice" + home.getString(R.string.my))));
    }

    @Test
    public void choosingTheMixLayoutShowsTheMixAndTellsTheRoom() throws Exception {
        room("{\"rooms\":[{\"id\":\"1001\",\"hostID\":\"3\"}]}");
        bob.publish();
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        AppHost.waitFor("Bob's video in the grid", () -> AppHost.visibleTexts(home).contains("Bob"));
        // This overlay leaves out videosLayout, and the room opens on the grid, so the mix stays
        // hidden until the layout dialog's rb_content choice selects it; that choice then reaches
        // Bob as hostSyn with videosLayout "0".
        assertFalse(home.findViewById(R.id.mixed_renderer).isShown());
        home.findViewById(R.id.iv_left).performClick();
        Dialog layouts = ShadowDialog.getLatestDialog();
        AppHost.idle(100);
        layouts.findViewById(R.id.rb_content).performClick();
        AppHost.waitFor("the mix", () -> home.findViewById(R.id.mixed_renderer).isShown() && home.findViewById(R.id.mvn_1).isShown());
        AppHost.waitFor("the layout sent to the room", () -> bob.cmd("hostSyn") != null);
        assertEquals("0", bob.cmd("hostSyn").getJSONObject("o").getString("videosLayout"));
    }

    @Test
    public void shareTheMeetingLinkCopiesIt() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        home.findViewById(R.id.iv_share).performClick();
        // The share menu is a PopupWindow, so it is found through the application's shadow rather
        // than among dialogs.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppHost.idle(100);
        share.getContentView().findViewById(R.id.rl).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server's address and port followed by the room id.
        assertEquals("https://127.0.0.1:" + StubServerProcess.port() + "/1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.copy_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareTheScreenAndStop() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        home.findViewById(R.id.iv_share_video).performClick();
        // Screen capture goes through the system's permission activity; answering it with
        // RESULT_OK starts CaptureService.
        Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(ask, Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.startNextService() instanceof CaptureService);
        AppHost.waitFor("the share told to the room", () -> bob.cmd("editRoom") != null);
        JSONObject shared = bob.cmd("editRoom").getJSONObject("o");
        // The share is announced with tab "ss" and its stream name in ssn, and that stream's stype
        // attribute is "s". Stopping sends ssn as an empty string, which the "x" default below
        // tells apart from a missing key.
        assertEquals("ss", shared.getString("tab"));
        assertEquals("s", bob.stream(shared.getString("ssn")).getJSONObject("info").getJSONObject("attributes").getString("stype"));
        home.findViewById(R.id.iv_share_video).performClick();
        AppHost.waitFor("the share's end told to the room", () -> "".equals(bob.cmd("editRoom").optJSONObject("o").optString("ssn", "x")));
    }

    @Test
    public void onTheMixTheHostSwapsTwoNamesAndZoomsOne() throws Exception {
        room("{\"rooms\":[{\"id\":\"1001\",\"videosLayout\":0}]}");
        bob.publish();
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        home.findViewById(R.id.iv_camera).performClick();
        String me = "Alice" + home.getString(R.string.my);
        TextView first = home.findViewById(R.id.mvn_1), second = home.findViewById(R.id.mvn_2);
        AppHost.waitFor("both names on the mix", () -> "Bob".contentEquals(first.getText()) && me.contentEquals(second.getText()) && second.isShown());

        // A long click starts the drag. Dropping onto the second name a clip whose streamID is the
        // first name's transition name asks the mix to swap the two names.
        first.performLongClick();
        second.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(ClipData.newPlainText("streamID", first.getTransitionName())).build());
        AppHost.waitFor("the two swapped", () -> me.contentEquals(first.getText()) && "Bob".contentEquals(second.getText()));

        // Two clicks in a row zoom that name's video: the zoom view shows Bob and the mix is
        // hidden.
        second.performClick();
        second.performClick();
        TextView zoomed = home.findViewById(R.id.zoom_name);
        AppHost.waitFor("Bob zoomed", () -> zoomed.isShown() && "Bob".contentEquals(zoomed.getText()));
        assertTrue(home.findViewById(R.id.zoom_renderer).isShown());
        assertFalse(home.findViewById(R.id.mixed_renderer).isShown());
    }

    @Test
    public void aVoteOpensTheVoteDialogAndTheChoiceGoesToTheRoom() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        JSONObject vote = new JSONObject("{\"voteID\":\"v1\",\"voteTitle\":\"Lunch\",\"voteType\":0,\"voteDateTime\":\"12:00\","
                + "\"voteOptions\":[{\"voteOption\":\"Soup\",\"voteOptionID\":\"1\"},{\"voteOption\":\"Salad\",\"voteOptionID\":\"2\"}]}");
        // In the dialog, voteType 0 appears as the single-choice tag in brackets before the title.
        bob.sendCmd("vote", "4", new JSONObject().put("act", "createVote").put("vote", vote));
        AppHost.waitFor("the vote dialog", () -> ShadowDialog.getLatestDialog() != null && AppHost.visibleTexts(ShadowDialog.getLatestDialog()).contains("Salad"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(dialog).contains("[" + home.getString(R.string.single_choice) + "] Lunch"));
        RecyclerView options = dialog.findViewById(R.id.rv);
        // Child 1 is the second option, Salad, whose voteOptionID "2" is what Bob receives with
        // okVote.
        options.getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_yes).performClick();
        AppHost.waitFor("Alice's vote", () -> bob.last("onSendCmd", d -> "okVote".equals(d.optJSONObject("o").optString("act"))) != null);
        assertEquals("2", bob.cmd("vote").getJSONObject("o").getString("voteOption"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aRollCallOpensTheSignInDialogAndSigningTellsTheRoom() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        // A start with a 60-second rcLen opens the sign-in dialog; signing sends sign to the room
        // with Alice's name as userName.
        bob.sendCmd("rollcall", "4", new JSONObject().put("act", "start").put("rcLen", "60").put("rollcallID", "r1"));
        AppHost.waitFor("the sign-in dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_in) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sign_in).performClick();
        AppHost.waitFor("Alice signed", () -> bob.last("onSendCmd", d -> "sign".equals(d.optJSONObject("o").optString("act"))) != null);
        assertEquals("Alice", bob.cmd("rollcall").getString("userName"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anIncomingCallIsAcceptedOrRefused() throws Exception {
        // The same call dialog is answered once with yes and once with no, and each answer reaches
        // Bob under its own act.
        HomeActivity home = Meeting.enter("1001", "host", "host123");
        for (String answer : new String[]{"agreeCall", "refuseCall"}) {
            bob.sendCmd("cmdRoom", "4", new JSONObject().put("act", "sendCall"));
            AppHost.waitFor("the call dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && AppHost.visibleTexts(ShadowDialog.getLatestDialog()).contains(home.getString(R.string.are_you_agree_call)));
            ShadowDialog.getLatestDialog().findViewById("agreeCall".equals(answer) ? R.id.tv_yes : R.id.tv_no).performClick();
            AppHost.waitFor("the answer at Bob", () -> bob.last("onSendCmd", d -> answer.equals(d.optJSONObject("o").optString("act"))) != null);
        }
    }

    @Test
    public void remoteCameraControl() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        // remotePtz makes the app describe its camera back as getRemotePtz. getRemotePipe then
        // opens a dialog listing the given pipe entries, and picking one sends setRemotePipe with
        // that entry's v as val.
        bob.sendCmd("cmdUser", "3", new JSONObject().put("act", "remotePtz"));
        AppHost.waitFor("Alice's camera described to Bob", () -> bob.last("onSendCmd", d -> "getRemotePtz".equals(d.optJSONObject("o").optString("act"))) != null);
        bob.sendCmd("cmdUser", "3", new JSONObject().put("act", "getRemotePipe").put("remotePipe", new JSONObject()
                .put("ports", "1").put("pipeList", new JSONArray("[{\"name\":\"Zoom in\",\"v\":\"81010407\"}]"))));
        AppHost.waitFor("the remote pipe dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rv_selected) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_selected).performClick();
        AppHost.idle(100);
        RecyclerView pipes = dialog.findViewById(R.id.rv_selected);
        pipes.getChildAt(0).performClick();
        AppHost.waitFor("the pipe command at Bob", () -> bob.last("onSendCmd", d -> "setRemotePipe".equals(d.optJSONObject("o").optString("act"))) != null);
        assertEquals("81010407", bob.cmd("cmdUser").getJSONObject("o").getString("val"));
    }

    @Test
    public void movedToAnotherRoom() throws Exception {
        Meeting.enter("1001", "alice", "alice123");
        bob.sendCmd("cmdUser", "3", new JSONObject().put("act", "transferRoom").put("roomID", 1002));
        Activity[] next = new Activity[1];
        // transferRoom first shows TransferRoomActivity and then a new meeting screen for room
        // 1002; each wait keeps starting the next screen until the expected one comes.
        AppHost.waitFor("the move", () -> (next[0] = AppHost.startNext()) instanceof TransferRoomActivity);
        AppHost.waitFor("the other room", () -> (next[0] = AppHost.startNext()) instanceof HomeActivity);
        HomeActivity moved = Meeting.inConference((HomeActivity) next[0]);
        AppHost.waitFor("the other room's name", () -> AppHost.visibleTexts(moved).toString().contains("Open clas"));
        // Alice's leave from room 1001 is awaited only after the finished screens are destroyed.
        AppHost.destroyFinished();
        AppHost.waitFor("Alice gone from the first room", () -> bob.last("onLeave", d -> "Alice".equals(d.optJSONObject("user").optString("name"))) != null);
    }

    @Test
    public void removedFromTheRoomBackToTheLoginScreenWithTheReason() throws Exception {
        HomeActivity home = Meeting.logIn("1001", "alice", "alice123");
        // A killUser aimed at Alice finishes her meeting screen and returns her to login with the
        // killUser reason as a toast.
        bob.sendCmd("killUser", "3", new JSONObject());
        Activity[] next = new Activity[1];
        AppHost.waitFor("the login screen", () -> (next[0] = AppHost.startNext()) instanceof LoginActivity);
        assertTrue(home.isFinishing());
        assertEquals(home.getString(R.string.killUser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoomTimerWarnsBeforeTheEndAndLeavesAtIt() throws Exception {
        HomeActivity home = Meeting.logIn("1001", "alice", "alice123");
        // The end time is four seconds ahead, and endTipTime "2" first gives the will_end_room
        // warning carrying that 2, then the end_room toast, then Alice leaves for the login
        // screen.
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 4000));
        bob.sendCmd("editRoom", "4", new JSONObject().put("endTime", end).put("endTipTime", "2"));
        AppHost.waitFor("the warning", () -> home.getString(R.string.will_end_room, "2").equals(ShadowToast.getTextOfLatestToast()));
        AppHost.waitFor("the end", () -> home.getString(R.string.end_room).equals(ShadowToast.getTextOfLatestToast()));
        AppHost.waitFor("Alice gone", () -> bob.last("onLeave", d -> "Alice".equals(d.optJSONObject("user").optString("name"))) != null);
        assertTrue(AppHost.startNext() instanceof LoginActivity);
    }

    @Test
    public void backTwiceExits() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        // The first back press only warns with exit_back; a second one finishes the screen.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppHost.idle(100);
        assertEquals(home.getString(R.string.exit_back), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLostServerConnectionRejoins() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        AppHost.waitFor("Bob hears Alice", () -> bob.last("onJoin", d -> "Alice".equals(d.optJSONObject("user").optString("name"))) != null);
        bob.close();
        // After drop() Bob rejoins. Alice's onJoin seen again proves the app reconnected on its
        // own, and Bob's new video reaching her screen proves that media came back too.
        StubServerProcess.drop();
        bob = RoomClient.join("1001", "bob", "bob123");
        AppHost.waitFor("Alice back in the room", () -> bob.last("onJoin", d -> "Alice".equals(d.optJSONObject("user").optString("name"))) != null);
        bob.publish();
        AppHost.waitFor("Bob's video through the conference again", () -> AppHost.visibleTexts(home).contains("Bob"));
    }

    @Test
    public void forcedExitsApplyToTheirUserAndGiveTheirReason() throws Exception {
        HomeActivity home = Meeting.logIn("1001", "alice", "alice123");
        // A killUser aimed at "4" is heard by Bob, but after 500 ms Alice's screen is still open,
        // since the removal was not aimed at her.
        bob.sendCmd("killUser", "4", new JSONObject());
        AppHost.waitFor("the removal heard", () -> bob.cmd("killUser") != null);
        AppHost.idle(500);
        assertFalse(home.isFinishing());

        // A second login as alice from elsewhere pushes this session out with the repeatUser
        // toast; the finally block closes that extra connection even when the wait fails.
        RoomClient elsewhere = RoomClient.join("1001", "alice", "alice123");
        try {
            Activity[] next = new Activity[1];
            AppHost.waitFor("the login screen", () -> (next[0] = AppHost.startNext()) instanceof LoginActivity);
            assertEquals(home.getString(R.string.repeatUser), ShadowToast.getTextOfLatestToast());
        } finally {
            elsewhere.close();
        }
    }

    @Test
    public void aLockedOrFullRoomTurnsTheUserAwayWithTheReason() throws Exception {
        // Each row holds a room setting, its value and the name of the reason string. The login
        // screen opens the meeting screen, which then returns to login with that reason as a
        // toast.
        for (String[] room : new String[][]{{"lockFlag", "1", "lockRoom"}, {"roomMaxUsers", "1", "overRoomUser"}}) {
            room("{\"rooms\":[{\"id\":\"1001\",\"" + room[0] + "\":\"" + room[1] + "\"}]}");
            // Points the login screen at the stub server's port before the screen opens.
            new SPHelper(RuntimeEnvironment.getApplication(), "login").save(new SPHelper.ContentValue("import", "127.0.0.1:" + StubServerProcess.port()));
            Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", -1));
            ((TextView) login.findViewById(R.id.etRoomID)).setText("1001");
            ((TextView) login.findViewById(R.id.etAccount)).setText("guest1");
            ((TextView) login.findViewById(R.id.etPassword)).setText("guest123");
            login.findViewById(R.id.tv_login).performClick();
            Activity[] next = new Activity[1];
            AppHost.waitFor("the meeting screen", () -> (next[0] = AppHost.startNext()) instanceof HomeActivity);
            AppHost.waitFor("back at the login screen", () -> (next[0] = AppHost.startNext()) instanceof LoginActivity);
            // The reason's resource id is looked up by name through reflection on R.string.
            int reason = R.string.class.getField(room[2]).getInt(null);
            assertEquals(login.getString(reason), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aMicTheHostTurnedOffCannotBeTurnedOn() throws Exception {
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        // limitAudio "1" from Bob turns Alice's mic icon off. A click on it then only shows the
        // cannot_be_turned_on toast, and no command with publishAudio is sent.
        bob.sendCmd("editUser", "3", new JSONObject().put("limitAudio", "1"));
        AppHost.waitFor("the mic off", () -> drawn(home, R.id.iv_mic) == R.drawable.mhd_btn_mic_0);
        home.findViewById(R.id.iv_mic).performClick();
        assertEquals(home.getString(R.string.cannot_be_turned_on), ShadowToast.getTextOfLatestToast());
        AppHost.idle(500);
        assertNull(bob.last("onSendCmd", d -> d.optJSONObject("o").has("publishAudio")));
    }

    @Test
    public void aQueuedUserLeavesTheQueueOrGoesOnVideoWhenTheHostSays() throws Exception {
        room("{\"rooms\":[{\"id\":\"1001\",\"limitOnMic\":\"1\"}]}");
        HomeActivity home = Meeting.enter("1001", "alice", "alice123");
        View camera = home.findViewById(R.id.iv_camera);
        // In a mic-limited room, a click queues Alice (onMic 1) and a second click takes her out
        // of the queue (0) and restores the camera icon. After a third click queues her again, the
        // host's onMic command moves her onto video (2).
        camera.performClick();
        AppHost.waitFor("Alice queued", () -> "1".equals(onMic()));
        camera.performClick();
        AppHost.waitFor("Alice out of the queue", () -> "0".equals(onMic()));
        AppHost.waitFor("the camera button back", () -> drawn(home, R.id.iv_camera) == R.drawable.mhd_btn_cam_0);
        camera.performClick();
        AppHost.waitFor("Alice queued again", () -> "1".equals(onMic()));
        bob.sendCmd("cmdUser", "3", new JSONObject().put("act", "onMic"));
        AppHost.waitFor("Alice on video", () -> "2".equals(onMic()));
    }

    private String onMic() {
        // Null until Bob has received an editUser, so waits can poll before one arrives.
        JSONObject edit = bob.cmd("editUser");
        return edit == null ? null : edit.optJSONObject("o").optString("onMic");
    }
}
