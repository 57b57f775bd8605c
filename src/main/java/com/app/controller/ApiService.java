/*
 * Declares the requests the client makes about users, dynamics, gifts, guards, medals, rings, air
 * drops, sign-in, identity checks and account state. Almost every method returns void and takes a
 * RequestDataCallback typed with the result class, so the answer reaches the caller only through
 * that callback. Four methods, getAlbumList, getCurrentUser, getBadgeInfo and getBadgeData, return
 * their value directly instead. The five default methods have empty bodies, so an implementation
 * that does not override them never invokes the callback, and a caller waiting on it gets nothing.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.AirDropListP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.AliverifyP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftListP;
import com.app.model.protocol.GuardListP;
import com.app.model.protocol.MedalsListP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.ApiResult;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.GreetCheck;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口服务
 */
public interface ApiService {
    /**
     * Takes one string; fetchGreetCheck further down takes two strings and delivers the same
     * GreetCheck type, so callers choose between them by argument count.
     */
    void fetchGreetCheckFor(String p0, RequestDataCallback<GreetCheck> callback);

    /**
     * Has the same signature as fetchBaseById and fetchBaseByCode (one int and a BaseProtocol
     * callback), so the compiler cannot tell them apart by arguments and a call to the wrong name
     * still compiles.
     */
    void fetchBaseByType(int p0, RequestDataCallback<BaseProtocol> callback);

    void fetchDynamicConfig(RequestDataCallback<DynamicConfiguration> callback);

    /**
     * The list protocol is both the argument and the result type, so an object received in the
     * callback can be passed straight into the next call. fetchUserListPage, fetchUserListByQuery,
     * fetchAllUsers and fetchUserListAgain share this exact signature.
     */
    void fetchUserList(UserListP p0, RequestDataCallback<UserListP> callback);

    void fetchUserOption(String p0, RequestDataCallback<UserOptionP> callback);

    void fetchStatusForUser(String p0, String p1, RequestDataCallback<BaseProtocol> callback);

    void fetchUserByIds(String p0, String p1, String p2, RequestDataCallback<User> callback);

    void fetchNoticeStatus(RequestDataCallback<BaseProtocol> callback);

    void fetchNoticeDetail(String p0, RequestDataCallback<BaseProtocol> callback);

    void fetchAirDropStatus(RequestDataCallback<BaseProtocol> callback);

    void fetchGeneralResult(String p0, RequestDataCallback<GeneralResultP> callback);

    /**
     * Empty default body: the callback is never called unless an implementation overrides this.
     */
    default void fetchAirDropActivities(String p0, String p1, RequestDataCallback<AirDropActivities> callback){}

    void fetchPluginUpdate(String p0, RequestDataCallback<PluginUpdateP> callback);

    void fetchSignInList(RequestDataCallback<SignInListP> callback);

    void fetchGiftStatus(String p0, RequestDataCallback<BaseProtocol> callback);

    void fetchGiftList(String p0, String p1, RequestDataCallback<GiftListP> callback);

    void fetchDynamicComment(String p0, RequestDataCallback<DynamicComment> callback);

    void fetchUserInfo(String p0, RequestDataCallback<User> callback);

    void fetchUserProfile(String p0, RequestDataCallback<User> callback);

    void fetchBaseStatus(String p0, RequestDataCallback<BaseProtocol> callback);

    void fetchGeneralResultByType(int p0, RequestDataCallback<GeneralResultP> callback);

    void fetchCurrentUser(RequestDataCallback<User> callback);

    void fetchUserListPage(UserListP p0, RequestDataCallback<UserListP> callback);

    void fetchGeneralResultFor(String p0, RequestDataCallback<GeneralResultP> callback);

    void fetchDynamicList(String p0, String p1, RequestDataCallback<Dynamic> callback);

    void fetchUserByToken(String p0, String p1, String p2, RequestDataCallback<User> callback);

    void fetchDynamicDetail(String p0, RequestDataCallback<Dynamic> callback);

    /**
     * Empty default body: no AirDrop ever arrives through the callback unless this is overridden.
     */
    default void fetchAirDrop(String p0, RequestDataCallback<AirDrop> callback){}

    void fetchGeneralResultByCode(int p0, RequestDataCallback<GeneralResultP> callback);

    void fetchUserSession(RequestDataCallback<User> callback);

    void fetchUserListByQuery(UserListP p0, RequestDataCallback<UserListP> callback);

    void fetchRingInfo(String p0, int p1, RequestDataCallback<Ring> callback);

    void submitGeneralRequest(String p0, RequestDataCallback<GeneralResultP> callback);

    void fetchLike(String p0, String p1, RequestDataCallback<Like> callback);

    void submitGeneralAction(String p0, String p1, String p2, RequestDataCallback<GeneralResultP> callback);

    /**
     * Four positional strings, all of the same type, so swapped arguments compile without error.
     * fetchUploadIdCardStatus delivers the same UploadIdCard type with no input.
     */
    void uploadIdCard(String p0, String p1, String p2, String p3, RequestDataCallback<UploadIdCard> callback);

    /**
     * Accepts any Map of string pairs, while fetchRingByParams requires a HashMap.
     * submitParamsGeneral takes the same kind of map but answers with GeneralResultP rather than
     * BaseProtocol.
     */
    void submitParams(Map<String, String> p0, RequestDataCallback<BaseProtocol> callback);

    /**
     * Returns the album list directly rather than through a callback. fetchAlbumList takes the
     * same string and delivers the same type asynchronously.
     */
    AlbumListP getAlbumList(String p0);

    /**
     * Synchronous: gives back a User value directly, unlike fetchCurrentUser and fetchUserSession,
     * which deliver a User through a callback.
     */
    User getCurrentUser();

    /** The badge counts (new followers ...), carried by the logged-in user's record. */
    User getBadgeInfo();

    /** The badge counts (new followers ...), which the logged-in user's record carries. */
    User getBadgeData();

    /** Whether another common phrase may be added (error_reason tells why not). */
    void checkAddCommonWords(RequestDataCallback<BaseProtocol> callback);

    void fetchPagedBase(int p0, int p1, RequestDataCallback<BaseProtocol> callback);

    void fetchBaseById(int p0, RequestDataCallback<BaseProtocol> callback);

    /**
     * The int comes before the GuardListP, while fetchGuardListByName takes a string in that
     * position. Both pass the list type in and get it back.
     */
    void fetchGuardList(int p0, GuardListP p1, RequestDataCallback<GuardListP> callback);

    void fetchUserListForId(int p0, UserListP p1, RequestDataCallback<UserListP> callback);

    /**
     * Takes an int, a string and another int in that order and answers with GuardRemove. The two
     * ints are easy to transpose, and the compiler will not catch it.
     */
    void removeGuard(int p0, String p1, int p2, RequestDataCallback<GuardRemove> callback);

    void fetchFishes(int p0, String p1, RequestDataCallback<FishesP> callback);

    /**
     * Overload with no input; the one-string fetchGeneralResult above delivers the same
     * GeneralResultP type.
     */
    void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback);

    /**
     * The callback comes first and the int last here, the reverse of every other method in this
     * interface.
     */
    void fetchCometUrl(RequestDataCallback<CometUrl> callback, int p1);

    void fetchDynamicListPage(DynamicListP p0, RequestDataCallback<DynamicListP> callback);

    void fetchDynamicListFor(DynamicListP p0, String p1, RequestDataCallback<DynamicListP> callback);

    void fetchFastWordList(FastWordListP p0, RequestDataCallback<FastWordListP> callback);

    void fetchAllUsers(UserListP p0, RequestDataCallback<UserListP> callback);

    /**
     * Takes a ThirdLogin object and answers with the resulting User.
     */
    void loginThirdParty(ThirdLogin p0, RequestDataCallback<User> callback);

    /**
     * The User goes in together with a string, and a User comes back. Callers should use the User
     * from the callback rather than assume the one passed in was changed.
     */
    void updateUser(User p0, String p1, RequestDataCallback<User> callback);

    void fetchBaseByName(String p0, int p1, RequestDataCallback<BaseProtocol> callback);

    void fetchRingByKey(String p0, int p1, String p2, RequestDataCallback<Ring> callback);

    void submitGeneralByName(String p0, RequestDataCallback<GeneralResultP> callback);

    void fetchDynamicListByName(String p0, DynamicListP p1, RequestDataCallback<DynamicListP> callback);

    void fetchGuardListByName(String p0, GuardListP p1, RequestDataCallback<GuardListP> callback);

    void fetchMedalsList(String p0, MedalsListP p1, RequestDataCallback<MedalsListP> callback);

    void submitBaseRequest(String p0, String p1, int p2, RequestDataCallback<BaseProtocol> callback);

    void fetchUserByPair(String p0, String p1, RequestDataCallback<User> callback);

    void fetchSmsToken(String p0, String p1, String p2, RequestDataCallback<SmsToken> callback);

    /**
     * Eight parameters, seven of them positional strings, with the only int in fifth place. A
     * string swapped with another string compiles silently, so call sites must match this order
     * exactly.
     */
    void submitLongRequest(String p0, String p1, String p2, String p3, int p4, String p5, String p6, RequestDataCallback<GeneralResultP> callback);

    void fetchUserByFour(String p0, String p1, String p2, String p3, RequestDataCallback<User> callback);

    /**
     * Five strings followed by an int. fetchDynamicCommentByFields takes the same five-string
     * prefix without the int and delivers a DynamicComment.
     */
    void fetchDynamicByFields(String p0, String p1, String p2, String p3, String p4, int p5, RequestDataCallback<Dynamic> callback);

    void fetchDynamicCommentByFields(String p0, String p1, String p2, String p3, String p4, RequestDataCallback<DynamicComment> callback);

    /**
     * Declared with HashMap rather than Map, so a caller holding another Map implementation must
     * copy it into a HashMap first.
     */
    void fetchRingByParams(HashMap<String,String> p0, RequestDataCallback<Ring> callback);

    void submitParamsGeneral(Map<String, String> p0, RequestDataCallback<GeneralResultP> callback);

    /**
     * The only method here that is driven by a boolean; it answers with a User.
     */
    void fetchUserByFlag(boolean p0, RequestDataCallback<User> callback);

    void fetchBaseByKey(String p0, RequestDataCallback<BaseProtocol> callback);

    void fetchBaseByCode(int p0, RequestDataCallback<BaseProtocol> callback);

    void fetchAbilities(int p0, String p1, RequestDataCallback<AbilitiesP> callback);

    void fetchGeneralResultAll(RequestDataCallback<GeneralResultP> callback);

    void fetchDynamicListOf(DynamicListP p0, String p1, RequestDataCallback<DynamicListP> callback);

    void fetchUserListAgain(UserListP p0, RequestDataCallback<UserListP> callback);

    void fetchBaseForCount(String p0, int p1, RequestDataCallback<BaseProtocol> callback);

    void fetchGeneralResultByKey(String p0, RequestDataCallback<GeneralResultP> callback);

    void fetchMedalsByName(String p0, MedalsListP p1, RequestDataCallback<MedalsListP> callback);

    void fetchLikeByPair(String p0, String p1, RequestDataCallback<Like> callback);

    /**
     * Empty default body: the User callback is never invoked unless this is overridden.
     */
    default void fetchUserByTriple(String p0, String p1, String p2, RequestDataCallback<User> callback){}

    /**
     * Four positional strings that answer with a RealPersonAuth. startAliVerify is a separate
     * two-argument path that uses AliverifyP.
     */
    void fetchRealPersonAuth(String p0, String p1, String p2, String p3, RequestDataCallback<RealPersonAuth> callback);

    void fetchUserByParams(Map<String, String> p0, RequestDataCallback<User> callback);

    void fetchBaseByTag(String p0, RequestDataCallback<BaseProtocol> callback);

    void fetchOnlineMatching(RequestDataCallback<OnlineMatching> callback);

    void fetchApiResult(String p0, RequestDataCallback<ApiResult> callback);

    void fetchBaseByUrl(String p0, RequestDataCallback<BaseProtocol> callback);

    void fetchSignIn(RequestDataCallback<SignIn> callback);

    void fetchAlbumList(String p0, RequestDataCallback<AlbumListP> callback);

    void fetchMedals(String p0, String p1, RequestDataCallback<Medals> callback);

    /**
     * Empty default body taking three strings; no AirDropListP arrives unless an implementation
     * overrides it.
     */
    default void fetchAirDropList(String p0, String p1, String p2, RequestDataCallback<AirDropListP> callback){}

    void fetchUploadIdCardStatus(RequestDataCallback<UploadIdCard> callback);

    void fetchBaseByAlias(String p0, RequestDataCallback<BaseProtocol> callback);

    void fetchGreetCheck(String p0, String p1, RequestDataCallback<GreetCheck> callback);

    /**
     * Empty default body: the BaseProtocol callback is never called unless this is overridden.
     */
    default void fetchBaseByRange (String p0,String p1,String p2,RequestDataCallback<BaseProtocol> callback){}

    /** Takes back the pending cancellation of the account; the answer is the logged-in user. */
    void restoreAccount(String userId, RequestDataCallback<User> callback);

    /** Cancels the account: a first call starts the cooling-off period, a call while pending ends the account. */
    void cancelAccount(String userId, RequestDataCallback<BaseProtocol> callback);

    /** Starts an Alipay face verification for the name and ID number; the answer carries the page to open. */
    void startAliVerify(String name, String idNumber, RequestDataCallback<AliverifyP> callback);

    /**
     * Takes no input and delivers the same AliverifyP type as startAliVerify, so the two calls
     * exchange the same result class.
     */
    void queryAliVerifyResult(RequestDataCallback<AliverifyP> callback);

    /** The anchor's live screen tells that an air drop's big icon played: (scene, air drop id, level). */
    void sendFeedback(String reason, String desc, String url, RequestDataCallback<BaseProtocol> callback);

    /** The see-live and family screens tell that an air drop's big icon played: (scene, air drop id, level). */
    void sendSystemMessage(String scene, String id, String text, RequestDataCallback<BaseProtocol> callback);

}
