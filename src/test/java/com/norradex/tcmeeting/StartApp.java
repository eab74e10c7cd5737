/*
 * Runs the app by hand under Robolectric and asserts nothing. It saves the server address into the
 * login preferences, builds the launch intent and then follows the app from screen to screen
 * through AppHost. Screens are followed only as long as the app keeps asking for new activities.
 * The last one reached is reported with its visible texts on standard output.
 */
package com.norradex.tcmeeting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valleno.core.utils.common.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServerProcess;

/**
 * The README's start command (not part of the test run): starts the stand-in servers, launches
 * MainActivity from the manifest with the launch extras of -Dstart="key=value ..." (or the deep link
 * of -Dstart.uri=...), where STUB stands for the stand-in server's address, lets the screens open
 * and prints the one that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String server = "127.0.0.1:" + StubServerProcess.port();
        // The login screen's own setting (the server address typed at login) points at the stand-in.
        new SPHelper(RuntimeEnvironment.getApplication(), "login").save(new SPHelper.ContentValue("import", server));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String uri = System.getProperty("start.uri", "");
        // A deep link replaces the launcher intent but is aimed explicitly at MainActivity,
        // because AppHost.start loads the class named in the component.
        if (!uri.isEmpty()) launch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.replace("STUB", server)))
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        for (String pair : System.getProperty("start", "").trim().split("\\s+")) {
            int eq = pair.indexOf('=');
            if (eq > 0) launch.putExtra(pair.substring(0, eq), pair.substring(eq + 1).replace("STUB", server));
        }
        Activity screen = AppHost.start(launch);
        long quietSince = System.currentTimeMillis();
        // The four-second quiet window restarts whenever a new screen opens. A screen that opens
        // another one after a second therefore keeps the loop going until four seconds after the
        // second one shows.
        while (System.currentTimeMillis() - quietSince < 4000) {
            AppHost.idle(200);
            Thread.sleep(50);
            Activity next = AppHost.startNext();
            if (next != null) {
                screen = next;
                quietSince = System.currentTimeMillis();
            }
        }
        // Prints the last screen reached, or MainActivity if the app never asked for another
        // activity.
        System.out.println("SCREEN " + screen.getClass().getName());
        for (String text : AppHost.visibleTexts(screen)) System.out.println("  " + text);
    }
}
