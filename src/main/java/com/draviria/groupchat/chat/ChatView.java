package com.draviria.groupchat.chat;

import android.view.View;

import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * What GroupChatPresenter and the group ChatAdapter ask of the group chat screen.
 */
public interface ChatView extends BaseView {

    /** A member's avatar was tapped: own card for oneself, else the member's menu. */
    void openUserProfile(User user);

    /** The member menu (gift, private message, @, and mute / kick when allowed). */
    void showUserMenu(User user);

    void onMemberEvent(MemberGroup member);

    void insertMention(User user);

    void showAtOwnHint();

    void hideAtOwnHint();

    void refreshChatList();

    void onItemsInserted(int position, int count);

    void onDataChanged(boolean refreshSelf, boolean scrollToBottom);

    void onChatsRefreshed(boolean load);

    void onItemChanged(int position);

    /** A message was posted (shown at once). */
    void onChatSent(Chat chat);

    /** The server accepted a posted message. */
    void onChatUpdated(Chat chat);

    void showTopMessage(Chat chat);

    void onChatItemClick(int position, View view);

    void onRedPacketClick(RedPacket redPacket, int position);

    void addFastReply(ChatMsgDM m);

    void showNewMessageBadge();

    void showTvNews(Televisions t);

    void openGiftTo(int userId, String nickname);

    void onChatListEmptied();

    /** New messages for the end of the list. */
    void appendChats(List<Chat> chats);
}
