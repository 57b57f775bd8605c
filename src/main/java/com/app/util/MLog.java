package com.app.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * App log over android.util.Log. Lines written with r() are also kept (the latest
 * REPORT_LINES of them) so they can be sent to the server with getReportLog().
 */
public class MLog {
    private static final String TAG = "app";
    private static final int REPORT_LINES = 200;
    private static final ArrayDeque<String> reportLines = new ArrayDeque<>();

    /** Debug builds use smaller limits and extra checks; set by the application at start. */
    public static boolean debug = false;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void r(String msg) {
        r(TAG, msg);
    }

    public static void r(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (reportLines) {
            if (reportLines.size() >= REPORT_LINES) {
                reportLines.pollFirst();
            }
            reportLines.addLast(time + " " + tag + ": " + msg);
        }
    }

    public static String getReportLog() {
        synchronized (reportLines) {
            return String.join("\r\n", reportLines);
        }
    }
}
