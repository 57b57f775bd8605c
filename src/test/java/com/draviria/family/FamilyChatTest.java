package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.Family;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import k.i.w.i.m.airdrop.AirDropDialog;
import k.i.w.i.m.airdrop.AirDropGiftDialog;
import k.i.w.i.m.airdropview.AirDropView;
import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;

/** G8.10 - G8.13, G8.15, G8.20, G8.5 (chat bar): entering the family chat, sending, receiving, being kicked, applying. */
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
        // the emoticon panel opens beside the draft, which stays
        tap(chat, R.id.iv_emoticon);
        assertEquals("大家好", input.getText().toString());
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

    /** G8.12, G8.13: three members' pictures load into the chat's rows, and their avatars beside them (the loader's
     * address and a row's position are kept under separate keys, and a finished load does not throw on the main thread). */
    @Test
    public void membersPicturesLoadWithAvatars() throws Exception {
        memberOfOwnersFamily("13800000002");
        Remote[] members = {owner, register("13900000003"), register("13900000004")};
        members[1].call("FamilyApi.applyFamily", String.valueOf(familyId), "");
        members[2].call("FamilyApi.applyFamily", String.valueOf(familyId), "");
        owner.call("FamilyApi.searchFamily", familyId, members[1].id + "," + members[2].id + ",", "1");
        String bytes = png(6, 6);
        for (Remote member : members) {
            server.store.user(member.id).put("avatar_url", member.call("CommonApi.getWebAddress", "a.png", "avatars", bytes).getString("url"));
            JSONObject msg = new JSONObject();
            msg.put("family_id", familyId);
            msg.put("content_type", "image");
            msg.put("image", JSONObject.parseObject("{\"preview_url\":\"" + member.call("CommonApi.getWebAddress", "p.png", "chat", bytes).getString("url") + "\"}"));
            member.call("FamilyApi.sendMessage", msg);
        }
        Activity chat = enterChat(familyId);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        await(() -> {
            int loaded = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                for (int id : new int[]{R.id.imageview, R.id.iv_avatar}) {
                    android.graphics.drawable.Drawable d = ((android.widget.ImageView) list.getChildAt(i).findViewById(id)).getDrawable();
                    loaded += d instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) d).getBitmap().getWidth() == 6 ? 1 : 0;
                }
            }
            return loaded == 6;
        });
    }

    /** G8.13 at the host's default size: of two families, the member's chat lists its own messages over the height between
     * the title and the input at the bottom, the hints gone; a pull reloads the list (a message no push brought comes in). */
    @Test
    public void familyChatFitsTheScreenAndPullReloads() throws Exception {
        memberOfOwnersFamily("13800000002");
        Remote other = register("13900000003");
        JSONObject msg = new JSONObject();
        msg.put("family_id", familyOf(other, "月光"));
        msg.put("content_type", "text");
        msg.put("content", "月光的消息");
        other.call("FamilyApi.sendMessage", msg);
        msg.put("family_id", familyId);
        msg.put("content", "星河的消息");
        owner.call("FamilyApi.sendMessage", msg);
        Activity chat = enterChat(familyId);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        android.view.View input = chat.findViewById(R.id.et_content);
        int screen = chat.getWindow().getDecorView().getHeight();
        assertTrue(list.getHeight() > screen / 2 && list.getChildAt(0).isShown());
        assertTrue(input.isShown() && input.getHeight() > 0);
        assertTrue(at(input)[1] >= at(list)[1] + list.getHeight() && at(input)[1] + input.getHeight() <= screen);
        for (int id : new int[]{R.id.tv_at_own, R.id.atv_new_message, R.id.fl_bannner, R.id.giftview, R.id.voice_room_view}) {
            assertFalse(chat.findViewById(id).isShown());
        }

        msg.put("content", "补上的消息");
        msg.put("sender", JSONObject.parseObject("{\"id\":" + owner.id + ",\"nickname\":\"用户0001\"}"));
        server.store.insert("family_chats", msg);
        // any of the screen's requests that ends stops the spinner, so one that ends as the pull starts cancels it: the user
        // pulls again until the message shows
        SmartRefreshLayout layout = chat.findViewById(R.id.refreshLayout);
        layout.autoRefresh();
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (layout.getState() != RefreshState.None || list.getAdapter().getItemCount() == 2) {
                return layout.getState() == RefreshState.None;
            }
            layout.autoRefresh();
            return false;
        });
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
        // the apply bar shows once the family's answer says the user is a visitor
        await(() -> chat.findViewById(R.id.tv_apply_join).isShown());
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

    private JSONObject familyAirDrop() {
        return server.store.insert("airdrops", JSON.parseObject("{\"scene\":\"family\",\"scene_id\":\"" + familyId
                + "\",\"progress_bar\":40,\"timeout\":60,\"level\":1,\"gift\":{\"name\":\"玫瑰\",\"num\":3}}"));
    }

    private static AirDropDialog airDropDialog() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof AirDropDialog && d.isShowing()) {
                return (AirDropDialog) d;
            }
        }
        return null;
    }

    /** G8.20: the family's air drop loads in its chat, takes this family's pushes only, and its full drop's gift is claimed. */
    @Test
    public void memberClaimsTheFamilyAirDrop() throws Exception {
        memberOfOwnersFamily("13800000002");
        JSONObject row = familyAirDrop();
        Activity chat = enterChat(familyId);
        AirDropView airDrop = chat.findViewById(R.id.air_drop_view);
        ProgressBar bar = airDrop.findViewById(R.id.pb_airdrop);
        await(() -> bar.getProgress() == 40 && airDrop.findViewById(R.id.ll_airdrop_container).getVisibility() == android.view.View.VISIBLE);
        tap(airDrop);
        awaitDialog(AirDropDialog.class).dismiss();

        row.put("progress_bar", 100);
        JSONObject other = (JSONObject) row.clone();
        other.put("scene_id", String.valueOf(familyId + 1));
        other.put("progress_bar", 70);
        server.store.push(Integer.parseInt(com.app.model.RuntimeData.getInstance().getUserId()), "airdrop", new JSONArray(java.util.List.of(row, other)));
        TextView button = airDrop.findViewById(R.id.tv_airdrop_get);
        await(() -> bar.getProgress() == 100 && "立即领取".equals(button.getText().toString()));
        assertEquals(100, bar.getProgress());
        tap(airDrop);
        AirDropGiftDialog gift = awaitDialog(AirDropGiftDialog.class);
        assertEquals("玫瑰 ×3", ((TextView) gift.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(row.getJSONArray("claimed").contains(Integer.parseInt(com.app.model.RuntimeData.getInstance().getUserId())));
    }

    /** G8.20 checked mistake: until the family's air drop has answered the view holds no activities, and a tap shows no dialog. */
    @Test
    public void airDropTapBeforeItsAnswerShowsNoDialog() throws Exception {
        memberOfOwnersFamily("13800000002");
        familyAirDrop();
        Family family = new Family();
        family.setId(familyId);
        nav().enterFamilyChat(family);
        await(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Activity chat;
        synchronized (server.store) {
            // the stand-in answers nothing while its store is held
            chat = next(main);
            // the view shows nothing a user could tap yet, and no dialog opens
            assertEquals(android.view.View.GONE, chat.findViewById(R.id.ll_airdrop_container).getVisibility());
            assertEquals(null, airDropDialog());
        }
        ProgressBar bar = chat.findViewById(R.id.pb_airdrop);
        await(() -> bar.getProgress() == 40);
        tap(chat, R.id.air_drop_view);
        await(() -> airDropDialog() != null);
    }
}
