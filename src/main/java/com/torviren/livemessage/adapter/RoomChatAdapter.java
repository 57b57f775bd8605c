/*
 * The adapter counts and binds straight from its own mutable list, which callers change through
 * getChats. Each bind builds one styled line from a chat and rebinds a row tap that hands that
 * chat to the callback.
 */
package com.torviren.livemessage.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.torviren.livemessage.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a live room's public chat: "nickname: content" for chats, the plain content for room notices
 * (enter, leave, back, system tips). A tap on a row hands its chat to the ItemCallback.
 */
public class RoomChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * onItemClick forwards to onSenderClick by default, so a host overriding either one receives
     * taps; overriding neither makes a tap do nothing.
     */
    public interface ItemCallback {
        default void onItemClick(RoomChat chat) {
            onSenderClick(chat);
        }

        /** Another name for onItemClick; a host overrides one of the two. */
        default void onSenderClick(RoomChat chat) {
        }
    }

    private final List<RoomChat> chats = new ArrayList<>();
    private ItemCallback callback;

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    /**
     * The live list is returned, not a copy, so callers must notify the adapter after changing it.
     */
    public List<RoomChat> getChats() {
        return chats;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_room_chat;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        final RoomChat chat = chats.get(position);
        TextView content = holder.getView(R.id.tv_content);
        User sender = chat.getSender();
        // Null content becomes empty text, so the builder never appends null.
        String text = chat.getContent() == null ? "" : chat.getContent();
        // A chat without a sender is always a notice, which lets the chat branch read sender
        // without a null check.
        boolean notice = sender == null || chat.isEnter() || chat.isLeave() || chat.isBack() || chat.isSystemTip();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (notice) {
            // System tips and senderless notices show only the content. Enter, leave and back
            // notices start with the nickname and a space, and the whole line takes one colour.
            builder.append(sender == null || chat.isSystemTip() ? "" : sender.getNickname() + " ");
            builder.append(text);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE36F")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // An empty nickname still leaves the full-width colon. Only the name and colon are
            // coloured, and the content keeps the TextView's own colour.
            String name = (TextUtils.isEmpty(sender.getNickname()) ? "" : sender.getNickname()) + "：";
            builder.append(name);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#9CE3FF")), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(text);
        }
        content.setText(builder);
        // The listener is set again on every bind, so a recycled row reports its current chat
        // rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onItemClick(chat);
                }
            }
        });
    }
}
