/*
 * Queues TV news items and shows them one at a time in a strip built in code: an SVGA background,
 * a one-line text and a button. show adds an item to pendingNews and calls showNext only when
 * current is null. showNext then reposts itself on the main-thread handler after each item's
 * seconds, so the queue drains in arrival order until it is empty and the strip hides. Both click
 * listeners read current, and release empties the queue and drops the callback.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Televisions;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;

import java.util.LinkedList;

/**
 * The TV news strip of a chat: each news item shows for its seconds over its SVGA background, then
 * the next waiting one follows. An item about a family reports a tap as onNewsClick and its button
 * ("加入") as onNewsJoin; an item about a chat room reports onRoomDetail and ("进入") onEnterRoom.
 */
public class TVNewsView extends FrameLayout {

    public interface TVNewsCallback {
        default void onNewsClick(String familyId, String leagueId) {
        }

        default void onNewsJoin(String familyId, String leagueId) {
        }

        default void onRoomDetail(String roomId, String roomName) {
        }

        default void onEnterRoom(String roomId, String roomName) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so that removeCallbacks can find and cancel the pending switch.
     */
    private final Runnable nextTask = this::showNext;
    private final LinkedList<Televisions> pendingNews = new LinkedList<>();
    private final FrameLayout newsLayout;
    private final SVGAImageView backgroundView;
    private final TextView contentView;
    private final TextView buttonView;
    private TVNewsCallback callBack;
    /**
     * The item on screen; null means the strip is idle, and that is the condition show uses to
     * start the queue.
     */
    private Televisions current;

    public TVNewsView(Context context) {
        this(context, null);
    }

    public TVNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        newsLayout = new FrameLayout(context);
        newsLayout.setBackgroundColor(Color.parseColor("#CC3F51B5"));
        newsLayout.setVisibility(GONE);
        addView(newsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        backgroundView = new SVGAImageView(context);
        newsLayout.addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(DisplayHelper.dp2px(12), DisplayHelper.dp2px(6), DisplayHelper.dp2px(8), DisplayHelper.dp2px(6));
        newsLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setTextSize(13);
        contentView.setSingleLine(true);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(contentView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttonView = new TextView(context);
        buttonView.setTextColor(Color.WHITE);
        buttonView.setTextSize(12);
        buttonView.setBackgroundColor(Color.parseColor("#FF9800"));
        buttonView.setPadding(DisplayHelper.dp2px(10), DisplayHelper.dp2px(4), DisplayHelper.dp2px(10), DisplayHelper.dp2px(4));
        row.addView(buttonView);

        // Both listeners route by isFamilyNews at the moment of the tap, so they follow whatever
        // item is current then. A tap does nothing when there is no callback or no item.
        newsLayout.setOnClickListener(v -> {
            if (callBack == null || current == null) {
                return;
            }
            if (isFamilyNews(current)) {
                callBack.onNewsClick(current.getFamily_id(), current.getLeague_id());
            } else {
                callBack.onRoomDetail(current.getRoom_id(), current.getRoom_name());
            }
        });
        buttonView.setOnClickListener(v -> {
            if (callBack == null || current == null) {
                return;
            }
            if (isFamilyNews(current)) {
                callBack.onNewsJoin(current.getFamily_id(), current.getLeague_id());
            } else {
                callBack.onEnterRoom(current.getRoom_id(), current.getRoom_name());
            }
        });
    }

    /**
     * An item counts as family news when its family id is non-empty; every other item is treated
     * as room news, even when its room id is empty.
     */
    private static boolean isFamilyNews(Televisions news) {
        return !TextUtils.isEmpty(news.getFamily_id());
    }

    public void setCallBack(TVNewsCallback callBack) {
        this.callBack = callBack;
    }

    /** Queues a news item; it shows at once when nothing else does. */
    public void show(Televisions televisions) {
        if (televisions == null) {
            return;
        }
        pendingNews.offer(televisions);
        // Otherwise the item waits in the queue until the running timer calls showNext.
        if (current == null) {
            showNext();
        }
    }

    private void showNext() {
        // Removing any pending switch first keeps a single timer, even when showNext is reached
        // while one is already posted.
        handler.removeCallbacks(nextTask);
        // Stops the previous item's background; when the new item has no bg_url, nothing is loaded
        // in its place.
        backgroundView.stopAnimation(true);
        current = pendingNews.poll();
        if (current == null) {
            newsLayout.setVisibility(GONE);
            return;
        }
        if (!TextUtils.isEmpty(current.getBg_url())) {
            backgroundView.loadUrl(current.getBg_url());
        }
        contentView.setText(current.getContent());
        buttonView.setText(isFamilyNews(current) ? "加入" : "进入");
        newsLayout.setVisibility(VISIBLE);
        // For example, seconds = 5 posts the next switch 5000 ms later; 0 runs it on the next
        // handler turn.
        handler.postDelayed(nextTask, current.getSeconds() * 1000L);
    }

    /**
     * Cancels the timer and empties the queue, so nothing shows until show is called again. Clicks
     * do nothing until setCallBack is called again.
     */
    public void release() {
        handler.removeCallbacks(nextTask);
        pendingNews.clear();
        current = null;
        callBack = null;
        backgroundView.stopAnimation(true);
        newsLayout.setVisibility(GONE);
    }
}
