/*
 * Formats a count of seconds as zero-padded minutes and seconds, with no hours field.
 */
package com.app.calldialog;

import java.util.Locale;

public class TimeFormatUtil {

    /**
     * 90 -> "01:30"; minutes keep counting past 59 (3700 -> "61:40").
     */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
