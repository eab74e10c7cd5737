/*
 * Puts a seed user into a room by one of two routes: enter launches MainActivity with server,
 * room, account and password extras, while logIn saves the server address and submits the login
 * screen. Both first call device to register cameras, grant permissions and give sounds a fixed
 * length, and both end in joined, which waits for a HomeActivity and then for its video fragment
 * to be resumed. more and moreItem then drive the meeting's menu dialog, and child finds a
 * fragment nested in the video fragment, so they expect a screen that joined has returned.
 */
package com.valleno.core.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.norradex.tcmeeting.MainActivity;
import com.valleno.core.R;
import com.valleno.core.utils.common.SPHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubServerProcess;

/**
 * Brings a seed user into a room as the app does, on a device with a front and a back camera, that
 * plays sounds, whose user allows the camera and the microphone; returns the meeting screen once it
 * has joined.
 */
public final class Meeting {
    private Meeting() {
    }

    /** A launch with the account's launch extras (MainActivity; the meeting opens with type 0). */
    public static HomeActivity enter(String roomID, String account, String password) {
        return enter(roomID, account, password, null);
    }

    /** The same with the launch extra visitorFlag ("1": a visitor, whose account is the name shown). */
    public static HomeActivity enter(String roomID, String account, String password, String visitorFlag) {
        device();
        AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("server", "127.0.0.1:" + StubServerProcess.port())
                .putExtra("roomID", roomID).putExtra("account", account).putExtra("password", password).putExtra("visitorFlag", visitorFlag));
        // Runs the launch's queued work and delays of up to a second before joined looks for the
        // meeting screen.
        AppHost.idle(1000);
        return joined();
    }

    /** A login on the login screen as a launch without data opens it (type -1), the server saved in its settings. */
    public static HomeActivity logIn(String roomID, String account, String password) {
        device();
        new SPHelper(RuntimeEnvironment.getApplication(), "login").save(new SPHelper.ContentValue("import", "127.0.0.1:" + StubServerProcess.port()));
        Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("type", -1));
        ((EditText) login.findViewById(R.id.etRoomID)).setText(roomID);
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return joined();
    }

    private static void device() {
        // Every sound the app plays reports a length of 3000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The facing constants are used as camera ids, so id 0 is the back camera and id 1 the
        // front one.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
    }

    private static HomeActivity joined() {
        Activity[] home = new Activity[1];
        // The wait ends only when AppHost.startNext returns a HomeActivity; whatever it returns
        // before that is not kept.
        AppHost.waitFor("the meeting screen", () -> (home[0] = AppHost.startNext()) instanceof HomeActivity);
        return inConference((HomeActivity) home[0]);
    }

    /** Waits until the meeting screen shows the conference's video. */
    public static HomeActivity inConference(HomeActivity meeting) {
        AppHost.waitFor("the conference's video", () -> {
            Fragment video = meeting.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Requires the video fragment to be resumed, not merely added, before the meeting
            // counts as joined.
            return video != null && video.isResumed();
        });
        return meeting;
    }

    /** Opens the "More" menu (iv_right) and clicks the item with that label. */
    public static void more(HomeActivity home, String label) {
        View item = moreItem(home, label);
        // Fails the test with the missing label rather than returning null as moreItem does.
        if (item == null) throw new AssertionError("no More item " + label);
        item.performClick();
        AppHost.idle(100);
    }

    /** Opens the "More" menu and answers its item with that label, or closes the menu and answers null. */
    public static View moreItem(HomeActivity home, String label) {
        home.findViewById(R.id.iv_right).performClick();
        AppHost.idle(100);
        // The menu is the most recent dialog, which the click on iv_right has just shown.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView grid = menu.findViewById(R.id.rv);
        View item = AppHost.find(menu, label);
        // A RecyclerView binds only rows that fit on screen, so a label further down is not found
        // until scrolled to; each position is scrolled to in turn, with a short idle for layout,
        // until the label appears or the rows run out.
        for (int i = 0; item == null && i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            AppHost.idle(10);
            item = AppHost.find(menu, label);
        }
        // The menu is dismissed when nothing matches, so no dialog is left open for the next step.
        if (item == null) ShadowDialog.getLatestDialog().dismiss();
        return item;
    }

    /** The meeting screen's child fragment of that type (inside the video fragment), or null. */
    public static <T extends Fragment> T child(HomeActivity home, Class<T> type) {
        // Requires the video fragment to be present, as inConference ensures; findFragmentById
        // returns null otherwise and this line throws.
        for (Fragment f : home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }
}
