/*
 * Declares the UI callbacks that LiveRoomPresenter calls from push events, from its chat flush
 * timer and from request responses. Methods with empty default bodies are optional for
 * implementers; the rest must be implemented.
 */
package app.live.live;

import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.mvp.BaseView;

import java.util.List;

public interface LiveRoomView extends BaseView {

    /**
     * Receives a copy of each batch from the presenter's Timer thread, about every 300 ms while
     * chats are pending.
     */
    void onChatsReceived(List<RoomChat> chats);

    /**
     * Receives enter chats one at a time, outside the batching.
     */
    void onChatReceived(RoomChat chat);

    default void onAirDropReceived(AirDrop drop){};

    void onBarrageSent(BarrageMessage message);

    void onGiftReceived(Gift gift);

    void onRankUpdated(RoomRank rank);

    void onForbiddenChanged(RoomChat chat);

    void onRoomClosed();

    void onAnchorLeave();

    void onAnchorBack();

    void onRoomEnterNotice(Room room);

    default void onFightChanged(LiveFight fight){};

    void onRoomInfoLoaded(Room room);

    /**
     * Receives the presenter's reused flyingChats list, which is cleared on the next push
     * dispatch.
     */
    void onFlyingChatsReceived(List<RoomChat> chats);

    default void onOnceMore(LiveFight fight){};

    default void onOnlineNotice(Room room){};

    /**
     * In LiveRoomPresenter this receives the PkState value set by onLikeAdded.
     */
    default void onLikeAdded(int totalCount){}

    default void onBannersLoaded(List<Banner> banners) {}

    void onRoomRefreshed();

    void onRoomDetail(Room room);

    default void onUserLoaded(LiveUser user) {};

    void onRectify(RoomChat chat);

    void onRectifyEnd(RoomChat chat);

    default void onFightUpdated(LiveFight fight){};

    default void onLevelUpgrade(LevelUpgradeInfo info){}

    default void onAirDropActivities(AirDropActivities airDropActivities) {}

    /**
     * Called after a score update has been merged into the presenter's fight.
     */
    default void onFightReset(){};
}
