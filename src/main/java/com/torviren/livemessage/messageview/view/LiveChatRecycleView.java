/*
 * Shows the live chat list with the slowed layout manager, a ChatMessageAdapter and no item
 * animator. Incoming batches are either appended and smooth-scrolled to, or held in cacheList
 * while the user is touching or has scrolled away from the bottom. The cache is flushed when the
 * user reaches the bottom after a scroll, lifts a finger at the bottom, or calls flushCache or
 * resetAndScroll. The adapter and the cache are each trimmed from the oldest end once they exceed
 * MAX_ITEMS. A ChatViewListener is told about new-message counts and changes in bottom and touch
 * state.
 */
package com.torviren.livemessage.messageview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.RoomChat;
import com.torviren.livemessage.messageview.ChatSmoothLayoutManager;
import com.torviren.livemessage.messageview.adapter.ChatMessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveChatRecycleView extends RecyclerView {

    /**
     * Cap used by both trims; the adapter is trimmed before each append, so it can exceed this by
     * the size of the latest batch.
     */
    private final int MAX_ITEMS = 1000;
    private final int minCount = 1;

    private List<RoomChat> pendingList = new ArrayList<>();
    private List<RoomChat> cacheList;
    private ChatMessageAdapter adapter;
    private boolean touching;
    private boolean scrolling;
    private boolean atTop;
    private boolean pendingReset; // 标识要重置，不必检查是否处于底部或是否触摸
    private ChatViewListener listener;

    public LiveChatRecycleView(Context context) {
        super(context);
        initView();
    }

    public LiveChatRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        setLayoutManager(new ChatSmoothLayoutManager(getContext()));
        setItemAnimator(null);
        adapter = new ChatMessageAdapter();
        setAdapter(adapter);
    }

    /**
     * Example trim: with 1005 rows, 5 of the oldest are removed before the new batch is handled.
     */
    public synchronized void appendMessages(List<RoomChat> list) {
        if (list == null) {
            return;
        }

        trimAdapter(adapter.getItemCount() - MAX_ITEMS);


        // Messages are held back when no reset is pending and either a finger is down, or the list
        // is off the bottom and not moving.
        if (!pendingReset && (touching || (!isAtBottom() &&
                !scrolling))) {
            cacheMessages(list);
            if (pendingReset) {
                pendingReset = false;
                return;
            }

            // At the bottom the listener hears bottom-state false; otherwise it gets the batch
            // size, and bottom-state true unless a finger is down.
            if (listener != null) {
                if (isAtBottom()) {
                    listener.onBottomStateChanged(false);
                    return;
                }
                listener.onNewMessages(list.size());
                if (touching) {
                    return;
                }
                listener.onBottomStateChanged(true);
            }
            return;
        }

        // The direct path clears the reset flag and reports both bottom and touch state as false
        // before appending.
        pendingReset = false;

        if (listener != null) {
            listener.onBottomStateChanged(false);
            listener.onTouchChanged(false);
        }
        adapter.appendMessages(list);
        scrollToBottom();

        // The cache is cleared only after the append, because flushCache and the scroll handlers
        // pass the cache list itself in as the batch.
        clearCacheList();
    }

    private void cacheMessages(List<RoomChat> list) {
        getCacheList().addAll(list);

        // A negative or zero excess leaves the cache untouched, since trimCache only acts above
        // MAX_ITEMS.
        int rest = getCacheList().size() - MAX_ITEMS;

        trimCache(rest);
    }

    /**
     * 初始化缓存
     */
    public List<RoomChat> getCacheList() {
        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        return cacheList;
    }


    private boolean hasCachedMessages() {
        return getCacheList().size() != 0;
    }


    private void clearCacheList() {
        if (cacheList != null && cacheList.size() > 0) {
            cacheList.clear();
        }
    }

    /**
     * Each pass removes index 0, then steps i back and lowers the limit, so exactly rest of the
     * oldest rows go; for rest 3, index 0 is removed three times.
     */
    public void trimAdapter(int rest) {
        if (adapter.getItemCount() > MAX_ITEMS) {
            int mMaxRemoveCount = rest;
            for (int i = 0; i < mMaxRemoveCount; i++) {
                if (adapter.getMessages() == null) {
                    continue;
                }
                adapter.removeMessage(i);
                i--;
                mMaxRemoveCount--;
            }
        }
    }


    /**
     * Removes the oldest rest entries from the front, and only when the cache is over MAX_ITEMS.
     */
    public void trimCache(int rest) {
        if (getCacheList().size() > MAX_ITEMS) {
            int mMaxRemoveCount = rest;
            for (int start = 1; start <= mMaxRemoveCount; start++) {
                getCacheList().remove(0);
            }
        }
    }

    public void scrollToBottom() {
        smoothScrollToPosition(adapter.getItemCount() - 1);
    }


    /**
     * With 3 or more rows it first jumps instantly to the second-to-last row, so the smooth scroll
     * covers only the last step; with 50 rows it jumps to 48 and then scrolls to 49.
     */
    public void scrollNearBottom() {
        int startPosition = adapter.getItemCount() - 1 - 1;
        if (startPosition >= 1) {
            scrollToPosition(startPosition);
        }
        scrollToBottom();
    }

    @Override
    public void onScrollStateChanged(int newState) {
        super.onScrollStateChanged(newState);
        // 0 is RecyclerView's idle state, so any drag or fling counts as scrolling.
        scrolling = newState != 0;
    }


    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrolling = dy != 0;
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (manager != null) {
            // atTop is recomputed on each scroll from the first visible row.
            atTop = manager.findFirstVisibleItemPosition() == 0;
        }
        if (isAtBottom() && listener != null) {
            listener.onBottomStateChanged(false);
        }
        // Reaching the bottom without a finger down pushes the held messages through
        // appendMessages, which then takes the direct path.
        if (!touching && isAtBottom() && hasCachedMessages()) {
            appendMessages(getCacheList());
            if (listener != null) {
                listener.onTouchChanged(false);
            }
        }
    }


    public boolean isAtBottom() {
        return !canScrollVertically(1);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down, up and cancel change state; every event still goes on to the normal handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                performClick();
                if (listener != null) {
                    listener.onTouchChanged(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                performClick();
                // Here touching is false and the list is at the bottom, so appendMessages appends
                // the cache straight to the adapter.
                if (isAtBottom() && hasCachedMessages()) {
                    appendMessages(getCacheList());
                    scrollNearBottom();
                    if (listener != null) {
                        listener.onTouchChanged(false);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The cache is cleared afterwards whichever path appendMessages took.
     */
    public synchronized void flushCache() {
        appendMessages(getCacheList());
        if (cacheList != null) {
            cacheList.clear();
        }
    }

    /**
     * Setting pendingReset first makes the flush skip the touch and bottom checks and append
     * directly.
     */
    public void resetAndScroll() {
        pendingReset = true;
        flushCache();
        scrollNearBottom();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Drops the lists, the listener and the adapter; getCacheList recreates the cache on its next
     * use.
     */
    public void release() {
        if (cacheList != null) {
            cacheList.clear();
        }
        cacheList = null;

        if (pendingList != null) {
            pendingList.clear();
        }
        pendingList = null;
        listener = null;
        adapter = null;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Turns off the fading edge at the bottom, so the newest message is shown fully.
        return 0f;
    }


    public void setOnChatViewListener(ChatViewListener listener) {
        this.listener = listener;
    }

    /**
     * onNewMessages gets the size of each batch held back; onBottomStateChanged(true) means
     * messages are waiting while the list is off the bottom.
     */
    public interface ChatViewListener {
        public void onNewMessages(int size);

        public void onBottomStateChanged(boolean show);

        public void onTouchChanged(boolean touching);
    }
}
