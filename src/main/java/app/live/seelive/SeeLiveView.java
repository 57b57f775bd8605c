/*
 * Callbacks a presenter uses to drive the live-viewing screen. They cover loading and refresh
 * state, recommendations, the PK panel, rooms, chat lists, toasts, invites, gifts, barrages, room
 * links, Agora dialogs, rankings, room info, the empty state and finishing. Implementers must
 * supply the abstract methods, such as showRoom, showChatList and finishRoom. Every default method
 * has an empty body, so an implementer overrides only the hooks it handles, such as fight updates,
 * air drops, banners, tab changes and detach. Of the show methods, only showTopBar and showBanners
 * have defaults. The others, including showEmptyState and showRoomInfo, must be implemented even
 * by screens that do not display them.
 */
package app.live.seelive;

import com.app.base.BaseView;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;

import java.util.List;

public interface SeeLiveView extends BaseView {
    void setRefreshing(final boolean refreshing);

    void setLoading(boolean loading);

    void showLoading();

    void hideLoading();

    void showRecommend(RecommendHot rh);

    void hideRecommend(RecommendHot rh);

    void showPkPanel();
    default void onLiveFightUpdated(LiveFight fight) {}

    void hidePkPanel();

    void showRoom(Room room);

    void hideRoom(Room room);

    void removeChat(RoomChat chat);

    void removeChatList(List<RoomChat> list);

    void showCloseDialog();
    default void onCloseRoom(Room room) {}

    void showExitDialog();

    void onExitRoom(Room room);

    void showChat(RoomChat chat);

    void addChatMessage(RoomChat chat);

    void showChatList(List<RoomChat> chatList);

    void showToast2(int tag, String msg);

    void updateTopChat(RoomChat chat);
    default void onFightUpdated(LiveFight fight) {}

    void updateTopRoom(Room room);

    void showInvite(InviteShare inviteShare);

    void showGift(Gift bean);

    void showBarrage(BarrageMessage message);

    void showRoomLink(String link, String content, Room room);

    void showPkChat(RoomChat chat);

    void showPkRoom(Room room);

    void showAgoraDialog(AgoraDialog agoraDialog);
    default void onAirDropReceived(AirDrop drop) {}

    void hideAgoraDialog(AgoraDialog agoraDialog);

    void showRoomRank(RoomRank rank);
    default void onFightEnded(LiveFight fight) {}

    void refreshRank();
    default void onRankRefreshed(Room room) {}

    void showRoomInfo(Room room);

    default void showTopBar() {}

    void showEmptyState();
    default void onRoomEmpty(Room room) {}

    void finishRoom();
    default void onAirDropActivities(AirDropActivities activities) {}

    default void showBanners(List<Banner> list) {}
    default void onTopFightUpdated(LiveFight fight) {}

    default void onPkFightUpdated(LiveFight fight) {}

    default void onTabSelected(int index) {}

    default void onTabChanged(int index) {}

    default void onDetached() {}
}
