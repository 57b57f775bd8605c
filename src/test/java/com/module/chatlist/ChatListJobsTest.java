package com.module.chatlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.app.controller.impl.ApiClient;
import com.app.model.dao.bean.ChatListDM;
import com.app.thread.ThreadPoolManager;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import k.i.w.i.m.chat.ChatJobsTest;
import k.i.w.i.m.chat.ChatTestBase;

/** G7.2, G7.6: the conversation list's paging and the online-matching bar of the messages tab. */
public class ChatListJobsTest extends ChatTestBase {

    private TextView openMatchingBar(MainActivity main, String count) {
        TextView bar = ChatJobsTest.openMailbox(main).getView().findViewById(R.id.tv_online_matching);
        await(() -> bar.getVisibility() == View.VISIBLE && bar.getText().toString().startsWith("有" + count + "位"));
        return bar;
    }

    /** Taps the bar and picks a picture in the system picker. */
    private void sendPicture(MainActivity main, TextView bar) throws Exception {
        tap(bar);
        Intent picker = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        File picture = new File(main.getCacheDir(), "hello.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Shadows.shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** G7.6: the users online now get the picture picked from the matching bar, as a message each. */
    @Test
    public void pictureReachesMatchedUsers() throws Exception {
        login("13800000001");
        Remote bob = register("13800000002");
        Remote carol = register("13800000003");
        MainActivity main = launch(MainActivity.class);
        TextView bar = openMatchingBar(main, "2");
        sendPicture(main, bar);
        await(() -> "已发送给2位用户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.store.table("chat_messages").size());
        server.store.table("chat_messages").values().forEach(m -> {
            assertTrue(m.getIntValue("receiver_id") == bob.id || m.getIntValue("receiver_id") == carol.id);
            assertEquals("image", m.getString("content_type"));
            assertTrue(m.getString("content").contains("/files/user/"));
        });
        // checked: a failed upload (the session ended on the server) sends nothing
        server.store.closeSession(ApiClient.sessionId());
        sendPicture(main, bar);
        await(() -> "发送失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.store.table("chat_messages").size());
    }

    /** G7.6 checked: with nobody online the picture is not sent. */
    @Test
    public void nobodyMatchedSendsNothing() throws Exception {
        login("13800000001");
        MainActivity main = launch(MainActivity.class);
        sendPicture(main, openMatchingBar(main, "0"));
        await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.table("chat_messages").isEmpty());
    }

    /** G7.2: conversations load a page at a time; a second load asked while one runs is dropped. */
    @Test
    public void oneLoadAtATime() throws Exception {
        login("13800000001");
        for (int i = 1; i <= 45; i++) {
            ChatListDM chat = new ChatListDM();
            chat.setUserId(2000 + i);
            chat.setNickname("用户" + i);
            chat.setUpdated_at(i);
            chat.update();
        }
        MainActivity main = launch(MainActivity.class);
        MailboxFragment mailbox = ChatJobsTest.openMailbox(main);
        ChatListFragment list = (ChatListFragment) mailbox.getChildFragmentManager().getFragments().get(0);
        ChatListPresenter presenter = (ChatListPresenter) list.getPresenter();
        await(() -> presenter.getChatCount() == 20);
        CountDownLatch gate = new CountDownLatch(1);
        ThreadPoolManager.getInstance().getBackgroundExecutor().execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        presenter.loadNextPage(20);
        presenter.loadNextPage(20);
        gate.countDown();
        await(() -> presenter.getChatCount() == 40);
        ThreadPoolManager.getInstance().getBackgroundExecutor().submit(() -> { }).get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(40, presenter.getChatCount());
        // the next load, once that one is done, brings the rest
        presenter.loadNextPage(40);
        await(() -> presenter.getChatCount() == 45);
    }
}
