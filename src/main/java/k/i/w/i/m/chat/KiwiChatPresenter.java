/*
 * Holds one conversation's messages in memory, mirrored in the local database, for the partner
 * stored in targetUser. setTargetUser must run before the other calls, since they dereference it.
 * Outgoing messages are added at once with status 0, then sent. The send reply sets them to 1 with
 * the server's time, or to -1. Pushed "chat" events from the current partner are stored the same
 * way. Every stored message also rewrites the partner's conversation row through saveChatRow, and
 * each change ends in view.onMessagesChanged.
 */
package k.i.w.i.m.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceProvider;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.push.EventRegistry;
import com.app.push.PushEventListener;
import com.app.thread.ThreadPoolManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A 1v1 conversation: the messages kept in the local database, sending through ChatApi, and the
 * partner's messages arriving as "chat" push events. Each message also updates the partner's row
 * of the conversation list.
 */
public class KiwiChatPresenter extends BasePresenter2 implements PushEventListener {
    /**
     * The limit passed to ChatMsgDM.listWith when loading the stored conversation. Messages added
     * afterwards are not trimmed in memory.
     */
    private static final int MAX_MESSAGES = 200;
    private final KiwiChatWidget view;
    /**
     * Owned by this presenter. The widget and adapter read this same list by position.
     */
    private final List<ChatMsgDM> messages = new ArrayList<>();
    private User targetUser;

    public KiwiChatPresenter(KiwiChatWidget view) {
        this.view = view;
        // Registered under this class for "chat" events. onDestroy unregisters with the same class
        // key.
        EventRegistry.getInstance().register(getClass(), "chat", false, this);
    }

    @Override
    public KiwiChatWidget getView() {
        return view;
    }

    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }

    public User getTargetUser() {
        return targetUser;
    }

    /** A partner named neither by the opener nor by a conversation row: as the server gives them. */
    public void loadTargetUser() {
        // A nickname already known, from the opener or the conversation row, skips the server
        // lookup.
        if (!TextUtils.isEmpty(targetUser.getNickname())) {
            return;
        }
        ServiceProvider.getBadgeProvider().fetchUserInfo(String.valueOf(targetUser.getId()), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // The reply is used only if it succeeded and is for the same id. It then replaces
                // targetUser and the screen title.
                if (user != null && user.isErrorNone() && user.getId() == targetUser.getId()) {
                    targetUser = user;
                    view.setText(R.id.tv_title, user.getNickname());
                }
            }
        });
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    /** Loads the stored conversation and marks it read. */
    public void loadMessages() {
        messages.clear();
        // Reloading clears first, so calling this again (as recall does) never duplicates
        // messages.
        messages.addAll(ChatMsgDM.listWith(targetUser.getId(), MAX_MESSAGES));
        ChatListDM chat = ChatListDM.findByUserId(targetUser.getId());
        // Only a row with unread messages is written back. The EventBus post follows only that
        // write.
        if (chat != null && chat.getUnReadCount() > 0) {
            chat.setUnReadCount(0);
            chat.update();
            EventBus.getDefault().post(10);
        }
        view.onMessagesChanged(true);
    }

    public void sendText(String text) {
        ChatMsgDM msg = newMessage("text");
        msg.setTextContent(text);
        send(msg);
    }

    /** A voice (duration in seconds): a recorded file is uploaded first, a quick reply's address is sent as it is. */
    public void sendAudio(final String path, final int seconds) {
        // An address starting with "http" is treated as already uploaded, as quick replies give.
        // Any other path is a local recording to upload.
        if (path.startsWith("http")) {
            sendAudioUrl(path, seconds);
        } else {
            upload(path, url -> sendAudioUrl(url, seconds));
        }
    }

    private void sendAudioUrl(String url, int seconds) {
        ChatMsgDM msg = newMessage("audio");
        JSONObject audio = new JSONObject();
        audio.put("audio_url", url);
        audio.put("duration", seconds);
        msg.setContent(audio.toJSONString());
        msg.setTextContent("[语音]");
        send(msg);
    }

    /** A picture: uploaded, then sent with its address. */
    public void sendImage(final String path) {
        upload(path, url -> {
            ChatMsgDM msg = newMessage("image");
            JSONObject image = new JSONObject();
            image.put("big_url", url);
            image.put("preview_url", url);
            // Both the big and preview addresses are the uploaded address. The local path is kept
            // alongside them.
            image.put("local_url", path);
            msg.setContent(image.toJSONString());
            msg.setTextContent("[图片]");
            send(msg);
        });
    }

    /** Uploads a local file on a pool thread; its address goes to then on the main thread. */
    private void upload(final String path, final Consumer<String> then) {
        // The upload runs on a pool thread; the address is handled back on the main executor. An
        // empty address toasts and never reaches then, so no message is created.
        ThreadPoolManager.getInstance().execute(() -> {
            final String url = ServiceProvider.getUserProvider().getWebAddress(path, "chat");
            ThreadPoolManager.getInstance().getMainExecutor().execute(() -> {
                if (TextUtils.isEmpty(url)) {
                    view.showToast("发送失败");
                    return;
                }
                then.accept(url);
            });
        });
    }

    /** A gift from the chat's panel: paid on the server, which gives it to the partner as a gift message; shown here once sent. */
    public void sendGift(Gift gift) {
        ServiceProvider.getRoomProvider().sendGift(String.valueOf(gift.getId()), "chat", "", String.valueOf(targetUser.getId()), 1, "",
                new RequestDataCallback<Gift>() {
            @Override
            public void dataCallback(Gift sent) {
                if (sent == null || !sent.isSuccess()) {
                    view.showToast(sent == null ? "发送失败" : sent.getError_reason());
                    return;
                }
                // The gift message is built only from a successful reply and stores that reply as
                // JSON.
                ChatMsgDM msg = newMessage("gift");
                msg.setContent(JSON.toJSONString(sent));
                msg.setTextContent("[礼物]");
                // It is stored already at status 1 and is never passed to post, so sendMessage
                // does not send it.
                msg.setStatus(1);
                add(msg);
            }
        });
    }

    public void resend(ChatMsgDM msg) {
        // Resetting to 0 shows the row as sending again. The same object is posted, so the reply
        // updates that same row.
        msg.setStatus(0);
        msg.update(false);
        view.onMessagesChanged(false);
        post(msg);
    }

    private ChatMsgDM newMessage(String contentType) {
        ChatMsgDM msg = new ChatMsgDM();
        msg.setSender(getCurrentUser());
        msg.setReceiver(targetUser);
        msg.setContent_type(contentType);
        msg.setStatus(0);
        // The local clock in milliseconds. post overwrites it with the server's created_at on
        // success, which is the time recall later sends.
        msg.setCreated_at(System.currentTimeMillis());
        return msg;
    }

    private void send(ChatMsgDM msg) {
        // add runs before post, so the message appears at status 0 before any network reply.
        add(msg);
        post(msg);
    }

    /** Stores and shows a message of this user. */
    private void add(ChatMsgDM msg) {
        // Written with update(false) before it is added to the list and the conversation row.
        msg.update(false);
        messages.add(msg);
        saveChatRow(msg);
        view.onMessagesChanged(true);
    }

    private void post(final ChatMsgDM msg) {
        ServiceProvider.getFamilyProvider().sendMessage(msg, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                // A null reply also sets status -1 but shows no toast.
                if (chat != null && chat.isSuccess()) {
                    msg.setStatus(1);
                    msg.setCreated_at(chat.getCreated_at());
                } else {
                    msg.setStatus(-1);
                    if (chat != null) {
                        view.showToast(chat.getError_reason());
                    }
                }
                msg.update(false);
                // Redraws without scrolling, since only a status changed.
                view.onMessagesChanged(false);
            }
        });
    }

    /** Recalls the user's own message; the server turns the partner's copy into a recall tip too. */
    public void recall(final ChatMsgDM msg) {
        ChatMsgDM recall = newMessage("recall");
        // The recall carries the original's created_at. That time, with the sender and partner
        // ids, is what ChatMsgDM.recall is given to find the message.
        recall.setCreated_at(msg.getCreated_at());
        ServiceProvider.getFamilyProvider().sendMessage(recall, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat chat) {
                if (chat != null && chat.isSuccess()) {
                    ChatMsgDM.recall(msg.getSender_id(), targetUser.getId(), msg.getCreated_at(), "你撤回了一条消息");
                    // After the stored message becomes a tip, the whole conversation is reloaded
                    // from the store.
                    loadMessages();
                    EventBus.getDefault().post(10);
                } else if (chat != null) {
                    view.showToast(chat.getError_reason());
                }
            }
        });
    }

    /** The partner's message pushed by the server: {sender, receiver, content_type, text, content, created_at}. */
    @Override
    public void onDataEvent(String event, List data) {
        // Only "chat" events with at least one item are handled, and only the first item is read.
        if (!TextUtils.equals(event, "chat") || data == null || data.isEmpty()) {
            return;
        }
        JSONObject o = (JSONObject) JSON.toJSON(data.get(0));
        User sender = o.getObject("sender", User.class);
        // Messages from anyone but the open partner are ignored here.
        if (sender == null || sender.getId() != targetUser.getId()) {
            return;
        }
        if (TextUtils.equals(o.getString("content_type"), "recall")) {
            // A pushed recall passes the sender's id in both id arguments, with the server's text
            // as the tip.
            ChatMsgDM.recall(sender.getId(), sender.getId(), o.getLongValue("created_at"), o.getString("text"));
            loadMessages();
            EventBus.getDefault().post(10);
            return;
        }
        ChatMsgDM msg = new ChatMsgDM();
        msg.setSender(sender);
        msg.setReceiver(getCurrentUser());
        msg.setContent_type(o.getString("content_type"));
        msg.setTextContent(o.getString("text"));
        msg.setContent(o.getString("content"));
        // Incoming messages are stored directly at status 1 with the server's created_at.
        msg.setStatus(1);
        msg.setCreated_at(o.getLongValue("created_at"));
        msg.update(false);
        messages.add(msg);
        saveChatRow(msg);
        view.onMessagesChanged(true);
    }

    @Override
    public void onStatusChanged(int newStatus) {
    }

    /**
     * Finds or creates the partner's conversation row. It refreshes the row's name, avatar and sex
     * from targetUser. It sets the row's preview to this message's text, type and time. For an
     * image, the preview is the text content set in sendImage.
     */
    private void saveChatRow(ChatMsgDM msg) {
        ChatListDM chat = ChatListDM.findByUserId(targetUser.getId());
        if (chat == null) {
            chat = new ChatListDM();
            chat.setUserId(targetUser.getId());
        }
        chat.setNickname(targetUser.getNickname());
        chat.setAvatar_url(targetUser.getAvatar_url());
        chat.setSex(targetUser.getSex());
        chat.setContent(msg.getTextContent());
        chat.setContent_type(msg.getContent_type());
        chat.setUpdated_at(msg.getCreated_at());
        chat.update();
        EventBus.getDefault().post(10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventRegistry.getInstance().unregister(getClass());
    }
}
