/*
 * Switches the translucent status bar flag on an activity's window; while it is set, content is
 * laid out under the bar.
 */
package com.valleno.core.utils.statusbar;

import android.app.Activity;
import android.view.WindowManager;

public class StateUtils {

    /**
     * Lets the layout run under a translucent status bar, or gives the bar back its own space.
     */
    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
