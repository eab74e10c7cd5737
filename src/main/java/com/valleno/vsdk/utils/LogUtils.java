/*
 * Logging helpers gated by the DEBUG constant: the i overloads write one info line under the tag
 * TAG with a fixed prefix, and eLength writes a long message as a series of error lines.
 */
package com.valleno.vsdk.utils;

import android.util.Log;

public class LogUtils {
    public static final boolean DEBUG = true;

    public static void i(Object object) {
        if (DEBUG){
            Log.i("TAG", "打印：------      " + object.toString());
        }
    }

    public static void i(String string) {
        if (DEBUG){
            Log.i("TAG", "打印：------      " + string.toString());
        }
    }

    public static void i(int i) {
        if (DEBUG){
            Log.i("TAG", "打印：------      " + i);
        }
    }

    public static void i(float f) {
        if (DEBUG){
            Log.i("TAG", "打印：------      " + f);
        }
    }

    public static void i(boolean b) {
        if (DEBUG){
            Log.i("TAG", "打印：------      " + b);
        }
    }

    public static void eLength(String msg) {
        i("TAG", msg);
    }

    private static void i(String tag, String msg) {
        int logLength = 2001;
        // With tag TAG each chunk holds 2001 - 3 = 1998 characters, so a 5000-character message
        // logs two full chunks and then the last 1004 under the remainder prefix. This path
        // ignores DEBUG.
        int maxLength = logLength - tag.length(); // 每行输出的长度扣除 tag 的长度
        while (msg.length() > maxLength) {
            Log.e(tag, "---换行--      " + msg.substring(0, maxLength));
            msg = msg.substring(maxLength);
        }
        Log.e(tag, "----剩余部分---" + msg);
    }
}
