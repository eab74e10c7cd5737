/*
 * Instance-based wrapper over a named private SharedPreferences file, opened once in the
 * constructor. save writes several typed entries through one editor and one commit, and the
 * getters and clear then act on that same file.
 */
package com.valleno.core.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SPHelper {

    private SharedPreferences sp;

    public SPHelper(Context context, String fileName) {
        // Opens the file through the Context held by ContentUtils, so ContentUtils.init must have
        // run or this throws NullPointerException.
        sp = ContentUtils.getInstance().context.getSharedPreferences(fileName, Activity.MODE_PRIVATE);
    }

    public void save(ContentValue... values) {
        SharedPreferences.Editor editor = sp.edit();
        // Only String, Integer and Boolean values are written. Any other type or a null value is
        // skipped without error, and the single commit stores the rest together.
        for (ContentValue value : values) {
            if (value.value instanceof String) {
                editor.putString(value.key, (String) value.value);
            } else if (value.value instanceof Integer) {
                editor.putInt(value.key, Integer.parseInt(value.value.toString()));
            } else if (value.value instanceof Boolean) {
                editor.putBoolean(value.key, Boolean.parseBoolean(value.value.toString()));
            }
        }
        editor.commit();
    }

    public int getInt(String key) {
        return sp.getInt(key, -1);
    }

    public int getInt(String key, int defaultVal) {
        return sp.getInt(key, defaultVal);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return sp.getBoolean(key, defaultVal);
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public String getString(String key, String defaultVal) {
        return sp.getString(key, defaultVal);
    }

    public void clear() {
        sp.edit().clear().commit();
    }

    public static class ContentValue {
        String key;
        Object value;

        public ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
