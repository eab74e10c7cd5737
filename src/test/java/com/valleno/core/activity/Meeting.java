package com.valleno.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.norradex.tcmeeting.AppHost;
import com.norradex.tcmeeting.MainActivity;
import com.valleno.core.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServerProcess;

/** Enters a seed user into a room the way the app's launch does: MainActivity with launch extras. */
public final class Meeting {
    private Meeting() {
    }

    /** Launches the app with the account's launch extras and returns the meeting screen once it has joined the conference. */
    public static HomeActivity enter(String roomID, String account, String password) {
        return enter(roomID, account, password, null);
    }

    /** The same with the launch extra visitorFlag ("1": a visitor, whose account is the name shown). */
    public static HomeActivity enter(String roomID, String account, String password, String visitorFlag) {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("server", "127.0.0.1:" + StubServerProcess.port())
                .putExtra("roomID", roomID).putExtra("account", account).putExtra("password", password).putExtra("visitorFlag", visitorFlag);
        AppHost.start(launch);
        AppHost.idle(1000);
        Activity[] home = new Activity[1];
        AppHost.waitFor("the meeting screen", () -> (home[0] = AppHost.startNext()) instanceof HomeActivity);
        HomeActivity meeting = (HomeActivity) home[0];
        AppHost.waitFor("the conference's video", () -> {
            Fragment video = meeting.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return video != null && video.isResumed();
        });
        return meeting;
    }

    /** Opens the "More" menu from the meeting screen's iv_right and clicks the item with that label. */
    public static void more(HomeActivity home, String label) {
        home.findViewById(R.id.iv_right).performClick();
        AppHost.idle(100);
        View item = AppHost.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (item == null) throw new AssertionError("no \"" + label + "\" in the More menu");
        item.performClick();
        AppHost.idle(100);
    }
}
