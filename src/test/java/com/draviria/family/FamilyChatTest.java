package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.Family;

import org.junit.Test;

import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;

/** G8.10 - G8.13, G8.15, G8.5 (chat bar): entering the family chat, sending, receiving, being kicked, applying. */
public class FamilyChatTest extends FamilyFlows {
    private Remote owner;
    private int familyId;

    private Activity enterChat(int id) throws Exception {
        Family family = new Family();
        family.setId(id);
        Activity[] chat = new Activity[1];
        nav().enterFamilyChat(family);
        Activity from = main;
        await(() -> (chat[0] = FamilyDetailTest.nextOrNull(from)) != null);
        return chat[0];
    }

    private void memberOfOwnersFamily(String phone) {
        owner = register("13900000001");
        familyId = familyOf(owner, "星河");
        loginToMain(phone);
        String me = com.app.model.RuntimeData.getInstance().getUserId();
        // the app user applies through the app's client as the detail page does (FamilyDetailTest), the owner accepts
        com.app.controller.ServiceProvider.getDbProvider().applyFamily(String.valueOf(familyId), "",
                new com.app.model.net.RequestDataCallback<Family>() {
                    @Override
                    public void dataCallback(Family result) {
                    }
                });
        await(() -> server.store.table("family_applies").size() == 1);
        owner.call("FamilyApi.searchFamily", familyId, me + ",", "1");
    }

    @Test
    public void memberSendsAndReceivesInFamilyChat() throws Exception {
        memberOfOwnersFamily("13800000002");
        Activity chat = enterChat(familyId);
        assertTrue(chat instanceof KiwiFamilyChatActivity);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        EditText input = chat.findViewById(R.id.et_content);
        input.setText("大家好");
        tap(chat, R.id.tv_send);
        await(() -> server.store.table("family_chats").size() == 1);
        assertEquals("大家好", server.store.table("family_chats").values().iterator().next().getString("content"));
        await(() -> list.getAdapter().getItemCount() >= 1);

        JSONObject msg = new JSONObject();
        msg.put("family_id", familyId);
        msg.put("content_type", "text");
        msg.put("content", "欢迎");
        owner.call("FamilyApi.sendMessage", msg);
        await(() -> list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void kickedMemberLeavesTheChat() throws Exception {
        memberOfOwnersFamily("13800000002");
        Activity chat = enterChat(familyId);
        await(() -> text(chat, R.id.txt_top_center).equals("星河"));
        owner.call("FamilyApi.updateFamilyStatus", familyId, Integer.parseInt(com.app.model.RuntimeData.getInstance().getUserId()));
        await(chat::isFinishing);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("你已被移出家族", toast());
    }

    @Test
    public void visitorAppliesFromTheChatBar() throws Exception {
        owner = register("13900000001");
        familyId = familyOf(owner, "星河");
        loginToMain("13800000002");
        Activity chat = enterChat(familyId);
        await(() -> shown(chat, R.id.tv_apply_join));
        tap(chat, R.id.tv_apply_join);
        await(() -> server.store.table("family_applies").size() == 1);
    }

    @Test
    public void unknownFamilyIsNotEntered() throws Exception {
        loginToMain("13800000002");
        Family family = new Family();
        family.setId(999);
        nav().enterFamilyChat(family);
        await(() -> toast().equals("家族不存在"));
        assertEquals(null, next(main));
    }
}
