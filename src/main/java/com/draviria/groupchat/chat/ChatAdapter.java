/*
 * Binds group chat messages to recycled rows, reading them straight from the presenter's list by
 * position. Each row shows either a centred tip or the message block with avatar, nickname and one
 * body view: red packet, image or text. Audio taps are played here by the adapter's own player.
 * Image, red packet and text taps go back to the screen with the row's current position. release
 * frees the player.
 */
package com.draviria.groupchat.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.audio.AudioPlayer;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.draviria.groupchat.R;

/**
 * The group chat's message rows: sender (avatar tap opens the member), then the text, image,
 * voice, game, gift or red packet; tips are a centred line. Images and red packets report their
 * tap to the screen; a voice message plays on tap.
 */
public class ChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final GroupChatPresenter presenter;
    private final ChatView chatView;
    private final AudioPlayer audioPlayer = new AudioPlayer();

    public ChatAdapter(Context context, GroupChatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.chatView = (ChatView) presenter.getView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_group_chat_msg;
    }

    @Override
    public int getItemCount() {
        // The count comes live from the presenter, so any change to its list must be followed by a
        // refresh or a matching notify before the next layout.
        return presenter.getChatList().size();
    }

    @Override
    protected void convert(final BaseViewHolder holder, final int position) {
        final Chat chat = presenter.getChat(position);
        if (chat == null) {
            return;
        }
        boolean tip = chat.isTip() || chat.isContentTip();
        // Both the tip and the message block are set on every bind because rows are reused, and a
        // row that last held a tip must get its message block back.
        holder.setVisible(R.id.tv_tip, tip);
        holder.setVisible(R.id.ll_message, !tip);
        if (tip) {
            holder.setText(R.id.tv_tip, chat.getContent());
            return;
        }
        final User sender = chat.getSender();
        if (sender != null) {
            holder.displayImage(R.id.iv_avatar, sender.getAvatar_url(), BaseUtil.getDefaultAvatar(sender.getSex()));
            holder.setText(R.id.tv_nickname, sender.getNickname());
        }
        holder.getView(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatView.openUserProfile(sender);
            }
        });

        // The packet only counts when the message is of the red packet type, even if a packet
        // object is present.
        RedPacket packet = chat.isRedPacket() ? chat.getRedPacket() : null;
        holder.setVisible(R.id.ll_red_packet, packet != null);
        holder.setVisible(R.id.iv_image, chat.isImage() && chat.getImage() != null);
        // The text line shows only for messages that are neither packets nor images.
        holder.setVisible(R.id.tv_content, packet == null && !chat.isImage());
        if (packet != null) {
            holder.setText(R.id.tv_red_packet_title, TextUtils.isEmpty(packet.getTitle()) ? packet.getMessage() : packet.getTitle());
            holder.setText(R.id.tv_red_packet_status, packet.getStatus_text());
        } else if (chat.isImage() && chat.getImage() != null) {
            holder.displayImage(R.id.iv_image, chat.getImage().getPreview_url());
        } else {
            holder.setText(R.id.tv_content, contentText(chat));
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chat.isAudio()) {
                    audioPlayer.play(context, chat.getAudio_url(), null, null, null);
                } else {
                    // getAdapterPosition gives the row's position at tap time, which can differ
                    // from the bound position after items were inserted above it.
                    chatView.onChatItemClick(holder.getAdapterPosition(), v);
                }
            }
        };
        holder.getView(R.id.iv_image).setOnClickListener(click);
        holder.getView(R.id.ll_red_packet).setOnClickListener(click);
        holder.getView(R.id.tv_content).setOnClickListener(click);
    }

    private String contentText(Chat chat) {
        if (chat.isAudio()) {
            // An audio message shows its length, so a duration of 5 reads as the voice label
            // followed by 5''.
            return "[语音] " + chat.getDuration() + "''";
        } else if (chat.isGameDice()) {
            // A missing content becomes an empty string, so the label is not followed by "null".
            return "[骰子] " + (chat.getContent() == null ? "" : chat.getContent());
        } else if (chat.isGameFinger()) {
            return "[猜拳] " + (chat.getContent() == null ? "" : chat.getContent());
        } else if (chat.isGift()) {
            return "[礼物] " + (chat.getContent() == null ? "" : chat.getContent());
        }
        // Other types show their content unchanged, which may be null.
        return chat.getContent();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        // Frees the single player shared by all voice rows.
        audioPlayer.release();
    }
}
