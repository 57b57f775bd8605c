/*
 * Declares user, dynamic and live-room queries; ServiceProvider.getListProvider returns this type
 * from UserDynamicProvider.get(). Every method is abstract and replies through a
 * RequestDataCallback, and each list query takes a request of the same type it receives.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

public interface UserDynamicApi {
    /**
     * checkUser, checkDynamic, checkUserAd and getLiveRoom take no request object, only the
     * callback.
     */
    void checkUser(RequestDataCallback<UserListP> callback);

    void checkUserList(UserListP request, RequestDataCallback<UserListP> callback);

    void checkDynamic(RequestDataCallback<DynamicListP> callback);

    void readDynamic(UserListP request, RequestDataCallback<UserListP> callback);

    void checkUserAd(RequestDataCallback<UserListP> callback);

    void getUserNoSend(UserListP request, RequestDataCallback<UserListP> callback);

    void getUser(String id, RequestDataCallback<User> callback);

    void getUnReadDynamic(String type, DynamicListP request, RequestDataCallback<DynamicListP> callback);

    void getUserNoInteract(String type, LiveRoomP request, RequestDataCallback<LiveRoomP> callback);

    void getUserAd(String type, UserListP request, RequestDataCallback<UserListP> callback);

    void getLiveRoom(RequestDataCallback<LiveRoomP> callback);

    /**
     * Replies with UserListP, while checkDynamic and getUnReadDynamic reply with DynamicListP.
     */
    void getDynamic(UserListP request, RequestDataCallback<UserListP> callback);
}
