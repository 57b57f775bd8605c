/*
 * Declares voice-room requests for seats, members, topics, auth lists, chat, entering, opening,
 * closing and detail. Most calls take int identifiers and answer with BaseProtocol. Sixteen of the
 * methods are empty defaults that never invoke their callback unless an implementation overrides
 * them. Four methods pair a raw Class with a callback bounded only by VoiceRoomBaseP.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.VoiceAuthListP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.app.model.protocol.bean.VoiceRoomPrepare;

public interface VoiceRoomApi {
    /**
     * Shares the two-int BaseProtocol signature with fetchVoiceMembers, submitVoiceAction,
     * leaveVoiceSeat and several defaults, so a misnamed call still compiles.
     */
    void fetchVoiceBase(int p0, int p1, RequestDataCallback<BaseProtocol> callback);

    /**
     * Empty default bodies here and in the following four methods leave their callbacks uncalled
     * unless overridden.
     */
    default void fetchVoiceBaseById(int p0, RequestDataCallback<BaseProtocol> callback){}

    default void fetchVoiceEntry(int p0, int p1, RequestDataCallback<BaseProtocol> callback){}

    default void fetchVoiceSlot(int p0, int p1, RequestDataCallback<BaseProtocol> callback){}

    default void fetchVoiceSeat(int p0, int p1, RequestDataCallback<BaseProtocol> callback){}

    default void fetchVoiceTopic(int p0, int p1, RequestDataCallback<BaseProtocol> callback){}

    void fetchVoiceMembers(int p0, int p1, RequestDataCallback<BaseProtocol> callback);

    default void fetchVoiceAuth(int p0, RequestDataCallback<VoiceAuthListP> callback){}

    void submitVoiceAction(int p0, int p1, RequestDataCallback<BaseProtocol> callback);

    void submitVoiceById(int p0, RequestDataCallback<BaseProtocol> callback);

    /**
     * The callback type is a wildcard bounded by VoiceRoomBaseP, and the raw Class is not linked
     * to it by generics. The compiler therefore does not check that the class passed matches the
     * subtype the callback expects. fetchVoiceRoomByType, enterVoiceRoom and openVoiceRoom share
     * this pattern.
     */
    void fetchVoiceRoomType(int p0, Class p1, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    default void fetchVoiceChat(String p0, RequestDataCallback<RoomChatListP> callback){}

    /**
     * Empty default taking three ints; the callback is never reached unless this is overridden.
     */
    default void fetchVoiceTriple(int p0, int p1, int p2, RequestDataCallback<BaseProtocol> callback){}

    void fetchVoiceUser(int p0, int p1, RequestDataCallback<User> callback);

    default void fetchVoiceTagged(int p0, int p1, String p2, RequestDataCallback<BaseProtocol> callback){}

    void fetchVoiceStatus(int p0, RequestDataCallback<BaseProtocol> callback);

    /**
     * Empty default: no UserListP arrives unless an implementation overrides this.
     */
    default void fetchVoiceUsersTagged(int p0, UserListP p1, String p2, RequestDataCallback<UserListP> callback){}

    void fetchVoiceRoomByType(int p0, Class p1, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    default void fetchVoiceUsersByName(int p0, String p1, RequestDataCallback<UserListP> callback){}

    default void fetchVoiceUsersByPair(int p0, String p1, String p2, RequestDataCallback<UserListP> callback){}

    void prepareVoiceRoom(String p0, RequestDataCallback<VoiceRoomPrepare> callback);

    /**
     * Empty default: no BarrageMessage is ever delivered unless this is overridden.
     */
    default void sendVoiceMessage(String p0, String p1, String p2, RequestDataCallback<BarrageMessage> callback){}

    /**
     * Five positional strings come before the Class, so reordering them compiles silently. The
     * result is only known to be some VoiceRoomBaseP subtype.
     */
    void enterVoiceRoom(String p0, String p1, String p2, String p3, String p4, Class p5, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void leaveVoiceSeat(int p0, int p1, RequestDataCallback<BaseProtocol> callback);

    void closeVoiceRoom(int p0, RequestDataCallback<BaseProtocol> callback);

    void openVoiceRoom(int p0, Class p1, RequestDataCallback<? extends VoiceRoomBaseP> callback);

    void fetchVoiceRoomDetail(String p0, RequestDataCallback<VoiceRoomDetail> callback);

    /**
     * Empty default bodies here and in the last two methods mean their callbacks fire only if an
     * implementation overrides them.
     */
    default void fetchVoiceRoomGift(int p0, int p1, RequestDataCallback<BaseProtocol> callback){}

    default void fetchVoiceRoomRank(int p0, int p1, RequestDataCallback<BaseProtocol> callback){}

    default void fetchVoiceRoomMute(int p0, int p1, RequestDataCallback<BaseProtocol> callback){}
}
