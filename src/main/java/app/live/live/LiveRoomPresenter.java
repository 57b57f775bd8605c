/*
 * Runs one live room: it takes pushed chat, rank, room, gift, red-packet, PK-fight and airdrop
 * events, filters them to the current room and hands them to a LiveRoomView. It also sends room,
 * barrage, like, PK, banner, airdrop and log requests through LiveRoomApi and ServiceProvider.
 * setRoom must run before most requests, since it supplies roomId, the poll interval and the like
 * thresholds. A java.util.Timer ticks every 100 ms on its own thread to poll the room, flush chats
 * batched by onDataChanged and send accumulated likes; pendingChats and pendingLikeCount are
 * changed under this presenter's monitor. PK events update the inherited fight and pkState, and
 * onDestroy stops the timer and drops the push registrations.
 */
package app.live.live;

import android.text.TextUtils;

import com.app.push.EventRegistry;
import com.app.push.PushEventListener;
import com.app.controller.LiveRoomApi;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.LiveUser;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.mvp.BaseView;
import com.app.mvp.LiveModel;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.thread.ThreadPoolManager;
import com.yalantis.ucrop.util.FileUtils;

import app.live.fight.LiveFightPresenter;
import app.live.fight.PkState;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveRoomPresenter extends LiveFightPresenter implements PushEventListener {

    /**
     * Set only by setRoom from Room.getId(); while it is null, pollMessages skips its request and
     * pushed events that carry a room id fail the room-id filters.
     */
    private String roomId;

    /**
     * Receives the UI callbacks from network callbacks, from push dispatch and, through
     * flushPendingChats, from the Timer thread.
     */
    private LiveRoomView view;
    private LiveRoomApi liveController;

    /**
     * Cleared at the start of each non-empty onDataChanged call, whatever the channel, then filled
     * with the flying chats of a room_chats batch.
     */
    private List<RoomChat> flyingChats = new ArrayList<>();
    /**
     * Chats waiting for the next flush; onDataChanged appends to it and flushPendingChats drains
     * it, and both hold this presenter's lock while doing so.
     */
    private List<RoomChat> pendingChats = new ArrayList<>();
    /**
     * Last banner list from loadBanners; each successful load replaces it with the response's
     * list.
     */
    private List<Banner> banners;
    /**
     * Wall-clock ms of the last flush; because it starts at 0, the first tick flushes at once.
     */
    private long lastFlushTime = 0;

    /**
     * Created only in the constructor, so once cancelTimer has run this presenter never ticks
     * again.
     */
    private Timer timer;

    /**
     * Room from setRoom; its praise interval time and praise interval number drive like batching,
     * and sendFightAction parses its id.
     */
    private Room room;

    /**
     * Wall-clock ms of the last poll, held as a double to match the tick's nowTime.
     */
    private double lastReportTime = 0;
    /**
     * Poll period in seconds from Room.getReport_time(); 0, its value until setRoom runs, turns
     * polling off.
     */
    private int reportInterval = 0;

    /**
     * Likes added but not yet sent; sendLikes resets it to 0.
     */
    private int pendingLikeCount = 0;
    /**
     * Starts at construction time, so the time trigger fires only after a full praise interval has
     * passed since construction or since the last send.
     */
    private long lastLikeTime = System.currentTimeMillis();

    /**
     * Registers this presenter for seven push channels keyed by its class, so releaseResources can
     * unregister them all in one call. It then starts the 100 ms tick, with the first run after
     * 100 ms.
     */
    public LiveRoomPresenter(LiveRoomView view) {
        this.view = view;
        this.liveController = ServiceProvider.getGroupProvider();
        banners = new ArrayList<>();

        EventRegistry.getInstance().register(getClass(), "room_chats", false, this);
        EventRegistry.getInstance().register(getClass(), "room_rank", false, this);
        EventRegistry.getInstance().register(getClass(), "room", false, this);
        EventRegistry.getInstance().register(getClass(), "gift", false, this);
        EventRegistry.getInstance().register(getClass(), "red", false, false, this);
        EventRegistry.getInstance().register(getClass(), "live_fight", false, this);
        EventRegistry.getInstance().register(getClass(), "airdrop", false, false, this);

        if(timer != null) {
            timer.cancel();
            timer.purge();
        }
        this.timer = new Timer();
        timer.schedule(tickTask, 100, 100);
    }

    // Runs every 100 ms: periodic room polling, batched chat delivery and pending like reports
    private TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            // Example with report_time 5 and praise_interval_time 3: a poll goes out once at least
            // 5000 ms have passed since lastReportTime. Chats flush on about every third tick,
            // because the gap must exceed 200 ms. Likes go out once more than 3000 ms have passed
            // and the count is not zero.
            double nowTime = System.currentTimeMillis();
            if(reportInterval > 0 && nowTime - lastReportTime >= reportInterval * 1000) {
                pollMessages();
            }

            if(nowTime - lastFlushTime > 200) {
                lastFlushTime = System.currentTimeMillis();
                flushPendingChats();
            }

            // Without a room, likes only accumulate: neither this check nor addLikes sends them.
            if(room != null && pendingLikeCount > 0 && nowTime - lastLikeTime > room.getPraise_interval_time() * 1000L) {
                sendLikes();
            }
        }
    };

    /**
     * Requests the room's general result when roomId is set. lastReportTime is stamped even when
     * no request goes out, so the tick waits a full interval before the next try.
     */
    public void pollMessages() {
        if (!TextUtils.isEmpty(roomId)) {
            liveController.fetchGeneralResultForRoom(roomId, reportCallback);
        }
        lastReportTime = System.currentTimeMillis();
    }

    /**
     * The polled result is only passed through checkCallbackData; nothing else here reads it.
     */
    private RequestDataCallback<GeneralResultP> reportCallback = new RequestDataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP p) {
            super.dataCallback(p);
            checkCallbackData(p, false);
        }
    };

    /**
     * Reloads by roomId and reports success through onRoomRefreshed; otherwise it shows the
     * server's error reason.
     */
    public void reloadRoom() {
        liveController.fetchRoomByName(roomId, new RequestDataCallback<Room>(false, true, this) {
            @Override
            public void dataCallback(Room room) {
                super.dataCallback(room);
                if(checkCallbackData(room, false)) {
                    if(room.isSuccess()) {
                        view.onRoomRefreshed();
                    } else {
                        view.showToast(room.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Unlike reloadRoom, success here is judged by isErrorNone, and the loaded Room itself goes to
     * the view.
     */
    public void fetchRoomInfo() {
        liveController.fetchRoomInfo(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room data) {
                if(checkCallbackData(data, false)) {
                    if(data.isErrorNone()) {
                        view.onRoomInfoLoaded(data);
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Dispatches a push batch by channel name. A null or empty batch returns before anything
     * changes, flyingChats included.
     */
    @Override
    public void onDataChanged(String name, List models) {
        if (models == null || models.size() == 0) {
            return;
        }
        flyingChats.clear();
        if(TextUtils.equals(name, "room_chats")) {
            // Collects this room's ordinary chats for batching; chats for other rooms are skipped
            // one at a time.
            List<RoomChat> chatList = new ArrayList<>();
            MLog.d("orin","当前module:"+name+" roomID:"+roomId);
            for(Object data : models) {
                RoomChat chat = (RoomChat)data;
                if(!TextUtils.equals(chat.getRoom_id(), roomId)) {
                    continue;
                }
                // A close event stops the tick, reports the room closed and ends the loop, so
                // later chats in the batch are dropped; chats collected before it are still queued
                // below.
                if(chat.isClose()) {
                    cancelTimer();
                    MLog.r("ws 推送关闭直接间");
                    view.onRoomClosed();
                    MLog.r("ws 推送关闭直播间 " + chat.getContent_type());
                    break;
                }
                // Enter chats skip batching and reach the view at once, one at a time.
                if(chat.isEnter()) {
                    view.onChatReceived(chat);
                } else if(chat.isRectify()) {
                    view.onRectify(chat);
                } else if(chat.isEndRectify()) {
                    view.onRectifyEnd(chat);
                } else if(chat.isLeave()) {
                    // Leave and back events also end the loop, which drops the rest of the batch.
                    MLog.r("ws 主播离开了");
                    view.onAnchorLeave();
                    break;
                } else if(chat.isBack()) {
                    MLog.r("ws 主播回来了");
                    view.onAnchorBack();
                    break;
                } else {
                    // Mute and unmute chats notify the view and then go on to be batched like
                    // other chats.
                    if(chat.isForbidden() || chat.isRecovery()) {
                        view.onForbiddenChanged(chat);
                    }
                    // Flying chats reach the view twice: at once as a group below, and again in
                    // the timed batch.
                    if(chat.isFlying()) {
                        flyingChats.add(chat);
                    }
                    chatList.add(chat);
                }
            }
            // Uses the same monitor as flushPendingChats, so a flush never sees a half-appended
            // batch.
            synchronized (this) {
                pendingChats.addAll(chatList);
            }
            if(flyingChats.size()>0){
                view.onFlyingChatsReceived(flyingChats);
        }}
        else if(TextUtils.equals(name, "room_rank")) {
            // For the rank, room and red channels only the first model of a batch is read.
            RoomRank rank = (RoomRank)models.get(0);
            if(TextUtils.equals(rank.getRoom_id(), roomId)) {
                view.onRankUpdated(rank);
            }
        } else if(TextUtils.equals(name, "room")) {
            Room room = (Room) models.get(0);
            // Hot-recommend and flying red-packet notices are shown for any room. Their sender
            // fields are copied into a new Gift whose from is the room's action, and handling
            // stops here.
            if (room.isRecommendHot() || room.isRedPacketFlying()) {
                Gift gift = new Gift();
                User sender = new User();
                sender.setNickname(room.getNickname());
                sender.setFortune_level_info(room.getFortune_level_info());
                sender.setNoble_level(room.getNoble_level());
                sender.setNoble_frame_url(room.getNoble_frame_url());
                sender.setAvatar_url(room.getAvatar_url());
                sender.setNameplate_url(room.getNameplate_url());
                sender.setNoble_icon_url(room.getNoble_icon_url());
                gift.setSender(sender);
                gift.setContent(room.getContent());
                gift.setFrom(room.getAction());
                gift.setRoom_id(room.getRoom_id());
                User receiver = new User();
                receiver.setId(room.getReceiver_id());
                gift.setReceiver(receiver);
                view.onGiftReceived(gift);
                return;
            }else if (room.isOnlineNotice()) {
                // Online notices also skip the room check.
                view.onOnlineNotice(room);
                return;
            } else if (room.isLiveLevelUpgrade()){
                // A level upgrade is reported and then, unlike the two branches above, falls
                // through to the room-id check.
                view.onLevelUpgrade(room.getUpgrade_info());
            }
            // Everything below applies only to events for the current room.
            if(!TextUtils.equals(room.getRoom_id(), roomId)) {
                return;
            }

            // Noble entry and noble opening share the enter notice; any other action reaches the
            // view only if it is a detail event.
            if (TextUtils.equals(room.getAction(),"noble_enter")||TextUtils.equals(room.getAction(),"open_noble")){
                view.onRoomEnterNotice(room);
            } else if(room.isDetail()) {
                view.onRoomDetail(room);
            }
        } else if(TextUtils.equals(name, "gift")) {
            for(Object data : models) {
                Gift gift = (Gift) data;
                // Gifts pushed to everyone are shown whatever their room. A room gift for this
                // room is also queued with the chat provider, so one gift can take both paths.
                if (TextUtils.equals(gift.getPush_type(), "all")) {
                    view.onGiftReceived(gift);
                }
                if(gift.isRoomGift()&& TextUtils.equals(gift.getRoom_id(), roomId)) {
                    ServiceProvider.getChatProvider().addRoomGift(gift);
                }
            }
        } else if(TextUtils.equals(name, "red")) {
            RedPacket redPacket = (RedPacket) models.get(0);
            // Only non-system red packets from a live room reach the chat provider; the room they
            // belong to is not checked here.
            if(!redPacket.isSystemRedPacket() && redPacket.isFromLive()) {
                ServiceProvider.getChatProvider().addRedPacket(redPacket);
            }
        } else if(TextUtils.equals(name, "live_fight")) {
            for(Object model : models) {
                LiveFight data = (LiveFight)model;
                // Null entries are skipped, and each fight event is applied in batch order.
                if(data == null) {
                    continue;
                }
                onFightChanged(data);
            }
        } else if (TextUtils.equals(name, "airdrop")) {
            MLog.d("belva","AIRDROP");
            for (Object obj : models) {
                AirDropActivities airDrop = (AirDropActivities) obj;
                if (airDrop == null) {
                    continue;
                }
                // Skips airdrops that isNotSameId flags for this room and airdrops that are not
                // live.
                if (airDrop.isNotSameId(getRoomId()) || !airDrop.isLive()) {
                    MLog.d("belva", "getRoomID "+getRoomId() + " ?= "+airDrop.getScene_id());
                    continue;
                }
                // Claimable exactly when the progress bar reads 100, so 99 leaves receive_status
                // false. setWs(true) is set only on this path, not on loadAirDropList results.
                airDrop.setReceive_status(airDrop.getProgress_bar()==100);
                airDrop.setWs(true);
                view.onAirDropActivities(airDrop);
            }
        }
    }

    /**
     * Folds a PK event into the inherited fight and moves pkState through onLikeAdded; being
     * synchronized, events from different threads apply one at a time. The first event seen
     * becomes fight itself, so later merges edit that object.
     */
    @Override
    public synchronized void onFightChanged(LiveFight data) {
        if(fight == null) {
            fight = data;
        }
        if(data.isInvite()) {
            onLikeAdded(PkState.STATE_READY);
        } else if(data.isCancelInvite() || data.isRejectInvite()) {
            onLikeAdded(PkState.STATE_IDLE);
            view.showToast(data.getTips());
        } else if (data.isCreate()) {
            fight.setFight_channel_info(data.getFight_channel_info());
            onLikeAdded(PkState.STATE_MATCHING);
        } else if(data.isPkBegin()) {
            // A begin event with a negative fight id is ignored entirely and leaves the state
            // unchanged.
            if(data.getFight_id() < 0) {
                return;
            }else {
                // For the same fight id only the opponent, mic status and timing fields are
                // merged; a different id replaces the whole fight. Example: fight 7 keeps the
                // channel from its create event when begin for 7 arrives, but begin for 8 discards
                // it.
                if(fight.getFight_id() == data.getFight_id()) {
                    fight.setOther_user_id(data.getOther_user_id());
                    fight.setOther_room_id(data.getOther_room_id());
                    fight.setOther_noble_level(data.getOther_noble_level());
                    fight.setOther_nickname(data.getOther_nickname());
                    fight.setOther_avatar_url(data.getOther_avatar_url());
                    fight.setMic_status(data.getMic_status());
                    fight.setSeconds(data.getSeconds());
                    fight.setBegin_at(data.getBegin_at());
                    fight.setEnd_at(data.getEnd_at());
                } else {
                    fight = data;
                }
            }
            onLikeAdded(PkState.STATE_ACTIVE);
        } else if(data.isPunishBegin()) {
            // Copies both results, the content and the punish duration before marking the fight
            // finished.
            fight.setResult(data.getResult());
            fight.setOther_result(data.getOther_result());
            fight.setContent(data.getContent());
            fight.setPunish_seconds(data.getPunish_seconds());
            onLikeAdded(PkState.STATE_FINISHED);
            view.showToast(data.getTips());
        } else if(data.isPkClose()) {
            onLikeAdded(PkState.STATE_IDLE);
            view.showToast(data.getTips());
        } else if(data.isTips()){
            view.showToast(data.getTips());
        } else if(data.isUpdateOtherStatus()){
            // Status, rank and once-more events go to the view without touching fight or pkState.
            view.onFightUpdated(data);
        } else if(data.isUpdateRank()){
            view.onFightChanged(data);
        } else if(data.isUpdateScore()){
            // Score updates are merged into fight first, then the view is told through
            // onFightReset.
            fight.setTotal_score(data.getTotal_score());
            fight.setScore(data.getScore());
            fight.setOther_score(data.getOther_score());

            view.onFightReset();
        } else if(data.isOnceMore() || data.isOnceMoreInvite()){
            view.onOnceMore(data);
        }
    }

    /**
     * Creates pkState on first use, sets it to the given PkState constant and passes the same
     * value to view.onLikeAdded. Every PK state change in this presenter goes through here.
     */
    public void onLikeAdded(int count) {
        if(pkState == null) {
            pkState = new PkState();
        }
        pkState.setValue(count);
        view.onLikeAdded(count);
    }

    /**
     * Runs on the Timer thread. The view gets a copy, so it can keep that list while pendingChats
     * is cleared and refilled.
     */
    private synchronized void flushPendingChats() {
        if(pendingChats.size() > 0) {
            ArrayList<RoomChat> chats = new ArrayList<>(pendingChats);
            view.onChatsReceived(chats);
        }
        pendingChats.clear();
    }

    /**
     * isBarrage true sends type normal and false sends flying, both as text/normal; a successful
     * message goes to onBarrageSent.
     */
    public void sendBarrage(boolean isBarrage, String content) {
        liveController.fetchBarrageMessage(roomId, isBarrage? "normal": "flying", "text/normal", content,
                new RequestDataCallback<BarrageMessage>(this) {
                    @Override
                    public void dataCallback(BarrageMessage message) {
                        if(checkCallbackData(message, false)) {
                            if (message.isSuccess()) {
                                view.onBarrageSent(message);
                            } else {
                                view.showToast(message.getError_reason());
                            }
                        }
                    }
                });
    }

    /**
     * Must run before polling, likes and most requests. A null room is ignored and leaves the
     * earlier values in place.
     */
    public void setRoom(Room room) {
        if(room == null) {
            return;
        }
        this.room = room;
        roomId = room.getId();
        reportInterval = room.getReport_time();
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Base teardown runs first; then the timer, the push registrations and the chat provider's
     * live room are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Does nothing; PK state in this presenter changes through onLikeAdded.
     */
    @Override
    public void onFightStateChanged(int state) {

    }

    /**
     * A single unregister removes all seven channels, because the constructor keyed each one by
     * getClass().
     */
    public void releaseResources() {
        cancelTimer();
        EventRegistry.getInstance().unregister(this.getClass());
        ServiceProvider.getChatProvider().clearLiveRoom();
    }

    /**
     * Does nothing when timer is null. A cancelled Timer accepts no new tasks, which is why a
     * close event ends ticking for good.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
    }

    public LiveModel getLiveModel() {
        return ServiceProvider.getChatProvider().getCurrentLiveModel();
    }

    /**
     * Copies the cache's agorasdk.log to tag_agorasdk.log, uploads the copy in the background and
     * empties the original, so the next upload holds only newer lines. Example: tag 42 copies to
     * cache/42_agorasdk.log. A missing or zero-length log does nothing, and an exception in any
     * step skips the steps after it.
     */
    public void uploadAgoraLog(String tag) {
        String localPath = FileUtil.getCachePath()+"/agorasdk.log";
        String newPath = FileUtil.getCachePath()+"/"+tag+"_agorasdk.log";
            File file = new File(localPath);
            if (!file.exists())
                return;
            if (file.length() <= 0)
                return;
            try {
                FileUtils.copyFile(localPath, newPath);
                uploadLogFile(tag,newPath);
                //清空文件内容
                FileWriter fileWriter = new FileWriter(file);
                // Opening a FileWriter without append already empties the file; writing an empty
                // string only flushes that.
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e("tamsin", "callId " + tag + ".log 重命名失败");
            }
    }

    /**
     * Runs on the thread pool and waits for getWebAddress to return the uploaded address. An empty
     * address ends the attempt without a retry; otherwise the address is reported with log type
     * agora_log.
     */
    private void uploadLogFile(final String tag, final String localPath) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //上传oss
                String fileOssUrl = ServiceProvider.getUserProvider().getWebAddress(localPath, "agora");
                // The copy is removed once the upload call has returned.
                new File(localPath).delete();
                if (TextUtils.isEmpty(fileOssUrl)) {
                    MLog.i("tamsin", "LivePresenter 阿里云上传失败");
                    return;
                }
                //上报server
                reportLogToServer(tag, "agora_log", fileOssUrl);
                MLog.i("tamsin", "LivePresenter fileOssUrl " + fileOssUrl);
            }
        });
    }

    /**
     * Reports type with the log text that reportLogToServer builds; a null response retries
     * through this method.
     */
    public void reportLog(final String type) {
        reportLogToServer(type, "log", "");
    }

    /**
     * For log type log, the body is MLog's report plus the push registry's status after a WS
     * marker; an exception while reading the status keeps just the MLog part. Other log types send
     * an empty body with the file address.
     */
    private void reportLogToServer(final String type, final String logType, final String fileOssUrl) {
        /** 参数Log*/
        String logReport = "";
        if (TextUtils.equals("log", logType)) {
            logReport = MLog.getReportLog();
            try {
                String rtcreport = EventRegistry.getInstance().getStatusReport();
                logReport = logReport + "\r\n WS===>" + rtcreport;
            } catch (Exception e) {
            }
        }
        liveController.submitRoomCommand(type, logReport, fileOssUrl, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol p) {
                // A null response for "log" retries after 1 s, with no limit. The retry is posted to
                // the main thread, so the thread that delivers this callback is not blocked.
                if (p == null) {
                    MLog.r("上报reportLog失败:" + type);
                    if (TextUtils.equals("log", logType)) {
                        ThreadPoolManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reportLog(type);
                            }
                        }, 1000);
                    }
                } else {
                    MLog.r("上报reportLog成功:" + type);
                }
            }
        });
    }

    /**
     * Takes the pending count, then resets it and lastLikeTime under the lock before the request,
     * so likes added meanwhile form the next batch. The response is not read.
     */
    public synchronized void sendLikes() {
        int temp = pendingLikeCount;
        pendingLikeCount = 0;
        lastLikeTime = System.currentTimeMillis();
        MLog.i("orin","上报 likeNumber:"+pendingLikeCount+" temp:"+temp);
        liveController.fetchBaseForRoom(roomId, temp, new RequestDataCallback<BaseProtocol>(false,false,this) {
            @Override
            public void dataCallback(BaseProtocol p) {

            }
        });
    }

    /**
     * Sends at once when the pending total reaches praise_interval_number. Example with threshold
     * 10: adding 4, 4 and 3 sends 11 on the third call and resets the count to 0. Below the
     * threshold, the tick sends after the praise interval.
     */
    public synchronized void addLikes(int count) {
        pendingLikeCount += count;
        //如果达到阈值自动同步到服务器 pendingLikeCount：目前接收到的点赞的数量
        if(room!=null&&pendingLikeCount>=room.getPraise_interval_number()) {
            sendLikes();
        }
    }

    /** A tag's click url opens like any other app url. */
    public void openClickUrl(String url) {
        getRouter().openUrl(url);
    }

    /**
     * On success with a non-empty list, the old list is cleared and replaced by the response's
     * list; an empty or failed response shows the error reason instead.
     */
    public void loadBanners() {
        ServiceProvider.getUserProvider().getBannersByType("live_room", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP p) {
                if(checkCallbackData(p, false)) {
                    if(p.isSuccess() && p.getBanners() != null && p.getBanners().size() > 0) {
                        if(banners != null) {
                            banners.clear();
                        }
                        banners = p.getBanners();
                        view.onBannersLoaded(p.getBanners());
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Needs a current fight and a set room whose id parses as an int, or parseInt throws. No
     * callback is passed, so the result is not seen here.
     */
    public void sendFightAction(String action) {
        if(fight == null) {
            return;
        }
        liveController.fetchRoomBaseWithTag(Integer.parseInt(room.getId()), fight.getFight_id(), action, null);
    }

    /**
     * Any accepted response, success or not, shows only as a toast of its error reason.
     */
    public void requestFight(int type, String key) {
        liveController.fetchLiveFightByKey(getRoomId(), type, key, new RequestDataCallback<LiveFight>() {
            @Override
            public void dataCallback(LiveFight data) {
                if(checkCallbackData(data, false)) {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    /**
     * Requires a current fight, although the request uses the given fight_id. Action 0 resets the
     * local state to idle after the server answers; any other action leaves the state unchanged
     * here.
     */
    public void answerFight(int fight_id, int action) {
        if(fight == null) {
            return;
        }
        liveController.fetchRoomBase(fight_id, action, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if(checkCallbackData(data, false)) {
                    if(action == 0) {
                        onLikeAdded(PkState.STATE_IDLE);
                    }
                    view.showToast(data.getError_reason());
                }

            }
        });
    }

    /**
     * Ends the current fight by its id; only an error-free response resets the state to idle.
     */
    public void endFight() {
        if(fight == null) {
            return;
        }
        liveController.fetchRoomById(fight.getFight_id(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                if(checkCallbackData(data, false)) {
                    if(data.isErrorNone()) {
                        onLikeAdded(PkState.STATE_IDLE);
                    }
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    /** Opens (1) or closes (0) the room to PK; the anchor's fight_status comes back through loadUserInfo. */
    public void setFightSwitch(int status) {
        liveController.fetchGeneralStatus(roomId, String.valueOf(status), new RequestDataCallback<GeneralResultP>(this) {
            @Override
            public void dataCallback(GeneralResultP data) {
                // Checked with true as the second argument, where most callbacks here pass false.
                if (checkCallbackData(data, true)) {
                    if (data.isSuccess()) {
                        loadUserInfo(getCurrentUser().getId());
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * The error reason is shown as a toast even on success, after onUserLoaded.
     */
    public void loadUserInfo(int userid) {
        liveController.fetchLiveUser(userid, new RequestDataCallback<LiveUser>() {
            @Override
            public void dataCallback(LiveUser data) {
                if(checkCallbackData(data, false)) {
                    if(data.isSuccess()) {
                        view.onUserLoaded(data);
                    }
                    view.showToast(data.getError_reason());
                }
            }
        });
    }

    /**
     * online maps to 0 and offline to 1, sent with the current fight's id; the response is only
     * checked.
     */
    public void updateFightStatus(boolean online) {
        if(fight == null) {
            return;
        }
        liveController.fetchRoomCount(fight.getFight_id(), online?0:1, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol data) {
                checkCallbackData(data, false);
            }
        });
    }

    /**
     * Flags default to true, so a key reads true until this stores false for it.
     */
    public void clearNoticeFlag(String key) {
        SPManager.getInstance().putUserIdBoolean(key, false);
    }

    public boolean getNoticeFlag(String key) {
        return SPManager.getInstance().getUserIdBoolean(key, true);
    }

    /**
     * The response goes to the same view callback as pushed airdrops, but without
     * checkCallbackData or the receive-status and setWs changes made on the push path.
     */
    public void loadAirDropList() {
        ServiceProvider.getBadgeProvider().fetchAirDropActivities("room",getRoomId(),new RequestDataCallback<AirDropActivities>(this) {
            @Override
            public void dataCallback(AirDropActivities airDropListP) {
                view.onAirDropActivities(airDropListP);
            }
        });
    }

    /**
     * No callback is passed, so the result is not seen here.
     */
    public void submitFeedback(String reason, String desc, String url) {
        ServiceProvider.getBadgeProvider().sendFeedback(reason, desc, url, null);
    }

    /**
     * Claims by the activity's id; an accepted response goes to onAirDropReceived.
     */
    public void claimAirDrop(AirDropActivities airdrop) {
        ServiceProvider.getBadgeProvider().fetchAirDrop(airdrop.getId(), new RequestDataCallback<AirDrop>(this) {
            @Override
            public void dataCallback(AirDrop airDropP) {
                if (checkCallbackData(airDropP, true)) {
                    view.onAirDropReceived(airDropP);
                }
            }
        });
    }
}
