/*
 * Operations a presenter calls to drive the chat screen: showing family, member and user data,
 * changing the chat list, scrolling, updating counts and progress, and showing airdrop and red
 * packet content. Every method declared before release must be implemented. Every method after it
 * is a default no-op, so an implementer overrides only the ones it needs.
 */
package com.draviria.family.chat;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.iview.BaseView;

import java.util.List;

/**
 * 1.向UI提供操作的接口方法
 */

public interface FamilyChatView extends BaseView {
    void showFamily(Family family);

    void dismissDialogs(Family family);

    void showMemberGroup(MemberGroup memberGroup);

    void refreshMembers();

    void showUser(User user);

    void updateUser(User user);

    void updateChatTips(ChatMsgDM chatMsg);

    /**
     * Two separate flags, so audio and text input can be enabled or disabled independently.
     */
    void setButtonsEnabled(boolean audioMessageEnabled, boolean textMessageEnabled);

    /**
     * Replaces the whole list, whereas appendChat and insertChat add a single item and removeChat
     * drops one.
     */
    void setChatList(List<Chat> items);

    void refreshMessages();

    void showUserCard(User user);

    void onPermissionsIdle();

    void appendChat(Chat chat);

    void insertChat(Chat chat);

    void showEmpty();

    void scrollToBottom();

    void setOnlineCount(int onlineCount);

    void showMessage(int type, String message);

    void showAirDrop(AirDrop airDrop);

    void showAirDropActivities(AirDropActivities airDropActivities);

    void showRedPacket(RedPacket redPacket);

    void showMenu(int position, View view);

    /**
     * Takes the list position of the affected row together with the updated red packet.
     */
    void updateRedPacket(RedPacket redPacket, int position);

    /**
     * Progress arrives as a current value and its total, not as a percentage.
     */
    void updateProgress(int progress, int total);

    void hideApplyJoin();

    void removeChat(Chat chat);

    void release();
    /**
     * Default no-op; implementers without an input field need not override it.
     */
    default void clearInput() {
    }
    /**
     * The lone semicolon after each default method is an empty declaration and has no effect.
     */
    ;


    default void onLoadMore() {
    }
    ;

    default void showVoiceRoom(FamilyVoiceRoomP familyVoiceRoomP) {
    }
    ;

    default void showBanners(List<Banner> banners) {
    }
    ;

    default void showTelevision(Televisions televisions) {
    }
    ;

    default void showVoiceRoomDialog(FamilyVoiceRoomP familyVoiceRoomP, AgoraDialog agoraDialog) {
    }
    ;

    default void dismissAgoraDialog(AgoraDialog agoraDialog) {
    }
    ;

    default void showAgoraInvite(AgoraDialog agoraDialog) {
    }
    ;
}
