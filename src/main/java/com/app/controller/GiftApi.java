/*
 * Declares gift requests: the count choices, gift lists, the users a gift can go to, and three
 * send variants, each answering through a RequestDataCallback.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.SelectNumberP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Gift;

/**送礼*/
public interface GiftApi {
    void fetchSelectNumber(RequestDataCallback<SelectNumberP> callback);

    void fetchGiftListByName(String p0, RequestDataCallback<GiftListP> callback);

    void fetchGiftUsers(String p0, String p1, UserListP p2, RequestDataCallback<UserListP> callback);

    /**
     * The int is the fourth argument here but the fifth in sendGift and sendGiftWithTarget, so
     * converting a call between these variants means moving it.
     */
    void sendGiftWithCount(String p0, String p1, String p2, int p3, String p4, String p5, String p6, RequestDataCallback<Gift> callback);

    void sendGift(String p0, String p1, String p2, String p3, int p4, String p5, RequestDataCallback<Gift> callback);

    void sendGiftWithTarget(String p0, String p1, String p2, String p3, int p4, String p5, String p6, RequestDataCallback<Gift> callback);

    void fetchGiftsByFilter(String p0, String p1, String p2, String p3, RequestDataCallback<GiftListP> callback);
}
