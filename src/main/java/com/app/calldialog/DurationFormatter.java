package com.app.calldialog;

import android.text.TextUtils;

import java.util.Locale;

public class DurationFormatter {

    /**
     * Elapsed time as hours, minutes and seconds: 3725 -> "01:02:05".
     */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A voice clip's length in seconds as the server gives it: "12" -> "12\"". Empty gives "0\"".
     */
    public static String format(String seconds) {
        return (TextUtils.isEmpty(seconds) ? "0" : seconds) + "\"";
    }
}
