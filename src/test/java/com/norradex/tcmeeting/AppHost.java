/*
 * Drives the app's activities and services through Robolectric controllers and looks into what
 * they show. start builds an activity from an explicit intent and records its controller. closeAll
 * and destroyFinished later take the recorded activities down. idle and waitFor advance the main
 * looper's clock; waitFor also sleeps real time so the app's network threads can post back. The
 * find and visibleTexts helpers walk only visible views depth-first, and logIn chains start and
 * waitFor to get the meeting intent.
 */
package com.norradex.tcmeeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valleno.sdk.conference.ConferenceClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServerProcess;

/**
 * The Android host, as the tests and the start command drive it under Robolectric: starts the
 * activities the app asks for, runs the main looper while the app's network threads work.
 */
public final class AppHost {
    private AppHost() {
    }

    /**
     * Every controller created by start, in start order. closeAll and destroyFinished walk it, and
     * only closeAll empties it.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            started.add(controller);
            // The controller is recorded before setup runs create, start, resume and visible.
            // closeAll can therefore reach it even if setup throws.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys every activity started here (the app's static state outlives a test otherwise). */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : started) {
            // An activity that is already destroyed is not driven through the lifecycle again, but
            // its sessions are still ended below.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
            endConferences(controller.get());
        }
        started.clear();
    }

    /**
     * The end of the app's process also ends the conference sessions a closed meeting screen keeps
     * (it leaves only on hang-up); otherwise they would go on reporting to it in later tests.
     */
    private static void endConferences(Activity activity) {
        try {
            // Reads ConferenceClient's private observers list by reflection.
            Field observers = ConferenceClient.class.getDeclaredField("observers");
            observers.setAccessible(true);
            // Only fields declared on the activity's own class are searched, not inherited ones.
            for (Field field : activity.getClass().getDeclaredFields()) {
                if (field.getType() != ConferenceClient.class) continue;
                field.setAccessible(true);
                ConferenceClient client = (ConferenceClient) field.get(activity);
                if (client == null) continue;
                ((List<?>) observers.get(client)).clear();
                client.leave();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the next activity the app has asked for, or returns null if it asked for none. */
    public static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** Lets the clock run for the given time on the main looper. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (and real time, for the network threads) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 20 seconds of wall time, checked between rounds. A condition that
        // already holds returns at once without running the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each round advances the looper clock by 50 ms and sleeps 20 ms of real time, so work
            // finished on other threads gets posted and then run on the next round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a person sees on the activity's screen. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped with its whole subtree, even children that are visible
        // themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are dropped. The list is in depth-first order of the view tree.
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /**
     * Logs in as a launch with extras does (MainActivity against the stand-in server) and returns the
     * meeting screen's intent the app asked for, without starting it; null if the login failed.
     */
    public static Intent logIn(String roomID, String account, String password) {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("server", "127.0.0.1:" + StubServerProcess.port()).putExtra("roomID", roomID)
                .putExtra("account", account).putExtra("password", password));
        // The login counts as done when MainActivity finishes. The 20-second limit of waitFor
        // applies.
        waitFor("the login", main::isFinishing);
        // Reading the next started activity takes it off the queue, so a later startNext won't see
        // it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The shown view under root whose text is the given one, or null. */
    public static View find(View root, String text) {
        // Returns the first match in depth-first order, skipping hidden subtrees.
        return find(root, v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())));
    }

    /** The shown view with that id on the activity's screen, or null. */
    public static <T extends View> T find(Activity activity, int id) {
        @SuppressWarnings("unchecked")
        T view = (T) find(activity.getWindow().getDecorView(), v -> v.getId() == id);
        return view;
    }

    private static View find(View root, java.util.function.Predicate<View> match) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The person gives the app all-files access in the system settings, on a device with shared storage. */
    public static void grantAllFilesAccess() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Both steps are needed: the added external directory gives the device shared storage, and
        // the app op sets MANAGE_EXTERNAL_STORAGE to allowed for this app's uid and package.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("shared");
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    /** The texts a person sees in the dialog. */
    public static List<String> visibleTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Creates and starts the next service the app has asked for, as the system would; null if it asked for none. */
    public static android.app.Service startNextService() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (next == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(next.getComponent().getClassName());
            // startCommand(0, 1) passes no flags and start id 1, as for a service's first start.
            // Unlike activities, the service's controller is not recorded for closeAll.
            return Robolectric.buildService(cls, next).create().startCommand(0, 1).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Destroys the started activities that have finished, as the system does after finish(). */
    public static void destroyFinished() {
        for (ActivityController<? extends Activity> controller : started) {
            // Only activities the app has finished are destroyed here. The others stay up until
            // closeAll at the end of a test.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }
}
