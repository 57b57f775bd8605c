package k.i.w.i.m.assemble.navigation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;
import com.app.controller.impl.ActivityProvider;
import com.app.event.EventRegistry;
import com.app.event.PushEventListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.chat.KiwiChatWidget;

/**
 * The push events the app handles wherever the user is: a 1v1 message ("chat") whose chat screen
 * is not open is stored in the local chat list and messages and shown as the top tip (an open
 * chat screen with its sender handles it itself); a call event ("dialog") goes to
 * CallDialogManager (ring, connect, end).
 */
public class AppPushListener implements PushEventListener {

    /** Registers the one listener on the registry for "chat" and "dialog". */
    public static void register(EventRegistry registry) {
        AppPushListener listener = new AppPushListener();
        registry.register(AppPushListener.class, "chat", false, listener);
        registry.register(AppPushListener.class, "dialog", false, listener);
    }

    @Override
    public void onDataEvent(String event, List data) {
        for (Object item : data) {
            if ("dialog".equals(event) && item instanceof AgoraDialog) {
                CallDialogManager.getInstance().onCallEvent((AgoraDialog) item);
            } else if ("chat".equals(event)) {
                onChat((JSONObject) JSON.toJSON(item));
            }
        }
    }

    /** A message from another user: {sender, receiver_id, content_type, text, content, created_at}. */
    private void onChat(JSONObject o) {
        User sender = o.getObject("sender", User.class);
        if (sender == null || isChatOpen(sender.getId())) {
            return;
        }
        if ("recall".equals(o.getString("content_type"))) {
            ChatMsgDM.recall(sender.getId(), sender.getId(), o.getLongValue("created_at"), o.getString("text"));
            EventBus.getDefault().post(10);
            return;
        }
        User me = RuntimeData.getInstance().getUser();
        ChatMsgDM msg = new ChatMsgDM();
        msg.setSender(sender);
        msg.setReceiver(me);
        msg.setContent_type(o.getString("content_type"));
        msg.setTextContent(o.getString("text"));
        msg.setContent(o.getString("content"));
        msg.setStatus(1);
        msg.setCreated_at(o.getLongValue("created_at"));
        msg.update(false);

        ChatListDM chat = ChatListDM.findByUserId(sender.getId());
        if (chat == null) {
            chat = new ChatListDM();
            chat.setUserId(sender.getId());
        }
        chat.setNickname(sender.getNickname());
        chat.setAvatar_url(sender.getAvatar_url());
        chat.setSex(sender.getSex());
        chat.setContent(msg.getTextContent());
        chat.setContent_type(msg.getContent_type());
        chat.setUpdated_at(msg.getCreated_at());
        chat.setUnReadCount(chat.getUnReadCount() + 1);
        chat.update();
        EventBus.getDefault().post(10);

        Notify notify = new Notify();
        notify.setAvatar_url(sender.getAvatar_url());
        notify.setTitle(TextUtils.htmlEncode(String.valueOf(sender.getNickname())));
        notify.setContent(TextUtils.htmlEncode(String.valueOf(msg.getTextContent())));
        BaseNavigator.getInstance().showChatTip(notify);
    }

    /** Whether a chat screen with that user is alive (it stores and shows the message itself). */
    private boolean isChatOpen(int userId) {
        List<Activity> screens = ((ActivityProvider) ActivityProvider.get()).getActivities();
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        if (current instanceof KiwiChatActivity && !current.isDestroyed()) {
            screens.add(current);
        }
        for (Activity screen : screens) {
            if (!(screen instanceof KiwiChatActivity)) {
                continue;
            }
            View widget = screen.findViewById(R.id.widget);
            if (widget instanceof KiwiChatWidget && ((KiwiChatWidget) widget).getTargetUser() != null
                    && ((KiwiChatWidget) widget).getOtherUserId() == userId) {
                return true;
            }
        }
        return false;
    }
}
