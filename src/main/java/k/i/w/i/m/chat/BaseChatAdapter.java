/*
 * Picks each message row's layout and returns that layout resource id itself as the RecyclerView
 * view type, so onCreateViewHolder can inflate the view type directly. Messages are read from
 * chatView by position, and subclasses fill each row in bindMessage. Most content types choose a
 * right layout for the user's own messages and a left one for the partner's. Dynamic, call banner,
 * tip, card pair and activity notify types use a single layout whoever sent them.
 */
package k.i.w.i.m.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.adapter.BaseViewHolder;
import com.app.model.dao.bean.ChatMsgDM;

/**
 * A private message list: each row's view type is the layout of its message type, left for the
 * partner's messages and right for mine.
 */
public abstract class BaseChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ChatView chatView;

    @Override
    public int getItemViewType(int position) {
        ChatMsgDM msg = chatView.getChatMsg(position);
        // A position the view has no message for gets the unsupported-message row instead of
        // failing.
        if (msg == null) {
            return R.layout.item_msg_unsupport_tip_kiwi;
        }
        boolean self = msg.isSelfSend();
        // A null content type becomes "", because switching on a null String throws. The empty
        // type then falls to the default branch.
        String type = msg.getContent_type() == null ? "" : msg.getContent_type();
        switch (type) {
            case "text":
            case "text_gift":
            case "text_gift_cupid":
                return self ? R.layout.item_msg_text_right_kiwi : R.layout.item_msg_text_left_kiwi;
            case "image":
                return self ? R.layout.item_msg_img_right_kiwi : R.layout.item_msg_img_left_kiwi;
            case "audio":
                return self ? R.layout.item_msg_audio_right_kiwi : R.layout.item_msg_audio_left_kiwk;
            case "gift":
                return self ? R.layout.item_msg_gift_right_kiwi : R.layout.item_msg_gift_left_kiwi;
            case "red_packet":
                return self ? R.layout.item_msg_red_packet_right_kiwi : R.layout.item_msg_red_packet_left_kiwi;
            case "game_dice":
                return self ? R.layout.item_msg_game_right_kiwi : R.layout.item_msg_game_left_kiwi;
            case "dynamic":
                return R.layout.item_msg_dynamic_kiwi;
            case "dialog_audio":
            case "dialog_video":
                // Audio and video call banners always use the left layout, even for the user's own
                // calls.
                return R.layout.item_msg_dialog_banner_left_kiwi;
            case "dialog":
                return self ? R.layout.item_msg_dialog_right_kiwi : R.layout.item_msg_dialog_left_kiwi;
            case "tip":
            case "recall":
                return R.layout.item_msg_tip_kiwi;
            case "content_tips":
                return R.layout.item_msg_tip_content_kiwi;
            case "card_pair":
                return R.layout.item_msg_card_pair_kiwi;
            case "activity_notify":
                return R.layout.item_msg_activity_notify;
            case "love_tree":
                return self ? R.layout.item_msg_love_tree_right : R.layout.item_msg_love_tree_left;
            case "like_dynamic_remind":
                return self ? R.layout.item_msg_like_dynamic_remind_right : R.layout.item_msg_like_dynamic_remind_left;
            default:
                // For unknown types, an empty text gets the tip row and any text gets the
                // unsupported row. For example, an unknown type with text "hi" shows the
                // unsupported tip.
                return TextUtils.isEmpty(msg.getTextContent()) ? R.layout.item_msg_tip_kiwi : R.layout.item_msg_unsupport_tip_kiwi;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemViewType. It is inflated unattached because
        // RecyclerView attaches the row itself.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds BaseViewHolder.
        bindMessage((BaseViewHolder) holder, position);
    }

    protected abstract void bindMessage(BaseViewHolder holder, int position);
}
