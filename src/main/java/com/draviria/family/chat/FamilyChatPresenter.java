/*
 * Drives one family's chat page through the FamilyChatView. bindFamily sets the family and loads
 * the latest message page and the banners; refreshStatus reloads the family record, its air drop
 * and its voice room. Bulk changes to the chat list and the pending list happen under listLock;
 * the at list holds the messages that mention the user and is rebuilt by notifyListChanged. Pushed
 * family_chats, airdrop and family events arrive through onDataEvent, registered in the
 * constructor and dropped in destroy. Member, red-packet and voice-room actions call the server
 * and answer through toasts or view calls. Many of them read the bound family or room directly, so
 * they expect bindFamily, or an open room, first.
 */
package com.draviria.family.chat;

import android.text.TextUtils;

import com.app.calldialog.CallDialogManager;
import com.app.controller.FamilyApi;
import com.app.controller.ServiceProvider;
import com.app.controller.VoiceRoomApi;
import com.app.event.EventRegistry;
import com.app.event.PushEventListener;
import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.presenter.TempData;
import com.app.util.SPManager;
import com.app.voicehall.view.VoiceHallView;
import com.app.voicehall.view.VoiceSeatView;
import com.draviria.chat.ChatSendPresenter;
import com.module.voiceroom.manager.VoiceRoomManager;
import com.module.voiceroom.views.VoiceRoomView;

import java.util.ArrayList;
import java.util.List;

/**
 * The family chat: the family's status, its message list (history, sending, pushed messages),
 * member actions, red packets and the family voice room.
 */
public class FamilyChatPresenter extends ChatSendPresenter implements ChatDataSource, PushEventListener {
    /** A family parameter with this id asks the open chat to keep its state. */
    public static final int FAMILY_NONE = -1;

    /** Set when the family being entered has a voice room while the last one is being left. */
    public boolean pending;

    private final FamilyChatView view;
    private final FamilyApi api = ServiceProvider.getDbProvider();
    private final VoiceRoomApi voiceApi = ServiceProvider.getCommonProvider();
    /**
     * Holds pushed messages that arrived while a page was loading; the view reads them through
     * getPendingList, and the next page answer clears them.
     */
    private final List<Chat> pendingList = new ArrayList<>();
    /**
     * Holds the messages that mention the current user, in list order. notifyListChanged rebuilds
     * it, and removed rows are trimmed from it.
     */
    private final List<Chat> atList = new ArrayList<>();
    private Family family;
    /**
     * The open voice room, or null. It is set from the family status or createVoiceRoom, and
     * cleared when the room closes or is left.
     */
    private FamilyVoiceRoomP voiceRoom;
    private List<Banner> banners;
    private VoiceSeatView seatView;
    private VoiceHallView hallView;
    /**
     * Starts true and is passed to the view's buttons in refreshChatState.
     */
    private boolean loading = true;
    /**
     * While paused, pushed messages leave the unread count alone.
     */
    private boolean paused;
    private int voiceRoomCount;
    /**
     * True only while view.showFamily runs, so a refreshStatus it triggers returns at once.
     */
    private boolean showingFamily;
    /** A page of messages is on its way: it holds the messages pushed meanwhile. */
    private boolean refreshing;

    public FamilyChatPresenter(FamilyChatView view) {
        super("family");
        this.view = view;
        // All three events are registered under this class, handled in onDataEvent and dropped
        // together in destroy.
        EventRegistry.getInstance().register(getClass(), "family", false, this);
        EventRegistry.getInstance().register(getClass(), "family_chats", false, this);
        EventRegistry.getInstance().register(getClass(), "airdrop", false, this);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void bindFamily(Family family) {
        this.family = family;
        // family must not be null, since its id is read at once. The id is published for the
        // navigation; resetState, destroy and dismissFamily set it back to 0.
        FamilyChatConstants.currentFamilyId = family.getId();
        refreshList();
        ServiceProvider.getUserProvider().getBannersByType("family_chat", new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(BannerListP result) {
                // A failed banner answer leaves the previous banners in place.
                if (result != null && result.isErrorNone()) {
                    banners = result.getBanners();
                    view.showBanners(banners);
                }
            }
        });
    }

    public Family getFamily() {
        return family;
    }

    public String getFamilyId() {
        // Requests get "0" when no family is bound.
        return family == null ? "0" : String.valueOf(family.getId());
    }

    public User getSelf() {
        return getCurrentUser();
    }

    public TempData getStorage() {
        return getTempData();
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /** Reloads the family's status (sign-in, review count, voice room ...) from the server. */
    public void refreshStatus() {
        // showFamily asks for a refresh itself; answering that would reload the family forever
        if (family == null || showingFamily) {
            return;
        }
        // The air drop and the family record are requested in parallel, so their answers may come
        // in either order.
        ServiceProvider.getBadgeProvider().fetchAirDropActivities("family", getFamilyId(), new RequestDataCallback<AirDropActivities>(this) {
            @Override
            public void dataCallback(AirDropActivities result) {
                view.showAirDropActivities(result);
            }
        });
        api.getFamilyInfo(getFamilyId(), family.getRedPacketId(), new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                // An answer for a family other than the one now bound, e.g. after the user
                // switched families, is dropped.
                if (!checkCallbackData(result, false) || family == null || result.getId() != family.getId()) {
                    return;
                }
                family = result;
                showingFamily = true;
                view.showFamily(result);
                showingFamily = false;
                FamilyVoiceRoomP room = result.getVoice_room();
                // A room counts as present only with a positive id and the open flag.
                if (room != null && room.getId() > 0 && room.isIs_open()) {
                    boolean first = voiceRoom == null;
                    voiceRoom = room;
                    // The first room seen, or a room flagged pending, is shown in full; a room
                    // already shown only has its seats redrawn. A second status answer for the
                    // same open room therefore calls refreshSeats.
                    if (first || pending) {
                        pending = false;
                        view.showVoiceRoom(room);
                    } else {
                        refreshSeats();
                    }
                } else if (voiceRoom != null) {
                    voiceRoom = null;
                    view.showVoiceRoomDialog(null, null);
                }
            }
        });
    }

    /** The latest page of the family's messages replaces the list. */
    public void refreshList() {
        if (family == null) {
            return;
        }
        // Marks a page in flight, so pushed messages go to the pending list instead of the view.
        refreshing = true;
        api.loadGroupMessages(getFamilyId(), "", new RequestDataCallback<GroupChatMessageListP>(this) {
            @Override
            public void dataCallback(GroupChatMessageListP result) {
                // Cleared before the checks, so after a failed page pushes reach the view again.
                refreshing = false;
                if (!checkCallbackData(result, true) || !result.isErrorNone() || result.getChats() == null) {
                    return;
                }
                // The list is swapped under the lock so readers holding listLock never see it half
                // filled.
                listLock.lock();
                chatList.clear();
                pendingList.clear();
                chatList.addAll(result.getChats());
                // The at list is rebuilt from the new page while the lock is still held.
                notifyListChanged();
                listLock.unlock();
                view.setButtonsEnabled(true, true);
            }
        });
    }

    public void resetState() {
        listLock.lock();
        chatList.clear();
        pendingList.clear();
        atList.clear();
        listLock.unlock();
        // The room and family are forgotten too, so refreshList, refreshStatus and onDataEvent
        // return early until bindFamily runs again.
        voiceRoom = null;
        family = null;
        FamilyChatConstants.currentFamilyId = 0;
        view.setButtonsEnabled(true, false);
    }

    public void destroy() {
        // Unregisters every event of this class at once.
        EventRegistry.getInstance().unregister(getClass());
        FamilyChatConstants.currentFamilyId = 0;
    }

    // ---- the message list ----

    public List<Chat> getPendingList() {
        return pendingList;
    }

    /** The row of the message carrying the red packet with this id, or -1. */
    public int getChatIndex(int redPacketId) {
        // A linear scan: the first row whose packet has this id wins, and rows without a packet
        // are skipped.
        for (int i = 0; i < chatList.size(); i++) {
            RedPacket packet = chatList.get(i).getRedPacket();
            if (packet != null && packet.getId() == redPacketId) {
                return i;
            }
        }
        return -1;
    }

    /** Collects the messages that mention the current user, oldest first. */
    public void notifyListChanged() {
        atList.clear();
        // Ids are compared with commas on both sides so 3 does not match 34. Self ",3," is found
        // in ",3,12," but not in ",34,12,".
        String self = "," + getSelf().getId() + ",";
        for (Chat chat : chatList) {
            if (!TextUtils.isEmpty(chat.getAt_ids()) && ("," + chat.getAt_ids() + ",").contains(self)) {
                atList.add(chat);
            }
        }
    }

    public void removeMessage(Chat chat) {
        // Only the at list loses the message; the chat list keeps it.
        atList.remove(chat);
    }

    public void removeChatAt(int position) {
        listLock.lock();
        if (position >= 0 && position < chatList.size()) {
            // The removed chat also leaves the at list; out-of-range positions change nothing.
            atList.remove(chatList.remove(position));
        }
        listLock.unlock();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public List<Chat> getAtList() {
        return atList;
    }

    /** The row of the first message that mentions the user, or -1. */
    public int getAtPosition() {
        // Gives -1 when nobody mentions the user, and also when the first mention is no longer in
        // the chat list.
        return atList.isEmpty() ? -1 : chatList.indexOf(atList.get(0));
    }

    public ChatListDM getChatListDM() {
        if (family == null) {
            return null;
        }
        // Tourists and members keep separate chat list entries; without a family the result is
        // null.
        return family.isTourist() ? ChatListDM.getFamilyTourist() : ChatListDM.getFamilyChatList();
    }

    public void clearUnread() {
        ChatListDM dm = getChatListDM();
        // The entry is written back only when there is something to clear.
        if (dm != null && dm.getUnReadCount() > 0) {
            dm.setUnReadCount(0);
            dm.update();
        }
    }

    public void pauseChat() {
        paused = true;
    }

    public void resumeChat() {
        paused = false;
    }

    /** Messages that came while the page was paused are shown, and the chat list entry is read. */
    public void refreshChatState() {
        clearUnread();
        view.setButtonsEnabled(true, loading);
    }

    // ---- sending ----

    public void sendCameraImage(String path, String size) {
        sendImage(path, size);
    }

    /** A top-message action on a message: its text is quoted in a new message. */
    public void replyToMessage(String action, Chat chat, int position) {
        if (chat.getSender() == null) {
            return;
        }
        // Replying to "Ann" (id 7) who wrote "hi" sends "@Ann hi" with at ids "7"; a null content
        // gives "@Ann ".
        sendMessage("@" + chat.getSender().getNickname() + " " + (chat.getContent() == null ? "" : chat.getContent()), 0,
                String.valueOf(chat.getSender().getId()));
    }

    @Override
    protected Chat newChat(String type) {
        Chat chat = new Chat();
        chat.setContent_type(type);
        // The family id is 0 when none is bound; the sender is always the current user.
        chat.setFamily_id(family == null ? 0 : family.getId());
        chat.setSender(getSelf());
        return chat;
    }

    /** The sent message comes back to every member, the sender included, as a push. */
    @Override
    protected void post(Chat chat, RequestDataCallback<Chat> callback) {
        api.sendMessage(chat, callback);
    }

    @Override
    protected void onSent(Chat chat, Chat result) {
        // The locally built chat is inserted, not the server's copy.
        view.insertChat(chat);
    }

    @Override
    protected void onRefused(Chat chat) {
        view.removeChat(chat);
    }

    // ---- push events ----

    @Override
    public void onDataEvent(String event, List data) {
        // Nothing is handled for an empty push or before a family is bound.
        if (data == null || data.isEmpty() || family == null) {
            return;
        }
        if ("family_chats".equals(event)) {
            List<Chat> chats = new ArrayList<>();
            for (Object item : data) {
                Chat chat = (Chat) item;
                // Pushes for other families are ignored.
                if (chat.getFamily_id() == family.getId()) {
                    chats.add(chat);
                }
            }
            if (chats.isEmpty()) {
                return;
            }
            // While a page is loading the pushes wait; otherwise they go straight to the view.
            if (refreshing) {
                // they wait with the page's answer, which clears them (added after it, they would show twice)
                pendingList.addAll(chats);
            } else {
                view.setChatList(chats);
            }
            for (Chat chat : chats) {
                // Each pushed message that mentions the user asks the view to refresh, so several
                // mentions call refreshMessages several times.
                if (!TextUtils.isEmpty(chat.getAt_ids()) && ("," + chat.getAt_ids() + ",").contains("," + getSelf().getId() + ",")) {
                    view.refreshMessages();
                }
                // Pinned (top 1) messages are also handed to appendChat.
                if (chat.getTop() == 1) {
                    view.appendChat(chat);
                }
            }
            // A page in the background keeps its unread count, so the chat list still shows it.
            if (!paused) {
                clearUnread();
            }
        } else if ("airdrop".equals(event)) {
            // Only this family's air drop reaches the view; a pushed one keeps the stored support flag.
            for (Object item : data) {
                AirDropActivities drop = (AirDropActivities) item;
                if (drop.getScene() != null && drop.getScene().contains("family") && !drop.isNotSameId(getFamilyId())) {
                    // The receive status is true exactly when the progress bar is full (100).
                    drop.setReceive_status(drop.getProgress_bar() == 100);
                    drop.setWs(true);
                    view.showAirDropActivities(drop);
                }
            }
        } else if ("family".equals(event)) {
            // Only the first item of a family push is read.
            MemberGroup group = (MemberGroup) data.get(0);
            view.showMemberGroup(group);
            // Room creation, room closing and role changes reload the family status, which brings
            // the room and roles up to date.
            if (group.isCreateVoiceRoom() || group.isCloseVoiceRoom() || group.isUpdateRole()) {
                refreshStatus();
            }
        }
    }

    // ---- red packets ----

    public void handleRedPacket(RedPacket packet) {
        // An unknown packet id (-1) changes nothing; a found row takes the new status and the view
        // is told of that row.
        int position = getChatIndex(packet.getId());
        if (position >= 0) {
            chatList.get(position).getRedPacket().setStatus(packet.getStatus());
            view.setOnlineCount(position);
        }
    }

    /** Fetches the packet's current state and lets the page open it. */
    public void openRedPacketAt(final int position) {
        // Positions outside the list and rows without a packet are ignored.
        Chat chat = getChat(position);
        if (chat == null || chat.getRedPacket() == null) {
            return;
        }
        ServiceProvider.getUserProvider().getRedPacket(String.valueOf(chat.getRedPacket().getId()), new RequestDataCallback<RedPacket>(this) {
            @Override
            public void dataCallback(RedPacket packet) {
                if (checkCallbackData(packet, true)) {
                    if (packet.isErrorNone()) {
                        // The fresh packet and the row it came from go to the view.
                        view.updateRedPacket(packet, position);
                    } else {
                        showToast(packet.getError_reason());
                    }
                }
            }
        });
    }

    /** The packet was opened in its dialog: the row shows the new state. */
    public void updateRedPacket(RedPacket packet, int position) {
        Chat chat = getChat(position);
        // Unlike handleRedPacket, the row is found by position, so the position must still match
        // the list.
        if (chat != null && chat.getRedPacket() != null) {
            chat.getRedPacket().setStatus(packet.getStatus());
            view.setOnlineCount(position);
        }
    }

    public void openClientUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    // ---- members ----

    /** Loads the user's card in this family and shows the menu for them. */
    public void openSeatUser(int userId) {
        // The member card is loaded in the context of this family.
        api.loadMember(getFamilyId(), String.valueOf(userId), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, true)) {
                    if (user.isErrorNone()) {
                        view.updateUser(user);
                    } else {
                        showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    public void insertAt(User user) {
        view.showUserCard(user);
    }

    /**
     * Each member action below reads family.getId() directly, so a family must be bound; the
     * server's reason is shown in a toast.
     */
    public void forbidUser(int userId) {
        api.acceptFamilyRequest(family.getId(), userId, toastCallback());
    }

    public void cancelForbidUser(int userId) {
        api.removeFamilyMember(family.getId(), userId, toastCallback());
    }

    /** role 1 makes the user an elder, 0 makes them a plain member again. */
    public void setManagerRole(int userId, int role) {
        api.updateFamilyMemberStatus(family.getId(), userId, role, toastCallback());
    }

    public void kickMember(int userId) {
        api.updateFamilyStatus(family.getId(), userId, toastCallback());
    }

    public void pullBlack(int userId) {
        api.updateData(family.getId(), userId, 1, toastCallback());
    }

    public void removeBlack(int userId) {
        api.updateData(family.getId(), userId, 0, toastCallback());
    }

    private RequestDataCallback<BaseProtocol> toastCallback() {
        return new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                // The reason is shown for success and failure alike.
                if (checkCallbackData(result, true)) {
                    showToast(result.getError_reason());
                }
            }
        };
    }

    public void signIn() {
        api.signInFamily(getFamilyId(), new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        // The bound family is marked signed in locally, without a reload; the
                        // toast follows either way.
                        family.setSign_in(true);
                        view.dismissDialogs(family);
                    }
                    showToast(result.getError_reason());
                }
            }
        });
    }

    /** The apply bar: asks to join this family. */
    public void joinApply() {
        api.applyFamily(getFamilyId(), "", new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        view.hideApplyJoin();
                    }
                    showToast(result.getError_reason());
                }
            }
        });
    }

    /** The family can no longer be shown: its chat list entry goes. */
    public void dismissFamily() {
        ChatListDM dm = getChatListDM();
        if (dm != null) {
            // Deletes the tourist or the member entry, whichever this family uses.
            dm.delete();
        }
        FamilyChatConstants.currentFamilyId = 0;
    }

    /** TV news: another family's detail page. */
    public void openNews(String familyId, String leagueId) {
        // Only the family id is used to open the page.
        getRouter().openFamilyDetail(familyId);
    }

    public GroupAbilitie getAbility(String key) {
        // Gives null when no family is bound, when the family has no abilities, or when the key is
        // absent.
        return family == null || family.getAbilities() == null ? null : family.getAbilities().get(key);
    }

    /** Users who turned off entry effects do not see members coming in. */
    public boolean isMemberComingBlocked() {
        // Stored per user and false by default, so members' entries show until the user turns them
        // off.
        return SPManager.getInstance().getUserIdBoolean("family_member_coming_blocked", false);
    }

    public boolean isGuideDone(String step) {
        // There is one key per step: step "seat" reads family_voice_room_guide_seat, and a step
        // never stored is not done.
        return SPManager.getInstance().getUserIdBoolean("family_voice_room_guide_" + step, false);
    }

    public void markGuideStep(String step, boolean done) {
        SPManager.getInstance().putUserIdBoolean("family_voice_room_guide_" + step, done);
    }

    // ---- air drop ----

    /** The full air drop's countdown runs: the user claims its gift. */
    public void onAirDropActivities(AirDropActivities activities) {
        ServiceProvider.getBadgeProvider().fetchAirDrop(activities.getId(), new RequestDataCallback<AirDrop>(this) {
            @Override
            public void dataCallback(AirDrop airDrop) {
                if (checkCallbackData(airDrop, true)) {
                    // The claimed air drop reaches the view only if the answer passes the callback
                    // check.
                    view.showAirDrop(airDrop);
                }
            }
        });
    }

    /** The big air-drop icon played: the family is told (scene, air drop id, level). */
    public void airDropBigIcon(String scene, String id, String level) {
        ServiceProvider.getBadgeProvider().sendSystemMessage(scene, id, level, null);
    }

    // ---- calls while in the voice room ----

    public void handleCall(AgoraDialog dialog) {
        // Inside the voice room the invite is shown on the page; otherwise the app-wide call
        // dialog handles it.
        if (voiceRoom != null) {
            view.showAgoraInvite(dialog);
        } else {
            CallDialogManager.getInstance().show(dialog);
        }
    }

    public void answerCall(String callId, final String action) {
        ServiceProvider.getCallProvider().respondCall(callId, action, new RequestDataCallback<AgoraDialog>(this) {
            @Override
            public void dataCallback(AgoraDialog dialog) {
                if (!checkCallbackData(dialog, true)) {
                    return;
                }
                // Errors are toasted. A successful accept closes the call dialog; a successful
                // answer with any other action does nothing here.
                if (!dialog.isErrorNone()) {
                    showToast(dialog.getError_reason());
                } else if ("accept".equals(action)) {
                    view.dismissAgoraDialog(dialog);
                }
            }
        });
    }

    // ---- voice room ----

    public void bindVoiceRoom(VoiceSeatView seatView) {
        this.seatView = seatView;
    }

    public void bindVoiceRoom(VoiceHallView hallView) {
        this.hallView = hallView;
    }

    public FamilyVoiceRoomP getVoiceRoom() {
        return voiceRoom;
    }

    public int getOnMicCount() {
        // Gives 0 without a room or without a mic list.
        return voiceRoom == null || voiceRoom.getMic_users() == null ? 0 : voiceRoom.getMic_users().size();
    }

    public boolean isOnMicUser(int userId) {
        if (voiceRoom == null || voiceRoom.getMic_users() == null) {
            return false;
        }
        // Users are compared by id, so a user object from another answer still matches.
        for (User user : voiceRoom.getMic_users()) {
            if (user.getId() == userId) {
                return true;
            }
        }
        return false;
    }

    /** A room answer may arrive after the user logged out: then nobody is on the mic here. */
    public boolean isOnMic() {
        return getSelf() != null && isOnMicUser(getSelf().getId());
    }

    public boolean isApplying() {
        return VoiceRoomManager.getInstance().isApplying();
    }

    public void setVoiceRoomCount(int count) {
        voiceRoomCount = count;
    }

    /** Remembers the room the user is in, so the chat re-enters it when it is opened again. */
    public void saveVoiceRoomState() {
        if (family != null) {
            // Saved under the same key that createVoiceRoom writes.
            getStorage().put("voiceroom_create_local", family.getVoice_room_id());
        }
    }

    public void clearVoiceState() {
        // The room is kept while the room manager still reports the user in a room.
        if (!VoiceRoomManager.getInstance().isInRoom()) {
            voiceRoom = null;
            view.showVoiceRoomDialog(null, null);
        }
    }

    private void refreshSeats() {
        // Only a seat view that is a VoiceRoomView can redraw its seats; the hall view is not
        // touched.
        if (seatView instanceof VoiceRoomView) {
            ((VoiceRoomView) seatView).refreshSeats();
        }
    }

    /** Asks the room's managers for a seat. */
    public void applyMic() {
        // Needs an open voiceRoom. On success the manager is marked as applying, which isApplying
        // then reports.
        voiceApi.submitVoiceById(voiceRoom.getId(), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        VoiceRoomManager.getInstance().setApplying(true);
                    }
                    showToast(result.getError_reason());
                }
            }
        });
    }

    public void createVoiceRoom() {
        // Needs a bound family. On success the room is stored in this presenter, in the family and
        // in the temp storage before the view shows it.
        voiceApi.openVoiceRoom(family.getId(), FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>(this) {
            @Override
            public void dataCallback(FamilyVoiceRoomP room) {
                if (!checkCallbackData(room, true)) {
                    return;
                }
                if (room.isErrorNone()) {
                    voiceRoom = room;
                    family.setVoice_room(room);
                    family.setVoice_room_id(room.getId());
                    getStorage().put("voiceroom_create_local", room.getId());
                                        view.showVoiceRoom(room);
                } else {
                    showToast(room.getError_reason());
                }
            }
        });
    }

    public void closeVoiceRoom(int roomId) {
        voiceApi.closeVoiceRoom(roomId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    // The closed room's id is saved as text under its own key; the reason is
                    // toasted on success and on failure.
                    getStorage().put("hide_family_close_voiceroom_id", String.valueOf(roomId));
                    VoiceRoomManager.getInstance().exitRoom();
                    voiceRoom = null;
                    view.showVoiceRoomDialog(null, null);
                }
                showToast(result.getError_reason());
            }
        });
    }

    public void leaveVoiceRoom(int roomId) {
        // Checked before voiceRoom is cleared below, since isOnMic reads the room's mic list.
        if (isOnMic()) {
            voiceApi.leaveVoiceSeat(roomId, getSelf().getId(), new RequestDataCallback<BaseProtocol>(this));
        }
        // The room is left at once, without waiting for the seat answer.
        VoiceRoomManager.getInstance().exitRoom();
        voiceRoom = null;
    }

    public void inviteMic(int userId) {
        // The mic actions below read voiceRoom.getId(), so they need an open room; each one toasts
        // the server's reason.
        voiceApi.submitVoiceAction(voiceRoom.getId(), userId, toastCallback());
    }

    public void kickMic(int userId) {
        voiceApi.leaveVoiceSeat(voiceRoom.getId(), userId, toastCallback());
    }

    public void downMic() {
        voiceApi.leaveVoiceSeat(voiceRoom.getId(), getSelf().getId(), toastCallback());
    }

    public void openMic(int userId) {
        // The flag is 1 here and 0 in closeMic, for the same room and user.
        voiceApi.fetchVoiceTriple(voiceRoom.getId(), userId, 1, toastCallback());
    }

    public void closeMic(int userId) {
        voiceApi.fetchVoiceTriple(voiceRoom.getId(), userId, 0, toastCallback());
    }
}
