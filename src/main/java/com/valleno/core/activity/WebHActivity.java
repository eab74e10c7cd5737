/*
 * Same page screen as WebActivity, but its start targets this class, so the intent opens
 * WebHActivity.
 */
package com.valleno.core.activity;

import android.content.Context;

/**
 * The same web page screen, opened from the meeting's user info.
 */
public class WebHActivity extends WebActivity {

    public static void start(Context context, String url) {
        start(context, url, WebHActivity.class);
    }
}
