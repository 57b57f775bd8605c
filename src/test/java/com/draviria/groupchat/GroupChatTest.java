package com.draviria.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChat;
import com.draviria.family.FamilyFlows;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import k.i.w.i.m.assemble.activity.KiwiGroupChatActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupMembersActivity;

/** G9.1 - G9.3, G9.6, G9.8, G9.9: the group list, the group chat (send, receive, kicked) and the members screen. */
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
        assertFalse(shown(members, R.id.btn_top_right));
        assertFalse(shown(members, R.id.iv_top_left));
        tap(members, R.id.view_top_left);
        assertFalse(members.isFinishing());
        assertTrue(shown(members, R.id.btn_top_right));
        tap(members, R.id.view_top_left);
        assertTrue(members.isFinishing());
    }
}
