package com.bravatro.kiwi.util;

/** A clip length given in seconds as 8" or 1'05"; text that is not a number is shown as it is. */
public class DurationFormatter {

    public static String format(String seconds) {
        long value;
        try {
            value = Long.parseLong(seconds.trim());
        } catch (RuntimeException e) {
            return seconds == null ? "" : seconds;
        }
        if (value < 60) {
            return value + "\"";
        }
        return value / 60 + "'" + String.format("%02d", value % 60) + "\"";
    }
}
