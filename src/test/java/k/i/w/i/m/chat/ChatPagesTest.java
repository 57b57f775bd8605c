/*
 * Drives the pages reached from the chat under Robolectric. Each test logs in, launches
 * MainActivity, asks BaseNavigator to open a page, and then uses follow to launch the intent that
 * page start queued. Server state is seeded and checked straight through server.store tables such
 * as quick_replies, chat_messages and call_dialogs. Rows arrive asynchronously, so await polls a
 * condition and frame runs the main looper long enough for RecyclerView children to exist before
 * they are read or tapped.
 */
package k.i.w.i.m.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import k.i.w.i.m.assemble.activity.KiwiCommonWordsAddActivity;
import k.i.w.i.m.assemble.activity.KiwiCommondWordsActivity;
import k.i.w.i.m.assemble.activity.KiwiP2pVideoActivity;
import k.i.w.i.m.assemble.activity.KiwiQuickReplyActivity;
import k.i.w.i.m.assemble.activity.KiwiSayHelloActivity;
import k.i.w.i.m.assemble.activity.KiwiVideoGoddessActivity;

/** G7.14-G7.16, G7.21, G7.22: the pages reached from the chat: phrases, quick voice, say hello, video dating, goddess videos. */
public class ChatPagesTest extends ChatTestBase {

    /**
     * follow needs the activity that actually started the page; once the video-dating page is
     * open, that is the activity RuntimeData reports as current, not main.
     */
    private static Activity current() throws Exception {
        return RuntimeData.getInstance().getCurrentActivity();
    }


    /** G7.15: a phrase added on the server's say-so appears in the list; tapping it returns it to the chat. */
    @Test
    public void commonPhraseAddedAndPicked() throws Exception {
        User me = login("13800000001");
        MainActivity main = launch(MainActivity.class);
        BaseNavigator.getInstance().openCommonWords();
        Activity words = follow(main);
        assertEquals(KiwiCommondWordsActivity.class, words.getClass());
        tap(words, R.id.view_top_right);
        // peek leaves the started intent queued; follow on the next line consumes it with
        // getNextStartedActivity.
        await(() -> Shadows.shadowOf(words).peekNextStartedActivity() != null);
        Activity add = follow(words);
        assertEquals(KiwiCommonWordsAddActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.et_content)).setText("晚上好");
        tap(add, R.id.view_top_right);
        // The add page finishes only once its save is done, so waiting on isFinishing marks the
        // end of that round trip.
        await(add::isFinishing);
        // Only the new phrase is in the table here, so the first row the iterator returns is the
        // one just saved.
        assertEquals("晚上好", server.store.table("quick_replies").values().iterator().next().getString("content"));
        ((com.app.activity.BaseWidget) words.findViewById(R.id.widget)).onResume(); // the list page shows again
        RecyclerView list = words.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);
        // Lets layout run so that getChildAt(0) returns a laid-out row rather than null.
        frame();
        tap(list.getChildAt(0));
        // Picking a row hands the phrase back to the chat as the "str" extra of the list page's
        // result intent.
        assertEquals("晚上好", Shadows.shadowOf(words).getResultIntent().getStringExtra("str"));
        // checked: the server refuses a phrase past its limit, and the add page does not open
        for (int i = 1; i < 20; i++) {
            JSONObject row = new JSONObject();
            row.put("user_id", me.getId());
            row.put("type", "text");
            row.put("content", "短语" + i);
            server.store.insert("quick_replies", row);
        }
        tap(words, R.id.view_top_right);
        await(() -> "常用语最多添加20条".equals(ShadowToast.getTextOfLatestToast()));
        // The add page's intent was already consumed by follow, so null here means the second tap
        // started nothing.
        assertEquals(null, Shadows.shadowOf(words).getNextStartedActivity());
    }

    /** G7.14: the quick voice page lists the user's audio quick replies. */
    @Test
    public void quickVoicePageLists() throws Exception {
        User me = login("13800000001");
        JSONObject row = new JSONObject();
        row.put("user_id", me.getId());
        row.put("type", "audio");
        // A duration of 5 is expected to show as the number followed by a double quote in the
        // row's tv_content.
        row.put("duration", 5);
        server.store.insert("quick_replies", row);
        MainActivity main = launch(MainActivity.class);
        BaseNavigator.getInstance().openQuickReply("1002");
        Activity page = follow(main);
        assertEquals(KiwiQuickReplyActivity.class, page.getClass());
        RecyclerView list = page.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);
        frame();
        assertEquals("快捷语音 5\"", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    /** G7.16: say hello greets a person of the list through the server and counts it in the top button. */
    @Test
    public void sayHelloGreets() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        // bob sends a message first, and the page is opened only after the local chat-list record
        // for bob exists, so the say-hello list has a row to show.
        bob.call("ChatApi.sendMessage", ChatJobsTest.text(me.getId(), "嗨"));
        MainActivity main = launch(MainActivity.class);
        await(() -> com.app.model.dao.bean.ChatListDM.findByUserId(bob.id) != null);
        BaseNavigator.getInstance().openSayHello();
        Activity hello = follow(main);
        assertEquals(KiwiSayHelloActivity.class, hello.getClass());
        RecyclerView list = hello.findViewById(R.id.recyclerview);
        // frame runs inside the await so that layout is retried on each poll until the rows arrive
        // from the server.
        await(() -> {
            frame();
            return list.getChildCount() > 0;
        });
        tap(list.getChildAt(0));
        // The greeting is checked on the server, as a chat_messages row whose receiver_id is bob.
        await(() -> server.store.table("chat_messages").values().stream().anyMatch(m -> m.getIntValue("receiver_id") == bob.id));
        TextView button = hello.findViewById(R.id.btn_top_right);
        await(() -> "已打招呼 1".equals(button.getText().toString()));
    }

    /** G7.21, G7.22: the video-dating page shows the server's tabs; the goddess feed lists videos and calls from one. */
    @Test
    public void videoDatingAndGoddessFeed() throws Exception {
        login("13800000001");
        Remote girl = register("13800000002");
        // The girl's server record gets sex 0 and a cover video URL before launch; the goddess
        // feed is then expected to list her by her nickname.
        server.store.user(girl.id).put("sex", 0);
        server.store.user(girl.id).put("cover_video_url", server.url() + "/v.mp4");
        MainActivity main = launch(MainActivity.class);
        BaseNavigator.getInstance().openP2pVideo();
        Activity p2p = follow(main);
        assertEquals(KiwiP2pVideoActivity.class, p2p.getClass());
        ViewPager pager = p2p.findViewById(R.id.viewpager);
        // The adapter is set only after the tabs come back from the server, so the null check
        // comes before the count of 3.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("视频交友", pager.getAdapter().getPageTitle(0).toString());
        BaseNavigator.getInstance().openVideoGoddess();
        Activity goddess = follow(current());
        assertEquals(KiwiVideoGoddessActivity.class, goddess.getClass());
        String nickname = server.store.user(girl.id).getString("nickname");
        await(() -> {
            frame();
            return ChatJobsTest.withText(goddess.getWindow().getDecorView(), nickname) != null;
        });
        View call = goddess.getWindow().getDecorView().findViewById(R.id.tv_call);
        assertNotNull(call);
        tap(call);
        // The call is confirmed twice: once as a call_dialogs row on the server, then as the local
        // CallDialogManager's in-call state, which closeScreens releases afterwards.
        await(() -> server.store.table("call_dialogs").values().stream().anyMatch(c -> c.getIntValue("receiver_id") == girl.id));
        await(() -> CallDialogManager.getInstance().isInCall());
    }
}
