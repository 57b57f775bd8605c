package com.app.controller.impl;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.app.calldialog.CallDialogManager;
import com.app.callback.DownloadCallback;
import com.app.controller.AppService;
import com.app.controller.ServiceProvider;
import com.app.controller.UrlHelper;
import com.app.event.EventRegistry;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ProtocolUrlB;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;
import com.app.mvp.LiveModel;
import com.app.util.Util;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.torviren.livemessage.views.RoomChatView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's AppService (ActivityHelper.getAppContext, ServiceProvider.getChatProvider): the
 * app-level state the screens share (the live room's gifts and red packets, the beauty session,
 * the cache entries, the login state) and the routes they ask for, which go to the app's
 * navigator. Its server calls go to the "AppService.*" endpoints.
 */
public class ChatProvider implements AppService {
    static final ChatProvider instance = new com.app.controller.provider.ChatProvider();

    private final List<Gift> roomGifts = new ArrayList<>();
    private final List<RedPacket> redPackets = new ArrayList<>();
    private final Map<String, Long> cacheEntries = new HashMap<>();
    private final Map<String, DownloadCallback> callbacks = new HashMap<>();
    private final LiveModel liveModel = new LiveModel();
    private String pendingValue;

    protected ChatProvider() {
    }

    private static BaseNavigator router() {
        return BaseNavigator.getInstance();
    }

    private static <T> void request(String method, Type type, RequestDataCallback<T> callback, Object... args) {
        JSONArray body = new JSONArray();
        for (Object arg : args) {
            body.add(arg);
        }
        ApiClient.request("AppService." + method, type, callback, body);
    }

    private static SharedPreferences preferences() {
        return RuntimeData.getInstance().getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    // ---- routes ----

    public void openUrl(String url) {
        router().openUrl(url);
    }

    public void showToast(String message) {
        router().showToast(message);
    }

    /** Opens the main screen (or another) as a new task with the given flags. */
    public void startActivity(Class<? extends Activity> cls, int flags) {
        router().openActivityWithFlags(cls, flags);
    }

    public void openRecharge(Recharge recharge) {
        router().handleRecharge(recharge);
    }

    public void openChat(int userId) {
        router().openChatWithUserId(userId);
    }

    public void openChatList() {
        router().showChatList();
    }

    public void openPrivateChat(UserForm form) {
        router().openChat(form);
    }

    public void openUserForm(UserForm form) {
        router().openChat(form);
    }

    public void openGuardPage() {
        router().openGuard();
    }

    public void openPublishDynamic() {
        router().openCreateDynamic();
    }

    /** Opens the relationship page on the named list ("dear_friend_fragment" ...). */
    public void openFragment(String name) {
        router().openRelationship(name);
    }

    /** An account pending cancellation logged in: the user chooses to restore or cancel it. */
    public void openRelieveCancellation(User user) {
        router().showCancelAccountDialog(user);
    }

    /** Asks the server for a call of type ("video"/"audio") to user and opens its screen. */
    public void startCall(User user, String type, String from) {
        ServiceProvider.getCallProvider().startCall(String.valueOf(user.getId()), type, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog dialog) {
                if (dialog == null) {
                    return;
                }
                if (dialog.isErrorNone()) {
                    CallDialogManager.getInstance().show(dialog);
                } else {
                    showToast(dialog.getError_reason());
                }
            }
        });
    }

    /** A call from the call records. */
    public void call(User user, String type) {
        startCall(user, type, "call_record");
    }

    /** A red packet in a chat: "send_redpacket" opens sending, any other shows the packet. */
    public void openRedPacket(RedPacket redPacket) {
        if (redPacket.isSendRedPacket()) {
            sendRedPacket(redPacket);
            return;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (Util.isActivityUseable(activity)) {
            new RedPacketDialog(activity, redPacket).show();
        }
    }

    /** Opens the page for sending a red packet into the packet's scene. */
    public void sendRedPacket(RedPacket redPacket) {
        // read by field: the bean has no getter for scene_id
        JSONObject fields = JSON.parseObject(JSON.toJSONString(redPacket, new SerializeConfig(true)));
        openUrl("url://m/red_packets/new?scene=" + fields.getString("scene") + "&scene_id=" + fields.getString("scene_id"));
    }

    /** The floating views over the page (the message tip, stale dialogs) go away. */
    public void dismissFloatViews() {
        router().clearDialogs();
    }

    // ---- live room state ----

    /** Kept for the room; the open room's chat (the current page's roomChatView) takes the queue, a gift row each. */
    public void addRoomGift(Gift gift) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        View chat = Util.isActivityUseable(activity) ? activity.findViewById(R.id.roomChatView) : null;
        List<RoomChat> rows = new ArrayList<>();
        synchronized (this) {
            roomGifts.add(gift);
            if (!(chat instanceof RoomChatView)) {
                return;
            }
            for (Gift kept : roomGifts) {
                RoomChat row = new RoomChat();
                row.setContent_type("gift");
                row.setRoom_id(kept.getRoom_id());
                row.setSender(kept.getSender());
                row.setContent(kept.getContent());
                rows.add(row);
            }
            roomGifts.clear();
        }
        ((RoomChatView) chat).setMessages(rows);
    }

    /** Kept for the room; shown now when the current page may show it. */
    public void addRedPacket(RedPacket redPacket) {
        synchronized (this) {
            redPackets.add(redPacket);
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (router().canShowRedPacket(redPacket) && Util.isActivityUseable(activity)) {
            new RedPacketDialog(activity, redPacket).show();
        }
    }

    public synchronized void clearLiveRoom() {
        roomGifts.clear();
        redPackets.removeIf(RedPacket::isFromLive);
    }

    /** The red packets of the chat pages are dropped when a chat closes. */
    public synchronized void clearCurrentChat() {
        redPackets.removeIf(packet -> packet.isFromChat() || packet.isFromFamily() || packet.isFromGroup());
    }

    /** A room or page is left: its room state goes and the beauty session stops. */
    public void release() {
        clearLiveRoom();
        liveModel.stop();
    }

    /** The beauty SDK is not available here, so the plain camera is used. */
    public boolean isFaceunityEnabled() {
        return false;
    }

    public boolean isBeautyEnabled() {
        return false;
    }

    /** True while the beauty session holds the camera. */
    public boolean isCameraHeld() {
        return !liveModel.faceunityCameraIsReadyRelease();
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    public LiveModel getCurrentLiveModel() {
        return liveModel;
    }

    /** During a call a video neither answers taps nor keeps playing. */
    public boolean isClickBlocked() {
        return CallDialogManager.getInstance().isInCall();
    }

    public boolean isAutoPauseEnabled() {
        return CallDialogManager.getInstance().isInCall();
    }

    // ---- AppService ----

    @Override
    public UrlHelper getUpdateInfo() {
        return new UrlHelper() {
            @Override
            public String getUrl(String key) {
                return ServiceProvider.getUserProvider().getWebAddress(key, "");
            }

            @Override
            public void openMainURL(String url, String title, boolean closeOnLoad) {
                router().openWebPage(url);
            }

            @Override
            public void openMainURLWithFlags(String url, String title, boolean closeOnLoad, boolean openInside) {
                router().openWebPage(url);
            }

            @Override
            public void setProtocolUrls(List<ProtocolUrlB> urls) {
            }
        };
    }

    /** A session from an earlier log in is kept. */
    @Override
    public boolean isAutoLoginEnabled() {
        return ApiClient.sessionId() != null;
    }

    @Override
    public boolean isDarkModeEnabled() {
        return (RuntimeData.getInstance().getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Log out: the session is dropped, pushes stop and the shared state goes. */
    @Override
    public void clearLoginState() {
        ApiClient.clearSession();
        EventRegistry.getInstance().stop();
        release();
        clearCache();
    }

    @Override
    public void refreshSession() {
        EventRegistry.getInstance().reset();
    }

    @Override
    public void fetchLocation(RequestDataCallback<Location> callback) {
        ServiceProvider.getActivityHelper().loadLocation(callback);
    }

    @Override
    public synchronized void removeCacheEntry(String key) {
        cacheEntries.remove(key);
    }

    @Override
    public synchronized boolean hasCacheEntry(String key) {
        return cacheEntries.containsKey(key);
    }

    /** An entry is good for a day after it was saved. */
    @Override
    public synchronized boolean isCacheExpired(String key) {
        Long saved = cacheEntries.get(key);
        return saved == null || System.currentTimeMillis() - saved > 24 * 3600 * 1000L;
    }

    @Override
    public synchronized void saveCacheEntry(String key) {
        cacheEntries.put(key, System.currentTimeMillis());
    }

    @Override
    public synchronized void deleteCacheEntry(String key) {
        cacheEntries.remove(key);
    }

    @Override
    public synchronized void clearCache() {
        cacheEntries.clear();
    }

    @Override
    public void fetchThemes(RequestDataCallback<ClientThemesP> callback) {
        request("fetchThemes", ClientThemesP.class, callback);
    }

    /** Without a message there is nothing to show. */
    @Override
    public void showToast() {
    }

    @Override
    public void showMessage(int code, String message) {
        showToast(message);
    }

    /** Posts the notification; null posts the notice that the app goes on in the background. */
    @Override
    public void showNotification(Notification notification) {
        Context context = RuntimeData.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("app", "app", NotificationManager.IMPORTANCE_LOW));
        if (notification == null) {
            notification = new Notification.Builder(context, "app")
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText("正在后台运行")
                    .build();
        }
        manager.notify(1, notification);
    }

    @Override
    public void shareContent(ShareB share) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, share.getContent() + " " + share.getUrl());
        Intent chooser = Intent.createChooser(intent, share.getTitle());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeData.getInstance().getContext().startActivity(chooser);
    }

    @Override
    public void submitFeedback(RequestDataCallback<GeneralResultP> callback) {
        request("submitFeedback", GeneralResultP.class, callback);
    }

    /** Logs in with the third party's grant; the callback gets "app://users/login" and the user, or "" on failure. */
    @Override
    public void loginWithThirdParty(ThirdLogin login, String type, DownloadCallback callback) {
        ServiceProvider.getBadgeProvider().loginThirdParty(login, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                JSONObject result = new JSONObject();
                result.put("type", type);
                result.put("user", user);
                callback.weexCallback(user != null && user.isErrorNone() ? "app://users/login" : "", result);
            }
        });
    }

    @Override
    public void setPendingValue(String value) {
        pendingValue = value;
    }

    @Override
    public synchronized void registerCallback(String key, DownloadCallback callback) {
        callbacks.put(key, callback);
    }

    @Override
    public void fetchPayments(String type, RequestDataCallback<PaymentsP> callback) {
        request("fetchPayments", PaymentsP.class, callback, type);
    }

    @Override
    public void setStringValue(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    @Override
    public void submitReport(String p0, String p1, String p2, String p3, RequestDataCallback<GeneralResultP> callback) {
        request("submitReport", GeneralResultP.class, callback, p0, p1, p2, p3);
    }

    @Override
    public void setFlag(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    @Override
    public void checkUpdate(boolean manual, RequestDataCallback<UpdateP> callback) {
        request("checkUpdate", UpdateP.class, callback, manual);
    }

    @Override
    public void setConfig(boolean enabled, String p1, String p2, String p3) {
        preferences().edit().putBoolean("config_enabled", enabled).putString("config_1", p1)
                .putString("config_2", p2).putString("config_3", p3).apply();
    }

    @Override
    public synchronized void resetState() {
        pendingValue = null;
        callbacks.clear();
    }

    @Override
    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        ServiceProvider.getActivityHelper().loadProtocolUrls(callback);
    }

    @Override
    public void addListener(String key, DownloadCallback callback) {
        registerCallback(key, callback);
    }

    @Override
    public void checkBooleanFlag(boolean flag, RequestDataCallback<Boolean> callback) {
        request("checkBooleanFlag", JSONObject.class, new RequestDataCallback<JSONObject>() {
            @Override
            public void dataCallback(int status, JSONObject reply) {
                callback.dataCallback(status, reply == null ? null : reply.getBoolean("flag"));
            }
        }, flag);
    }

    /** The push connection pauses until resumed. */
    @Override
    public void pauseService() {
        EventRegistry.getInstance().stop();
    }

    @Override
    public void stopService() {
        EventRegistry.getInstance().stop();
    }

    @Override
    public void startService(String name) {
        EventRegistry.getInstance().resume();
    }

    @Override
    public void releaseResources() {
        release();
    }
}
