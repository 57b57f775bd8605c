/*
 * Maps chat_list rows to objects and keeps a static, sorted in-memory cache of the rows loaded so
 * far, along with a total unread count that follows the table. query reads rows in the same order
 * the comparator sorts, so a page fetched at offset chats.size() continues from the cached rows.
 * Every static method that touches the cache is synchronized on the class, and update() takes the
 * same lock, so a table write and the matching cache change happen together. The user's database
 * must be open through DaoManager before anything here queries it.
 */
package com.app.model.dao.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.dao.DaoManager;
import com.app.model.dao.DbOperator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One conversation of the chat list, stored in chat_list with the other user's id as key. The
 * family chat is kept under user id 3 and the family visitor chat under user id 4.
 * <p>
 * The class also holds the part of the list loaded so far (pinned first, then the latest), a
 * page of 20 at a time, and the total unread count.
 */
public class ChatListDM {
    public static final int USER_ID_FAMILY = 3;
    public static final int USER_ID_FAMILY_TOURIST = 4;
    private static final int PAGE_SIZE = 20;
    /**
     * SQL form of the order comparator below. The two must agree, or a page read from the table
     * would not continue from the rows already cached.
     */
    private static final String ORDER = "top DESC, updated_at DESC";
    private static final List<ChatListDM> chats = new ArrayList<>();
    /**
     * Pinned rows (higher top) sort first, and among equal top the newer updated_at sorts first.
     * Example: a row with top 1 updated at 5 sorts before one with top 0 updated at 9.
     */
    private static final Comparator<ChatListDM> order = new Comparator<ChatListDM>() {
        @Override
        public int compare(ChatListDM a, ChatListDM b) {
            if (a.top != b.top) {
                return b.top - a.top;
            }
            return Long.compare(b.updated_at, a.updated_at);
        }
    };

    /**
     * Unread messages of all conversations, as of the last load or change.
     */
    public static int totalUnReadCount;

    private int userId;
    private String nickname;
    private String avatar_url;
    private int sex;
    private String content;
    private String content_type;
    private int unReadCount;
    private int status;
    private int top;
    private String ext;
    private long updated_at;
    /**
     * Parsed form of ext, filled on the first getExtInfo call and reused after that.
     * extInfoToJsonString turns it back into ext.
     */
    private ExtInfo extInfo;

    /**
     * getDatabase returns null while no user is logged in, so every method that queries through
     * this needs an open database.
     */
    private static SQLiteDatabase db() {
        return DaoManager.instance().getDatabase();
    }

    public static DbOperator dbOperator() {
        return new DbOperator(DaoManager.TABLE_CHAT_LIST);
    }

    /**
     * A null column list reads every column. limit is SQLite text, either "offset,count" or a
     * plain count. The finally block closes the cursor even when getColumnIndexOrThrow throws.
     */
    private static List<ChatListDM> query(String selection, String[] args, String limit) {
        List<ChatListDM> list = new ArrayList<>();
        Cursor c = db().query(DaoManager.TABLE_CHAT_LIST, null, selection, args, null, null, ORDER, limit);
        try {
            while (c.moveToNext()) {
                ChatListDM m = new ChatListDM();
                m.userId = c.getInt(c.getColumnIndexOrThrow("user_id"));
                m.nickname = c.getString(c.getColumnIndexOrThrow("nickname"));
                m.avatar_url = c.getString(c.getColumnIndexOrThrow("avatar_url"));
                m.sex = c.getInt(c.getColumnIndexOrThrow("sex"));
                m.content = c.getString(c.getColumnIndexOrThrow("content"));
                m.content_type = c.getString(c.getColumnIndexOrThrow("content_type"));
                m.unReadCount = c.getInt(c.getColumnIndexOrThrow("unread_count"));
                m.status = c.getInt(c.getColumnIndexOrThrow("status"));
                m.top = c.getInt(c.getColumnIndexOrThrow("top"));
                m.ext = c.getString(c.getColumnIndexOrThrow("ext"));
                m.updated_at = c.getLong(c.getColumnIndexOrThrow("updated_at"));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * An aggregate query gives one row. The moveToFirst check returns 0 if the cursor has none.
     */
    private static int sumUnread(String selection, String[] args) {
        Cursor c = db().query(DaoManager.TABLE_CHAT_LIST, new String[]{"SUM(unread_count)"}, selection, args,
                null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Reads the table rather than the cached page. Each call builds a new object, or returns null
     * when no row has that id.
     */
    public static ChatListDM findByUserId(int userId) {
        List<ChatListDM> list = query("user_id = ?", new String[]{String.valueOf(userId)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Loads the first page again, dropping what was loaded.
     */
    public static synchronized void firstPage() {
        chats.clear();
        // "0,20" asks for the first 20 rows in ORDER, with pinned chats ahead of the latest ones.
        chats.addAll(query(null, null, "0," + PAGE_SIZE));
        totalUnReadCount = sumUnread(null, null);
    }

    /**
     * Loads the page after the loaded rows. False when there was nothing more.
     */
    public static synchronized boolean nextPage() {
        // The offset is the count already cached. With 40 rows loaded this asks for "40,20", which
        // is rows 41 to 60 in ORDER.
        List<ChatListDM> page = query(null, null, chats.size() + "," + PAGE_SIZE);
        chats.addAll(page);
        // Recounted from the whole table, so unread counts of rows not yet loaded are included.
        totalUnReadCount = sumUnread(null, null);
        return !page.isEmpty();
    }

    public static synchronized int size() {
        return chats.size();
    }

    public static synchronized ChatListDM get(int index) {
        return chats.get(index);
    }

    /**
     * Drops the loaded rows from index on (they are loaded again by nextPage).
     */
    public static synchronized void removeAfter(int index) {
        // Clearing the subList view removes those entries from chats itself. An index equal to
        // size removes nothing, and a larger index throws.
        chats.subList(index, chats.size()).clear();
    }

    public static synchronized void clear() {
        chats.clear();
        totalUnReadCount = 0;
    }

    public static synchronized void deleteByUserId(int userId) {
        db().delete(DaoManager.TABLE_CHAT_LIST, "user_id = ?", new String[]{String.valueOf(userId)});
        // Walks backward so that removing an entry does not shift the entries still to be checked.
        for (int i = chats.size() - 1; i >= 0; i--) {
            if (chats.get(i).userId == userId) {
                chats.remove(i);
            }
        }
        totalUnReadCount = sumUnread(null, null);
    }

    public static ChatListDM getFamilyTourist() {
        return findByUserId(USER_ID_FAMILY_TOURIST);
    }

    public static ChatListDM getFamilyChatList() {
        return findByUserId(USER_ID_FAMILY);
    }

    /**
     * Unread messages outside the family chats.
     */
    public static int getNoFamilyUnReadCount() {
        // The bound ids 3 and 4 exclude the family and family visitor rows from the sum.
        return sumUnread("user_id NOT IN (?, ?)",
                new String[]{String.valueOf(USER_ID_FAMILY), String.valueOf(USER_ID_FAMILY_TOURIST)});
    }

    /**
     * Writes the row (adding it when new) and puts it in its place among the loaded rows.
     */
    public void update() {
        // Every column is rebuilt from fields, so the stored row becomes exactly this object's
        // state. Any field never set goes in as its default.
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("nickname", nickname);
        values.put("avatar_url", avatar_url);
        values.put("sex", sex);
        values.put("content", content);
        values.put("content_type", content_type);
        values.put("unread_count", unReadCount);
        values.put("status", status);
        values.put("top", top);
        values.put("ext", ext);
        values.put("updated_at", updated_at);
        synchronized (ChatListDM.class) {
            // CONFLICT_REPLACE on the user_id primary key drops any old row and inserts this one.
            // That is how one call both adds and overwrites.
            db().insertWithOnConflict(DaoManager.TABLE_CHAT_LIST, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            boolean loaded = false;
            // A cached entry for the same user is replaced by this very instance, so later changes
            // to this object also show in the cache.
            for (int i = chats.size() - 1; i >= 0; i--) {
                if (chats.get(i).userId == userId) {
                    chats.set(i, this);
                    loaded = true;
                }
            }
            // A chat not loaded yet is appended and then sorted into place, which can make chats
            // longer than a whole number of pages.
            if (!loaded) {
                chats.add(this);
            }
            Collections.sort(chats, order);
            // Recount inside the lock, so totalUnReadCount matches the row just written.
            totalUnReadCount = sumUnread(null, null);
        }
    }

    /**
     * Deletes the conversation with its messages.
     */
    public void delete() {
        // deleteByUserId removes the row and its cached entry under the class lock first. The
        // message delete then matches both directions of the chat.
        deleteByUserId(userId);
        db().delete(DaoManager.TABLE_CHAT_MSG, "sender_id = ? OR receiver_id = ?",
                new String[]{String.valueOf(userId), String.valueOf(userId)});
    }

    public void setToTop(boolean toTop) {
        // Pinning is stored as 1 or 0 and saved at once. Through update() this also moves the row
        // to its sorted place in the cache.
        top = toTop ? 1 : 0;
        update();
    }

    public boolean isFamily() {
        return userId == USER_ID_FAMILY;
    }

    public boolean isFamilyTourist() {
        return userId == USER_ID_FAMILY_TOURIST;
    }

    public boolean isRedPacket() {
        // TextUtils.equals handles null, so a row without content_type is none of these kinds.
        return TextUtils.equals("red_packet", content_type);
    }

    public boolean isRewardMoney() {
        return TextUtils.equals("reward_money", content_type);
    }

    public boolean isGift() {
        return TextUtils.equals("gift", content_type);
    }

    public boolean isTextGift() {
        return TextUtils.equals("text_gift", content_type);
    }

    public boolean isTextGiftCupid() {
        return TextUtils.equals("text_gift_cupid", content_type);
    }

    /**
     * Never null: a row without extra data gets an empty one.
     */
    public ExtInfo getExtInfo() {
        if (extInfo == null) {
            // A null or empty ext gives a new empty ExtInfo; otherwise the JSON is parsed once and
            // then kept.
            extInfo = TextUtils.isEmpty(ext) ? new ExtInfo() : JSON.parseObject(ext, ExtInfo.class);
        }
        return extInfo;
    }

    /**
     * Writes the extra data back into the row's JSON (saved by update()).
     */
    public String extInfoToJsonString() {
        ext = JSON.toJSONString(getExtInfo());
        return ext;
    }

    /**
     * Changes only the in-memory ExtInfo. To make it last, call extInfoToJsonString and then
     * update().
     */
    public void resetAtCount(int atCount) {
        getExtInfo().setAtCount(atCount);
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * content_type has no getter here; the is... checks above read it.
     */
    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * top changes only through setToTop, which stores 1 or 0.
     */
    public int getTop() {
        return top;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }
}
