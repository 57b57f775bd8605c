package com.app.elogin;

import java.util.Map;

/**
 * A layout added to the one-key login page, with the ids of its views that report taps and the
 * name each reports.
 */
public class CustomViewConfig {
    public final int layoutId;
    public final Map<Integer, String> clickNames;

    public CustomViewConfig(int layoutId, Map<Integer, String> clickNames) {
        this.layoutId = layoutId;
        this.clickNames = clickNames;
    }
}
