/*
 * A RecyclerView adapter for a row of quick replies followed by a "more" cell. setData replaces
 * the adapter's own copy of the list. The "more" cell sits at position replies.size() and exists
 * only while the list is non-empty. Taps go to a QuickReplyListener, either with the tapped reply
 * or as onMoreClick.
 */
package com.braletia.chatinput.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.chatinput.R;
import com.app.model.protocol.bean.QuickReply;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of quick replies above the chat input, ending with a "more" cell while there are any.
 */
public class ChatQuickReplyAdapter extends RecyclerView.Adapter<ChatQuickReplyAdapter.Holder> {
    private final Context context;
    private final List<QuickReply> replies = new ArrayList<>();
    private QuickReplyListener listener;

    public ChatQuickReplyAdapter(Context context) {
        this.context = context;
    }

    public void setListener(QuickReplyListener listener) {
        this.listener = listener;
    }

    /**
     * The entries are copied, so later changes to the caller's list are not seen. A null list
     * clears the row.
     */
    public void setData(List<QuickReply> list) {
        replies.clear();
        if (list != null) {
            replies.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 3 replies give 4 cells, with positions 0–2 as replies and 3 as "more". With no
        // replies there are no cells at all, not even "more".
        return replies.isEmpty() ? 0 : replies.size() + 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every cell uses the same layout; viewType is ignored.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_chat_quick_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TextView content = holder.itemView.findViewById(R.id.tv_content);
        if (position == replies.size()) {
            content.setText(R.string.more);
            // The listener field is read at tap time, so a listener set after binding still
            // receives the tap.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMoreClick();
                }
            });
            return;
        }
        final QuickReply reply = replies.get(position);
        // A reply with empty content is shown with the quick_voice label instead.
        content.setText(TextUtils.isEmpty(reply.getContent()) ? context.getString(R.string.quick_voice) : reply.getContent());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReplyClick(reply);
            }
        });
    }

    public interface QuickReplyListener {
        void onReplyClick(QuickReply quickReply);

        void onMoreClick();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
