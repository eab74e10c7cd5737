/*
 * Wraps android.util.Log under the fixed tag "TAG" with a prefix, and every method logs only while
 * the public DEBUG flag is true, so setting it false silences all output.
 */
package com.valleno.core.utils;

import android.util.Log;

public class LogUtils {
    public static boolean DEBUG = true;
    /**
     * i 日志
     */
    public static void i(Object object) {
        if (DEBUG) {
            // A null object throws here while DEBUG is on.
            Log.i("TAG", "打印：------      "+object.toString());
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i("TAG", "打印：------      "+msg.toString());
        }
    }

    public static void i(int val) {
        if (DEBUG) {
            Log.i("TAG", "打印：------      "+val);
        }
    }

    public static void i(float val) {
        if (DEBUG) {
            Log.i("TAG", "打印：------      "+val);
        }
    }

    public static void i(boolean val) {
        if (DEBUG) {
            Log.i("TAG", "打印：------      "+val);
        }
    }
    public static void eLength(String msg) {
        if (DEBUG) {
            i("TAG", msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e("TAG", "打印：------      "+msg.toString());
        }
    }

    private static void i(String TAG, String msg) { //信息太长,分段打印
        if (DEBUG) {
            //每段最多 2001 - TAG 长度个字符
            int max_str_length = 2001 - TAG.length();
            while (msg.length() > max_str_length) {
                Log.e(TAG, "---换行--      " + msg.substring(0, max_str_length));
                msg = msg.substring(max_str_length);
            }
            //剩余部分
            Log.i(TAG, "----剩余部分---" + msg);
        }
    }
}
