/*
 * Drives 1v1 calls between the logged-in user and a registered remote user through the test
 * server's call API. A call started by either side shows in the singleton
 * CallDialogHolder.instance, and the signalling rows are read with lastCall() and the call_dialogs
 * table. An ended call adds a row to the calls table, which the rating screen and the call records
 * list then use. The speed dating test checks the wait screen's title and the queue status stored
 * on the server. Both the push signalling and the server answers are asynchronous, so every step
 * is awaited before it is checked.
 */
package k.i.w.i.m.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialogHolder;
import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.callrecord.KiwiCallRecordFragment;
import k.i.w.i.m.assemble.activity.KiwiAnchorEvaluateActivity;
import k.i.w.i.m.assemble.activity.KiwiTelriNexActivity;

/** G7.17-G7.20: 1v1 calls through the server's signalling, their records, the rating after a call, speed dating. */
public class CallJobsTest extends ChatTestBase {

    /** G7.17, G7.19: a call rings, the callee accepts, the caller hangs up; the call is recorded and then rated. */
    @Test
    public void callConnectsEndsAndIsRated() throws Exception {
        login("13800000001");
        Remote bob = register("13800000002");
        MainActivity main = launch(MainActivity.class);
        User callee = new User();
        callee.setId(bob.id);
        // The caller starts a video call from the chat scene. The dialog and the signalling row
        // are awaited, not assumed.
        ServiceProvider.getChatProvider().startCall(callee, "video", "chat");
        await(() -> CallDialogHolder.instance != null && CallDialogHolder.instance.isShowing());
        JSONObject call = lastCall();
        assertEquals("call", call.getString("action"));
        assertEquals(bob.id, call.getIntValue("receiver_id"));
        // checked: while a call is on, live rooms are refused
        assertTrue(CallDialogManager.getInstance().checkBusy(new int[]{3}));
        // Error 0 means the server accepted bob's answer. The app learns of it by push, so the
        // pending dialog's action is awaited.
        assertEquals(0, bob.call("CallApi.respondCall", call.getString("id"), "accept").getIntValue("error"));
        await(() -> CallDialogManager.getInstance().getPendingDialog() != null
                && "accept".equals(CallDialogManager.getInstance().getPendingDialog().getAction()));
        assertTrue(ChatJobsTest.withText(CallDialogHolder.instance.getWindow().getDecorView(), "视频通话中") != null);
        View hangUp = ChatJobsTest.withText(CallDialogHolder.instance.getWindow().getDecorView(), "挂断");
        // The hang-up ends the call locally at once. The server's single calls row arrives
        // afterwards.
        tap(hangUp);
        assertFalse(CallDialogManager.getInstance().isInCall());
        await(() -> server.store.table("calls").size() == 1);
        // The activity main starts next is the rating screen. A score of 5 is submitted, which
        // adds one call_comments row and finishes the screen.
        Activity evaluate = follow(main);
        assertEquals(KiwiAnchorEvaluateActivity.class, evaluate.getClass());
        ((RatingBar) evaluate.findViewById(R.id.rb_score)).setRating(5);
        tap(evaluate.findViewById(R.id.tv_submit));
        await(() -> server.store.table("call_comments").size() == 1);
        await(evaluate::isFinishing);
    }

    /** G7.17: a call from another user rings here; answering connects it on the server. */
    @Test
    public void incomingCallIsAnswered() {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        launch(MainActivity.class);
        // Error 0 means the server accepted the call.
        assertEquals(0, bob.call("CallApi.startCall", me.getId(), "audio").getIntValue("error"));
        await(() -> CallDialogHolder.instance != null && CallDialogHolder.instance.isShowing());
        View answer = ChatJobsTest.withText(CallDialogHolder.instance.getWindow().getDecorView(), "接听");
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(ChatJobsTest.withText(CallDialogHolder.instance.getWindow().getDecorView(), "邀请你语音通话") != null);
        tap(answer);
        // Tapping 接听 sends accept to the server. The dialog then switches to its in-call text.
        await(() -> "accept".equals(lastCall().getString("action")));
        await(() -> CallDialogManager.getInstance().isInCall()
                && ChatJobsTest.withText(CallDialogHolder.instance.getWindow().getDecorView(), "语音通话中") != null);
    }

    /** G7.18: the call records list past calls; a row calls that user back. */
    @Test
    public void callRecordsCallBack() {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        // Bob calls before the app starts, so the ringing dialog comes from the call already
        // waiting at launch.
        JSONObject call = bob.call("CallApi.startCall", me.getId(), "video");
        MainActivity main = launch(MainActivity.class);
        await(() -> CallDialogHolder.instance != null);
        assertTrue(ChatJobsTest.withText(CallDialogHolder.instance.getWindow().getDecorView(), "邀请你视频通话") != null);
        tap(ChatJobsTest.withText(CallDialogHolder.instance.getWindow().getDecorView(), "接听"));
        await(() -> CallDialogManager.getInstance().isInCall());
        await(() -> "accept".equals(lastCall().getString("action")));
        // Bob closes the call. The call must end locally and leave one calls row for the records
        // list.
        bob.call("CallApi.respondCall", call.getString("id"), "close");
        await(() -> !CallDialogManager.getInstance().isInCall() && server.store.table("calls").size() == 1);
        KiwiCallRecordFragment records = new KiwiCallRecordFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, records).commitNow();
        RecyclerView list = records.getView().findViewById(R.id.recyclerview);
        await(() -> {
            frame();
            return ChatJobsTest.withText(list, "用户0002") != null;
        });
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        tap(list.getChildAt(0));
        // The callback is a second signalling row, addressed to bob, whom the tapped row showed.
        await(() -> server.store.table("call_dialogs").size() == 2 && lastCall().getIntValue("receiver_id") == bob.id);
        await(() -> CallDialogManager.getInstance().isInCall());
    }

    /** G7.20: speed dating shows the wait screen from the server; waiting in the background keeps the user queued. */
    @Test
    public void speedDatingWaits() throws Exception {
        User me = login("13800000001");
        MainActivity main = launch(MainActivity.class);
        // A "video" type opens the speed dating screen, which takes its wait title from the
        // server.
        BaseNavigator.getInstance().openTelriNex("video");
        Activity dating = follow(main);
        assertEquals(KiwiTelriNexActivity.class, dating.getClass());
        await(() -> "视频速配中".equals(((android.widget.TextView) dating.findViewById(R.id.tv_title_tip)).getText().toString()));
        // the user taps a moment later (the click filter drops taps within 500 ms of the clock's start)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        tap(dating.findViewById(R.id.tv_backend));
        await(() -> dating.isFinishing());
        // The speed_dating table is keyed by user id. After the screen is left, the user is still
        // queued as matching.
        assertEquals("matching", server.store.table("speed_dating").get(me.getId()).getString("status"));
        // checked: an empty type closes the screen at once
        BaseNavigator.getInstance().openTelriNex("");
        // An empty type still starts the screen, which must already be finishing.
        Activity empty = follow(com.app.model.RuntimeData.getInstance().getCurrentActivity());
        assertTrue(empty.isFinishing());
    }
}
