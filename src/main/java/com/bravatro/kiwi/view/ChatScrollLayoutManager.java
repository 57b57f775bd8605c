package com.bravatro.kiwi.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The chat list's layout manager: tells its listener each time a layout pass has finished.
 * (The family chat and the group chat name the listener differently.)
 */
public class ChatScrollLayoutManager extends LinearLayoutManager {
    public interface OnLayoutFinishedListener {
        void onLayoutFinished(RecyclerView.State state);
    }

    public interface LayoutCompleteListener {
        void onLayoutCompleted(RecyclerView.State state);
    }

    private OnLayoutFinishedListener scrollListener;
    private LayoutCompleteListener completeListener;

    public ChatScrollLayoutManager(Context context) {
        super(context);
    }

    public void setScrollListener(OnLayoutFinishedListener listener) {
        this.scrollListener = listener;
    }

    public void setLayoutCompleteListener(LayoutCompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (scrollListener != null) {
            scrollListener.onLayoutFinished(state);
        }
        if (completeListener != null) {
            completeListener.onLayoutCompleted(state);
        }
    }
}
