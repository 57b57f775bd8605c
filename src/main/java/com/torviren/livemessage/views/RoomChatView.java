/*
 * Holds a live room's chat rows in a RecyclerView with a vertical LinearLayoutManager and a
 * RoomChatAdapter, and edits the adapter's own chat list directly. setMessages and addMessage
 * append to that list and trim it from the front to MAX_ITEMS. Then they either scroll to the end
 * or add to the unread count, depending on where the list stood before the append. setRoom clears
 * the rows when the room id changes, and release empties them. destroy also drops the adapter,
 * after which setMessages and scrollToBottom do nothing.
 */
package com.torviren.livemessage.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.torviren.livemessage.adapter.RoomChatAdapter;

import java.util.List;

/**
 * A live room's public chat list. New chats are appended at the bottom; the list follows them while it is at the bottom,
 * otherwise they count as unread until resetUnread. At most MAX_ITEMS rows are kept.
 */
public class RoomChatView extends RecyclerView {
    private static final int MAX_ITEMS = 1000;

    private RoomChatAdapter adapter;
    private Room room;
    private int unread;

    public RoomChatView(Context context) {
        this(context, null);
    }

    public RoomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setItemAnimator(null);
        adapter = new RoomChatAdapter();
        setAdapter(adapter);
    }

    public void setRoom(Room room) {
        // Rows are cleared only when both the old and the new room are set and their ids differ.
        // The first room set, or a null room, leaves the rows as they are.
        if (this.room != null && room != null && !android.text.TextUtils.equals(room.getId(), this.room.getId())) {
            adapter.getChats().clear();
            adapter.notifyDataSetChanged();
            unread = 0;
        }
        this.room = room;
    }

    public void setRoomChatViewCallback(RoomChatAdapter.ItemCallback callback) {
        adapter.setCallback(callback);
    }

    /** Appends a batch (copied, the caller may reuse its list). */
    public void setMessages(List<RoomChat> chats) {
        if (chats == null || chats.isEmpty() || adapter == null) {
            return;
        }
        // Read before appending: canScrollVertically(1) is false when nothing lies below, so the
        // list follows new chats only if it was already at the bottom or too short to scroll.
        boolean follow = !canScrollVertically(1);
        adapter.getChats().addAll(chats);
        // The oldest rows go first. With 995 rows and a batch of 10, over is 5 and rows 0 to 4 are
        // removed, leaving 1000.
        int over = adapter.getChats().size() - MAX_ITEMS;
        if (over > 0) {
            adapter.getChats().subList(0, over).clear();
        }
        adapter.notifyDataSetChanged();
        if (follow) {
            scrollToBottom();
        } else {
            // Each chat of the batch counts once while the user is scrolled up; resetUnread sets
            // the count back to zero.
            unread += chats.size();
        }
    }

    public void addMessage(RoomChat chat) {
        if (chat != null) {
            setMessages(java.util.Collections.singletonList(chat));
        }
    }

    public int getUnread() {
        return unread;
    }

    public void resetUnread() {
        unread = 0;
        scrollToBottom();
    }

    public void scrollToBottom() {
        if (adapter != null && adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /** Empties the list when the room is left. */
    public void release() {
        if (adapter != null) {
            adapter.getChats().clear();
            adapter.notifyDataSetChanged();
        }
        unread = 0;
        room = null;
    }

    public void destroy() {
        release();
        adapter.setCallback(null);
        setAdapter(null);
        adapter = null;
    }
}
