/*
 * Abstract recycler adapter base that picks each chat row's layout and uses that layout resource
 * id itself as the view type. Messages come from a ChatDataSource supplied by subclasses. There
 * are no header rows, so adapter positions map directly to data positions. Selection checks for a
 * null chat and tip messages first, then the message kind, then whether the message was sent by
 * self to choose the right or left variant.
 */
package com.draviria.family.chat;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Chat;
import com.draviria.family.R;

public abstract class FamilyChatAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * Must be set before the list is laid out, because getItemViewType reads it for every position
     * without a null check.
     */
    protected ChatDataSource dataSource;//数据源

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Identity mapping, matching the zero header count above.
     */
    @Override
    protected int getRealPosition(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        Chat chat = dataSource.getChat(position);
        // A missing chat at a position falls back to the tip layout instead of failing.
        if (chat == null) {
            return R.layout.item_family_msg_tip;
        }
        if (chat.isTip() || chat.isContentTip()) {
            return R.layout.item_family_msg_tip;
        }
        if (chat.isText()) {
            // 文本消息
            type = chat.isSelfSend() ? R.layout.item_family_msg_text_right
                    : R.layout.item_family_msg_text_left;
            return type;
        } else if (chat.isImage()) {
            // 图片消息
            type = chat.isSelfSend() ? R.layout.item_family_msg_img_right
                    : R.layout.item_family_msg_img_left;
            return type;
        } else if (chat.isAudio()) {
            // 语音消息
            type = chat.isSelfSend() ? R.layout.item_family_msg_audio_right
                    : R.layout.item_family_msg_audio_left;
            return type;
        } else if (chat.isGift()) {
            //礼物
            type = chat.isSelfSend() ? R.layout.item_family_msg_gift_right : R.layout.item_family_msg_gift_left;
            return type;
        } else if (chat.isGameFinger() || chat.isGameDice()) {
            type = chat.isSelfSend() ? R.layout.item_family_msg_game_right
                    : R.layout.item_family_msg_game_left;
            return type;
        } else if (chat.isRedPacket()) {
            type = chat.isSelfSend() ? R.layout.item_family_msg_red_packet_right
                    : R.layout.item_family_msg_red_packet_left;
            return type;
        } else {
            return R.layout.item_family_msg_undefined;
        }
    }
}
