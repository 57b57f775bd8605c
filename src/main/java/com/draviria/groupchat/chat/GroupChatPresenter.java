package com.draviria.groupchat.chat;

import android.text.TextUtils;

import com.app.controller.GroupChatApi;
import com.app.controller.ServiceProvider;
import com.app.event.EventRegistry;
import com.app.event.PushEventListener;
import com.app.iview.BaseView;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InputReport;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.braletia.chatinput.menu.KeyboardMenuItem;
import com.draviria.chat.ChatSendPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The group chat (square): entering and leaving the group, its message list (history, sending,
 * pushed messages and member events), member actions and red packets. It is also the screen's
 * navigation (getNavigation) and room actions (getRoomActions).
 */
public class GroupChatPresenter extends ChatSendPresenter implements PushEventListener {

    private final ChatView view;
    private final GroupChatApi api = ServiceProvider.getListenerProvider();
    private final List<Chat> pendingChats = new ArrayList<>();
    private final List<Chat> atOwnChats = new ArrayList<>();
    private GroupChat group;
    /** False while the screen is inserting into the list; pushed messages then wait in pending. */
    private boolean listLocked = true;
    private boolean paused;
    /** @-messages for the user not yet looked at. */
    private int unreadAt;

    public GroupChatPresenter(ChatView view) {
        super("group");
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public GroupChatPresenter getNavigation() {
        return this;
    }

    public GroupChatPresenter getRoomActions() {
        return this;
    }

    /** Data the previous screen left in the temp store (remove drops it once read). */
    public Object getData(String key, boolean remove) {
        return getTempData().get(key, remove);
    }

    public GroupChat getGroup() {
        return group;
    }

    private String groupId() {
        return group == null ? "0" : String.valueOf(group.getId());
    }

    /**
     * Enters the group: the server adds the user to it (others see the arrival) and answers the
     * group with the user's abilities there. Pushes for the group are listened to from now on.
     */
    public void setGroupInfo(GroupChat groupChat) {
        group = groupChat;
        EventRegistry.getInstance().register(getClass(), "group_chat", false, this);
        EventRegistry.getInstance().register(getClass(), "group_member", false, this);
        EventRegistry.getInstance().register(getClass(), "televisions", false, this);
        api.createGroupChat(groupId(), "enter", new RequestDataCallback<GroupChat>(this) {
            @Override
            public void dataCallback(GroupChat result) {
                // a refusal carries no group: the answer is matched to the group it was asked for
                if (!checkCallbackData(result, true) || group != groupChat) {
                    return;
                }
                if (result.isErrorNone()) {
                    group = result;
                } else {
                    // refused (e.g. kicked a short while ago): told, and the screen closes
                    view.onMemberEvent(punish(result.getError_reason()));
                }
            }
        });
    }

    private MemberGroup punish(String content) {
        MemberGroup member = new MemberGroup();
        member.setAction("punish");
        member.setContent(content);
        member.setSender(getCurrentUser());
        return member;
    }

    /** The latest page of the group's messages replaces the list. */
    public void loadChats() {
        api.loadGroupMessages(groupId(), "", new RequestDataCallback<GroupChatMessageListP>(this) {
            @Override
            public void dataCallback(GroupChatMessageListP result) {
                if (!checkCallbackData(result, true) || !result.isErrorNone() || result.getChats() == null) {
                    return;
                }
                listLock.lock();
                chatList.clear();
                pendingChats.clear();
                chatList.addAll(result.getChats());
                listLock.unlock();
                for (Chat chat : result.getChats()) {
                    markAtOwn(chat);
                }
                if (chatList.isEmpty()) {
                    view.onChatListEmptied();
                }
                view.onDataChanged(true, true);
            }
        });
    }

    /** Older messages, before the first one shown, go on top of the list. */
    public void loadMore() {
        String firstId = chatList.isEmpty() ? "" : String.valueOf(chatList.get(0).getId());
        api.loadGroupMessages(groupId(), firstId, new RequestDataCallback<GroupChatMessageListP>(this) {
            @Override
            public void dataCallback(GroupChatMessageListP result) {
                if (!checkCallbackData(result, true) || !result.isErrorNone() || result.getChats() == null
                        || result.getChats().isEmpty()) {
                    return;
                }
                listLock.lock();
                chatList.addAll(0, result.getChats());
                listLock.unlock();
                view.onItemsInserted(0, result.getChats().size());
            }
        });
    }

    // ---- the message list ----

    public List<Chat> getPendingChats() {
        return pendingChats;
    }

    public void setListLocked(boolean listLocked) {
        this.listLocked = listLocked;
    }

    /** Drops @-messages that are no longer in the list or waiting for it. */
    public void reindexChats() {
        for (int i = atOwnChats.size() - 1; i >= 0; i--) {
            Chat chat = atOwnChats.get(i);
            if (!chatList.contains(chat) && !pendingChats.contains(chat)) {
                atOwnChats.remove(i);
            }
        }
    }

    /** A message dropped from the list is forgotten. */
    public void recycleChat(Chat chat) {
        atOwnChats.remove(chat);
    }

    public void removeChat(int position) {
        listLock.lock();
        if (position >= 0 && position < chatList.size()) {
            atOwnChats.remove(chatList.remove(position));
        }
        listLock.unlock();
    }

    public List<Chat> getAtOwnChats() {
        return atOwnChats;
    }

    /** The row of the first message that mentions the user, or -1. */
    public int findFirstUnreadIndex() {
        for (Chat chat : atOwnChats) {
            int index = chatList.indexOf(chat);
            if (index >= 0) {
                return index;
            }
        }
        return -1;
    }

    public void clearUnread() {
        unreadAt = 0;
    }

    private void markAtOwn(Chat chat) {
        if (!chat.isSelfSend() && !TextUtils.isEmpty(chat.getAt_ids())
                && ("," + chat.getAt_ids() + ",").contains("," + getCurrentUser().getId() + ",")) {
            atOwnChats.add(chat);
            if (unreadAt++ == 0) {
                view.showAtOwnHint();
            }
        }
    }

    // ---- sending ----

    /** type 1 pins the message on top (paid), any other type sends it plainly. */
    @Override
    public void sendMessage(String content, int type, String atIds) {
        super.sendMessage(content, type == 1 ? 1 : 0, atIds);
    }

    @Override
    protected Chat newChat(String type) {
        Chat chat = new Chat();
        chat.setContent_type(type);
        chat.setGroup_id(group == null ? 0 : group.getId());
        chat.setSender(getCurrentUser());
        chat.setCreated_at(System.currentTimeMillis());
        return chat;
    }

    /**
     * The message shows at once; the server's copy (id, paid top) replaces it when accepted, and a
     * refused message is taken out again with the reason shown.
     */
    @Override
    protected void post(Chat chat, RequestDataCallback<Chat> callback) {
        view.onChatSent(chat);
        List<Chat> one = new ArrayList<>();
        one.add(chat);
        view.appendChats(one);
        api.sendMessage(chat, callback);
    }

    @Override
    protected void onSent(Chat chat, Chat result) {
        int index = chatList.indexOf(chat);
        if (index >= 0) {
            chatList.set(index, result);
            view.onItemChanged(index);
        }
        view.onChatUpdated(result);
        if (result.getTop() == 1) {
            view.showTopMessage(result);
        }
    }

    @Override
    protected void onRefused(Chat chat) {
        int index = chatList.indexOf(chat);
        if (index >= 0) {
            removeChat(index);
            view.onDataChanged(false, false);
        }
    }

    /** Tells the group the user is typing ("text", "audio", "image"). */
    public void notifyTyping(String type) {
        reportInput(1, type);
    }

    public void notifyStopTyping(String type) {
        reportInput(0, type);
    }

    private void reportInput(int code, String type) {
        if (group != null) {
            ServiceProvider.getFamilyProvider().reportInput(code, type, groupId(), new RequestDataCallback<InputReport>());
        }
    }

    // ---- members ----

    /** Loads the member as the group sees them (mute and kick rights) and shows their menu. */
    public void showUserProfile(int userId) {
        api.loadMember(groupId(), String.valueOf(userId), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (!checkCallbackData(user, true)) {
                    return;
                }
                if (user.isErrorNone()) {
                    view.showUserMenu(user);
                } else {
                    showToast(user.getError_reason());
                }
            }
        });
    }

    public void insertMentionUser(User user) {
        view.insertMention(user);
    }

    public void forbidUser(int userId) {
        api.setForbidden(groupId(), String.valueOf(userId), forbiddenCallback());
    }

    public void unforbidUser(int userId) {
        api.removeForbidden(groupId(), String.valueOf(userId), forbiddenCallback());
    }

    private RequestDataCallback<Forbidden> forbiddenCallback() {
        return new RequestDataCallback<Forbidden>(this) {
            @Override
            public void dataCallback(Forbidden result) {
                if (checkCallbackData(result, true)) {
                    showToast(result.getError_reason());
                }
            }
        };
    }

    /** Kicks the member out of the square (checkGroupChat is the group's kick). */
    public void kickOut(int userId) {
        api.checkGroupChat(groupId(), String.valueOf(userId), new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    showToast(result.getError_reason());
                }
            }
        });
    }

    public GroupAbilitie getAbility(String key) {
        return group == null || group.getAbilities() == null ? null : group.getAbilities().get(key);
    }

    public List<KeyboardMenuItem> getKeyboardMenuItems() {
        return getMenuItems();
    }

    /** Arrivals are not animated while the screen is in the background. */
    public boolean isComingHidden() {
        return paused;
    }

    // ---- red packets ----

    /** An unopened packet: the screen opens it in the red packet dialog. */
    public void grabRedPacket(int position) {
        Chat chat = getChat(position);
        if (chat != null && chat.getRedPacket() != null) {
            view.onRedPacketClick(chat.getRedPacket(), position);
        }
    }

    /** The dialog opened the packet: its row shows the new state. */
    public void updateRedPacket(RedPacket redPacket, int position) {
        Chat chat = getChat(position);
        if (chat != null && chat.getRedPacket() != null && chat.getRedPacket().getId() == redPacket.getId()) {
            chat.setRed_packet(redPacket);
            view.onItemChanged(position);
        }
    }

    public void openRedPacketUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    /** A packet changed elsewhere (opened on its detail page): the row carrying it follows. */
    public void handleRedPacketEvent(RedPacket redPacket) {
        for (int i = 0; i < chatList.size(); i++) {
            RedPacket packet = chatList.get(i).getRedPacket();
            if (packet != null && packet.getId() == redPacket.getId()) {
                packet.setStatus(redPacket.getStatus());
                view.onItemChanged(i);
            }
        }
    }

    /** An action on the pinned message's card: gift or @ its sender, else the sender's card. */
    public void handleTopMessage(String action, Chat chat) {
        User sender = chat.getSender();
        if (sender == null) {
            return;
        }
        if ("gift".equals(action)) {
            view.openGiftTo(sender.getId(), sender.getNickname());
        } else if ("at".equals(action)) {
            view.insertMention(sender);
        } else {
            view.openUserProfile(sender);
        }
    }

    // ---- navigation and room actions ----

    /** TV news: another square's chat. */
    public void enterRoom(String roomId, String roomName) {
        GroupChat other = new GroupChat();
        other.setId(Integer.parseInt(roomId));
        other.setName(roomName);
        getRouter().openGroupChat(other);
    }

    /** The group's info page: its members. */
    public void openGroupInfo(GroupChat groupChat) {
        if (groupChat != null) {
            getRouter().openGroupMembers(groupChat);
        }
    }

    /** TV news: another square's info page. */
    public void openRoom(int roomId, String roomName) {
        GroupChat other = new GroupChat();
        other.setId(roomId);
        other.setName(roomName);
        openGroupInfo(other);
    }

    public void openCommonWords() {
        getRouter().openCommonWords();
    }

    public void openUserCard(int userId) {
        getRouter().openUserDetail(userId);
    }

    /** The medal strip of a member's card: their medals. */
    public void sendUserForm(UserForm userForm) {
        getRouter().openMedalDetail(userForm);
    }

    // ---- pushes ----

    @Override
    public void onDataEvent(String event, List data) {
        if (data == null || data.isEmpty() || group == null) {
            return;
        }
        if ("group_chat".equals(event)) {
            List<Chat> chats = new ArrayList<>();
            for (Object item : data) {
                Chat chat = (Chat) item;
                if (chat.getGroup_id() == group.getId()) {
                    chats.add(chat);
                }
            }
            if (chats.isEmpty()) {
                return;
            }
            for (Chat chat : chats) {
                markAtOwn(chat);
                if (chat.getTop() == 1) {
                    view.showTopMessage(chat);
                }
            }
            if (listLocked) {
                view.appendChats(chats);
            } else {
                listLock.lock();
                pendingChats.addAll(chats);
                listLock.unlock();
            }
            view.showNewMessageBadge();
        } else if ("group_member".equals(event)) {
            for (Object item : data) {
                MemberGroup member = (MemberGroup) item;
                if (member.getSender() != null) {
                    view.onMemberEvent(member);
                }
            }
        } else if ("televisions".equals(event)) {
            view.showTvNews((Televisions) data.get(0));
        }
    }

    // ---- screen state ----

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Back on screen: the list shows what came meanwhile. */
    public void syncChatState() {
        view.onChatsRefreshed(false);
    }

    /** Leaves the group shown so far (a new intent or the screen closing). */
    public void unbindChats() {
        if (group != null) {
            api.leaveGroupChat(groupId());
        }
        listLock.lock();
        chatList.clear();
        pendingChats.clear();
        atOwnChats.clear();
        listLock.unlock();
        unreadAt = 0;
        view.refreshChatList();
    }

    public void release() {
        EventRegistry.getInstance().unregister(getClass());
        group = null;
    }
}
