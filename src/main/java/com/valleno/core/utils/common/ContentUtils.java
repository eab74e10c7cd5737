/*
 * Process-wide holder for the Context that SP and SPHelper open preferences through; init must
 * store it before either one reads preferences.
 */
package com.valleno.core.utils.common;

import android.content.Context;

public class ContentUtils {

    public Context context;

    public static ContentUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ContentUtils() {
    }


    public void init(Context context) {
        this.context = context;
    }

    private static class SingletonHolder {
        private static ContentUtils INSTANCE = new ContentUtils();
    }
}
