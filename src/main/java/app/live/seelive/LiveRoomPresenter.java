/*
 * Runs a live room screen. It fetches room data, PK fight state, chat history, banners, share
 * links and airdrops through the service providers and passes the results to a SeeLiveView. It
 * also receives pushed events for eight modules registered in the constructor, filters most of
 * them by the current roomId and routes them to view calls. A Timer started in the constructor
 * ticks every 100 ms to send heartbeats, flush buffered chats to the view in batches and report
 * accumulated praise. roomId is set by enterRoom or setRoomId, and most requests and filters
 * depend on it. pendingChats and pendingPraise are shared by callbacks, push events and the timer
 * thread, and are changed only while holding the presenter's lock.
 */
package app.live.seelive;

import android.text.TextUtils;

import com.app.push.EventRegistry;
import com.app.push.PushEventListener;
import com.app.calldialog.dialog.CallDialogHolder;
import com.app.controller.ApiService;
import com.app.controller.LiveRoomApi;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.CoreProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.RecommendHot;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.view.BaseView;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.bravatro.kiwi.navigation.BaseNavigator;

import app.live.fight.LiveFightPresenter;
import app.live.fight.PkState;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import k.i.w.i.m.live.R;

/**
 * The fight and pkState fields used below are not declared here and come from LiveFightPresenter.
 * Implementing PushEventListener lets the registry deliver onDataEvent.
 */
public class LiveRoomPresenter extends LiveFightPresenter implements PushEventListener {
    private SeeLiveView view;
    private ApiService apiService;
    private Timer timer;
    private Room room;
    private LiveRoomApi liveRoomApi;
    private String roomId;
    /**
     * Rebuilt on every push event; it holds the flying chats of the latest room_chats batch, which
     * are handed to view.removeChatList.
     */
    private List<RoomChat> flyingChats = new ArrayList<>();
    /**
     * Buffer between the producers (pushes and chat history) and the timer, which drains it on
     * each flush.
     */
    private List<RoomChat> pendingChats = new ArrayList<>();
    private List<Banner> banners;
    /**
     * Millisecond timestamp of the last heartbeat. Starting at 0 makes the first tick after
     * reportTimeSeconds becomes positive send a heartbeat at once.
     */
    private double lastHeartbeatTime = 0;
    /**
     * Heartbeat period in seconds, copied from the entered room; while it is 0 the timer sends no
     * heartbeats.
     */
    private int reportTimeSeconds = 0;
    private long lastChatFlushTime = 0;
    /**
     * Praise count not yet reported; it is reset to 0 by each sendPraise.
     */
    private int pendingPraise = 0;
    /**
     * Ticks are 100 ms apart and the difference must be strictly greater than 200. With exact
     * timing, a flush at 100 ms is followed by one at 400 ms, because at 300 ms the gap is exactly
     * 200.
     */
    private static final double CHAT_FLUSH_INTERVAL_MS = 200;
    private static final int TIMER_PERIOD_MS = 100;
    /**
     * Starts at construction time, so the time-based praise report waits at least one praise
     * interval after the presenter is created.
     */
    private long lastPraiseTime = System.currentTimeMillis();
    private static final long SEND_INTERVAL_MS = 800;
    /**
     * Together with lastSendTime, records the last request that isSendTooFast accepted.
     */
    private int lastSendUserId;
    private long lastSendTime;


    public LiveRoomPresenter(SeeLiveView view) {
        this.view = view;
        // Room requests go through liveRoomApi; moderation and airdrop requests go through
        // apiService.
        this.liveRoomApi = ServiceProvider.getGroupProvider();
        this.apiService = ServiceProvider.getBadgeProvider();
        this.banners = new ArrayList<>();
        // Each registration uses this class as the key, and onDestroy unregisters by that same
        // key.
        EventRegistry.getInstance().register(this.getClass(), "room_chats", false, this);
        EventRegistry.getInstance().register(this.getClass(), "room_rank", false, this);
        EventRegistry.getInstance().register(this.getClass(), "room", false, this);
        EventRegistry.getInstance().register(this.getClass(), "gift", false, this);
        EventRegistry.getInstance().register(this.getClass(), "interaction", false, this);
        EventRegistry.getInstance().register(this.getClass(), "red", false, this);
        EventRegistry.getInstance().register(this.getClass(), "live_fight", false, this);
        EventRegistry.getInstance().register(this.getClass(), "airdrop", false, this);
        if (this.timer != null) {
            this.timer.cancel();
            this.timer.purge();
        }
        this.timer = new Timer();
        // Field initializers run before the constructor body, so flushTask already exists here.
        // The first run comes after 100 ms, then every 100 ms on the Timer's own background
        // thread, not the UI thread.
        this.timer.schedule(this.flushTask, TIMER_PERIOD_MS, TIMER_PERIOD_MS);
    }

    /**
     * Runs three independent checks on each tick: heartbeat, chat flush, and time-based praise
     * report.
     */
    private TimerTask flushTask = new TimerTask() {
        @Override
        public void run() {
            double now = System.currentTimeMillis();
            if (reportTimeSeconds > 0) {
                // For example, a report_time of 30 sends a heartbeat once 30000 ms have passed
                // since the last one.
                if ((now - lastHeartbeatTime) >= reportTimeSeconds * 1000) {
                    sendHeartbeat();
                }
            }
            if ((now - lastChatFlushTime) > CHAT_FLUSH_INTERVAL_MS) {
                // Uses a fresh timestamp rather than now, so the flush interval is measured from
                // when this flush started.
                lastChatFlushTime = System.currentTimeMillis();
                flushChats();
            }
            // Needs a room for its praise interval. For example, with praise_interval_time 5 and 3
            // pending praises, they are reported once 5000 ms have passed since the last report.
            if (room != null && pendingPraise > 0 && (now - lastPraiseTime) > (room.getPraise_interval_time() * 1000L)) {
                sendPraise();
            }
        }
    };

    /**
     * The timestamp is updated even when roomId is empty, so a missing room does not cause a retry
     * on every tick.
     */
    public void sendHeartbeat() {
        if (!TextUtils.isEmpty(roomId)) {
            liveRoomApi.fetchGeneralResultForRoom(roomId, heartbeatCallback);
        }
        lastHeartbeatTime = System.currentTimeMillis();
    }

    /**
     * Heartbeat replies are only passed through the result check, so a -401 reply still opens the
     * room link.
     */
    private RequestDataCallback<GeneralResultP> heartbeatCallback = new RequestDataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP generalResultP) {
            super.dataCallback(generalResultP);
            checkProtocolResult(generalResultP, false);
        }
    };
    /**
     * Shows the reply's error_reason as a toast whenever the result check passes.
     */
    private RequestDataCallback<GeneralResultP> generalCallback = new RequestDataCallback<GeneralResultP>(false, true, this) {
        @Override
        public void dataCallback(GeneralResultP generalResultP) {
            if (checkProtocolResult(generalResultP, false)) {
                view.showToast(generalResultP.getError_reason());
            }
        }
    };

    /**
     * Intercepts error code -401: the view shows a room link built from the reason and URL, and
     * false is returned so the caller skips its own handling. Every other reply goes to the
     * superclass check.
     */
    @Override
    public boolean checkProtocolResult(CoreProtocol protocol, boolean showEmpty) {
        if (protocol != null && protocol.getError_code() == -401) {
            view.showRoomLink(protocol.getError_reason(), protocol.getError_url(), null);
            return false;
        }
        return super.checkProtocolResult(protocol, showEmpty);
    }

    /**
     * On success this becomes the presenter's current room. It stores roomId, the heartbeat period
     * (which starts heartbeats) and the operator flag, then loads the fight and chat history.
     */
    public void enterRoom(final int id, String pwd) {
        liveRoomApi.fetchRoomByIdAndKey(id, pwd, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room room) {
                if (checkProtocolResult(room, false)) {
                    if (room.isSuccess()) {
                        roomId = room.getId();
                        reportTimeSeconds = room.getReport_time();
                        getCurrentUser().setIs_operator(room.isIs_operator());
                        LiveRoomPresenter.this.room = room;
                        view.showRoom(room);
                        // The room id string is parsed into an int for the fight request.
                        loadLiveFight(room.getFight_id(), Integer.parseInt(room.getId()));
                        loadRoomChats(room.getId());
                    } else {
                        // Error -301 goes to showToast2 together with the requested id; any other
                        // failure hides the room.
                        switch (room.getError_code()) {
                            case -301:
                                view.showToast2(id, room.getError_reason());
                                break;
                            default:
                                view.hideRoom(room);
                                break;
                        }
                    }
                }
                // requestDataFinish runs after every reply, including ones rejected by
                // checkProtocolResult.
                if (null != view) {
                    view.requestDataFinish();
                }
            }
        });
    }

    /**
     * Uses the current roomId; only a successful reply passes isMute on to view.setLoading.
     */
    public void updateMicState(final boolean isMute) {
        liveRoomApi.fetchRoomStatus(roomId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                super.dataCallback(generalResultP);
                if (checkProtocolResult(generalResultP, false)) {
                    if (generalResultP.isSuccess()) {
                        view.setLoading(isMute);
                    }
                }
            }
        });
    }

    /**
     * The reply's error_reason is shown as a toast on every checked reply, successful or not; the
     * view is updated only on success.
     */
    public void setUserForbidden(int userId, final boolean forbidden) {
        apiService.fetchBaseByName(roomId, userId, new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkProtocolResult(baseProtocol, false)) {
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.isSuccess()) {
                        view.setRefreshing(forbidden);
                    }
                }
            }
        });
    }

    /**
     * Same pattern as setUserForbidden: a toast for every checked reply, then view.showLoading
     * only on success.
     */
    public void removeUserManager(int userId) {
        apiService.fetchBaseForCount(roomId, userId, new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (checkProtocolResult(baseProtocol, false)) {
                    view.showToast(baseProtocol.getError_reason());
                    if (baseProtocol.isSuccess()) {
                        view.showLoading();
                    }
                }
            }
        });
    }

    /**
     * Requests the current roomId's info and passes a reply with no error to view.onExitRoom.
     */
    public void fetchRoomDetail() {
        liveRoomApi.fetchRoomInfo(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room room) {
                if (checkProtocolResult(room, false)) {
                    if (room.isErrorNone()) {
                        view.onExitRoom(room);
                    } else {
                        view.showToast(room.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Same request as fetchRoomDetail, but for the given id, returning early when it is empty; a
     * reply with no error goes to view.onRankRefreshed.
     */
    public void fetchRoomById(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        liveRoomApi.fetchRoomInfo(roomId, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room room) {
                if (checkProtocolResult(room, false)) {
                    if (room.isErrorNone()) {
                        view.onRankRefreshed(room);
                    } else {
                        view.showToast(room.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public void onDataEvent(String module, List data) {
        // Empty or null batches and a missing view end handling before any module is checked.
        if (null == data || data.size() == 0 || null == view) {
            return;
        }
        // Cleared at every event, whatever the module, so only the current batch's flying chats
        // are kept.
        flyingChats.clear();
        if (TextUtils.equals(module, "room_chats")) {
            MLog.d("tovan", "当前module:" + module + " roomID:" + roomId);
            List<RoomChat> cache = new ArrayList<>();
            for (RoomChat chat : (List<RoomChat>) data) {
                // Chats pushed for other rooms are dropped.
                if (!TextUtils.equals(chat.getRoom_id(), roomId)) {
                    continue;
                }
                // A close chat stops the loop, so the rest of the batch is skipped. Chats already
                // collected in cache are still buffered below.
                if (chat.isClose()) {
                    view.hidePkPanel();
                    break;
                } else if (chat.isEnter()) {
                    view.showPkChat(chat);
                    continue;
                } else if (chat.isRectify()) {
                    view.updateTopChat(chat);
                    continue;
                } else if (chat.isEndRectify()) {
                    view.addChatMessage(chat);
                    continue;
                } else if (chat.isLeave()) {
                    view.showChat(chat);
                } else if (chat.isBack()) {
                    view.removeChat(chat);
                }
                if (chat.isFlying()) {
                    flyingChats.add(chat);
                }
                cache.add(chat);
            }
            // Locks the presenter because flushChats and loadRoomChats also touch pendingChats
            // from other threads.
            synchronized (this) {
                pendingChats.addAll(cache);
            }
            if (flyingChats.size() > 0) {
                view.removeChatList(flyingChats);
            }
        } else if (TextUtils.equals(module, "room_rank")) {
            // Only the first element of a rank batch is used, and only when it belongs to this
            // room.
            RoomRank roomRank = ((RoomRank) data.get(0));
            if (!TextUtils.equals(roomRank.getRoom_id(), roomId)) {
                return;
            }
            view.showRoomRank(roomRank);
        } else if (TextUtils.equals(module, "room")) {
            Room room = ((Room) data.get(0));
            // Recommend-hot and flying red-packet notices are checked before the room filter, so
            // they are shown for any room. They are rebuilt as a Gift whose sender carries the
            // notice's profile fields and whose receiver carries only an id.
            if (room.isRecommendHot() || room.isRedPacketFlying()) {
                User sender = new User();
                sender.setNickname(room.getNickname());
                sender.setFortune_level_info(room.getFortune_level_info());
                sender.setNoble_level(room.getNoble_level());
                sender.setNoble_frame_url(room.getNoble_frame_url());
                sender.setAvatar_url(room.getAvatar_url());
                sender.setNameplate_url(room.getNameplate_url());
                sender.setNoble_icon_url(room.getNoble_icon_url());
                Gift gift = new Gift();
                gift.setSender(sender);
                gift.setContent(room.getContent());
                gift.setFrom(room.getAction());
                gift.setRoom_id(room.getRoom_id());
                User receiver = new User();
                receiver.setId(room.getReceiver_id());
                gift.setReceiver(receiver);
                view.showGift(gift);
            } else if (room.isOnlineNotice()) {
                view.onCloseRoom(room);
            } else {
                if (!TextUtils.equals(room.getRoom_id(), roomId)) {
                    return;
                }
                if (room.isNobleEnter() || room.isOpenNoble()) {
                    view.updateTopRoom(room);
                } else if (room.isDetail()) {
                    view.showRoomInfo(room);
                } else if (room.isActionForbidden() || room.isPermit()) {
                    view.showPkRoom(room);
                } else if (room.isSetOperator()) {
                    view.showToast(room.getContent());
                    // Operator grants and revocations update the current user's flag after the
                    // toast, so later operator checks follow the push.
                    getCurrentUser().setIs_operator(true);
                } else if (room.isCancelOperator()) {
                    view.showToast(room.getContent());
                    getCurrentUser().setIs_operator(false);
                } else if (room.isKickOut()) {
                    view.showToast(room.getContent());
                    view.showPkPanel();
                } else if (room.isFollow()) {
                    view.finishRoom();
                }
            }
        } else if (TextUtils.equals(module, "gift")) {
            for (Gift gift : (List<Gift>) data) {
                // A gift can take both paths: push_type "all" shows it whatever its room, and a
                // room gift is additionally queued only for this room.
                if (TextUtils.equals(gift.getPush_type(), "all")) {
                    view.showGift(gift);
                }
                if (gift.isRoomGift()) {
                    //房间礼物
                    if (TextUtils.equals(gift.getRoom_id(), roomId)) {
                        ServiceProvider.getChatProvider().addRoomGift(gift);
                    }
                }
            }
        } else if (TextUtils.equals(module, "interaction")) {
            // Only the first interaction is read; only the remove-guide action is handled.
            InterAction interAction = ((InterAction) data.get(0));
            if (interAction.isRemoveGuide()) {
                view.onDetached();
            }
        } else if (TextUtils.equals(module, "red")) {
            RedPacket redPacket = ((RedPacket) data.get(0));
            // System red packets are not acted on; non-system packets from a live room are queued
            // in the chat provider.
            if (redPacket.isSystemRedPacket()) {
                //公屏红包
            } else {
                if (redPacket.isFromLive()) {
                    //房间红包
                    ServiceProvider.getChatProvider().addRedPacket(redPacket);
                }
            }
        } else if (TextUtils.equals(module, "live_fight")) {
            List<LiveFight> liveFights = (List<LiveFight>) data;
            // Each non-null fight event is applied in order through onFightChanged.
            for (LiveFight fight : liveFights) {
                if (fight == null) {
                    continue;
                }
                onFightChanged(fight);
            }
        } else if (TextUtils.equals(module, "airdrop")) {
            MLog.d("merlo", "AIRDROP");
            List<AirDropActivities> airDropActivitiesList = (List<AirDropActivities>) data;
            for (AirDropActivities airDropActivities : airDropActivitiesList) {
                if (airDropActivities == null) {
                    continue;
                }
                // An airdrop is handled when its scene id matches this room and it is live. A
                // progress bar of 100 sets the receive status to true, and the ws flag is set
                // before the view gets it.
                if (!airDropActivities.isNotSameId(getRoomId()) && airDropActivities.isLive()) {
                    airDropActivities.setReceive_status(airDropActivities.getProgress_bar() == 100);
                    airDropActivities.setWs(true);
                    view.onAirDropActivities(airDropActivities);
                    continue;
                }
                MLog.d("merlo", "getRoomID " + getRoomId() + " ?= " + airDropActivities.getScene_id());
            }
        }
    }

    @Override
    public synchronized void onFightChanged(LiveFight fightP) {
        if (fight == null) {
            fight = fightP;
        }
        // Marks the event as push-sourced; loadLiveFight marks HTTP-loaded fights with true.
        fightP.setFromHttp(false);
        if (fightP.isInvite() || fightP.isCancelInvite()) {
            //邀请和取消挑战，不处理
        } else if (fightP.isCreate()) {
            //开始配对，pk面板切换为配对状态
            switchPkState(PkState.STATE_MATCHING);
        } else if (fightP.isPkBegin()) {
            // For example, with stored fight id 7, a begin event for id 7 merges in the opponent,
            // mic and timing fields and keeps the stored scores. An event for id 8 replaces the
            // whole fight. A negative id is ignored before any change.
            if (fightP.getFight_id() < 0) {
                //fight id 为负数，不处理
                return;
            }
            if (fight.getFight_id() == fightP.getFight_id()) {
                //fight id 与记录的相同，只替换相关和变化信息，不替换整个fight
                fight.setOther_user_id(fightP.getOther_user_id());
                fight.setOther_room_id(fightP.getOther_room_id());
                fight.setOther_nickname(fightP.getOther_nickname());
                fight.setOther_avatar_url(fightP.getOther_avatar_url());
                fight.setOther_noble_level(fightP.getOther_noble_level());
                fight.setMic_status(fightP.getMic_status());
                fight.setSeconds(fightP.getSeconds());
                fight.setBegin_at(fightP.getBegin_at());
                fight.setEnd_at(fightP.getEnd_at());
            } else {
                //fight id 与记录的不同，替换整个fight
                fight = fightP;
            }
            //开始PK，pk面板切换为激活状态
            switchPkState(PkState.STATE_ACTIVE);
        } else if (fightP.isPunishBegin()) {
            // Copies the result fields into the stored fight before switching to the finished
            // state, so the panel reads the results from the stored fight.
            fight.setResult(fightP.getResult());
            fight.setOther_result(fightP.getOther_result());
            fight.setContent(fightP.getContent());
            fight.setPunish_seconds(fightP.getPunish_seconds());
            //PK惩罚开始，pk面板切换为结束状态
            switchPkState(PkState.STATE_FINISHED);
            view.showToast(fightP.getTips());
        } else if (fightP.isPkClose()) {
            //PK流程结束，pk面板切换为不活跃状态
            switchPkState(PkState.STATE_IDLE);
            view.showToast(fightP.getTips());
        } else if (fightP.isTips()) {
            //显示PK相关的提示信息
            view.showToast(fightP.getTips());
        } else if (fightP.isUpdateOtherStatus()) {
            //更新PK对方状态
            view.onFightEnded(fightP);
        } else if (fightP.isUpdateRank()) {
            //更新PK榜单
            view.onTopFightUpdated(fightP);
        } else if (fightP.isUpdateScore()) {
            //更新PK积分
            fight.setTotal_score(fightP.getTotal_score());
            // The stored fight keeps the scores, but the view receives the push object itself.
            fight.setScore(fightP.getScore());
            fight.setOther_score(fightP.getOther_score());
            view.onFightUpdated(fightP);
        } else if (fightP.isUpdateMicStatus()) {
            //更新PK麦状态变化
            view.onPkFightUpdated(fightP);
        }
    }

    /**
     * Creates pkState lazily, stores the target, then tells the view the same int.
     */
    public void switchPkState(int target) {
        if (pkState == null) {
            pkState = new PkState();
        }
        pkState.setValue(target);
        view.onTabChanged(target);
    }

    public void onPositionChanged(int position) {
    }

    /**
     * Locked with the producers so no chat is added between the copy and the clear. The view gets
     * its own copy, so clearing the buffer does not empty the list it holds.
     */
    private synchronized void flushChats() {
        if (pendingChats.size() > 0) {
            ArrayList<RoomChat> copy = new ArrayList<>(pendingChats);
            view.showChatList(copy);
        }
        pendingChats.clear();
    }

    public void sendBarrage(boolean isFast, String content) {
        // isFast true sends the type "normal" and false sends "flying".
        liveRoomApi.fetchBarrageMessage(roomId, isFast ? "normal" : "flying", "text/normal", content, new RequestDataCallback<BarrageMessage>() {
            @Override
            public void dataCallback(BarrageMessage barrageMessage) {
                if (checkProtocolResult(barrageMessage, false)) {
                    if (barrageMessage.isSuccess()) {
                        view.showBarrage(barrageMessage);
                    } else {
                        view.showToast(barrageMessage.getError_reason());
                    }
                }
            }
        });
    }

    public void showInputPanel() {
        view.showTopBar();
    }

    /**
     * Reads the "live_list_first" preference, which stays true until markFirstLaunchDone writes
     * false.
     */
    public boolean isFirstLaunch() {
        return SPManager.getInstance().getBoolean("live_list_first", true);
    }

    public void markFirstLaunchDone() {
        SPManager.getInstance().putBoolean("live_list_first", false);
    }

    public void setRoomId(String str) {
        roomId = str;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters by the class key used at registration; cancelling the timer stops
        // heartbeats, chat flushes and time-based praise reports.
        EventRegistry.getInstance().unregister(this.getClass());
        if (timer != null) {
            timer.purge();
            timer.cancel();
        }
        ServiceProvider.getChatProvider().release();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public String getRoomId() {
        return roomId;
    }

    public void refreshRoomInfo() {
        view.hideLoading();
    }

    /** The close button: the same as the top view's close, the view's back-press path. */
    public void onCloseClick() {
        refreshRoomInfo();
    }

    /** The fake input was tapped: the view opens the chat input. */
    public void openChatInput() {
        view.finishByUser();
    }

    /** The app's controller for the live room's toasts, exits and reports. */
    public BaseNavigator getLiveController() {
        return getAppController();
    }

    public User getUser() {
        return getCurrentUser();
    }

    /** A tapped ad icon opens its click url. */
    public void handleAdClick(String url) {
        getRouter().openUrl(url);
    }

    /**
     * True when the exit guide was already asked for this user less than SEND_INTERVAL_MS ago;
     * otherwise records this ask and gives false (the same rule as ChatInput2.isSendTooFast).
     */
    public boolean isSendTooFast(int userId) {
        long now = System.currentTimeMillis();
        // For example, user 5 asking at 1000 ms gets false and is recorded. At 1500 ms the gap is
        // 500 ms, under 800, so the answer is true and nothing is recorded. At 1900 ms the gap is
        // 900 ms and the answer is false again.
        if (userId == lastSendUserId && now - lastSendTime < SEND_INTERVAL_MS) {
            return true;
        }
        lastSendUserId = userId;
        lastSendTime = now;
        return false;
    }

    public void notifyLiveEnded() {
        view.showExitDialog();
    }

    public void respondToCall(final String callId, final String response) {
        // response must not be null, since equals is called on it. A reject is passed to the open
        // call dialog holder before the request; an accept refreshes the view first.
        if (response.equals("reject") && CallDialogHolder.instance != null) {
            CallDialogHolder.instance.onCallRejected(callId);
        }
        if (null != view && response.equals("accept")) {
            view.refreshRank();
        }
        MLog.r("response:" + response + " " + callId);
        ServiceProvider.getCallProvider().respondCall(callId, response, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int status, AgoraDialog agoraDialog) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                // Status -2 ends the callback early, so requestDataFinish is not called in that
                // case.
                if (status == -2) return;
                if (checkProtocolResult(agoraDialog, true)) {
                    MLog.r("response code:" + agoraDialog.getError() + " " + agoraDialog.getError_reason());
                    if (response.equals("accept")) {
                        // An accepted call with error 0 hides the dialog when the reply is a call
                        // and shows it otherwise; a non-zero error shows a toast and the close
                        // dialog.
                        if (agoraDialog.getError() == 0) {
                            if (agoraDialog.isCall()) {
                                view.hideAgoraDialog(agoraDialog);
                            } else {
                                view.showAgoraDialog(agoraDialog);
                            }
                        } else {
                            view.showToast(agoraDialog.getError_reason());
                            view.showCloseDialog();
                        }
                    }
                } else if (agoraDialog == null) {
                    //处理请求失败
                    MLog.r("接听访问服务器失败:" + response);
                    // A null reply shows a failure toast only for an accept, and shows the close
                    // dialog for any response.
                    if (response.equals("accept")) {
                        view.showToast(R.string.get_voice_dialog_accept_fail);
                    }
                    view.showCloseDialog();
                }
                view.requestDataFinish();
            }
        });
    }

    public void onLiveFinish() {
        view.showEmptyState();
    }

    public void toggleFullScreen(boolean isFullScreen) {
        // true calls view.setRefreshing(false); false calls view.showLoading.
        if (isFullScreen) {
            view.setRefreshing(false);
        } else {
            view.showLoading();
        }
    }

    public void requestShare(String channelId) {
        view.showProgress();
        ServiceProvider.getUserProvider().getInviteShare("live", channelId, new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(InviteShareP p) {
                // Finishes the progress started above before checking, so the indicator ends on
                // every reply. Only the first link is shown, and an empty list shows a fixed
                // toast.
                view.requestDataFinish();
                if (checkProtocolResult(p, true)) {
                    if (p.isSuccess()) {
                        if (p.getLinks() != null && p.getLinks().size() > 0) {
                            view.showInvite(p.getLinks().get(0));
                        } else {
                            view.showToast("获取分享数据失败");
                        }
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public synchronized void sendPraise() {
        // The count and time are taken and reset under the lock before the request, so praise
        // added during the request is kept for the next report. The reply is ignored.
        int temp = pendingPraise;
        pendingPraise = 0;
        lastPraiseTime = System.currentTimeMillis();
        MLog.i("tovan", "上报 likeNumber:" + pendingPraise + " temp:" + temp);
        liveRoomApi.fetchBaseForRoom(roomId, temp, new RequestDataCallback<BaseProtocol>(false, false, this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {

            }
        });
    }

    public synchronized void addPraise(int size) {
        // For example, with praise_interval_number 10, adding 4 and then 7 gives 11, which is
        // reported at once. Smaller totals wait for the timer's interval check. Both triggers need
        // a room, so nothing is sent before enterRoom succeeds.
        pendingPraise += size;
        if (room != null && pendingPraise >= room.getPraise_interval_number()) {
            sendPraise();
        }
    }

    public void onViewerCount(int count) {
        view.onTabSelected(count);
    }

    public void closeRoom(final int id) {
        // Sets the call status to "close"; on success, re-enters room id with an empty password.
        ServiceProvider.getCallProvider().changeCallStatus("close", new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                view.hideProgress();
                if (checkProtocolResult(protocol, false)) {
                    if (protocol.isErrorNone()) {
                        enterRoom(id, "");
                    }else {
                        view.showToast(protocol.getError_reason());
                    }
                }
            }
        });
    }

    public void loadRoomChats(String roomId) {
        liveRoomApi.fetchRoomChatList(roomId, new RequestDataCallback<RoomChatListP>(){
            @Override
            public void dataCallback(RoomChatListP roomChatListP) {
                if (checkProtocolResult(roomChatListP, false)) {
                    if (roomChatListP.isSuccess()) {
                        synchronized (LiveRoomPresenter.this) {
                            // History is appended to the same buffer as pushed chats and reaches
                            // the view on the next timer flush.
                            pendingChats.addAll(roomChatListP.getRoom_chats());
                        }
                    } else {
                        view.showToast(roomChatListP.getError_reason());
                    }
                }
            }
        });
    }

    public void requestRoomStatus(String roomId, int status) {
        view.showProgress();
        // Shows progress here; recommendCallback ends it on the reply.
        liveRoomApi.fetchRecommendHot(roomId, status, recommendCallback);
    }

    private RequestDataCallback<RecommendHot> recommendCallback = new RequestDataCallback<RecommendHot>(this) {
        @Override
        public void dataCallback(RecommendHot recommendHot) {
            // Success shows the recommendation; a failure shows a dialog when the reply asks for
            // one and a toast otherwise.
            super.dataCallback(recommendHot);
            view.requestDataFinish();
            if (checkProtocolResult(recommendHot, true)) {
                if (recommendHot.isSuccess()) {
                    view.showRecommend(recommendHot);
                } else {
                    if (recommendHot.isShowDialog()) {
                        view.hideRecommend(recommendHot);
                    } else {
                        view.showToast(recommendHot.getError_reason());
                    }
                }
            }
        }
    };

    public void loadBanners() {
        ServiceProvider.getUserProvider().getBannersByType("live_room", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP bannerListP) {
                if (checkProtocolResult(bannerListP, false)) {
                    // The stored list is replaced only by a successful, non-empty reply. Any other
                    // checked reply shows error_reason as a toast.
                    if (bannerListP.isSuccess() && bannerListP.getBanners() != null && bannerListP.getBanners().size() > 0) {
                        if (banners != null) {
                            // The old list is cleared before the field points at the new one, so
                            // anything still holding the old list sees it empty.
                            banners.clear();
                        }
                        banners = bannerListP.getBanners();
                        view.showBanners(bannerListP.getBanners());
                    } else {
                        view.showToast(bannerListP.getError_reason());
                    }
                }
            }
        });
    }

    public void loadLiveFight(int fightId, int roomId) {
        // Fight ids below 1 send no request.
        if (fightId < 1) return;
        liveRoomApi.fetchLiveFight(fightId, roomId, new RequestDataCallback<LiveFight>() {
            @Override
            public void dataCallback(LiveFight fightP) {
                if (checkProtocolResult(fightP, false)) {
                    if (fightP.isErrorNone()) {
                        // Stores the loaded fight marked as HTTP-sourced. Step 1 switches to
                        // active and step 2 to finished; any other step leaves pkState unchanged.
                        // Both fight view updates run whatever the step.
                        fight = fightP;
                        fight.setFromHttp(true);
                        //初始化PK状态
                        if (fightP.getCurrent_step() == 1) {
                            //PK进行中
                            switchPkState(PkState.STATE_ACTIVE);
                            view.onRoomEmpty(room);
                        } else if (fightP.getCurrent_step() == 2) {
                            //PK结束，惩罚状态
                            switchPkState(PkState.STATE_FINISHED);
                            view.onRoomEmpty(room);
                        }
                        view.onTopFightUpdated(fightP);
                        view.onLiveFightUpdated(fightP);
                    }
                }
            }
        });
    }

    public void loadAirDrop(){
        apiService.fetchAirDropActivities("room", getRoomId(), new RequestDataCallback<AirDropActivities>(this) {
            @Override
            public void dataCallback(AirDropActivities airDropActivities) {
                // The reply goes to the view without a result check.
                view.onAirDropActivities(airDropActivities);
            }
        });
    }

    /**
     * @param id    房间ID
     * @param text  发送内容
     */
    public void sendSystemMessage(String scene, String id, String text) {
        // Sent through the badge provider with a null callback, so no reply is handled here.
        ServiceProvider.getBadgeProvider().sendSystemMessage(scene, id, text, null);
    }

    /**
     * 领取空投 */
    public void claimAirDrop(AirDropActivities activities) {
        ServiceProvider.getBadgeProvider().fetchAirDrop(activities.getId(), new RequestDataCallback<AirDrop>(this) {
            @Override
            public void dataCallback(AirDrop airDrop) {
                // The view is told only when the claim reply passes the result check.
                if (checkProtocolResult(airDrop, true))
                    view.onAirDropReceived(airDrop);
            }
        });
    }
}
