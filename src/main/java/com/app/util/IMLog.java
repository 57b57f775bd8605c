package com.app.util;

/** A logger that can be handed to library code in place of android.util.Log. */
public interface IMLog {
    boolean isDebug();

    void logD(String tag, String message);

    void logI(String tag, String message);
}
