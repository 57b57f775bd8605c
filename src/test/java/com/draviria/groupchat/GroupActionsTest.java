/*
 * Tests the square's member menu, gift panel, red packets and header actions by driving the app's
 * screens under Robolectric against a test server, then checking the server's store tables and
 * toasts. Most tests start from ownerChatWithOthersMessage, which sets the shared fields squareId
 * and other. In it the app user's membership is recorded before the other user enters, and only
 * then does the other user post "有人吗". chatAt finds a message's row in the presenter's list.
 * tapAvatar and tapPacket pass that row to the widget's own handlers, and tapEntry climbs from a
 * matched text to the nearest ancestor that has a click listener.
 */
package com.draviria.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.alibaba.fastjson.JSONObject;
import com.app.dialog.CommonDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChat;
import com.bravatro.kiwi.dialog.UserCategoryDialog;
import com.draviria.family.FamilyFlows;
import com.draviria.groupchat.ranking.GroupRankingDialog;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.activity.KiwiGroupMembersActivity;

/** G9.4 member menu, G9.7 header actions: the app user owns the square, another user posts in it. */
public class GroupActionsTest extends FamilyFlows {
    /**
     * Id of the first group the other user's loadGroupChats returns, taken as the square; set by
     * ownerChatWithOthersMessage or directly by the mention-refusal test.
     */
    private int squareId;
    private Remote other;

    /**
     * The order of steps matters: the app user opens the square and is awaited as a member before
     * the other user enters, so the app user is its first member.
     */
    private Activity ownerChatWithOthersMessage() throws Exception {
        loginToMain("13800000001");
        other = register("13900000002");
        squareId = other.call("GroupChatApi.loadGroupChats", null, "").getJSONArray("groups").getJSONObject(0).getIntValue("id");
        GroupChat group = new GroupChat();
        group.setId(squareId);
        group.setName("广场");
        Activity chat = open(() -> nav().openGroupChat(group));
        await(() -> text(chat, R.id.txt_top_center).equals("广场"));
        // The members object is keyed by user id as a string, which is what getUserId returns
        // here.
        await(() -> server.store.table("groups").get(squareId) != null
                && server.store.table("groups").get(squareId).getJSONObject("members").containsKey(RuntimeData.getInstance().getUserId()));
        // The other user's "enter" must come after the app user's membership, else the other user
        // would be the first member.
        other.call("GroupChatApi.createGroupChat", squareId, "enter");
        otherAsks();
        return chat;
    }

    /** The other user asks in the square. */
    private void otherAsks() {
        JSONObject msg = new JSONObject();
        msg.put("group_id", squareId);
        msg.put("content_type", "text");
        msg.put("content", "有人吗");
        other.call("GroupChatApi.sendMessage", msg);
    }

    private static com.draviria.groupchat.chat.GroupChatWidget widget(Activity chat) {
        return chat.findViewById(R.id.widget);
    }

    /** The position of the chat with this text or packet title once it is in the list (a parked batch is flushed by its badge). */
    private static int chatAt(Activity chat, String content) {
        com.draviria.groupchat.chat.GroupChatPresenter presenter =
                (com.draviria.groupchat.chat.GroupChatPresenter) widget(chat).getPresenter();
        // A one-element array, because the lambda passed to await cannot assign a local variable.
        int[] at = {-1};
        await(() -> {
            // A message that arrives away from the bottom is parked behind the new-message badge,
            // so tapping the badge flushes it into the presenter's list before the scan.
            if (shown(chat, R.id.atv_new_message)) {
                tap(chat.findViewById(R.id.atv_new_message));
            }
            List<com.app.model.protocol.bean.Chat> chats = presenter.getChatList();
            for (int i = 0; i < chats.size(); i++) {
                com.app.model.protocol.bean.Chat c = chats.get(i);
                // && binds tighter than ||, so the null check guards getTitle. A text chat matches
                // on its content and a packet chat on its packet title.
                if (content.equals(c.getContent()) || c.getRedPacket() != null && content.equals(c.getRedPacket().getTitle())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    /** A tap on the sender's avatar of that chat (the row's avatar listener calls openUserProfile with the sender). */
    private static void tapAvatar(Activity chat, String content) {
        int at = chatAt(chat, content);
        com.draviria.groupchat.chat.GroupChatPresenter presenter =
                (com.draviria.groupchat.chat.GroupChatPresenter) widget(chat).getPresenter();
        // The index from chatAt is read again from the same list, so the list is expected not to
        // shift between the two calls.
        widget(chat).openUserProfile(presenter.getChatList().get(at).getSender());
    }

    /** Taps the menu entry with this title (the row around the title holds the listener). */
    private static void tapEntry(android.app.Dialog dialog, String title) {
        tapEntry(dialog.getWindow().getDecorView(), title);
    }

    private static void tapEntry(View root, String title) {
        List<View> found = new ArrayList<>();
        await(() -> {
            // findViewsWithText appends on every look, so retries can add duplicates; only the
            // first match is used.
            root.findViewsWithText((ArrayList<View>) found, title, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        View v = found.get(0);
        // Climbs until a view has a click listener or the parent is no longer a View, which is the
        // top of the hierarchy; the last view reached is tapped either way.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    @Test
    public void ownerKicksAMemberFromTheMenu() throws Exception {
        Activity chat = ownerChatWithOthersMessage();
        tapAvatar(chat, "有人吗");
        UserCategoryDialog menu = awaitDialog(UserCategoryDialog.class);
        // mute and kick sit in the manage popup, shown to those the server lets punish
        tap(menu.findViewById(R.id.tv_manage));
        // The manage entry opens a PopupWindow rather than a dialog, so its content is reached
        // through the application shadow's latest popup.
        tapEntry(Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.family_kickout));
        CommonDialog confirm = awaitDialog(CommonDialog.class);
        tapConfirm(confirm);
        await(() -> toast().equals("已踢出广场"));
        // The kicked object is keyed by the kicked user's id as a string.
        assertTrue(server.store.table("groups").get(squareId).getJSONObject("kicked").containsKey(String.valueOf(other.id)));
    }

    @Test
    public void menuMentionsAndOpensPrivateChat() throws Exception {
        Activity chat = ownerChatWithOthersMessage();
        tapAvatar(chat, "有人吗");
        tapEntry(awaitDialog(UserCategoryDialog.class), chat.getString(R.string.at));
        // Choosing the mention entry puts "@" and the sender's nickname into the input field.
        await(() -> ((TextView) chat.findViewById(R.id.et_content)).getText().toString().contains("@用户0002"));

        tapAvatar(chat, "有人吗");
        tapEntry(awaitDialog(UserCategoryDialog.class), chat.getString(R.string.private_message));
        Activity privateChat = next(chat);
        assertTrue(privateChat != null);
    }

    /** G9.2: each opening of the gift panel shows its own receiver: a member's name without the tip, then for everyone the
     * tip without that name, in turn. */
    @Test
    public void giftPanelShowsTheReceiverOfEachOpening() throws Exception {
        Activity chat = ownerChatWithOthersMessage();
        View panel = chat.findViewById(R.id.giftview);
        TextView title = panel.findViewById(R.id.tv_gift_title);
        TextView tip = panel.findViewById(R.id.tv_left_bottom_tip);
        // Two rounds, so the second member opening must show the name again after an everyone
        // opening has cleared it.
        for (int round = 0; round < 2; round++) {
            tapAvatar(chat, "有人吗");
            tapEntry(awaitDialog(UserCategoryDialog.class), chat.getString(R.string.send_gift));
            // Opened from a member's menu, the panel names that member in the title and hides the
            // tip.
            assertTrue(panel.isShown() && !tip.isShown());
            assertEquals("送给 用户0002", title.getText().toString());
            tap(panel.findViewById(R.id.v_gift_outside));
            // The input bar's gift button opens the panel for everyone: the tip shows and the
            // title is empty.
            tap(chat, R.id.iv_gift);
            assertTrue(panel.isShown() && tip.isShown());
            assertEquals("", title.getText().toString());
            tap(panel.findViewById(R.id.v_gift_outside));
        }
    }

    /** G9.2 + G9.7: a gift to a member is paid from the sender's diamonds, posted in the square as a gift message and
     * ranks its sender; a member without the diamonds is refused with the reason, and nothing is posted. */
    @Test
    public void giftIsPaidPostedAndRanked() throws Exception {
        Activity chat = ownerChatWithOthersMessage();
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // The app user starts with 10 diamonds; after one gift the balance must read 9, one
        // diamond spent.
        diamonds(me, 10);
        tapAvatar(chat, "有人吗");
        tapEntry(awaitDialog(UserCategoryDialog.class), chat.getString(R.string.send_gift));
        View panel = chat.findViewById(R.id.giftview);
        androidx.recyclerview.widget.RecyclerView gifts = panel.findViewById(R.id.rv_gifts);
        await(() -> panel.getVisibility() == View.VISIBLE && gifts.getAdapter().getItemCount() > 0);
        tap(panel.findViewById(R.id.tv_send_gift));
        // Waits for the gift message to reach the list, which confirms it was posted in the
        // square.
        chatAt(chat, "送出 玫瑰");
        assertEquals(9, server.store.user(me).getJSONObject("diamond_info").getIntValue("amount"));

        // Message count before the refused send, so an equal count afterwards proves nothing was
        // posted.
        int posted = server.store.table("group_messages").size();
        // The other user, given no diamonds here, sends the first stored gift to the app user in
        // the square, one at a time, as a personal gift.
        JSONObject refused = other.call("GiftApi.sendGift", server.store.table("gifts").keySet().iterator().next(), "groupchat",
                String.valueOf(squareId), me, 1, "groupchat_personal");
        assertEquals("钻石不足", refused.getString("error_reason"));
        assertEquals(posted, server.store.table("group_messages").size());

        tap(chat, R.id.iv_top_right_contribute_avatar);
        GroupRankingDialog ranking = awaitDialog(GroupRankingDialog.class);
        androidx.recyclerview.widget.RecyclerView rows = ranking.findViewById(R.id.recyclerview);
        // Exactly one ranking row, for the app user, the only one who paid for a gift.
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, ranking.findViewById(R.id.tv_empty).getVisibility());
    }

    /** G1.9 from the square: a member who may not mention (no noble) gets the server's recharge, routed by its type to
     * the web recharge dialog with the reason. */
    @Test
    public void mentionRefusalOpensTheRechargeDialog() throws Exception {
        // Here the other user enters first and the app user joins later, so the app user is an
        // ordinary member with no noble level set.
        other = register("13900000002");
        squareId = other.call("GroupChatApi.loadGroupChats", null, "").getJSONArray("groups").getJSONObject(0).getIntValue("id");
        other.call("GroupChatApi.createGroupChat", squareId, "enter");
        otherAsks();
        loginToMain("13800000001");
        GroupChat group = new GroupChat();
        group.setId(squareId);
        group.setName("广场");
        Activity chat = open(() -> nav().openGroupChat(group));
        tapAvatar(chat, "有人吗");
        tapEntry(awaitDialog(UserCategoryDialog.class), chat.getString(R.string.at));
        com.bravatro.kiwi.dialog.WebRechargeDialog recharge = awaitDialog(com.bravatro.kiwi.dialog.WebRechargeDialog.class);
        assertTrue(withText(recharge.getWindow().getDecorView(), "开通贵族即可@他人") != null);
        // The refused mention leaves the input empty, with no @ text added.
        assertEquals("", ((TextView) chat.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void ownAvatarOpensOwnCardNotTheMenu() throws Exception {
        Activity chat = ownerChatWithOthersMessage();
        ((TextView) chat.findViewById(R.id.et_content)).setText("我在");
        // The app user's own message gives a row whose sender is the app user.
        tap(chat, R.id.tv_send);
        tapAvatar(chat, "我在");
        Activity card = next(chat);
        assertTrue(card != null);
        // A UserCategoryDialog may have been created before, but none may still be showing.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof UserCategoryDialog) || !d.isShowing());
        }
    }

    /** Another user's packet posted in the square (the packet row is seeded: only the send page creates one). */
    private int postPacket(int status) {
        JSONObject packet = new JSONObject();
        packet.put("amount", 10);
        packet.put("num", 2);
        packet.put("status", status);
        packet.put("unit_text", "钻石");
        packet.put("scene", "group");
        packet.put("scene_id", String.valueOf(squareId));
        packet.put("client_url", "app://red_packet/detail");
        int id = server.store.insert("red_packets", packet).getIntValue("id");
        JSONObject shown = new JSONObject();
        shown.put("id", id);
        shown.put("status", status);
        shown.put("title", "恭喜发财" + status);
        shown.put("status_text", status == 0 ? "领取红包" : "已领完");
        shown.put("client_url", "app://red_packet/detail");
        JSONObject msg = new JSONObject();
        msg.put("group_id", squareId);
        msg.put("content_type", "red_packet");
        msg.put("red_packet", shown);
        other.call("GroupChatApi.sendMessage", msg);
        return id;
    }

    /** A tap on the packet of that chat (the row's packet listener calls onChatItemClick). */
    private static void tapPacket(Activity chat, String title) {
        // Passes the list view as the clicked view, standing in for the row's packet listener.
        widget(chat).onChatItemClick(chatAt(chat, title), chat.findViewById(R.id.recyclerview));
    }

    @Test
    public void openPacketIsGrabbedAndFinishedOneGoesToItsDetail() throws Exception {
        Activity chat = ownerChatWithOthersMessage();
        int id = postPacket(0);
        tapPacket(chat, "恭喜发财0");
        com.bravatro.kiwi.dialog.RedPacketDialog dialog = awaitDialog(com.bravatro.kiwi.dialog.RedPacketDialog.class);
        tap(dialog.findViewById(R.id.iv_open));
        // The grabbed object gains the app user's id once the grab reaches the server.
        await(() -> server.store.table("red_packets").get(id).getJSONObject("grabbed") != null
                && server.store.table("red_packets").get(id).getJSONObject("grabbed").containsKey(RuntimeData.getInstance().getUserId()));

        // someone else's finished packet goes to the send page with the sender's details, not to a grab
        int done = postPacket(2);
        // Dialog count before the tap; an unchanged count means no packet dialog opened.
        int dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        tapPacket(chat, "恭喜发财2");
        assertEquals(dialogs, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        // No grabbed object at all means the finished packet was not grabbed.
        assertEquals(null, server.store.table("red_packets").get(done).getJSONObject("grabbed"));
    }

    @Test
    public void headerOpensInfoAndRankingAndSameRoomNewsIsRefused() throws Exception {
        Activity chat = ownerChatWithOthersMessage();
        // The top-right icon opens the members screen.
        tap(chat, R.id.iv_top_right);
        assertTrue(next(chat) instanceof KiwiGroupMembersActivity);

        tap(chat, R.id.iv_top_right_contribute_avatar);
        GroupRankingDialog ranking = awaitDialog(GroupRankingDialog.class);
        // Before any gift the ranking shows its empty view.
        await(() -> ranking.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        JSONObject news = new JSONObject();
        news.put("room_id", String.valueOf(squareId));
        news.put("room_name", "广场");
        news.put("content", "广场正热闹");
        news.put("seconds", 30);
        // The news item's room_id equals the open square, which is the case the chat refuses.
        server.store.push(Integer.parseInt(RuntimeData.getInstance().getUserId()), "televisions", List.of(news));
        ViewGroup tv = chat.findViewById(R.id.tvNewsView);
        List<View> enter = new ArrayList<>();
        // Waits until the news view's "进入" button is both found and shown.
        await(() -> {
            tv.findViewsWithText((ArrayList<View>) enter, "进入", View.FIND_VIEWS_WITH_TEXT);
            return !enter.isEmpty() && enter.get(0).isShown();
        });
        tap(enter.get(0));
        assertEquals("您已经在当前聊天室", toast());
        // After the refusal toast, no other screen is started.
        assertEquals(null, next(chat));
    }
}
