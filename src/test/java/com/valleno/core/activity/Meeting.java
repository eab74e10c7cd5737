package com.valleno.core.activity;

import android.app.Activity;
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

    /** Opens the "More" menu (iv_right) and clicks the item with that label. */
    public static void more(HomeActivity home, String label) {
        View item = moreItem(home, label);
        if (item == null) throw new AssertionError("no More item " + label);
        item.performClick();
        AppHost.idle(100);
    }

    /** Opens the "More" menu and answers its item with that label, or closes the menu and answers null. */
    public static View moreItem(HomeActivity home, String label) {
        home.findViewById(R.id.iv_right).performClick();
        AppHost.idle(100);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView grid = menu.findViewById(R.id.rv);
        View item = withText(menu, label);
        for (int i = 0; item == null && i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            AppHost.idle(10);
            item = withText(menu, label);
        }
        if (item == null) ShadowDialog.getLatestDialog().dismiss();
        return item;
    }

    /** The visible view under root that shows that text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The meeting screen's child fragment of that type (inside the video fragment), or null. */
    public static <T extends Fragment> T child(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }
}
