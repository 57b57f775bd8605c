/*
 * Maps chat_msg rows to message objects; the sender, the receiver and the typed payload are kept
 * as JSON strings. Reads go through listWith. Writes go through update and save, which insert once
 * and then update by the id that insert returned. recall rewrites an existing row in place and,
 * when that row is the conversation's newest, also changes the matching ChatListDM preview. Each
 * typed getter parses JSON again on every call, so editing a returned object does not change the
 * row.
 */
package com.app.model.dao.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.dao.DbOperator;
import com.app.model.protocol.bean.ActivityNotify;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.CardLoveTree;
import com.app.model.protocol.bean.ChatSimpleDialog;
import com.app.model.protocol.bean.ContentTips;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InteractNormalBean;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * One private message, stored in chat_msg. text is what the message shows as text (the body of a
 * text message, a tip's html); content is the JSON of the message's object for the other types
 * (image, audio, gift, red packet, game, dynamic, call dialog, tips and cards), read by the
 * getter of that type. status: -1 failed to send, 0 sending, 1 sent, 10 read or played.
 */
public class ChatMsgDM {
    /**
     * A sent message can be recalled for this long after it was created (ms).
     */
    private static final long RECALL_TIME = 2 * 60 * 1000L;

    /**
     * 0 until the first save inserts the row. save uses it to choose between insert and update.
     */
    private long id;
    /**
     * sender_id and receiver_id mirror the ids inside the sender and receiver JSON. setSender and
     * setReceiver set each pair together.
     */
    private int sender_id;
    private int receiver_id;
    private String sender;
    private String receiver;
    private String content_type;
    private String text;
    private String content;
    private String description;
    private int status;
    private int inputState;
    /**
     * Milliseconds. canRecall compares it with System.currentTimeMillis, and recall uses it with
     * the sender id to find the row.
     */
    private long created_at;

    public static DbOperator dbOperator() {
        return new DbOperator(DaoManager.TABLE_CHAT_MSG);
    }

    /**
     * The latest messages (at most limit) between the logged-in user and userId, oldest first.
     */
    public static List<ChatMsgDM> listWith(int userId, int limit) {
        // The same id fills both placeholders, so messages sent to and received from that user
        // both match.
        String id = String.valueOf(userId);
        List<ChatMsgDM> list = new ArrayList<>();
        // Sorted newest first, with id breaking ties in the same millisecond, and limited in SQL.
        // Example: limit 20 on a chat of 500 messages reads only the 20 newest.
        Cursor c = DaoManager.instance().getDatabase().query(DaoManager.TABLE_CHAT_MSG, null,
                "sender_id = ? OR receiver_id = ?", new String[]{id, id}, null, null, "created_at DESC, id DESC",
                String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                ChatMsgDM m = new ChatMsgDM();
                m.id = c.getLong(c.getColumnIndexOrThrow("id"));
                m.sender_id = c.getInt(c.getColumnIndexOrThrow("sender_id"));
                m.receiver_id = c.getInt(c.getColumnIndexOrThrow("receiver_id"));
                m.sender = c.getString(c.getColumnIndexOrThrow("sender"));
                m.receiver = c.getString(c.getColumnIndexOrThrow("receiver"));
                m.content_type = c.getString(c.getColumnIndexOrThrow("content_type"));
                m.text = c.getString(c.getColumnIndexOrThrow("text"));
                m.content = c.getString(c.getColumnIndexOrThrow("content"));
                m.description = c.getString(c.getColumnIndexOrThrow("description"));
                m.status = c.getInt(c.getColumnIndexOrThrow("status"));
                m.inputState = c.getInt(c.getColumnIndexOrThrow("input_state"));
                m.created_at = c.getLong(c.getColumnIndexOrThrow("created_at"));
                // Adding each row at the front reverses the newest-first cursor into oldest-first
                // order. With limit 1 the list holds only the newest message.
                list.add(0, m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Turns the message senderId sent at createdAt into a recall tip showing text; the
     * conversation's row with partnerId shows the text too when that message was its last.
     */
    public static void recall(int senderId, int partnerId, long createdAt, String text) {
        ContentTips tip = new ContentTips();
        tip.setContent(text);
        ContentValues values = new ContentValues();
        values.put("content_type", "recall");
        values.put("text", text);
        values.put("content", JSON.toJSONString(tip));
        // The row is matched by sender and creation time rather than by id. Every message from
        // that sender with that exact created_at is rewritten.
        DaoManager.instance().getDatabase().update(DaoManager.TABLE_CHAT_MSG, values, "sender_id = ? AND created_at = ?",
                new String[]{String.valueOf(senderId), String.valueOf(createdAt)});
        // Reads the newest message with partnerId after the rewrite. The chat preview changes only
        // when that message's created_at equals createdAt.
        List<ChatMsgDM> last = listWith(partnerId, 1);
        ChatListDM chat = ChatListDM.findByUserId(partnerId);
        if (chat != null && !last.isEmpty() && last.get(0).getCreated_at() == createdAt) {
            chat.setContent(text);
            chat.setContent_type("recall");
            // update() also re-sorts the cached chat list and recounts unread messages.
            chat.update();
        }
    }

    /**
     * Writes the message (adding it when new), in the background when async.
     */
    public void update(boolean async) {
        // Async writes go to DaoManager's single writer thread, so they run in the order they were
        // submitted. The caller returns before the row, and for a new message its id, exist.
        if (async) {
            DaoManager.instance().execute(new Runnable() {
                @Override
                public void run() {
                    save();
                }
            });
        } else {
            save();
        }
    }

    /**
     * Synchronized on this message, so a background save and a direct save of the same object run
     * one after the other. The second one sees the id the first one set.
     */
    private synchronized void save() {
        ContentValues values = new ContentValues();
        values.put("sender_id", sender_id);
        values.put("receiver_id", receiver_id);
        values.put("sender", sender);
        values.put("receiver", receiver);
        values.put("content_type", content_type);
        values.put("text", text);
        values.put("content", content);
        values.put("description", description);
        values.put("status", status);
        values.put("input_state", inputState);
        values.put("created_at", created_at);
        if (id == 0) {
            // SQLiteDatabase.insert returns the new row id, or -1 on failure. That value is kept
            // in id and used by later saves.
            id = DaoManager.instance().getDatabase().insert(DaoManager.TABLE_CHAT_MSG, null, values);
        } else {
            DaoManager.instance().getDatabase().update(DaoManager.TABLE_CHAT_MSG, values, "id = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    private <T> T contentAs(Class<T> type) {
        // A null or empty content gives null, so every typed getter below returns null for a
        // message without a payload.
        return TextUtils.isEmpty(content) ? null : JSON.parseObject(content, type);
    }

    private boolean isType(String type) {
        return TextUtils.equals(type, content_type);
    }

    public boolean isSelfSend() {
        // Compares the sender id, as text, with the logged-in user's id from RuntimeData.
        return TextUtils.equals(String.valueOf(sender_id), RuntimeData.getInstance().getUserId());
    }

    /**
     * Only the sender's own message, sent and not older than two minutes.
     */
    public boolean canRecall() {
        // status > 0 keeps sent (1) and read (10) messages and leaves out failed (-1) and sending
        // (0) ones. Example: 90 s after creation, 90000 < 120000 gives true; at 150 s it gives
        // false.
        return isSelfSend() && status > 0 && System.currentTimeMillis() - created_at < RECALL_TIME;
    }

    public boolean isText() {
        return isType("text");
    }

    public boolean isImage() {
        return isType("image");
    }

    public boolean isAudio() {
        return isType("audio");
    }

    public boolean isTextGift() {
        return isType("text_gift");
    }

    public boolean isTextGiftcupid() {
        return isType("text_gift_cupid");
    }

    public boolean isDialogAudio() {
        return isType("dialog_audio");
    }

    public boolean isDialogVideo() {
        return isType("dialog_video");
    }

    public boolean isGameDice() {
        return isType("game_dice");
    }

    public boolean isRecall() {
        return isType("recall");
    }

    public User getSender() {
        // Parsed again on each call. A null or empty sender string gives null.
        return TextUtils.isEmpty(sender) ? null : JSON.parseObject(sender, User.class);
    }

    public void setSender(User user) {
        // A null user clears the JSON and sets the id to 0, so the two never disagree.
        sender = user == null ? null : JSON.toJSONString(user);
        sender_id = user == null ? 0 : user.getId();
    }

    public User getReceiver() {
        return TextUtils.isEmpty(receiver) ? null : JSON.parseObject(receiver, User.class);
    }

    public void setReceiver(User user) {
        receiver = user == null ? null : JSON.toJSONString(user);
        receiver_id = user == null ? 0 : user.getId();
    }

    public Image getImage() {
        return contentAs(Image.class);
    }

    public Audio getAudio() {
        return contentAs(Audio.class);
    }

    public Gift getGift() {
        return contentAs(Gift.class);
    }

    public RedPacket getRedPacket() {
        return contentAs(RedPacket.class);
    }

    public Game getGame() {
        return contentAs(Game.class);
    }

    public UserDynamic getDynamic() {
        return contentAs(UserDynamic.class);
    }

    public ChatSimpleDialog getSimpleDialog() {
        return contentAs(ChatSimpleDialog.class);
    }

    public ContentTips getContentTips() {
        return contentAs(ContentTips.class);
    }

    /**
     * The tip shown in place of a recalled message.
     */
    public ContentTips getRecall() {
        // Reads the same payload as getContentTips; recall stores a ContentTips that holds the tip
        // text.
        return contentAs(ContentTips.class);
    }

    public ActivityNotify getActivityNotify() {
        return contentAs(ActivityNotify.class);
    }

    public CardLoveTree getCardLoveTree() {
        return contentAs(CardLoveTree.class);
    }

    public InteractNormalBean getInteractNormalBean() {
        return contentAs(InteractNormalBean.class);
    }

    public long getId() {
        return id;
    }

    public int getSender_id() {
        return sender_id;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    /**
     * Backed by the text column. The method names differ from the field but read and write the
     * same value.
     */
    public String getTextContent() {
        return text;
    }

    public void setTextContent(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInputState() {
        return inputState;
    }

    public void setInputState(int inputState) {
        this.inputState = inputState;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
