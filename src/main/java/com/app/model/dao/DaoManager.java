package com.app.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.model.CustomerCallback;
import com.app.model.dao.bean.ChatListDM;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The logged-in user's local chat database: the conversation list (chat_list, one row per other
 * user, ChatListDM) and the private messages (chat_msg, ChatMsgDM). Each user has a database
 * file of his own; it is open while he is logged in.
 */
public class DaoManager {
    public static final String TABLE_CHAT_LIST = "chat_list";
    public static final String TABLE_CHAT_MSG = "chat_msg";
    /**
     * cropData keeps this many of the newest messages.
     */
    private static final int MAX_MESSAGES = 5000;
    private static final int VERSION = 1;
    private static final DaoManager instance = new DaoManager();

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;
    private int userId;

    public static DaoManager instance() {
        return instance;
    }

    public void open(Context context, int userId) {
        synchronized (this) {
            if (database != null && this.userId == userId) {
                return;
            }
        }
        close();
        synchronized (this) {
            this.userId = userId;
            helper = new SQLiteOpenHelper(context, "chat_" + userId + ".db", null, VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE_CHAT_LIST + " (user_id INTEGER PRIMARY KEY, nickname TEXT,"
                            + " avatar_url TEXT, sex INTEGER, content TEXT, content_type TEXT, unread_count INTEGER,"
                            + " status INTEGER, top INTEGER, ext TEXT, updated_at INTEGER)");
                    db.execSQL("CREATE TABLE " + TABLE_CHAT_MSG + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " sender_id INTEGER, receiver_id INTEGER, sender TEXT, receiver TEXT, content_type TEXT,"
                            + " text TEXT, content TEXT, description TEXT, status INTEGER, input_state INTEGER,"
                            + " created_at INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            database = helper.getWritableDatabase();
        }
    }

    /** Closes the user's database; the conversations loaded from it go with it. */
    public void close() {
        synchronized (this) {
            if (helper != null) {
                helper.close();
            }
            helper = null;
            database = null;
        }
        ChatListDM.clear();
    }

    public synchronized boolean isOpened() {
        return database != null && database.isOpen();
    }

    public synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Runs a database write off the calling thread, one write after another.
     */
    public void execute(Runnable write) {
        writer.execute(write);
    }

    /**
     * Removes all but the newest messages and reports how many were removed (0 while no user is
     * logged in).
     */
    public void cropData(CustomerCallback callback) {
        int removed = 0;
        if (isOpened()) {
            removed = getDatabase().delete(TABLE_CHAT_MSG, "id NOT IN (SELECT id FROM " + TABLE_CHAT_MSG
                    + " ORDER BY created_at DESC LIMIT ?)", new String[]{String.valueOf(MAX_MESSAGES)});
        }
        callback.customerCallback(removed);
    }
}
