/*
 * Binds family chat rows from the presenter, which supplies both the row count and the rows.
 * bindItem either draws a tip row and stops, or draws the sender's avatar and name followed by the
 * part of the row that fits the message kind. One shared click listener maps the clicked view back
 * to its message. Avatar clicks go to showUser; the other wired views (image, red packet) go to
 * showMenu with the row and the view. After release the adapter reports no rows and clicks do
 * nothing.
 */
package com.draviria.family.chat;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.ui.OnNormalClickListener;
import com.draviria.family.R;

/**
 * The family chat rows: sender, content by kind (text, image, voice, gift, game, red packet, tip).
 * Avatar taps open the user's menu; image and red-packet taps go to the page's showMenu.
 */
public class ChatAdapter extends FamilyChatAdapter {
    /**
     * Not final, so release can drop it; getItemCount and the click listener both check it for
     * null.
     */
    private FamilyChatPresenter presenter;

    public ChatAdapter(Context context, FamilyChatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        // Rows are read through the ChatDataSource side of the same presenter.
        this.dataSource = presenter;
    }

    @Override
    public int getItemCount() {
        return presenter == null ? 0 : presenter.getChatList().size();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // A position the presenter no longer holds gives null, and the row is left as it was.
        Chat chat = dataSource.getChat(position);
        if (chat == null) {
            return;
        }
        // Tips, content tips and the undefined layout show only the content as HTML; a null
        // content shows as empty.
        if (chat.isTip() || chat.isContentTip() || getItemViewType(position) == R.layout.item_family_msg_undefined) {
            holder.setText(R.id.tv_tip, Html.fromHtml(chat.getContent() == null ? "" : chat.getContent()));
            return;
        }
        User sender = chat.getSender();
        // The avatar click is wired only when there is a sender, since its handler passes
        // chat.getSender() on.
        if (sender != null) {
            holder.displayImage(R.id.iv_avatar, sender.getAvatar_url(), R.mipmap.icon_default_avatar);
            holder.setText(R.id.tv_nickname, sender.getNickname());
            holder.setOnClickListener(R.id.iv_avatar, clickListener, position);
        }
        // Hidden on every bind so a recycled row doesn't keep a resend mark.
        holder.setVisibility(R.id.iv_resend, View.GONE);
        if (chat.isText()) {
            holder.setText(R.id.tv_content, chat.getContent());
        } else if (chat.isImage()) {
            holder.displayImage(R.id.imageview, chat.getImage() == null ? "" : chat.getImage().getPreview_url(), R.mipmap.icon_default_avatar);
            holder.setVisibility(R.id.pb_image_load_state, View.GONE);
            holder.setOnClickListener(R.id.imageview, clickListener, position);
        } else if (chat.isAudio()) {
            holder.setText(R.id.tv_audio_time, chat.getDuration() + "\"");
        } else if (chat.isGift()) {
            holder.setText(R.id.tv_content, chat.getContent());
        } else if (chat.isGameFinger() || chat.isGameDice()) {
            holder.setVisibility(R.id.iv_game_result, View.VISIBLE);
        } else if (chat.isRedPacket()) {
            RedPacket packet = chat.getRedPacket();
            if (packet != null) {
                holder.setText(R.id.tv_description, packet.getName());
                // Status 0 means unclaimed; any other value shows as claimed and marks the card
                // selected.
                holder.setText(R.id.tv_red_packet_status, packet.getStatus() == 0 ? "领取红包" : "已领取");
                holder.setSelected(R.id.rl_red_packet, packet.getStatus() != 0);
            }
            // The click is wired even when the packet is missing; the page's showMenu decides what
            // to do with it.
            holder.setOnClickListener(R.id.rl_red_packet, clickListener, position);
        }
    }

    private final OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            // The row's position is read back from the tag stored on the view under its own id.
            int position = (int) view.getTag(view.getId());
            // The message is looked up again on click, so a row removed since binding, or a
            // released presenter, is ignored.
            Chat chat = presenter == null ? null : presenter.getChat(position);
            if (chat == null) {
                return;
            }
            // The presenter's view is expected to be a FamilyChatView; the cast fails otherwise.
            FamilyChatView chatView = (FamilyChatView) presenter.getView();
            if (view.getId() == R.id.iv_avatar) {
                chatView.showUser(chat.getSender());
            } else {
                chatView.showMenu(position, view);
            }
        }
    };

    /** Every row is bound again (members' details changed). */
    public void refreshAll() {
        notifyDataSetChanged();
    }

    /**
     * After this getItemCount returns 0, so the list shows no rows.
     */
    public void release() {
        presenter = null;
    }
}
