/*
 * Declares a static permission request entry taking an activity, a listener and varargs groups of
 * permission names, plus a listener with success and failure callbacks.
 */
package com.valleno.core.utils.camera;

import android.app.Activity;
import android.content.Context;

public class PermissionUtils {

    public static void applicationPermissions(final Activity activity, final PermissionListener permissionListener,
                                              String[]... permissions) {
    }

    /**
     * 权限的监听
     */
    public static interface PermissionListener {

        void onSuccess(Context context);

        void onFailed(Context context);

    }
}
