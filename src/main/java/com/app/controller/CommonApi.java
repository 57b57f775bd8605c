/*
 * Declares the shared API for agreements, red packets, banners, love stories, payments, client
 * config, downloads, statistics and general results. ServiceProvider.getUserProvider returns this
 * type from ListenerProvider.get(). Most calls reply through a RequestDataCallback. getWebAddress
 * returns its value directly, downloadFile reports through its own callback and progress listener,
 * and reportLog and openUserDetail take no callback. Five methods have empty defaults.
 */
package com.app.controller;

import com.app.download.DownloadCallback;
import com.app.model.CustomerProgress;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.UserAgreement;

public interface CommonApi {
    /**
     * The empty default never calls the listener; getUserAgreement, reportAction, openRedPacket
     * and getPurviewNotify share this, so a caller gets no reply unless the implementation
     * overrides them.
     */
    default void getProtocol(RequestDataCallback<UserAgreement> listener) {
    }

    void getRedBox(String param, RequestDataCallback<RedPacket> redPacketCallback);

    void reportClick(String param, RequestDataCallback<BaseProtocol> callback);

    void reportShow(String param, RequestDataCallback<BaseProtocol> callback);

    void getLoveStories(String param, RequestDataCallback<LoveStoryListP> callback);

    default void reportAction(String param, RequestDataCallback<BaseProtocol> callback) {
    }

    void getPurviewGuide(RequestDataCallback<PurviewGuide> callback);

    void getRedPacket(String param, RequestDataCallback<RedPacket> redPacketCallback);

    default void openRedPacket(String param, RequestDataCallback<RedPacket> redPacketCallback) {
    }

    void getBanners(RequestDataCallback<BannerListP> callback);

    void getBannersByType(String type, RequestDataCallback<BannerListP> callback);

    void receiveRedPacket(String param1, String param2, RequestDataCallback<RedPacket> redPacketCallback);

    /**
     * Returns a String synchronously, unlike the callback-based members here.
     */
    String getWebAddress(String address, String param);

    default void getPurviewNotify(int param1, int param2, RequestDataCallback<PurviewNotify> callback) {
    }

    void getClientConfig(RequestDataCallback<ClientConfigP> callback);

    void getPayments(String param, RequestDataCallback<PaymentsP> callback);

    /**
     * Progress goes to the CustomerProgress listener and completion to the DownloadCallback rather
     * than a RequestDataCallback.
     */
    void downloadFile(String url, String path, DownloadCallback callback, CustomerProgress listener);

    void requestGeneralResult(String param1, String param2, RequestDataCallback<GeneralResultP> callback);

    void getPaymentsByProduct(String param1, String param2, String param3, RequestDataCallback<PaymentsP> callback);

    void submitGeneralResult(String param1, String param2, String param3, String param4, RequestDataCallback<GeneralResultP> callback);

    /**
     * Six strings and an int amount with no names to tell them apart, so the compiler cannot catch
     * a misordered argument.
     */
    void sendRedPacket(String param1, String param2, String param3, String param4, String param5, String param6, int amount,
            RequestDataCallback<RedPacket> redPacketCallback);

    /**
     * Has no callback, so the caller never learns whether the log was accepted.
     */
    void reportLog(boolean flag, String param1, String param2, String param3);

    void getProductChannels(RequestDataCallback<ProductChannels> callback);

    void getTelevisions(String param, RequestDataCallback<TelevisionsListP> callback);

    void getInviteShare(String param1, String param2, RequestDataCallback<InviteShareP> callback);

    /**
     * Like reportClick, reportShow and reportStatistic, replies with a bare BaseProtocol.
     */
    void adCount(String adId, String adType, String adFrom, RequestDataCallback<BaseProtocol> callback);

    void getAppMenus(String param, RequestDataCallback<AppMenusP> callback);

    void reportStatistic(String param, RequestDataCallback<BaseProtocol> callback);

    default void getUserAgreement(RequestDataCallback<UserAgreement> listener) {
    }

    /**
     * getRedBox, getRedPacket, openRedPacket, receiveRedPacket, sendRedPacket,
     * requestCloseRedPacket and this call all reply with a RedPacket.
     */
    void getRedPacketDetail(String param, RequestDataCallback<RedPacket> redPacketCallback);

    /** Opens the profile page of the user with this id. */
    void openUserDetail(String userId);

    /** A red packet dialog closed without opening the packet. */
    void requestCloseRedPacket(String redPacketId, RequestDataCallback<RedPacket> redPacketCallback);

    /** One packet hit in a red-packet rain. */
    void reportRedPacket(String redPacketId, RequestDataCallback<BaseProtocol> callback);
}
