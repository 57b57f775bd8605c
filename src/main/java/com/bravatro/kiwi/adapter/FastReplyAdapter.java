/*
 * Shows chat-list entries as quick-reply avatars, each marked with a red-packet icon, a gift icon
 * or an unread badge. bindItem registers one shared click listener with the row position. The
 * listener hands the tapped ChatListDM to the external OnReplyClickListener, or opens a chat with
 * that user through the ChatProvider when no listener is set.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.controller.ServiceProvider;
import com.app.controller.provider.ChatProvider;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.FastReplyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷回复适配器
 */
public class FastReplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private List<ChatListDM> items = new ArrayList<>();

    private FastReplyListView.OnReplyClickListener listener;

    public FastReplyAdapter(List<ChatListDM> items) {
        this.items = items;
    }

    public void setListener(FastReplyListView.OnReplyClickListener listener) {
        this.listener = listener;
    }

    /**
     * This swaps the list without notifying the adapter, so the caller has to refresh the adapter
     * afterwards for the rows to change.
     */
    public void setItems(List<ChatListDM> items) {
        this.items = items;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_fast_reply;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Reads back the position tag stored under the view's own id. Any failure, such as
                // a missing tag or an index that is stale after the list changed, is caught and
                // only printed.
                ChatListDM dm = items.get((int) v.getTag(v.getId()));
                if (dm != null) {
                    if (listener != null) {
                        listener.onReplyClick(dm);
                    } else {
                        ChatProvider chatProvider = (ChatProvider) ServiceProvider.getAppController().getUserProvider();
                        chatProvider.openChat(dm.getUserId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        ChatListDM dm = items.get(position);
        if (dm == null) {
            return;
        }
        holder.displayImage(R.id.iv_avatar, dm.getAvatar_url(), BaseUtil
                .getDefaultAvatar(dm.getSex()));
        // Both indicators are hidden first because rows are recycled; only one branch below then
        // reveals either the icon or the badge.
        holder.setVisibility(R.id.tv_unread_count, View.INVISIBLE);
        holder.setVisibility(R.id.iv_image, View.INVISIBLE);
        ExtInfo extInfo = dm.getExtInfo();
        // Red-packet cases are checked before gift cases, so an entry that is both a red packet
        // and a gift shows the red icon.
        if (dm.isRedPacket() || (extInfo != null && extInfo.getShowRedPacket() == 1) || dm.isRewardMoney()) {
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            holder.setImageResource(R.id.iv_image, R.mipmap.icon_fast_reply_red);
        } else if (dm.isGift() || dm.isTextGift() || dm.isTextGiftCupid()) {
            holder.setVisibility(R.id.iv_image, View.VISIBLE);
            holder.setImageResource(R.id.iv_image, R.mipmap.icon_fast_reply_gift);
        } else {
            holder.setVisibility(R.id.tv_unread_count, View.VISIBLE);
            String unReadCountStr = String.valueOf(dm.getUnReadCount());
            // Counts above 9 collapse to "9+", so 12 shows as 9+ while 9 shows as 9.
            if (dm.getUnReadCount() > 9) {
                unReadCountStr = "9+";
            }
            holder.setText(R.id.tv_unread_count, unReadCountStr);
        }
        holder.setItemClickListener(clickListener, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
