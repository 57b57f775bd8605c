/*
 * Static log switch: an injected IMLog receives every debug and info message, and without one,
 * Android Log is used only while debugEnabled is true. The flag also gates stack-trace printing
 * elsewhere.
 */
package com.melvetro.beeprobe.stats;

import android.util.Log;

import com.app.util.IMLog;

public class ProbeLog {

    public static boolean debugEnabled = true;
    private static IMLog logger = null;

    public static void setLogger(IMLog imlogger) {
        logger = imlogger;
        // The debug flag follows the injected logger.
        debugEnabled = imlogger.isDebug();
    }

    public static void debug(String tag, String message) {
        if (logger != null) {
            logger.logD(tag, message);
        } else {
            if (debugEnabled) {
                Log.d(tag, message);
            }
        }
    }

    public static void info(String tag, String message) {
        if (logger != null) {
            logger.logI(tag, message);
        } else {
            if (debugEnabled) {
                Log.i(tag, message);
            }
        }
    }
}
