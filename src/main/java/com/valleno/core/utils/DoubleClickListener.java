/*
 * Sends a click to onDoubleClick when it follows the previous click within 500 ms, otherwise to
 * onSingleClick.
 */
package com.valleno.core.utils;

import android.view.View;

public abstract class DoubleClickListener implements View.OnClickListener {
    public abstract void onDoubleClick(View v);

    public abstract void onSingleClick(View v);

    private static final long DOUBLE_TIME = 500;
    /**
     * Static, so every instance shares it: clicks on two different views 300 ms apart count as a
     * double click.
     */
    private static long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < DOUBLE_TIME) {
            onDoubleClick(v);
        } else
            onSingleClick(v);
         lastClickTime = currentTimeMillis;
    }
}
