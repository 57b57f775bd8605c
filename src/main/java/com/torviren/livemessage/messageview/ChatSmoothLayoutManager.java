/*
 * Replaces the default smooth scroll with a slower, fixed-rate one that is used when the chat list
 * scrolls to a position.
 */
package com.torviren.livemessage.messageview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ChatSmoothLayoutManager extends LinearLayoutManager {

    public ChatSmoothLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The scroller reads this value as milliseconds per pixel, here 400 ms per inch of
                // screen; at 480 dpi a pixel takes about 0.83 ms, so a 1000 px scroll lasts about
                // 833 ms.
                return 400f / displayMetrics.densityDpi;
            }

        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
