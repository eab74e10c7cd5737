/*
 * Keeps one process-wide list of open activities, so other code can close them by class, close
 * them all, or close them all before opening the login screen.
 */
package com.valleno.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valleno.core.activity.LoginActivity;
import com.valleno.core.activity.top.TopLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, in start order: the base activities add themselves in onCreate and remove
 * themselves in onDestroy.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    /**
     * Guarded by this instance's lock. Duplicates are allowed, and remove drops the first match.
     */
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishAssignActivity(Class<?> cls) {
        // Loops over a copy, so a removeActivity call during the loop cannot change the list being
        // walked. Matching is by exact class, so finishing WebActivity leaves WebHActivity open.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    private synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Only finishes activities; the process keeps running.
     */
    public void AppExit() {
        finishAllActivity();
    }

    /**
     * Closes every screen and opens the login screen of the given type (2: TopLoginActivity,
     * otherwise LoginActivity), which shows msg when it is not empty.
     */
    public void reLogin(Activity activity, int type, String msg) {
        // The passed activity is finished too, but it can still serve as the context that starts
        // the login screen.
        finishAllActivity();
        startLogin(activity, type, msg);
    }

    /**
     * Reopens the login screen of the type, so that every screen is built again, e.g. in a newly
     * chosen language.
     */
    public static void startMainPageRecreate(Activity activity, int type) {
        INSTANCE.reLogin(activity, type, "");
    }

    private static void startLogin(Context context, int type, String msg) {
        if (type == 2) {
            Intent intent = new Intent(context, TopLoginActivity.class);
            intent.putExtra("loginError", msg);
            // With CLEAR_TOP and SINGLE_TOP, an existing TopLoginActivity in the task is reused
            // and receives the intent in onNewIntent, instead of a new copy opening on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            LoginActivity.start(context, type, msg);
        }
    }
}
