package k.i.w.i.m.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.dialog.CallDialogHolder;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.module.chatlist.MailboxFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;


import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiSystemChatActivity;

/** G7: the messages tab and 1v1 chat, through the stand-in server and back as push events. */
public class ChatJobsTest extends ChatTestBase {

    /** A text message as the app's client sends it (ChatMsgDM's JSON). */
    static JSONObject text(int to, String text) {
        JSONObject msg = new JSONObject();
        msg.put("receiver_id", to);
        msg.put("content_type", "text");
        msg.put("textContent", text);
        return msg;
    }

    public static MailboxFragment openMailbox(MainActivity main) {
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        await(() -> tabs.getChildCount() == 4);
        tap(tabs.getChildAt(2));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("message") != null);
        return (MailboxFragment) main.getSupportFragmentManager().findFragmentByTag("message");
    }

    /** Clicks a button of the dialog shown last. */
    static void dialogClick(String text) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        tap(dialogView(text));
    }

    static View dialogView(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return withText(dialog.getWindow().getDecorView(), text);
    }

    /** G7.1, G7.2: another user's message lands in the conversation list and the tab's unread count. */
    @Test
    public void incomingMessageShowsInMailbox() {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        MainActivity main = launch(MainActivity.class);
        MailboxFragment mailbox = openMailbox(main);
        TextView unread = mailbox.getView().findViewById(R.id.tv_title_unread);
        assertEquals(View.GONE, unread.getVisibility());
        assertEquals(0, bob.call("ChatApi.sendMessage", text(me.getId(), "你好")).getIntValue("error"));
        await(() -> "(1)".equals(unread.getText().toString()) && unread.getVisibility() == View.VISIBLE);
        RecyclerView list = mailbox.getView().findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);
        frame();
        assertEquals("你好", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // G7.10: bob recalls it; the stored message and the row's text turn into the recall tip
        JSONObject recall = text(me.getId(), "");
        recall.put("content_type", "recall");
        recall.put("created_at", ChatMsgDM.listWith(bob.id, 1).get(0).getCreated_at());
        assertEquals(0, bob.call("ChatApi.sendMessage", recall).getIntValue("error"));
        await(() -> ChatMsgDM.listWith(bob.id, 1).get(0).isRecall());
        assertEquals("对方撤回了一条消息", ChatListDM.findByUserId(bob.id).getContent());
        // checked: over 99 unread reads "(99+)"
        ChatListDM row = ChatListDM.findByUserId(bob.id);
        row.setUnReadCount(120);
        row.update();
        org.greenrobot.eventbus.EventBus.getDefault().post(10);
        await(() -> "(99+)".equals(unread.getText().toString()));
    }

    /** G7.7, G7.9, G7.11: a chat opened from the app sends through the server and shows the partner's answer. */
    @Test
    public void chatSendsAndReceives() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        MainActivity main = launch(MainActivity.class);
        // checked: a chat with yourself opens nothing
        BaseNavigator.getInstance().openChat(new UserForm(me.getId(), "", "test"));
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        BaseNavigator.getInstance().openChat(new UserForm(bob.id, "", "test"));
        Activity chat = follow(main);
        assertEquals(KiwiChatActivity.class, chat.getClass());
        KiwiChatWidget widget = chat.findViewById(R.id.widget);
        EditText input = chat.findViewById(R.id.et_content);
        input.setText("在吗");
        tap(chat.findViewById(R.id.tv_send));
        await(() -> server.store.table("chat_messages").values().stream().anyMatch(m -> "在吗".equals(m.getString("text"))
                && m.getIntValue("receiver_id") == bob.id));
        await(() -> widget.getChatMsgList().size() == 1 && widget.getChatMsg(0).getStatus() == 1);
        // a line break typed beside another keeps the text after it: the two become one
        input.setText("ab\ncd");
        input.getText().insert(3, "\n");
        assertEquals("ab\ncd", input.getText().toString());
        // checked: blank text shows no send button, so nothing is sent
        input.setText("   ");
        frame();
        assertFalse(chat.findViewById(R.id.tv_send).isShown());
        bob.call("ChatApi.sendMessage", text(me.getId(), "在的"));
        await(() -> widget.getChatMsgList().size() == 2);
        assertEquals("在的", widget.getChatMsg(1).getTextContent());
        assertEquals(1, server.store.table("chat_messages").values().stream().filter(m -> m.getIntValue("receiver_id") == bob.id).count());
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        frame();
        assertTrue(withText(list, "在的") != null);
        // the open chat stored the answer and left it read
        assertEquals(0, ChatListDM.findByUserId(bob.id).getUnReadCount());
        assertEquals(2, ChatMsgDM.listWith(bob.id, 10).size());
        // G7.10: bob recalls his answer while the chat is open; it shows the recall tip
        JSONObject recall = text(me.getId(), "");
        recall.put("content_type", "recall");
        recall.put("created_at", widget.getChatMsg(1).getCreated_at());
        bob.call("ChatApi.sendMessage", recall);
        await(() -> widget.getChatMsg(1).isRecall());
        assertEquals("对方撤回了一条消息", widget.getChatMsg(1).getRecall().getContent());
    }

    /** The child of a list (rows, grid cells) that shows text, as the list lays it out. */
    static View row(ViewGroup list, String text) {
        View view = withText(list, text);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    static String title(Activity chat) {
        return ((TextView) chat.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Opens the chat of the conversation row that shows name, from the messages tab. */
    Activity openRow(MainActivity main, String name) throws Exception {
        RecyclerView list = openMailbox(main).getView().findViewById(R.id.recyclerview);
        await(() -> withText(list, name) != null);
        tap(row(list, name));
        return follow(main);
    }

    /** The message row at position, scrolled into view as a user would. */
    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Answers the picker or camera the screen started with a picture file. */
    static void pick(Activity screen, String name) throws Exception {
        Intent picker = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        File picture = new File(screen.getCacheDir(), name);
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** G7.7: a row of the messages tab opens a chat named as the row, which keeps its name and avatar after a message;
     * a profile's 私信 to a partner without a row names them as the server gives them. */
    @Test
    public void chatNamesItsPartner() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        Remote carol = register("13800000003");
        server.store.user(bob.id).put("avatar_url", server.url() + "/files/bob.png");
        bob.call("ChatApi.sendMessage", text(me.getId(), "你好"));
        MainActivity main = launch(MainActivity.class);
        Activity chat = openRow(main, "用户0002");
        assertEquals("用户0002", title(chat));
        ((EditText) chat.findViewById(R.id.et_content)).setText("在吗");
        tap(chat, R.id.tv_send);
        await(() -> "在吗".equals(ChatListDM.findByUserId(bob.id).getContent()));
        assertEquals("用户0002", ChatListDM.findByUserId(bob.id).getNickname());
        assertEquals(server.url() + "/files/bob.png", ChatListDM.findByUserId(bob.id).getAvatar_url());
        BaseNavigator.getInstance().openUserDetailById(carol.id);
        Activity profile = follow(chat);
        await(() -> withText(profile.getWindow().getDecorView(), "用户0003") != null);
        tap(profile, R.id.tv_private_message);
        Activity second = follow(profile);
        await(() -> "用户0003".equals(title(second)));
    }

    /** G7.9: taps in the message list: a picture opens the viewer at that picture, a red packet its dialog, a call banner
     * calls the partner with that call's type. */
    @Test
    public void messageTapsOpenPictureRedPacketAndCall() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        JSONObject packet = new JSONObject();
        packet.put("name", "小明的红包");
        packet.put("amount", 10);
        packet.put("num", 1);
        server.store.insert("red_packets", packet);
        String[][] messages = {{"image", "{\"big_url\":\"" + server.url() + "/files/p1.jpg\"}"},
                {"image", "{\"big_url\":\"" + server.url() + "/files/p2.jpg\"}"}, {"red_packet", packet.toJSONString()},
                {"dialog_audio", null}, {"dialog_video", null}};
        for (String[] m : messages) {
            JSONObject msg = text(me.getId(), m[0]);
            msg.put("content_type", m[0]);
            msg.put("content", m[1]);
            bob.call("ChatApi.sendMessage", msg);
        }
        MainActivity main = launch(MainActivity.class);
        Activity chat = openRow(main, "用户0002");
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        for (int i = 0; i < 2; i++) {
            // a finger on the picture itself: a tap opens the viewer there, a long press the message menu
            View picture = item(list, i).findViewById(R.id.imageview);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            touch(picture, MotionEvent.ACTION_DOWN);
            touch(picture, MotionEvent.ACTION_UP);
            assertEquals(server.url() + "/files/p" + (i + 1) + ".jpg", Shadows.shadowOf(chat).getNextStartedActivity().getDataString());
            touch(picture, MotionEvent.ACTION_DOWN);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            touch(picture, MotionEvent.ACTION_UP);
            assertTrue(withText(popup(), "举报") != null);
        }
        tap(onScreen(item(list, 2).findViewById(R.id.rl_red_packet)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.bravatro.kiwi.dialog.RedPacketDialog);
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "小明的红包") != null);
        // G12.1: the closed packet keeps its amount until opened; the opened face shows it
        View value = ShadowDialog.getLatestDialog().findViewById(R.id.tv_red_packet_value);
        assertFalse(value.isShown());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_open));
        await(() -> value.isShown() && "10".equals(((TextView) value).getText().toString()));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        tap(item(list, 3).findViewById(R.id.rl_banner_dialog));
        answerPermissions(chat, true);
        await(() -> lastCall() != null && CallDialogHolder.instance != null);
        assertEquals("audio", lastCall().getString("type"));
        assertTrue(withText(CallDialogHolder.instance.getWindow().getDecorView(), "正在邀请对方语音通话") != null);
        clickText(CallDialogHolder.instance, "挂断");
        await(() -> !"call".equals(lastCall().getString("action"))); // the server has the hang-up before the next tap
        tap(item(list, 4).findViewById(R.id.rl_banner_dialog));
        await(() -> server.store.table("call_dialogs").size() == 2 && CallDialogHolder.instance != null);
        assertEquals("video", lastCall().getString("type"));
        assertTrue(withText(CallDialogHolder.instance.getWindow().getDecorView(), "正在邀请对方视频通话") != null);
        assertEquals(bob.id, lastCall().getIntValue("receiver_id"));
    }

    /** G7.9: a shared dynamic, a love-tree card and an activity notice (its top and its bottom) open their page by a tap. */
    @Test
    public void cardMessagesOpenTheirPages() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        String[] cards = {"dynamic", "love_tree", "activity_notify"};
        for (String type : cards) {
            JSONObject msg = text(me.getId(), type);
            msg.put("content_type", type);
            msg.put("content", "{\"title\":\"标题\",\"content\":\"内容\",\"button_content\":\"去看看\",\"button_color\":\"#FF5E9A\","
                    + "\"click_url\":\"https://h5.example/" + type + "\"}");
            bob.call("ChatApi.sendMessage", msg);
        }
        MainActivity main = launch(MainActivity.class);
        Activity chat = openRow(main, "用户0002");
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        int[][] taps = {{0, R.id.rl_dynamic}, {1, R.id.rl_love_tree_card}, {2, R.id.rl_top}, {2, R.id.fl_bottom}};
        for (int[] t : taps) {
            tap(item(list, t[0]).findViewById(t[1]));
            assertEquals("https://h5.example/" + cards[t[0]], Shadows.shadowOf(chat).getNextStartedActivity().getDataString());
        }
        // a notice whose button colour cannot be read still shows and opens its page
        JSONObject odd = text(me.getId(), "activity_notify");
        odd.put("content_type", "activity_notify");
        odd.put("content", "{\"title\":\"标题\",\"button_content\":\"去看看\",\"button_color\":\"粉色\",\"click_url\":\"https://h5.example/odd\"}");
        bob.call("ChatApi.sendMessage", odd);
        await(() -> list.getAdapter().getItemCount() == 4);
        tap(item(list, 3).findViewById(R.id.rl_top));
        assertEquals("https://h5.example/odd", Shadows.shadowOf(chat).getNextStartedActivity().getDataString());
    }

    /** G7.11, G7.12: the input's menu: "more" opens its grid; a picture from the grid and a photo from the camera icon are
     * uploaded and sent, the call icon calls with the type chosen, the red-packet icon opens sending one to the partner. */
    @Test
    public void inputMenuSendsPicturesAndCalls() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        bob.call("ChatApi.sendMessage", text(me.getId(), "你好"));
        MainActivity main = launch(MainActivity.class);
        Activity chat = openRow(main, "用户0002");
        tap(onScreen(chat.findViewById(R.id.iv_show_bottom)));
        android.widget.GridView grid = chat.findViewById(R.id.gv_more_panel);
        await(() -> grid.getVisibility() == View.VISIBLE && withText(grid, "图片") != null);
        assertEquals(5, grid.getAdapter().getCount());
        tap(row(grid, "图片"));
        pick(chat, "a.jpg");
        tap(onScreen(chat.findViewById(R.id.iv_camera)));
        answerPermissions(chat, true);
        pick(chat, "b.jpg");
        await(() -> server.store.table("chat_messages").values().stream().filter(m -> m.getIntValue("receiver_id") == bob.id
                && "image".equals(m.getString("content_type")) && m.getString("content").contains("/files/chat/")).count() == 2);
        tap(onScreen(chat.findViewById(R.id.iv_call)));
        clickText(ShadowDialog.getLatestDialog(), "语音通话");
        answerPermissions(chat, true);
        await(() -> lastCall() != null);
        assertEquals("audio", lastCall().getString("type"));
        assertEquals(bob.id, lastCall().getIntValue("receiver_id"));
        tap(onScreen(chat.findViewById(R.id.iv_send_redpacket)));
        assertTrue(Shadows.shadowOf(chat).getNextStartedActivity().getDataString().endsWith("red_packets/new?scene=chat&scene_id=" + bob.id));
    }

    /** G7.8: ids 1, 2 and 5 open the system chat, without an input. */
    @Test
    public void systemChatOpens() throws Exception {
        login("13800000001");
        MainActivity main = launch(MainActivity.class);
        BaseNavigator.getInstance().openChat(new UserForm(2, "", "test"));
        Activity chat = follow(main);
        assertEquals(KiwiSystemChatActivity.class, chat.getClass());
        assertEquals(View.GONE, chat.findViewById(R.id.chat_input).getVisibility());
    }

    /** G7.4, G7.5: long-press pins and deletes a conversation; clear-all empties the list after confirming. */
    @Test
    public void conversationActionsAndClearAll() {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        Remote carol = register("13800000003");
        bob.call("ChatApi.sendMessage", text(me.getId(), "一"));
        carol.call("ChatApi.sendMessage", text(me.getId(), "二"));
        MainActivity main = launch(MainActivity.class);
        MailboxFragment mailbox = openMailbox(main);
        RecyclerView list = mailbox.getView().findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 2);
        frame();
        // bob's older row is pinned to the top
        View bobRow = list.getChildAt(1);
        assertTrue(withText(bobRow, "一") != null);
        reachable(bobRow).performLongClick();
        tap(dialogView("置顶"));
        await(() -> ChatListDM.findByUserId(bob.id).getTop() == 1);
        frame();
        assertTrue(withText(list.getChildAt(0), "一") != null);
        // delete asks first, then drops the row and tells the server
        reachable(list.getChildAt(0)).performLongClick();
        tap(dialogView("删除对话"));
        dialogClick("确定");
        await(() -> ChatListDM.findByUserId(bob.id) == null && list.getAdapter().getItemCount() == 1);
        // "peek" asks the server for the ability; without one the conversation opens as is
        frame();
        reachable(list.getChildAt(0)).performLongClick();
        tap(dialogView("偷偷看"));
        await(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(KiwiChatActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // clear all: cancel does nothing, confirm empties the list and the counter
        tap(mailbox.getView().findViewById(R.id.tv_clear_all_message));
        dialogClick("取消");
        assertTrue(ChatListDM.findByUserId(carol.id) != null);
        tap(mailbox.getView().findViewById(R.id.tv_clear_all_message));
        dialogClick("确定");
        await(() -> ChatListDM.findByUserId(carol.id) == null && list.getAdapter().getItemCount() == 0);
        await(() -> server.store.table("chat_messages").isEmpty());
        assertEquals(View.GONE, mailbox.getView().findViewById(R.id.tv_title_unread).getVisibility());
    }

    /** G7.12, G7.11, G7.10: a woman's quick voice replies sit over the input and send with one tap, and her voice in the
     * list offers 设为快捷回复; an unsent text stays as a draft. */
    @Test
    public void quickRepliesAndDraft() throws Exception {
        User me = login("13800000001");
        server.store.user(me.getId()).put("sex", 0);
        server.store.user(me.getId()).put("is_support_quick_reply", true);
        me = login("13800000001");
        JSONObject reply = new JSONObject();
        reply.put("user_id", me.getId());
        reply.put("type", "audio");
        reply.put("audio_url", server.url() + "/a.aac");
        reply.put("duration", 3);
        server.store.insert("quick_replies", reply);
        Remote bob = register("13800000002");
        MainActivity main = launch(MainActivity.class);
        BaseNavigator.getInstance().openChat(new UserForm(bob.id, "", "test"));
        Activity chat = follow(main);
        RecyclerView replies = chat.findViewById(R.id.quick_replies_recyclerview);
        await(() -> replies.getVisibility() == View.VISIBLE && replies.getAdapter().getItemCount() == 2);
        tap(replies.getChildAt(0));
        await(() -> server.store.table("chat_messages").values().stream().anyMatch(m -> "audio".equals(m.getString("content_type"))
                && m.getString("content").contains("a.aac")));
        // her voice in the list offers 设为快捷回复 on a long press
        reachable(item(chat.findViewById(R.id.recyclerview), 0).findViewById(R.id.layout_audio_msg)).performLongClick();
        assertTrue(withText(popup(), "设为快捷回复") != null);
        // "more" opens the quick voice page for this partner
        tap(replies.getChildAt(1));
        assertEquals(k.i.w.i.m.assemble.activity.KiwiQuickReplyActivity.class, follow(chat).getClass());
        // the draft is kept when the chat is left and comes back with it
        ((EditText) chat.findViewById(R.id.et_content)).setText("晚点聊");
        ((KiwiChatWidget) chat.findViewById(R.id.widget)).onPause();
        BaseNavigator.getInstance().openChat(new UserForm(bob.id, "", "test"));
        Activity again = follow(RuntimeDataCurrent());
        assertEquals("晚点聊", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
    }

    static Activity RuntimeDataCurrent() {
        return com.app.model.RuntimeData.getInstance().getCurrentActivity();
    }

    /** G7.3: the server's menu rows and chat banner head the conversation list. */
    @Test
    public void headerMenusAndBanners() {
        login("13800000001");
        JSONObject menu = new JSONObject();
        menu.put("title", "系统通知");
        menu.put("sub_title", "新的活动");
        menu.put("tip_num", 2);
        server.store.insert("chat_menus", menu);
        JSONObject banner = new JSONObject();
        banner.put("type", "chat");
        banner.put("image_url", server.url() + "/b.png");
        banner.put("redirect_url", "url://m/activity");
        server.store.insert("banners", banner);
        MainActivity main = launch(MainActivity.class);
        MailboxFragment mailbox = openMailbox(main);
        RecyclerView list = mailbox.getView().findViewById(R.id.recyclerview);
        // the menus and the banners answer in either order: the banner row shows once both have
        await(() -> {
            frame();
            return list.getAdapter().getItemCount() == 2 && list.getChildAt(0).findViewById(R.id.iv_banner).getVisibility() == View.VISIBLE;
        });
        assertEquals("系统通知", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2", ((TextView) list.getChildAt(1).findViewById(R.id.tv_tip_num)).getText().toString());
    }

    /** G7.23: the recent-chat strip over the family and group chats lists unread 1v1 chats and opens one. */
    @Test
    public void recentChatStripOpensChat() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        for (int i = 0; i < 12; i++) {
            bob.call("ChatApi.sendMessage", text(me.getId(), "消息" + i));
        }
        MainActivity main = launch(MainActivity.class);
        await(() -> ChatListDM.findByUserId(bob.id) != null && ChatListDM.findByUserId(bob.id).getUnReadCount() == 12);
        com.app.model.protocol.bean.GroupChat square = new com.app.model.protocol.bean.GroupChat();
        square.setId(bob.call("GroupChatApi.loadGroupChats", null, "").getJSONArray("groups").getJSONObject(0).getIntValue("id"));
        square.setName("广场");
        BaseNavigator.getInstance().openGroupChat(square);
        Activity group = follow(main);
        RecyclerView strip = group.findViewById(R.id.fast_reply_list_view);
        await(() -> {
            frame();
            return strip.getChildCount() == 1;
        });
        assertEquals(1, strip.getAdapter().getItemCount());
        // checked: more than 9 unread reads "9+"
        assertEquals("9+", ((TextView) strip.getChildAt(0).findViewById(R.id.tv_unread_count)).getText().toString());
        tap(onScreen(strip.getChildAt(0)));
        Activity chat = follow(group);
        assertEquals(KiwiChatActivity.class, chat.getClass());
        assertEquals(bob.id, ((KiwiChatWidget) chat.findViewById(R.id.widget)).getOtherUserId());
    }

    /** The message bubble (tv_content) holding a text. */
    static View bubble(View text) {
        View view = text;
        while (view.getId() != R.id.tv_content) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The popup menu shown last. */
    static View popup() {
        return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** G7.9: a tap plays the partner's voice message and marks it listened to; another partner's voice is not played. */
    @Test
    public void partnerAudioPlays() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        JSONObject voice = text(me.getId(), "[语音]");
        voice.put("content_type", "audio");
        voice.put("content", "{\"audio_url\":\"" + server.url() + "/files/a.aac\",\"duration\":3}");
        bob.call("ChatApi.sendMessage", voice);
        MainActivity main = launch(MainActivity.class);
        await(() -> ChatMsgDM.listWith(bob.id, 10).size() == 1);
        BaseNavigator.getInstance().openChat(new UserForm(bob.id, "", "test"));
        Activity chat = follow(main);
        KiwiChatWidget widget = chat.findViewById(R.id.widget);
        ChatMsgDM stray = new ChatMsgDM();
        User carol = new User();
        carol.setId(bob.id + 1);
        stray.setSender(carol);
        stray.setReceiver(me);
        stray.setContent_type("audio");
        stray.setContent(voice.getString("content"));
        stray.setStatus(1);
        widget.getChatMsgList().add(stray);
        widget.onMessagesChanged(false);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        tap(onScreen(item(list, 1).findViewById(R.id.layout_audio_msg)));
        assertEquals(1, stray.getStatus());
        tap(onScreen(item(list, 0).findViewById(R.id.layout_audio_msg)));
        assertEquals(10, widget.getChatMsg(0).getStatus());
        await(() -> ChatMsgDM.listWith(bob.id, 10).get(0).getStatus() == 10);
    }

    /** G7.10: a long press offers copy and report on the partner's text, recall on one's own; a failed one has no recall. */
    @Test
    public void messageLongPressMenu() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        bob.call("ChatApi.sendMessage", text(me.getId(), "收到请回复"));
        MainActivity main = launch(MainActivity.class);
        await(() -> ChatListDM.findByUserId(bob.id) != null);
        BaseNavigator.getInstance().openChat(new UserForm(bob.id, "", "test"));
        Activity chat = follow(main);
        KiwiChatWidget widget = chat.findViewById(R.id.widget);
        ((EditText) chat.findViewById(R.id.et_content)).setText("好的");
        tap(chat.findViewById(R.id.tv_send));
        await(() -> widget.getChatMsgList().size() == 2 && widget.getChatMsg(1).getStatus() == 1);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        frame();
        reachable(bubble(withText(list, "收到请回复"))).performLongClick();
        assertTrue(withText(popup(), "举报") != null);
        assertNull(withText(popup(), "撤回"));
        tap(withText(popup(), "复制"));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) chat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("收到请回复", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        reachable(bubble(withText(list, "好的"))).performLongClick();
        assertNull(withText(popup(), "举报"));
        // recall: both copies turn into the recall tip
        tap(withText(popup(), "撤回"));
        await(() -> widget.getChatMsg(1).isRecall());
        frame();
        assertTrue(withText(list, "你撤回了一条消息") != null);
        assertTrue(server.store.table("chat_messages").values().stream().anyMatch(m -> m.getIntValue("receiver_id") == bob.id
                && "recall".equals(m.getString("content_type"))));
        // checked: a message the server refused (status -1) offers no recall
        server.store.table("users").remove(bob.id);
        Thread.sleep(900);
        ((EditText) chat.findViewById(R.id.et_content)).setText("还在吗");
        tap(chat.findViewById(R.id.tv_send));
        await(() -> widget.getChatMsgList().size() == 3 && widget.getChatMsg(2).getStatus() == -1);
        frame();
        reachable(bubble(withText(list, "还在吗"))).performLongClick();
        assertTrue(withText(popup(), "复制") != null);
        assertNull(withText(popup(), "撤回"));
    }

    /** G7.13: the indicators a host sets around the input: the love-flower dot until clicked, the red-packet reply countdown. */
    @Test
    public void inputIndicators() throws Exception {
        login("13800000001");
        Remote bob = register("13800000002");
        MainActivity main = launch(MainActivity.class);
        BaseNavigator.getInstance().openChat(new UserForm(bob.id, "", "test"));
        Activity chat = follow(main);
        com.braletia.chatinput.ChatInput2 input = chat.findViewById(R.id.chat_input);
        input.setSupportLoveTree(true);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.view_more_point).getVisibility());
        com.app.model.protocol.bean.RedPacketProgress packet = new com.app.model.protocol.bean.RedPacketProgress();
        int now = (int) (System.currentTimeMillis() / 1000);
        packet.setBegin_at(now - 10);
        packet.setEnd_at(now + 50);
        packet.setButton_content("回复领红包");
        input.setSbRedPackage(packet);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_red_package_container).getVisibility());
        assertEquals("回复领红包", ((TextView) chat.findViewById(R.id.tv_other_hint)).getText().toString());
        // checked: no packet data hides the countdown
        input.setSbRedPackage(null);
        assertEquals(View.GONE, chat.findViewById(R.id.rl_red_package_container).getVisibility());
    }

    /** Opens the chat's gift panel with open, checks it names the partner, sends its first gift; the sent gift is paid
     * and shows as the newest message of the chat. */
    void give(Activity chat, Runnable open, String partner) {
        KiwiChatWidget widget = chat.findViewById(R.id.widget);
        int sent = server.store.table("gifts_sent").size();
        int shown = widget.getChatMsgList().size();
        open.run();
        View panel = chat.findViewById(R.id.giftview);
        RecyclerView gifts = panel.findViewById(R.id.rv_gifts);
        await(() -> {
            frame();
            return gifts.getChildCount() > 0;
        });
        assertEquals("送给 " + partner, ((TextView) panel.findViewById(R.id.tv_gift_title)).getText().toString());
        tap(onScreen(gifts.getChildAt(0)));
        tap(onScreen(panel.findViewById(R.id.tv_send_gift)));
        await(() -> server.store.table("gifts_sent").size() == sent + 1 && widget.getChatMsgList().size() == shown + 1);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("gift", widget.getChatMsg(shown).getContent_type());
        frame();
    }

    /** G7.9, G7.11, G7.12: every gift entry of a chat opens its gift panel for that partner (a received gift's 回赠礼物 and
     * picture, the input's gift icon, the "more" grid's 礼物, a tip's app://gifts link); a gift sent is paid and reaches the
     * partner as a gift message, as the partner's gift reached this chat. */
    @Test
    public void giftEntriesGiveToPartner() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        Remote carol = register("13800000003");
        diamonds(me.getId(), 100);
        diamonds(bob.id, 100);
        int rose = bob.call("GiftApi.fetchGiftsByFilter", "", "", "", "").getJSONArray("gifts").getJSONObject(0).getIntValue("id");
        assertEquals(0, bob.call("GiftApi.sendGift", rose, "chat", "", me.getId(), 1, "").getIntValue("error"));
        JSONObject tip = text(me.getId(), "<a href=\"app://gifts\">送她一份礼物</a>");
        tip.put("content_type", "tip");
        carol.call("ChatApi.sendMessage", tip);
        MainActivity main = launch(MainActivity.class);
        Activity chat = openRow(main, "用户0002");
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        assertTrue(withText(item(list, 0), "送出 玫瑰") != null);
        give(chat, () -> tap(onScreen(item(list, 0).findViewById(R.id.tv_give_gift))), "用户0002");
        give(chat, () -> tap(onScreen(item(list, 0).findViewById(R.id.iv_gift_image))), "用户0002");
        give(chat, () -> tap(onScreen(chat.findViewById(R.id.iv_gift))), "用户0002");
        give(chat, () -> {
            tap(onScreen(chat.findViewById(R.id.iv_show_bottom)));
            tap(onScreen(row(chat.findViewById(R.id.gv_more_panel), "礼物")));
        }, "用户0002");
        Activity second = openRow(main, "用户0003");
        RecyclerView tips = second.findViewById(R.id.recyclerview);
        give(second, () -> {
            View link = item(tips, 0).findViewById(R.id.tv_tip);
            touch(link, android.view.MotionEvent.ACTION_DOWN);
            touch(link, android.view.MotionEvent.ACTION_UP);
        }, "用户0003");
        // each gift went to the partner of its chat, paid, and reached them as a gift message
        assertEquals(95, server.store.user(me.getId()).getJSONObject("diamond_info").getIntValue("amount"));
        assertEquals(4, server.store.table("chat_messages").values().stream().filter(m -> m.getIntValue("receiver_id") == bob.id
                && "gift".equals(m.getString("content_type"))).count());
        assertEquals(1, server.store.table("chat_messages").values().stream().filter(m -> m.getIntValue("receiver_id") == carol.id
                && "gift".equals(m.getString("content_type"))).count());
    }

    /** With the microphone and camera refused, a hold on the voice button, the call icon, a past call's row and the
     * camera icon each ask first, and none of them records, calls or opens the camera. */
    @Test
    public void voiceCallsAndCameraWaitForTheirPermissions() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        JSONObject pastCall = text(me.getId(), "dialog_video");
        pastCall.put("content_type", "dialog_video");
        bob.call("ChatApi.sendMessage", pastCall);
        MainActivity main = launch(MainActivity.class);
        Activity chat = openRow(main, "用户0002");
        tap(onScreen(chat.findViewById(R.id.iv_voice)));
        TextView hold = chat.findViewById(R.id.btn_voice);
        touch(hold, MotionEvent.ACTION_DOWN);
        answerPermissions(chat, false);
        assertEquals(chat.getString(R.string.hold_to_talk), hold.getText().toString());
        touch(hold, MotionEvent.ACTION_UP);
        tap(onScreen(chat.findViewById(R.id.iv_call)));
        clickText(ShadowDialog.getLatestDialog(), "语音通话");
        answerPermissions(chat, false);
        tap(item(chat.findViewById(R.id.recyclerview), 0).findViewById(R.id.rl_banner_dialog));
        answerPermissions(chat, false);
        tap(onScreen(chat.findViewById(R.id.iv_camera)));
        answerPermissions(chat, false);
        for (Intent started; (started = Shadows.shadowOf(chat).getNextStartedActivity()) != null; ) {
            assertFalse(android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction()));
        }
        assertTrue(server.store.table("call_dialogs").isEmpty());
    }

    /** Issues 46 and 49: the partner sends two pictures while the chat is open; the first one's load ends only after the
     * second row has taken over its view, and each row ends showing its own picture. A third picture that cannot be loaded
     * takes over a view that showed another, and shows none. */
    @Test
    public void picturesSentIntoAnOpenChatShowInTheirOwnRows() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        bob.call("ChatApi.sendMessage", text(me.getId(), "你好"));
        MainActivity main = launch(MainActivity.class);
        Activity chat = openRow(main, "用户0002");
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        java.util.concurrent.CountDownLatch firstMayLoad = new java.util.concurrent.CountDownLatch(1);
        com.sun.net.httpserver.HttpServer pictures = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        java.util.concurrent.CountDownLatch missingServed = new java.util.concurrent.CountDownLatch(1);
        pictures.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("140x60.png")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                missingServed.countDown();
                return;
            }
            boolean first = exchange.getRequestURI().getPath().endsWith("96x64.png");
            try {
                if (first) {
                    firstMayLoad.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            android.graphics.Bitmap.createBitmap(first ? 96 : 50, first ? 64 : 80, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        pictures.start();
        try {
            String at = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/";
            sendPicture(bob, me, list, at, "96x64");
            sendPicture(bob, me, list, at, "50x80");
            await(() -> "50x80".equals(shown(item(list, 2))));
            firstMayLoad.countDown();
            await(() -> "96x64".equals(shown(item(list, 1))));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("50x80", shown(item(list, 2)));
            sendPicture(bob, me, list, at, "140x60");
            assertTrue(missingServed.await(10, TimeUnit.SECONDS));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNull(shown(item(list, 3)));
        } finally {
            firstMayLoad.countDown();
            pictures.stop(0);
        }
    }

    /** The partner sends the picture at + size + ".png" of that size; returns once its row is in the list. */
    private static void sendPicture(Remote partner, User me, RecyclerView list, String at, String size) throws Exception {
        int rows = list.getAdapter().getItemCount() + 1;
        JSONObject picture = text(me.getId(), "[图片]");
        picture.put("content_type", "image");
        String[] wh = size.split("x");
        picture.put("content", "{\"preview_url\":\"" + at + size + ".png\",\"width\":" + wh[0] + ",\"height\":" + wh[1] + "}");
        partner.call("ChatApi.sendMessage", picture);
        await(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
    }

    /** The size of the picture a chat row shows, as "WxH"; null while it shows none. */
    private static String shown(View row) {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) row.findViewById(R.id.imageview)).getDrawable();
        return d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap()
                .getWidth() + "x" + ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getHeight() : null;
    }

    /** The host's microphone for a recording: the recorder leaves a file with these bytes, as a phone's recorder does. */
    @Implements(android.media.MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static final byte[] VOICE = "voice".getBytes();

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), VOICE);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** G7.12, G7.9: a voice held over a second on the input's voice button is uploaded and sent with its address; the
     * partner, in the app on his phone, plays it from there. */
    @Test
    @Config(shadows = Microphone.class)
    public void recordedVoicePlaysForPartner() throws Exception {
        User me = login("13800000001");
        Remote bob = register("13800000002");
        bob.call("ChatApi.sendMessage", text(me.getId(), "你好"));
        MainActivity main = launch(MainActivity.class);
        Activity chat = openRow(main, "用户0002");
        tap(onScreen(chat.findViewById(R.id.iv_voice)));
        View hold = chat.findViewById(R.id.btn_voice);
        // the first hold asks for the microphone; once allowed, a hold records
        touch(hold, android.view.MotionEvent.ACTION_DOWN);
        answerPermissions(chat, true);
        touch(hold, android.view.MotionEvent.ACTION_UP);
        touch(hold, android.view.MotionEvent.ACTION_DOWN);
        long pressed = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - pressed > 1200);
        touch(hold, android.view.MotionEvent.ACTION_UP);
        await(() -> server.store.table("chat_messages").values().stream().anyMatch(m -> m.getIntValue("receiver_id") == bob.id
                && "audio".equals(m.getString("content_type"))));
        String url = server.store.table("chat_messages").values().stream().filter(m -> "audio".equals(m.getString("content_type")))
                .findFirst().get().getString("content");
        url = com.alibaba.fastjson.JSON.parseObject(url).getString("audio_url");
        assertTrue(url, url.startsWith(server.url() + "/files/chat/"));
        // bob, logged in on the app, opens the conversation and taps the voice: it is fetched from its address and played
        login("13800000002");
        MainActivity bobs = launch(MainActivity.class);
        Activity his = openRow(bobs, "用户0001");
        RecyclerView list = his.findViewById(R.id.recyclerview);
        tap(onScreen(item(list, 0).findViewById(R.id.layout_audio_msg)));
        File played = new File(com.app.util.FileUtil.getCachePath(), "download/chat");
        await(() -> played.listFiles() != null && java.util.Arrays.stream(played.listFiles()).anyMatch(f -> {
            try {
                return java.util.Arrays.equals(Microphone.VOICE, Files.readAllBytes(f.toPath()));
            } catch (java.io.IOException e) {
                return false;
            }
        }));
        assertEquals(10, ((KiwiChatWidget) his.findViewById(R.id.widget)).getChatMsg(0).getStatus());
    }
}
