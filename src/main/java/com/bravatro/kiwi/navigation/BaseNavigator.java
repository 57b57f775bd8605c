/*
 * Gives every screen one shared navigator: the constructor registers each new subclass as the
 * instance, and getInstance builds a NavigationController only when none exists yet. Activity
 * launches go through intent and start, which use the front activity from RuntimeData and fall
 * back to the application context with a new task. Urls go through openUrl: app routes reach
 * handleScheme, and everything else opens as a web page via ACTION_VIEW. The public aliases
 * forward to abstract openers the subclass implements, and a keyed map holds user lists that
 * screens hand to each other until they are removed.
 */
package com.bravatro.kiwi.navigation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.callback.ErrorListener;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.preview.AppRuntime;
import com.app.presenter.BasePresenter2;
import com.app.presenter.TempData;
import com.app.scheme.DownloadCallback;

import java.util.HashMap;
import java.util.Map;

import k.i.w.i.m.assemble.navigation.NavigationController;
import k.i.w.i.m.welvadex.TeenagersPwdMode;

/**
 * Base of the app's one navigator (NavigationController): opens activities with their parameter,
 * routes the app's urls and keeps what the screens hand each other. The app has exactly one
 * instance, reached through getInstance() (presenters' getRouter(), getNavigator(), ...).
 */
public abstract class BaseNavigator {
    /**
     * Assigned in the constructor, so the most recently constructed navigator is the one
     * getInstance returns.
     */
    private static BaseNavigator instance;

    /** Result checks for callbacks that have no screen presenter of their own. */
    protected BasePresenter2 presenter = new BasePresenter2();
    /** Handed to the recharge and tip dialogs. */
    protected ErrorListener dialogCallback = new ErrorListener() {
    };
    /**
     * Lists stay here until removeUserList is called; saving under a key that is already present
     * replaces the old list.
     */
    private final Map<String, UserListP> userLists = new HashMap<>();

    protected BaseNavigator() {
        instance = this;
    }

    /**
     * Synchronized so that concurrent first calls build only one NavigationController; its
     * constructor already stores it in instance, and the assignment stores the same object again.
     */
    public static synchronized BaseNavigator getInstance() {
        if (instance == null) {
            instance = new NavigationController();
        }
        return instance;
    }

    /**
     * Returns this same navigator, so getRouter and getInstance reach one object.
     */
    public BaseNavigator getRouter() {
        return this;
    }

    /** The app's service (a ChatProvider), which also opens chats. */
    public com.app.controller.AppService getUserProvider() {
        return ServiceProvider.getActivityHelper().getAppContext();
    }

    public TempData getTempData() {
        return TempData.getInstance();
    }

    /** A value a screen handed over (TempData); remove drops it once read. */
    public Object get(String key, boolean remove) {
        return TempData.getInstance().get(key, remove);
    }

    public void showToast(String message) {
        // A null or empty message, such as a server error without a reason, shows nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Uses the application context, so the toast works with no activity in front;
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(RuntimeData.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The activity in front, or null when RuntimeData tracks none; intent and start each ask
     * again, so both see the same activity unless it changes between the calls.
     */
    private Activity launcher() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    private Intent intent(Class<? extends Activity> cls, Object param) {
        Activity activity = launcher();
        // With no activity the application context builds the intent, and Android refuses to start
        // an activity from a non-activity context unless FLAG_ACTIVITY_NEW_TASK is set.
        Intent intent = new Intent(activity != null ? activity : RuntimeData.getInstance().getContext(), cls);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (param != null) {
            // With a null param no extra is attached, so the opened screen finds no parameter.
            CoreActivity.putParam(intent, param);
        }
        return intent;
    }

    /**
     * A negative requestCode, such as the -1 from the openActivity overloads, means a plain start.
     * Only an activity can wait for a result, so with no activity the request code is dropped and
     * the intent is started from the application context.
     */
    private void start(Intent intent, int requestCode) {
        Activity activity = launcher();
        if (activity != null && requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivity(intent);
        } else {
            RuntimeData.getInstance().getContext().startActivity(intent);
        }
    }

    public void openActivity(Class<? extends Activity> cls) {
        start(intent(cls, null), -1);
    }

    public void openActivity(Class<? extends Activity> cls, Object param) {
        start(intent(cls, param), -1);
    }

    public void openActivityForResult(Class<? extends Activity> cls, int requestCode) {
        start(intent(cls, null), requestCode);
    }

    public void openActivityForResult(Class<? extends Activity> cls, Object param, int requestCode) {
        start(intent(cls, param), requestCode);
    }

    public void openActivityWithFlags(Class<? extends Activity> cls, int flags) {
        Intent intent = intent(cls, null);
        // The caller's flags are added on top of any FLAG_ACTIVITY_NEW_TASK that intent already
        // set.
        intent.addFlags(flags);
        start(intent, -1);
    }

    /**
     * Routes an app url: "app://..." is a scheme handled in app, "url://m/..." a page of the app's
     * web site, "http(s)://..." a web page.
     */
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("app://")) {
            Uri uri = Uri.parse(url);
            handleScheme(url.split("\\?")[0], uri.getQuery(), null);
        } else {
            openWebPage(url);
        }
    }

    public void handleUrl(String url) {
        openUrl(url);
    }

    public void openWebView(String url, boolean showTitle) {
        openWebPage(url);
    }

    /** Opens a web page; "url://m/path" is resolved against the app's web address. */
    public void openWebPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("url://")) {
            url = ServiceProvider.getUserProvider().getWebAddress(url.substring("url://".length()), "");
        }
        // ACTION_VIEW hands the address to whichever installed app handles it, usually a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Activity activity = launcher();
        // The same rule as in intent: without an activity, starting from the application context
        // needs a new task.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeData.getInstance().getContext().startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Handles the schemes the framework knows itself; false leaves the route to the app.
     */
    public boolean handleScheme(String route, String data, DownloadCallback downloadCallback) {
        // Routes are compared whole, so a route that still carries its "?query" matches none of
        // the exact routes; openUrl strips the query before calling.
        if (TextUtils.equals(route, "app://users/edit")) {
            openEditInfo();
            return true;
        }
        if (TextUtils.equals(route, "app://real_person/auth")) {
            openRealPersonAuth();
            return true;
        }
        if (TextUtils.equals(route, "app://users/setting")) {
            openMySetting();
            return true;
        }
        if (route.startsWith("app://families/")) {
            openFamilyDetail(route.substring("app://families/".length()));
            return true;
        }
        if (route.startsWith("app://guards/")) {
            openUserGuard(Integer.parseInt(route.substring("app://guards/".length())));
            return true;
        }
        // false means the route is not one of these; a subclass override can take it.
        return false;
    }

    /** Lets the dialogs still showing go; the app drops its own references on top. */
    public void clearDialogs() {
    }

    /** A gift is blocked only when there is none; the app adds page rules on top. */
    public boolean shouldBlockGift(Gift gift) {
        return gift == null;
    }

    /** Asks the server to cancel the account at once, then logs out. */
    public void cancelAccount(String userId) {
        // The reason text is shown only when presenter.checkResult accepts the response, and
        // logoutToLogin runs only on success, so a failed cancel keeps the user logged in; an
        // empty reason shows no toast.
        ServiceProvider.getBadgeProvider().cancelAccount(userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                if (presenter.checkResult(protocol, true)) {
                    showToast(protocol.getError_reason());
                    if (protocol.isSuccess()) {
                        logoutToLogin();
                    }
                }
            }
        });
    }

    /**
     * This method and the five after it all lead to openUserDetailById with the same id.
     */
    public void openProfile(int userId) {
        openUserDetailById(userId);
    }

    public void openUserProfile(int userId) {
        openUserDetailById(userId);
    }

    public void openUserInfo(int userId) {
        openUserDetailById(userId);
    }

    public void openUserPage(int userId) {
        openUserDetailById(userId);
    }

    public void openUserDetail(int userId) {
        openUserDetailById(userId);
    }

    public void showUserDetail(int userId) {
        openUserDetailById(userId);
    }

    /**
     * Each method from here to openTeenagersPwd forwards to one abstract opener of the subclass.
     */
    public void openUserForm(UserForm form) {
        openUserDetail(form);
    }

    public void openMedalDetail(UserForm form) {
        openMedalTab(form);
    }

    public void openProfileEditor() {
        openEditInfo();
    }

    public void openCompleteProfile() {
        openPerfectInformation();
    }

    public void openUserList(String type) {
        openRelationship(type);
    }

    public void openReport(int userId) {
        openReportUser(userId);
    }

    public void reportUser(int userId) {
        openReportUser(userId);
    }

    public void openRealPersonAuth() {
        openLivingCertif();
    }

    public void startVoiceRecord() {
        openAudioTagPage();
    }

    public void openAlbumPreview(AppRuntime appRuntime) {
        openPicturePreview(appRuntime);
    }

    public void share(ShareParam param) {
        showShareCard(param);
    }

    public void openLive(LiveRoomP liveRoomP) {
        joinLiveRoom(liveRoomP);
    }

    public void openLiveRoom(LiveRoomP liveRoomP) {
        joinLiveRoom(liveRoomP);
    }

    public void openFamilyChat(Family family) {
        enterFamilyChat(family);
    }

    public void openFamilyEdit(Family family, int requestCode) {
        // The request code is passed on as the action argument of openFamilyUpdate.
        openFamilyUpdate(family, requestCode);
    }

    public void openFamilyMore(Family family) {
        openManagementFamily(family);
    }

    public void joinFamily(int familyId, String leagueId) {
        // The family chat opens by id alone, with a null red packet id.
        openFamilyChatById(familyId, null);
    }

    public void openVoiceRoom(Family family) {
        // family must not be null; its id selects the voice room.
        joinVoiceRoom(family.getId());
    }

    public void openVoiceRoomById(int roomId) {
        joinVoiceRoom(roomId);
    }

    public void openVoiceRoomList(String roomId) {
        openFamilyList(roomId);
    }

    public void openTeenagersPwd(TeenagersPwdMode mode) {
        // This compiles only because TeenagersPwdMode is a Form, the parameter type of
        // openTeenagersPassword.
        openTeenagersPassword(mode);
    }

    /** Leaves the live room page: the anchor's own room ends with its summary page. */
    public void leaveRoom(int roomId, boolean isOther) {
        // The front activity, if any, is finished first, then the finish page opens; with no
        // activity only the finish page opens. Example: leaveRoom(42, false) calls
        // openFinishLive("42", false).
        Activity activity = launcher();
        if (activity != null) {
            activity.finish();
        }
        openFinishLive(String.valueOf(roomId), isOther);
    }

    public void leaveRoom(String roomId, boolean isOther) {
        // Integer.parseInt throws for an id that is not a number, such as "", before any activity
        // is finished.
        leaveRoom(Integer.parseInt(roomId), isOther);
    }

    /** A watched live room was left for good (it closed or ended): the same as leaveRoom. */
    public void notifyExitRoom(String roomId, boolean isOther) {
        // Goes through the String overload, so it has the same parse rule.
        leaveRoom(roomId, isOther);
    }

    public void startFreeChat() {
        openP2pVideo();
    }

    public void showNameGuide() {
        openEditInfo();
    }

    public void openOnlineService(String type) {
        // openUrl hands this to openWebPage, which asks getWebAddress for
        // "m/customer_services?type=" followed by the type; for example, type "vip" gives
        // "m/customer_services?type=vip".
        openUrl("url://m/customer_services?type=" + type);
    }

    public void onAuthSuccess(String type) {
        // Closes only the front activity, if there is one.
        Activity activity = launcher();
        if (activity != null) {
            activity.finish();
        }
    }

    public boolean hasUserList(String key) {
        // A HashMap can hold a null value, so this tells a key saved with a null list apart from a
        // key never saved, which getUserList alone cannot.
        return userLists.containsKey(key);
    }

    public UserListP getUserList(String key) {
        return userLists.get(key);
    }

    public void saveUserList(String key, UserListP userListP) {
        userLists.put(key, userListP);
    }

    public void removeUserList(String key) {
        userLists.remove(key);
    }

    /**
     * Everything below is left to the concrete subclass; getInstance builds NavigationController
     * as that subclass.
     */
    public abstract void showChatTip(Notify notify);

    public abstract boolean canShowRedPacket(RedPacket redPacket);

    public abstract void handleRecharge(Recharge recharge);

    public abstract void showMedalUpgradeRemind(MedalWS medalWS);

    public abstract void showLikeDynamicRemind();

    public abstract boolean showChatList();

    public abstract void showTipPopup(TipPopup tipPopup);

    public abstract void showPendingAgoraDialog();

    public abstract void showPopup(TipPopup tipPopup);

    public abstract void openMain(String type);

    public abstract void startRealNameAuth(String type);

    /**
     * cancelAccount calls this after a successful cancel.
     */
    public abstract void logoutToLogin();

    public abstract void openPhoneLogin();

    public abstract void openPerfectInformation();

    public abstract void openWatcherTab();

    public abstract void openEditInfo();

    public abstract void openUserEditInfo(User user);

    public abstract void openTagPage();

    public abstract void openOccupationPage();

    public abstract void openNickNameEdit(UserOptionP userOptionP, String nickname);

    public abstract void openMonologueEdit(String monologue);

    public abstract void openAudioTagPage();

    public abstract void openCreateDynamic();

    public abstract void openMineDynamic();

    public abstract void openDynamicNotify();

    public abstract void openFullScreenVideo(VideoForm form);

    public abstract void openRelationship(String type);

    public abstract void openPicturePreview(AppRuntime appRuntime);

    public abstract void openLivingCertif();

    public abstract void openLivingCamera();

    public abstract void openLivingCertifResult(RealPersonAuth realPersonAuth);

    public abstract void openChatWithUserId(int userId);

    public abstract void openChat(UserForm userForm);

    /**
     * The target of the six user-id openers above.
     */
    public abstract void openUserDetailById(int userId);

    public abstract void openUserDetail(UserForm userForm);

    public abstract void openStartLive(Room room);

    public abstract void joinLiveRoom(LiveRoomP liveRoom);

    /**
     * leaveRoom passes the room id here as text.
     */
    public abstract void openFinishLive(String id, boolean isOther);

    public abstract void openMySetting();

    public abstract void openAccountSetting();

    public abstract void openAboutMe();

    public abstract void openFeeSetting();

    public abstract void openPrivacySetting();

    public abstract void openBlackList();

    public abstract void openBindMobile();

    public abstract void openMyAlbum();

    public abstract void openCommonWords();

    public abstract void openBeautySetting();

    public abstract void openTelriNex(String cardId);

    public abstract void openGroupChat(GroupChat groupChat);

    public abstract void openGroupChatList();

    public abstract void openGroupMembers(GroupChat groupChat);

    public abstract void openFeedBack();

    public abstract void openReportUser(int userId);

    public abstract void openReport(UserForm userForm);

    public abstract void openGuard();

    public abstract void openGeneralSetting();

    public abstract void showShareDialog(String type);

    public abstract void showShareCard(ShareParam shareParam);

    public abstract void openUserGuard(int userId);

    public abstract void openNobleSetting();

    public abstract void openCoverVideo();

    public abstract void openNotificationSetting();

    public abstract void openFamilyList(String roomId);

    public abstract void openFamilyMembers(Family family);

    public abstract void openCreateFamily();

    public abstract void openDynamicDetailById(String id);

    public abstract void openDynamicDetail(UserForm userForm);

    public abstract void openTeenagersStatus();

    public abstract void openTeenagersPassword(Form form);

    public abstract void openTeenagers();

    public abstract void showTeenagersPasswordDialog(String action);

    public abstract void openSelectFriend(ShareParam param);

    public abstract void openFamilyDetail(String id);

    public abstract void openFamilyApply(String id);

    public abstract void openFamilyUpdate(Family family, int action);

    /**
     * joinFamily passes a null redPacketId here.
     */
    public abstract void openFamilyChatById(int familyId, String redPacketId);

    public abstract void enterFamilyChat(Family info);

    public abstract void showThrowBallDialog(ThrowBallDialogInfo throwBallInfo);

    public abstract void openP2pVideo();

    public abstract void openUserTransition();

    public abstract void openVideoGoddess();

    public abstract void openSayHello();

    public abstract void openAnchorEvaluate(String toUserId);

    public abstract void dismissThrowBallDialog();

    public abstract boolean isInMainActivity();

    public abstract void openNetworkReport();

    public abstract void openPermissionSetting();

    public abstract void openGoddessSetting();

    public abstract void openQuickReply(String uid);

    public abstract void openMedalTab(UserForm userForm);

    public abstract void createVoiceRoom(String title);

    public abstract void openManagementFamily(Family family);

    public abstract void showCancelAccountDialog(User user);

    public abstract boolean isInCall();

    public abstract void openFamilyBlack(String familyId);

    public abstract void showFamilyDialog(Family family);

    public abstract void openFamilyJoinCondition(Family family);

    public abstract void openVoiceRoomRank(VoiceRoomBaseP model);

    /**
     * Reached through both openVoiceRoom and openVoiceRoomById.
     */
    public abstract void joinVoiceRoom(int roomId);

    public abstract void openVoiceRoomFinish(String roomId);

    public abstract void openRedpacketRain(InterAction interAction);
}
