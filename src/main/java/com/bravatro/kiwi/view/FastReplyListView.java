package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.bravatro.kiwi.adapter.FastReplyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the private conversations that wait for a reply (unread messages), shown over the
 * family and group chats; a tap goes to the listener, or else opens that chat.
 */
public class FastReplyListView extends RecyclerView {

    public interface OnReplyClickListener {
        void onReplyClick(ChatListDM dm);
    }

    private final List<ChatListDM> items = new ArrayList<>();
    private final FastReplyAdapter adapter = new FastReplyAdapter(items);

    public FastReplyListView(Context context) {
        this(context, null);
    }

    public FastReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(adapter);
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        adapter.setListener(listener);
    }

    /** Reloads the private conversations with unread messages. */
    public void refresh() {
        if (ChatListDM.size() == 0) {
            ChatListDM.firstPage();
        }
        items.clear();
        for (int i = 0; i < ChatListDM.size(); i++) {
            ChatListDM dm = ChatListDM.get(i);
            if (dm.getUnReadCount() > 0 && !dm.isFamily() && !dm.isFamilyTourist()) {
                items.add(dm);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** A new message came in; its conversation may now wait for a reply. */
    public void update(ChatMsgDM msg) {
        refresh();
    }

    public void addReply(ChatMsgDM msg) {
        refresh();
    }
}
