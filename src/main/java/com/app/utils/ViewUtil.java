package com.app.utils;

import android.os.Looper;
import android.view.View;

/**
 * Visibility changes that may be asked from any thread: off the main thread they are posted to
 * the view. A null view is ignored.
 */
public class ViewUtil {

    public static void show(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hide(View view) {
        setVisibility(view, View.GONE);
    }

    /** Back to the initial, hidden state. */
    public static void reset(View view) {
        setVisibility(view, View.GONE);
    }

    private static void setVisibility(final View view, final int visibility) {
        if (view == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.setVisibility(visibility);
        } else {
            view.post(() -> view.setVisibility(visibility));
        }
    }
}
