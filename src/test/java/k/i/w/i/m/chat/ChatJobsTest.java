package k.i.w.i.m.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.User;
import com.app.model.form.UserForm;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.module.chatlist.MailboxFragment;

import org.junit.Test;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import support.AppTest;

/** G7: the messages tab, 1v1 chat through the stand-in server and back as push events. */
public class ChatJobsTest extends AppTest {

    private MailboxFragment openMailbox(MainActivity main) {
        LinearLayout tabs = main.findViewById(com.bravatro.kiwi.R.id.ll_main_tabs);
        await(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(2).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("message") != null);
        return (MailboxFragment) main.getSupportFragmentManager().findFragmentByTag("message");
    }

    /** A text message as the app's client sends it (ChatMsgDM's JSON). */
    static JSONObject text(int to, String text) {
        JSONObject msg = new JSONObject();
        msg.put("receiver_id", to);
        msg.put("content_type", "text");
        msg.put("textContent", text);
        return msg;
    }

    /** G7.1, G7.2: a message from another user lands in the conversation list and the tab's unread count. */
    @Test
    public void incomingMessageShowsInMailbox() {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        MainActivity main = start(MainActivity.class, new Intent());
        MailboxFragment mailbox = openMailbox(main);
        TextView unread = mailbox.getView().findViewById(com.draviria.chatlist.R.id.tv_title_unread);
        assertEquals(View.GONE, unread.getVisibility());
        assertEquals(0, bob.call("ChatApi.sendMessage", text(me.getId(), "你好")).getIntValue("error"));
        await(() -> ChatListDM.findByUserId(bob.id) != null);
        await(() -> "(1)".equals(unread.getText().toString()) && unread.getVisibility() == View.VISIBLE);
        RecyclerView list = mailbox.getView().findViewById(com.draviria.chatlist.R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);
    }
}
