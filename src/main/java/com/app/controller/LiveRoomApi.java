/*
 * Declares live-room requests covering room info, member and audience lists, chat, barrage, fight
 * and hot recommendations, mute state and room updates. Every method answers through a
 * RequestDataCallback typed with its result. The seven default methods have empty bodies and never
 * call back unless an implementation overrides them.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.LiveUserListP;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.User;

public interface LiveRoomApi {
    /**
     * Empty default body: no chat list is ever delivered unless this is overridden.
     */
    default void fetchRoomChatList(String p0, RequestDataCallback<RoomChatListP> callback){}

    void fetchGeneralStatus(String p0, String p1, RequestDataCallback<GeneralResultP> callback);

    void fetchRecommendHot(String p0, int p1, RequestDataCallback<RecommendHot> callback);

    void fetchGeneralResultForRoom(String p0, RequestDataCallback<GeneralResultP> callback);

    void fetchGeneralResultByPair(String p0, String p1, RequestDataCallback<GeneralResultP> callback);

    /**
     * Takes two ints; fetchLiveFightByKey delivers the same LiveFight type from a string, an int
     * and a string.
     */
    void fetchLiveFight(int p0, int p1, RequestDataCallback<LiveFight> callback);

    void fetchBaseForRoom(String p0, int p1, RequestDataCallback<BaseProtocol> callback);

    void fetchRoomInfo(String p0, RequestDataCallback<Room> callback);

    /**
     * Same signature as fetchRoomUsers and fetchRoomMembers: a string plus a UserListP in, and a
     * UserListP out. Only the method name decides which request is made.
     */
    void fetchRoomUserList(String p0, UserListP p1, RequestDataCallback<UserListP> callback);

    void submitRoomAction(String p0, String p1, RequestDataCallback<GeneralResultP> callback);

    /**
     * Empty default bodies here and in the next two methods mean their BaseProtocol callbacks
     * never fire unless overridden.
     */
    default void fetchRoomBase(int p0, int p1, RequestDataCallback<BaseProtocol> callback){}

    default void fetchRoomBaseWithTag(int p0, int p1, String p2, RequestDataCallback<BaseProtocol> callback){}

    default void fetchRoomById(int p0, RequestDataCallback<BaseProtocol> callback){}

    void fetchRoomByIdAndKey(int p0, String p1, RequestDataCallback<Room> callback);

    void fetchCurrentRoom(RequestDataCallback<Room> callback);

    /**
     * The LiveRoomP is both the argument and the result type; updateLiveRoomByName adds a leading
     * string to the same shape.
     */
    void updateLiveRoom(LiveRoomP p0, RequestDataCallback<LiveRoomP> callback);

    default void fetchLiveUserList(LiveUserListP p0, RequestDataCallback<LiveUserListP> callback){}

    /**
     * fetchForbiddenByPair delivers the same Forbidden type from two strings instead of a string
     * and an int.
     */
    void fetchForbidden(String p0, int p1, RequestDataCallback<Forbidden> callback);

    void fetchLiveFightByKey(String p0, int p1, String p2, RequestDataCallback<LiveFight> callback);

    void fetchRoomByName(String p0, RequestDataCallback<Room> callback);

    void updateLiveRoomByName(String p0, LiveRoomP p1, RequestDataCallback<LiveRoomP> callback);

    void fetchRoomUsers(String p0, UserListP p1, RequestDataCallback<UserListP> callback);

    void fetchRoomByPair(String p0, String p1, RequestDataCallback<Room> callback);

    void fetchRoomUsersByPair(String p0, String p1, UserListP p2, RequestDataCallback<UserListP> callback);

    void submitRoomRequest(String p0, String p1, String p2, RequestDataCallback<GeneralResultP> callback);

    /**
     * Four positional strings of the same type; the compiler will not catch a reordered call.
     */
    void fetchBarrageMessage(String p0, String p1, String p2, String p3, RequestDataCallback<BarrageMessage> callback);

    /**
     * Empty default body with two ints; the callback is never invoked unless this is overridden.
     */
    default void fetchRoomCount(int p0, int p1, RequestDataCallback<BaseProtocol> callback){}

    void fetchLiveUser(int p0, RequestDataCallback<LiveUser> callback);

    void fetchLiveRoom(RequestDataCallback<LiveRoomP> callback);

    void fetchRoomUser(String p0, int p1, RequestDataCallback<User> callback);

    void fetchRoomStatus(String p0, RequestDataCallback<GeneralResultP> callback);

    void fetchRoomMembers(String p0, UserListP p1, RequestDataCallback<UserListP> callback);

    void fetchForbiddenByPair(String p0, String p1, RequestDataCallback<Forbidden> callback);

    void submitRoomCommand(String p0, String p1, String p2, RequestDataCallback<BaseProtocol> callback);

    /**
     * Empty default: the UserListP callback is never called unless this is overridden.
     */
    default void fetchRoomAudience(String p0, String p1, RequestDataCallback<UserListP> callback){}
}
