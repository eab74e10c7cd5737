// Stand-in for com.facebook.stetho.common.LogUtil (Stetho, not served here): logs through android.util.Log.
package com.facebook.stetho.common;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "stetho";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
