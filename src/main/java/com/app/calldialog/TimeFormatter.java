package com.app.calldialog;

/**
 * The PK count-down's name for TimeFormatUtil.formatSeconds.
 */
public class TimeFormatter {

    public static String formatTime(long seconds) {
        return TimeFormatUtil.formatSeconds(seconds);
    }
}
