package com.app.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a second click arriving within a short time, so a double tap does not
 * run the action twice.
 */
public abstract class OnNormalClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private final boolean filterFastClick;
    private long lastClickTime = -MIN_INTERVAL;

    public OnNormalClickListener() {
        this(true);
    }

    /** filterFastClick false lets every click through. */
    public OnNormalClickListener(boolean filterFastClick) {
        this.filterFastClick = filterFastClick;
    }

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (filterFastClick && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNormalClick(view);
    }

    public abstract void onNormalClick(View view);
}
