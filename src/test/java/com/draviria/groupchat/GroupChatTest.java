package com.draviria.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChat;
import com.draviria.family.FamilyFlows;
import com.draviria.groupchat.chat.GroupChatPresenter;
import com.draviria.groupchat.chat.GroupChatWidget;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import k.i.w.i.m.assemble.activity.KiwiGroupChatActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupMembersActivity;

/** G9.1 - G9.3, G9.6, G9.8, G9.9: the group list, the group chat (layout, send, receive, gifts, kicked) and the members screen. */
public class GroupChatTest extends FamilyFlows {

    private int squareId;

    /** Another user enters the square first and so owns it. */
    private Remote ownerInSquare() {
        Remote owner = register("13900000001");
        squareId = owner.call("GroupChatApi.loadGroupChats", null, "").getJSONArray("groups").getJSONObject(0).getIntValue("id");
        owner.call("GroupChatApi.createGroupChat", squareId, "enter");
        return owner;
    }

    private GroupChat square() {
        GroupChat group = new GroupChat();
        group.setId(squareId);
        group.setName("广场");
        return group;
    }

    /** A second group beside the square, where the member posted "夜话 1" ... "夜话 n" (no call creates groups: seeded). */
    private int nightGroup(Remote member, int n) {
        JSONObject group = JSONObject.parseObject("{\"name\":\"夜话\",\"members\":{},\"online\":[],\"forbidden\":[],\"kicked\":{}}");
        int id = server.store.insert("groups", group).getIntValue("id");
        member.call("GroupChatApi.createGroupChat", id, "enter");
        for (int i = 1; i <= n; i++) {
            JSONObject msg = new JSONObject();
            msg.put("group_id", id);
            msg.put("content_type", "text");
            msg.put("content", "夜话 " + i);
            member.call("GroupChatApi.sendMessage", msg);
        }
        return id;
    }

    /** Logs the viewer in and opens that group's chat, once its first page (20 messages) shows. */
    private Activity openNightGroup(int nightId) throws Exception {
        loginToMain("13800000002");
        GroupChat night = new GroupChat();
        night.setId(nightId);
        night.setName("夜话");
        Activity chat = open(() -> nav().openGroupChat(night));
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        return chat;
    }

    /** G9.1 at the host's default size: the list takes the height between the title and the input at the bottom, the
     * header actions show, the hints and banners stay gone; a pull loads the older messages above. */
    @Test
    public void groupChatFitsTheScreenAndPullLoadsOlderMessages() throws Exception {
        Remote owner = ownerInSquare();
        int nightId = nightGroup(owner, 25);
        Activity chat = openNightGroup(nightId);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        View input = chat.findViewById(R.id.et_content);
        int screen = chat.getWindow().getDecorView().getHeight();
        assertTrue(list.getHeight() > screen / 2 && list.getChildAt(0).isShown());
        assertTrue(input.isShown() && input.getHeight() > 0);
        assertTrue(at(input)[1] >= at(list)[1] + list.getHeight() && at(input)[1] + input.getHeight() <= screen);
        assertTrue(chat.findViewById(R.id.iv_top_right).isShown() && chat.findViewById(R.id.iv_top_right_contribute_avatar).isShown());
        for (int id : new int[]{R.id.tv_at_own, R.id.atv_new_message, R.id.fl_bannner, R.id.giftview}) {
            assertFalse(chat.findViewById(id).isShown());
        }

        pull(chat.findViewById(R.id.refreshLayout), () -> list.getAdapter().getItemCount() == 25);
        GroupChatPresenter presenter = (GroupChatPresenter) ((GroupChatWidget) chat.findViewById(R.id.widget)).getPresenter();
        assertEquals("夜话 1", presenter.getChatList().get(0).getContent());
    }

    /** G9.2: the input's gift opens the panel for everyone, which sends to all (-1); its tip opens the members page in
     * select mode, where the member picked gets the gift. */
    @Test
    public void giftGoesToEveryoneOrToAMemberPickedThroughTheTip() throws Exception {
        List<String> gifts = sentGifts();
        ownerInSquare();
        Remote other = register("13900000003");
        other.call("GroupChatApi.createGroupChat", squareId, "enter");
        loginToMain("13800000002");
        Activity chat = open(() -> nav().openGroupChat(square()));
        await(() -> text(chat, R.id.txt_top_center).equals("广场"));
        tap(chat, R.id.iv_gift);
        sendFrom(chat.findViewById(R.id.giftview));
        await(() -> gifts.size() == 1);
        assertEquals("groupchat/" + squareId + "/-1/groupchat_batch", gifts.get(0));

        tap(chat, R.id.iv_gift);
        tap(withText(chat.findViewById(R.id.giftview), "选择送礼物对象 >"));
        assertFalse(shown(chat, R.id.giftview));
        Activity members = next(chat);
        assertTrue(members instanceof KiwiGroupMembersActivity);
        assertTrue(shown(members, R.id.btn_top_left) && !shown(members, R.id.btn_top_right));
        RecyclerView rows = members.findViewById(R.id.recyclerview);
        await(() -> rows.getChildCount() == 3);
        tap((View) withText(rows, "用户0003").getParent());
        sendFrom(members.findViewById(R.id.giftview));
        await(() -> gifts.size() == 2);
        assertEquals("groupchat/" + squareId + "/" + other.id + "/groupchat_personal", gifts.get(1));
    }

    @Test
    public void groupChatSendsAndReceives() throws Exception {
        Remote owner = ownerInSquare();
        loginToMain("13800000002");
        Activity chat = open(() -> nav().openGroupChat(square()));
        assertTrue(chat instanceof KiwiGroupChatActivity);
        await(() -> text(chat, R.id.txt_top_center).equals("广场"));
        ((EditText) chat.findViewById(R.id.et_content)).setText("你好");
        // typing is told to the square
        await(() -> String.valueOf(server.store.table("groups").get(squareId).get("typing")).contains("text"));
        tap(chat, R.id.tv_send);
        await(() -> server.store.table("group_messages").size() == 1);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        int before = list.getAdapter().getItemCount();

        JSONObject msg = new JSONObject();
        msg.put("group_id", squareId);
        msg.put("content_type", "text");
        msg.put("content", "欢迎");
        owner.call("GroupChatApi.sendMessage", msg);
        // near the bottom it is inserted at once, else parked behind the new-message badge that flushes it
        await(() -> list.getAdapter().getItemCount() > before || shown(chat, R.id.atv_new_message));
        if (shown(chat, R.id.atv_new_message)) {
            tap(chat, R.id.atv_new_message);
        }
        await(() -> list.getAdapter().getItemCount() > before);
    }

    /** Arrival banners: a noble member whose entrance effect cannot be had still gets a banner, and the next arrival's shows after it. */
    @Test
    public void arrivalsAfterANobleWithoutAnEffectStillShow() throws Exception {
        ownerInSquare();
        loginToMain("13800000002");
        Activity chat = open(() -> nav().openGroupChat(square()));
        await(() -> text(chat, R.id.txt_top_center).equals("广场"));
        Remote noble = register("13900000003");
        server.store.user(noble.id).put("noble_level", 3);
        noble.call("GroupChatApi.createGroupChat", squareId, "enter");
        Remote plain = register("13900000004");
        plain.call("GroupChatApi.createGroupChat", squareId, "enter");
        String nickname = server.store.user(plain.id).getString("nickname");
        View coming = chat.findViewById(R.id.mcv_coming);
        await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return withText(coming, nickname + ":" + nickname + " 进入了广场") != null;
        });
    }

    @Test
    public void kickedUserIsToldAndTheChatCloses() throws Exception {
        Remote owner = ownerInSquare();
        loginToMain("13800000002");
        Activity chat = open(() -> nav().openGroupChat(square()));
        await(() -> text(chat, R.id.txt_top_center).equals("广场"));
        owner.call("GroupChatApi.checkGroupChat", squareId, Integer.parseInt(RuntimeData.getInstance().getUserId()));
        await(() -> toast().equals("你已被踢出广场"));
        assertFalse(chat.isFinishing());
        ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(chat.isFinishing());

        // G9.1: within 30 minutes of the kick the chat refuses the user and closes
        Activity again = open(() -> nav().openGroupChat(square()));
        await(() -> toast().equals("你已被踢出广场，30分钟内不可进入"));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutGroupDataTheChatCloses() {
        loginToMain("13800000002");
        assertTrue(start(KiwiGroupChatActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void listShowsTheUsersGroupsAndOpensThem() throws Exception {
        ownerInSquare();
        loginToMain("13800000002");
        Activity list = open(() -> nav().openGroupChatList());
        await(() -> shown(list, R.id.tv_empty));
        open(() -> nav().openGroupChat(square())).finish();

        Activity again = open(() -> nav().openGroupChatList());
        RecyclerView rows = again.findViewById(R.id.recyclerview);
        await(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        assertFalse(shown(again, R.id.tv_empty));
        tap(rows.getChildAt(0));
        assertTrue(next(again) instanceof KiwiGroupChatActivity);
    }

    @Test
    public void membersSendGiftModeAndLeftTap() throws Exception {
        ownerInSquare();
        loginToMain("13800000002");
        Activity members = open(() -> nav().openGroupMembers(square()));
        assertTrue(members instanceof KiwiGroupMembersActivity);
        RecyclerView rows = members.findViewById(R.id.recyclerview);
        await(() -> rows.getAdapter().getItemCount() == 1 || !toast().isEmpty());
        assertEquals("", toast());
        tap(members, R.id.view_top_right);
        assertTrue(shown(members, R.id.btn_top_left));
        // what the user taps to leave select mode reads so
        assertEquals("取消", text(members, R.id.btn_top_left));
        assertFalse(shown(members, R.id.btn_top_right));
        assertFalse(shown(members, R.id.iv_top_left));
        tap(members, R.id.view_top_left);
        assertFalse(members.isFinishing());
        assertTrue(shown(members, R.id.btn_top_right));
        tap(members, R.id.view_top_left);
        assertTrue(members.isFinishing());
    }

    /** G9.1: three members post one after another while the chat is open and pulls load older messages, over and over;
     * each row reaches the list as it is told to the adapter (a layout in between stopped the app: "Inconsistency detected"). */
    @Test
    public void membersPostingAndPullsKeepTheListWhole() throws Exception {
        Remote owner = ownerInSquare();
        int nightId = nightGroup(owner, 60);
        Remote[] members = {owner, register("13900000004"), register("13900000005")};
        members[1].call("GroupChatApi.createGroupChat", nightId, "enter");
        members[2].call("GroupChatApi.createGroupChat", nightId, "enter");
        Activity chat = openNightGroup(nightId);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        int shown = 20;
        for (int round = 1; round <= 3; round++) {
            for (Remote member : members) {
                JSONObject msg = new JSONObject();
                msg.put("group_id", nightId);
                msg.put("content_type", "text");
                msg.put("content", "第" + round + "轮 " + member.id);
                member.call("GroupChatApi.sendMessage", msg);
                int before = list.getAdapter().getItemCount();
                // a frame passes at each look, as on a phone, until the row shows (or waits behind the badge)
                await(() -> {
                    ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
                    return list.getAdapter().getItemCount() > before || shown(chat, R.id.atv_new_message);
                });
            }
            int posted = shown + 3;
            if (list.getAdapter().getItemCount() < posted) {
                tap(chat, R.id.atv_new_message);
            }
            await(() -> list.getAdapter().getItemCount() == posted);
            int older = Math.min(posted + 20, 69);
            pull(chat.findViewById(R.id.refreshLayout), () -> list.getAdapter().getItemCount() == older);
            shown = older;
        }
        GroupChatPresenter presenter = (GroupChatPresenter) ((GroupChatWidget) chat.findViewById(R.id.widget)).getPresenter();
        assertEquals("夜话 1", presenter.getChatList().get(0).getContent());
    }

    /** A member posts a picture that loads, then one whose address answers 404; the second row shows no picture
     * (it showed another message's while its own loaded, and for good once its own failed). */
    @Test
    public void aPictureThatFailsToLoadShowsNone() throws Exception {
        Remote owner = ownerInSquare();
        loginToMain("13800000002");
        Activity chat = open(() -> nav().openGroupChat(square()));
        await(() -> text(chat, R.id.txt_top_center).equals("广场"));
        String url = owner.call("CommonApi.getWebAddress", "p.png", "chat", png(96, 64)).getString("url");
        // enough pictures that the first rows scroll out and their views are given to new rows
        for (int i = 0; i < 6; i++) {
            ImageView loads = postPicture(owner, chat, url);
            await(() -> loads.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        }
        ImageView fails = postPicture(owner, chat, server.url() + "/files/chat/missing.png");
        long posted = System.currentTimeMillis();
        await(() -> System.currentTimeMillis() - posted > 1000);
        assertNull(fails.getDrawable());
    }

    /** The member posts the picture at url into the square; returns its row's picture once the row is in the list (a post
     * that came while the list settled waits behind the new-message badge, which is tapped). */
    private ImageView postPicture(Remote member, Activity chat, String url) {
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        int rows = list.getAdapter().getItemCount() + 1;
        JSONObject msg = new JSONObject();
        msg.put("group_id", squareId);
        msg.put("content_type", "image");
        msg.put("image", JSONObject.parseObject("{\"preview_url\":\"" + url + "\"}"));
        member.call("GroupChatApi.sendMessage", msg);
        await(() -> list.getAdapter().getItemCount() == rows || shown(chat, R.id.atv_new_message));
        if (shown(chat, R.id.atv_new_message)) {
            tap(chat, R.id.atv_new_message);
        }
        // a frame passes at each look, as on a phone, until the list has scrolled the row in
        await(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null;
        });
        return list.findViewHolderForAdapterPosition(rows - 1).itemView.findViewById(R.id.iv_image);
    }
}
