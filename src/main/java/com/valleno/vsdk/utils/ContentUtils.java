/*
 * Singleton holding an application-wide Context in a public field; it stays null until init stores
 * one, and each init call replaces it.
 */
package com.valleno.vsdk.utils;

import android.content.Context;

public class ContentUtils {


    public static ContentUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static ContentUtils INSTANCE = new ContentUtils();
    }

    public Context context;

    private ContentUtils() {}

    public void init(Context context) {
        this.context = context;
    }
}
