package com.draviria.groupchat.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The group chat's message list. It tells a listener each time a scroll leaves it at the bottom,
 * so messages held back while the user read older ones can be shown.
 */
public class GroupRecyclerView extends RecyclerView {

    public interface RecyclerEventListener {
        void onReachBottom(boolean reachBottom);
    }

    private RecyclerEventListener listener;

    public GroupRecyclerView(Context context) {
        super(context);
    }

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIEventListener(RecyclerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (listener != null && !canScrollVertically(1)) {
            listener.onReachBottom(true);
        }
    }
}
