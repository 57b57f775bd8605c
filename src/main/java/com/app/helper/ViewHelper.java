/*
 * Static shortcuts that show a view or hide it without keeping its space.
 */
package com.app.helper;

import android.view.View;

public class ViewHelper {

    public static void setGone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
