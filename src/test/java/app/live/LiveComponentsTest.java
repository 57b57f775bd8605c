/*
 * Tests four live-room widgets outside any screen, each mounted in a bare activity from host() and
 * driven directly: the looping story strip, the chat list that holds new rows while read, the VIP
 * entry queue and the call prompt. Time is advanced by hand with idle(), which runs the main
 * looper's queued work up to the given delay, so scrolls, animations and delayed removals take
 * effect at known points. Stories come from the test server's store through the presenter; the
 * other widgets are fed beans built in the test.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.bravatro.kiwi.R;
import com.torviren.livemessage.messageview.view.LiveChatRecycleView;
import com.torviren.livemessage.views.VipChatView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.live.dialog.LiveCallDialogKiwi;
import k.i.w.i.m.dynamiclist.DynamicListPresenter;
import live.story.StoryAdapter;

/** The live parts no screen of the tree joins yet: the story strip, the chat list, VIP entries and the call prompt. */
public class LiveComponentsTest extends LiveTest {

    /**
     * A plain AppCompatActivity taken through its setup lifecycle, so views added to it are
     * attached to a window and get laid out.
     */
    private static Activity host() {
        return Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    /**
     * Runs main-looper tasks due within the given milliseconds; the assertions depend on scroll,
     * layout and timed removals having run first.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** G6.26: five stories loop endlessly (position modulo), a tap opens the story's page, an empty URL is ignored. */
    @Test
    public void storyCarouselLoops() {
        for (int i = 0; i < 5; i++) {
            JSONObject story = new JSONObject();
            story.put("place", "dynamic");
            story.put("preview_url", "");
            // Story 1 gets an empty click URL, so the strip's empty-URL case can be checked at a
            // position that maps to it.
            story.put("click_url", i == 1 ? "" : server.url() + "/story/" + i);
            server.store.insert("love_stories", story);
        }
        login("13900000071");
        Activity host = host();
        boolean[] loaded = new boolean[1];
        // The callback only flips a flag, so the test can wait until the stories have arrived
        // before building the adapter.
        DynamicListPresenter stories = new DynamicListPresenter(lastPage -> loaded[0] = true);
        stories.loadStories();
        await(() -> loaded[0]);
        StoryAdapter adapter = new StoryAdapter(stories);
        // The adapter reports Integer.MAX_VALUE items so the strip can scroll without end over the
        // five stories.
        assertEquals(Integer.MAX_VALUE, adapter.getItemCount());

        RecyclerView strip = new RecyclerView(host);
        strip.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        host.setContentView(strip);
        strip.setAdapter(adapter);
        // Position 10 maps to story 10 mod 5 = 0, whose page URL ends in /story/0.
        tap(shown(strip, 10));
        android.content.Intent page = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(server.url() + "/story/0", String.valueOf(page.getData()));
        // Position 11 maps to story 11 mod 5 = 1, which has the empty URL, so no activity should
        // start.
        tap(shown(strip, 11));
        assertEquals(null, Shadows.shadowOf(host).getNextStartedActivity());
    }

    /** The tile the strip shows at an adapter position, scrolled to as a user would. */
    private static View shown(RecyclerView strip, int position) {
        // Scrolling first makes the strip bind a holder for that position; a holder that is not
        // bound would come back null.
        strip.scrollToPosition(position);
        idle(100);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A system tip carries only its type and text, which is enough for the chat list to add a row.
     */
    private static RoomChat tip(String text) {
        RoomChat chat = new RoomChat();
        chat.setContent_type("system_tip");
        chat.setContent(text);
        return chat;
    }

    private static List<RoomChat> tips(int n) {
        List<RoomChat> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(tip("消息" + i));
        }
        return list;
    }

    /** G6.27: rows show while at the bottom; held while touched or scrolled up (onNewMessages), shown on release;
     * a null list is ignored. */
    @Test
    public void chatListHoldsWhileReading() {
        Activity host = host();
        LiveChatRecycleView chat = new LiveChatRecycleView(host);
        FrameLayout frame = new FrameLayout(host);
        frame.addView(chat, new FrameLayout.LayoutParams(-1, -1));
        host.setContentView(frame);
        int[] newMessages = {0};
        chat.setOnChatViewListener(new LiveChatRecycleView.ChatViewListener() {
            @Override
            public void onNewMessages(int size) {
                newMessages[0] += size;
            }

            @Override
            public void onBottomStateChanged(boolean show) {
            }

            @Override
            public void onTouchChanged(boolean touching) {
            }
        });
        // At the bottom and untouched, an appended message shows as soon as the queued work runs.
        chat.appendMessages(Collections.singletonList(tip("欢迎来到直播间")));
        idle(100);
        assertEquals(1, chat.getAdapter().getItemCount());
        // A null list must leave the one row in place.
        chat.appendMessages(null);
        assertEquals(1, chat.getAdapter().getItemCount());

        // A finger down holds new messages, so the next two do not change the count of 1.
        chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        chat.appendMessages(tips(2));
        assertEquals(1, chat.getAdapter().getItemCount());
        // Lifting the finger releases the two held tips at once: 1 + 2 = 3 rows.
        chat.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(3, chat.getAdapter().getItemCount());

        // Forty more rows make 43, enough that scrolling to row 0 leaves the list away from its
        // bottom.
        chat.appendMessages(tips(40));
        idle(100);
        chat.scrollToPosition(0);
        idle(500);
        assertFalse(chat.isAtBottom());
        // Scrolled up, the three new tips are held (count stays 43) and reported through
        // onNewMessages with a size of 3.
        chat.appendMessages(tips(3));
        assertEquals(43, chat.getAdapter().getItemCount());
        assertEquals(3, newMessages[0]);
        // Resetting scrolls down and adds the held tips: 43 + 3 = 46.
        chat.resetAndScroll();
        assertEquals(46, chat.getAdapter().getItemCount());
    }

    /** G6.28: VIP entries slide in one at a time; a noble entry whose entrance download fails is hidden. */
    @Test
    public void vipEntriesOneAtATime() {
        Activity host = host();
        List<String> shown = new ArrayList<>();
        // The overrides record each entry's nickname as it is added (+) or removed (-), which
        // gives the order of the queue.
        VipChatView vip = new VipChatView(host) {
            @Override
            public void addView(View child) {
                super.addView(child);
                shown.add("+" + ((TextView) child.findViewById(R.id.tv_nickname)).getText());
            }

            @Override
            public void removeView(View child) {
                super.removeView(child);
                shown.add("-" + ((TextView) child.findViewById(R.id.tv_nickname)).getText());
            }
        };
        host.setContentView(vip);
        Room first = new Room();
        first.setNickname("小明");
        first.setContent("进入直播间");
        Room second = new Room();
        second.setNickname("小红");
        second.setContent("进入直播间");
        // Two entries are queued back to back, but only the first is added at once; the second
        // waits until the first is removed.
        vip.enqueue(first);
        vip.enqueue(second);
        assertEquals(java.util.Arrays.asList("+小明"), shown);
        View row = vip.getChildAt(0);
        // One frame of looper time lets the row be measured and laid out before its widths and
        // positions are read.
        idle(16);
        // the name and what the entrant does stand side by side, not over each other
        assertTrue(row.findViewById(R.id.tv_nickname).getWidth() > 0
                && row.findViewById(R.id.tv_content).getLeft() >= row.findViewById(R.id.tv_nickname).getRight());
        // Three seconds is enough for both entries to come in and go out in turn, leaving the view
        // empty.
        idle(3000);
        assertEquals(java.util.Arrays.asList("+小明", "-小明", "+小红", "-小红"), shown);
        assertEquals(0, vip.getChildCount());

        Room noble = new Room();
        noble.setNickname("公爵");
        noble.setContent("驾到");
        noble.setNoble_level(3);
        // The entrance animation URL points to a path the test server is not set up to serve, so
        // its download fails.
        noble.setEnter_svga_url(server.url() + "/missing.svga");
        vip.enqueue(noble);
        View entry = vip.getChildAt(0);
        await(() -> entry.getVisibility() == View.GONE);
    }

    /** G5.18: the call prompt is full screen and cannot be cancelled; confirm hands the listener the target and keeps it
     * open, cancel closes it and tells the listener. */
    @Test
    public void callPromptOnlyClosesByCancel() {
        LiveCallDialogKiwi call = new LiveCallDialogKiwi(host());
        List<String> heard = new ArrayList<>();
        // The listener is bound to the room id, and both callbacks are expected to get that same
        // id back.
        call.setCallListener("room-7", new LiveCallDialogKiwi.CallListener() {
            @Override
            public void onConfirm(String roomId) {
                heard.add("confirm " + roomId);
            }

            @Override
            public void onCancel(String roomId) {
                heard.add("cancel " + roomId);
            }
        });
        call.show();
        assertFalse(Shadows.shadowOf(call).isCancelable());
        // A height of -1 is MATCH_PARENT, so the prompt fills the screen vertically.
        assertEquals(-1, call.getWindow().getAttributes().height);
        tap(call.findViewById(R.id.tv_confirm));
        // Confirm reports the room but leaves the prompt showing; only cancel closes it.
        assertTrue(call.isShowing());
        tap(call.findViewById(R.id.tv_cancel));
        assertFalse(call.isShowing());
        assertEquals(Arrays.asList("confirm room-7", "cancel room-7"), heard);
    }
}
