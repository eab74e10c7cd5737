package com.valleno.core.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.tcmeeting.AppHost;
import com.norradex.tcmeeting.MainActivity;
import com.valleno.core.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import stubserver.StubServerProcess;

/** Enters a seed user into a room the way the app's launch does: MainActivity with launch extras. */
public final class Meeting {
    private Meeting() {
    }

    /** Launches the app with the account's launch extras and returns the meeting screen once it has joined the conference. */
    public static HomeActivity enter(String roomID, String account, String password) {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("server", "127.0.0.1:" + StubServerProcess.port())
                .putExtra("roomID", roomID).putExtra("account", account).putExtra("password", password);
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

    /** Clicks the meeting's "More" button, then the menu item with that label. */
    public static void more(HomeActivity meeting, String label) {
        View item = moreItem(meeting, label::contentEquals);
        if (item == null) throw new AssertionError("no \"" + label + "\" in the More menu");
        item.performClick();
        AppHost.idle(100);
    }

    /** Opens the "More" menu and answers its first item whose label matches, scrolling as a person would; null (menu closed) if none. */
    public static View moreItem(HomeActivity meeting, Predicate<CharSequence> label) {
        meeting.findViewById(R.id.iv_right).performClick();
        AppHost.idle(100);
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView grid = menu.findViewById(R.id.rv);
        View item;
        while ((item = find(grid, label)) == null && grid.canScrollVertically(1)) {
            grid.scrollBy(0, grid.getHeight() / 2);
            AppHost.idle(100);
        }
        if (item == null) menu.dismiss();
        return item;
    }

    private static View find(View view, Predicate<CharSequence> label) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && label.test(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }
}
