/*
 * Before init, only logcat gets the line. After init, each call opens log.txt in append mode,
 * writes one timestamped line and closes the file.
 */
package com.valleno.core.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to logcat and, once init has run, appends them to log.txt in the app's files
 * folder.
 */
public class LogUtil {

    private static final LogUtil INSTANCE = new LogUtil();

    private File file;

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        file = new File(context.getFilesDir(), "log.txt");
    }

    public static void writeLog(String msg) {
        Log.i("LogUtil", msg);
        File f = INSTANCE.file;
        if (f == null) {
            return;
        }
        // One lock on the instance keeps lines from different threads from interleaving in the
        // file.
        synchronized (INSTANCE) {
            try (FileWriter writer = new FileWriter(f, true)) {
                // Locale.US keeps the timestamp digits ASCII whatever the device language.
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + msg + "\n");
            } catch (IOException e) {
                // A failed write drops only that line, and logcat still has it.
                Log.e("LogUtil", e.toString());
            }
        }
    }
}
