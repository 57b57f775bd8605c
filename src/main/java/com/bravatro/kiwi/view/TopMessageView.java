/*
 * Shows a chat's pinned messages one at a time in a bar built in code, each for SHOW_MILLIS, and
 * hands avatar taps and "@TA" taps to two separate listeners. setTopViewParams binds the view to
 * one chat and has to come before showMessage, which drops messages that belong to other chats.
 * showMessage queues into pendingChats and calls showNext when the view is idle; showNext posts
 * hideTask, which calls showNext again, so the queue drains in order. pause and resume carry the
 * remaining display time in remainMillis and startedAt.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;

import java.util.LinkedList;

/**
 * The pinned (top) messages of a chat: each shows over the chat for SHOW_MILLIS with its sender's
 * avatar, nickname and text, then the next waiting one follows. The avatar opens the sender, "@TA"
 * reports the action "at" with the message. The time stands still while the screen is paused.
 */
public class TopMessageView extends FrameLayout {

    public interface MessageActionListener {
        void onAction(String action, Chat chat);
    }

    /** The group chat's name for MessageActionListener. */
    public interface TopMessageListener extends MessageActionListener {
        void onMessageAction(String action, Chat chat);

        /**
         * Lets a TopMessageListener be passed wherever a MessageActionListener is expected:
         * onAction forwards to onMessageAction with the same arguments.
         */
        @Override
        default void onAction(String action, Chat chat) {
            onMessageAction(action, chat);
        }
    }

    public interface MessageAvatarListener {
        void onAvatarClick(View view, Chat chat);
    }

    /** The group chat's name for MessageAvatarListener. */
    public interface TopMessageCallback extends MessageAvatarListener {
        void onMessageClick(View view, Chat chat);

        @Override
        default void onAvatarClick(View view, Chat chat) {
            onMessageClick(view, chat);
        }
    }

    /** The chat the view belongs to ("family_chat" with a family id, "group_chat" with a group id). */
    public static class TopMessageParams {
        private final String from;
        private final int id;
        private final MessageActionListener listener;

        public TopMessageParams(String from, int id, MessageActionListener listener) {
            this.from = from;
            this.id = id;
            this.listener = listener;
        }

        /**
         * Two params match only when both id and from are equal. A null other never matches, so
         * the first setTopViewParams call always resets the view.
         */
        boolean isSameChat(TopMessageParams other) {
            return other != null && other.id == id && TextUtils.equals(other.from, from);
        }

        /**
         * Any from other than "family_chat" compares the group id. For example, from "group_chat"
         * with id 7 accepts a chat whose group id is 7, whatever its family id.
         */
        boolean isOfChat(Chat chat) {
            return id == ("family_chat".equals(from) ? chat.getFamily_id() : chat.getGroup_id());
        }
    }

    private static final long SHOW_MILLIS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ending the current message means showing the next one, or hiding the bar when none is
     * waiting.
     */
    private final Runnable hideTask = this::showNext;
    private final LinkedList<Chat> pendingChats = new LinkedList<>();
    private final LinearLayout contentLayout;
    private final FrameAvatarView avatarView;
    private final TextView nicknameView;
    private final TextView contentView;
    private TopMessageParams params;
    private MessageAvatarListener callback;
    private Chat current;
    /**
     * Held for the whole view: each showMessage call sets it and showNext reads it, so the latest
     * call's value applies to whichever message is displayed next.
     */
    private boolean showAvatarFrame;
    /**
     * While paused, no hide timer is posted. remainMillis holds the display time still owed to
     * current, and startedAt holds when the running timer began.
     */
    private boolean paused;
    private long remainMillis;
    private long startedAt;

    public TopMessageView(Context context) {
        this(context, null);
    }

    public TopMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setPadding(DisplayHelper.dp2px(8), DisplayHelper.dp2px(6), DisplayHelper.dp2px(8), DisplayHelper.dp2px(6));
        contentLayout.setBackgroundColor(Color.parseColor("#CC333333"));
        contentLayout.setVisibility(GONE);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        avatarView = new FrameAvatarView(context);
        int size = DisplayHelper.dp2px(40);
        contentLayout.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        avatarView.setOnClickListener(v -> {
            if (callback != null && current != null) {
                callback.onAvatarClick(v, current);
            }
        });

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setPadding(DisplayHelper.dp2px(8), 0, DisplayHelper.dp2px(8), 0);
        contentLayout.addView(textLayout, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        nicknameView = new TextView(context);
        nicknameView.setTextColor(Color.parseColor("#FFD54F"));
        nicknameView.setTextSize(12);
        nicknameView.setSingleLine(true);
        nicknameView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(nicknameView);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(14);
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(contentView);

        TextView atView = new TextView(context);
        atView.setText("@TA");
        atView.setTextColor(Color.WHITE);
        atView.setTextSize(12);
        atView.setBackgroundColor(Color.parseColor("#FF6B8A"));
        atView.setPadding(DisplayHelper.dp2px(10), DisplayHelper.dp2px(4), DisplayHelper.dp2px(10), DisplayHelper.dp2px(4));
        contentLayout.addView(atView);
        atView.setOnClickListener(v -> {
            if (params != null && params.listener != null && current != null) {
                params.listener.onAction("at", current);
            }
        });
    }

    public void setCallback(MessageAvatarListener callback) {
        this.callback = callback;
    }

    /** A different chat drops what the previous one left showing or waiting. */
    public void setTopViewParams(TopMessageParams params) {
        // Calling showNext with an empty queue cancels the timer and hides the bar.
        if (!params.isSameChat(this.params)) {
            pendingChats.clear();
            current = null;
            showNext();
        }
        this.params = params;
    }

    /** Queues a pinned message of this chat; it shows at once when nothing else does. */
    public void showMessage(Chat chat, boolean showAvatarFrame) {
        // A message needs a sender because showNext reads the sender's avatar and nickname without
        // checking for null.
        if (chat == null || chat.getSender() == null || params == null || !params.isOfChat(chat)) {
            return;
        }
        this.showAvatarFrame = showAvatarFrame;
        pendingChats.offer(chat);
        if (current == null) {
            showNext();
        }
    }

    private void showNext() {
        handler.removeCallbacks(hideTask);
        current = pendingChats.poll();
        if (current == null) {
            contentLayout.setVisibility(GONE);
            return;
        }
        User sender = current.getSender();
        avatarView.loadAvatar(sender.getAvatar_url(), BaseUtil.getDefaultAvatar(sender.getSex()),
                showAvatarFrame ? sender.getAvatar_frame_info() : null);
        nicknameView.setText(sender.getNickname());
        contentView.setText(current.getContent());
        contentLayout.setVisibility(VISIBLE);
        // Each message gets the full display time afresh; while paused, the timer starts only on
        // resume.
        remainMillis = SHOW_MILLIS;
        if (!paused) {
            startTimer();
        }
    }

    private void startTimer() {
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(hideTask, remainMillis);
    }

    public void pause() {
        if (paused) {
            return;
        }
        paused = true;
        if (current != null) {
            handler.removeCallbacks(hideTask);
            // Subtracts the time already shown: for example, pausing 4000 ms into a 10000 ms
            // message leaves 6000 ms for resume.
            remainMillis -= SystemClock.uptimeMillis() - startedAt;
        }
    }

    public void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        if (current != null) {
            // Posts only the remainder and records a new startedAt, so a later pause subtracts the
            // right amount.
            startTimer();
        }
    }

    /**
     * Clearing params makes later showMessage calls return early until setTopViewParams is called
     * again; paused keeps its value.
     */
    public void release() {
        handler.removeCallbacks(hideTask);
        pendingChats.clear();
        current = null;
        params = null;
        callback = null;
        contentLayout.setVisibility(GONE);
    }
}
