/*
 * Robolectric tests for the family voice room. They cover creating a room from the family chat or
 * from the create page, the permission gate, and closing the room. They also cover the end page,
 * the ranking and online lists, and taking a call while in the room. patriarch founds a family
 * with the logged-in user, granting camera and audio permissions first when asked to. chat opens
 * that family's chat as the next activity and waits for the create-room button to show. Results
 * are read from the server store's voice_rooms, family_members and call_dialogs tables, and from
 * the chat's views.
 */
package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Family;

import org.junit.Test;
import org.robolectric.Shadows;

import k.i.w.i.m.assemble.activity.KiwiCreateVoiceRoomActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;
import k.i.w.i.m.assemble.activity.KiwiVoiceRoomActivity;

/** G8.16, G8.17, G8.27 - G8.31: the family voice room from the chat, the create page, joining, the end page, online and ranking. */
public class FamilyVoiceRoomTest extends FamilyFlows {
    private int familyId;

    private void patriarch(boolean permitted) {
        // Permissions are granted before any screen opens; with permitted false nothing is
        // granted, so creating a room has to ask for them.
        if (permitted) {
            Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
        familyId = foundFamily("13800000001");
    }

    private Activity chat() {
        Family family = new Family();
        family.setId(familyId);
        // Captured before navigating, so that the chat can be found as the activity started from
        // it.
        Activity from = RuntimeData.getInstance().getCurrentActivity();
        nav().enterFamilyChat(family);
        Activity[] chat = new Activity[1];
        await(() -> (chat[0] = FamilyDetailTest.nextOrNull(from)) != null);
        await(() -> shown(chat[0], R.id.iv_create_voice_room));
        return chat[0];
    }

    private JSONObject room() {
        // Returns the first room in the store; callers use it only once a room exists, since
        // iterator().next() throws on an empty table.
        return server.store.table("voice_rooms").values().iterator().next();
    }

    @Test
    public void patriarchCreatesEntersAndClosesTheRoomInChat() throws Exception {
        patriarch(true);
        Activity chat = chat();
        tap(chat, R.id.iv_create_voice_room);
        // With permissions already granted, a single tap creates the room row.
        await(() -> !server.store.table("voice_rooms").isEmpty());
        // the open room shows over the chat with the creator on the first seat (as on any entry while it is open)
        chat.finish();
        Activity again = chat();
        LinearLayout seats = again.findViewById(R.id.ll_seats);
        // The single child of ll_seats is the creator's seat.
        await(() -> shown(again, R.id.voice_room_view) && seats.getChildCount() == 1);
        assertTrue(room().getBooleanValue("is_open"));
        // The create button's selected state marks an open room.
        assertTrue(again.findViewById(R.id.iv_create_voice_room).isSelected());

        tap(again, R.id.tv_enter_voiceroom);
        Activity voice = next(again);
        assertTrue(voice instanceof KiwiVoiceRoomActivity);
        // Only the start of the voice room page is checked here; by the time it is observed, it is
        // already finishing.
        assertTrue(voice.isFinishing());

        // Tapping the selected button again closes the room after confirmation; the store's
        // is_open turns false and the closed toast shows.
        tap(again, R.id.iv_create_voice_room);
        tapConfirm(awaitDialog(com.bravatro.kiwi.dialog.ConfirmDialog.class));
        await(() -> !room().getBooleanValue("is_open") && toast().equals("语音房已关闭"));
    }

    @Test
    public void deniedPermissionCreatesNoRoom() throws Exception {
        patriarch(false);
        Activity chat = chat();
        tap(chat, R.id.iv_create_voice_room);
        // The permission request is answered with a denial, so neither a room row nor the room
        // view may appear.
        answerPermissions(chat, false);
        assertTrue(server.store.table("voice_rooms").isEmpty());
        assertFalse(shown(chat, R.id.voice_room_view));
    }

    /** G8.27: of two families, the patriarch's gets the room, titled as typed on the create page; its chat shows the room's
     * seats and title with the list and the input still on the host's default screen. */
    @Test
    public void createPageCreatesTheRoomWithTheTypedTitle() throws Exception {
        // A second family, founded by another account, makes sure the room goes to the patriarch's
        // own family, which family_id confirms below.
        familyOf(register("13900000005"), "月光");
        patriarch(true);
        // The main activity is captured now, so the wait below looks for the page started from it.
        Activity main = this.main;
        // The argument pre-fills the title field; the test then replaces it to show that the typed
        // title is the one saved.
        nav().createVoiceRoom("夜聊");
        Activity[] create = new Activity[1];
        await(() -> (create[0] = FamilyDetailTest.nextOrNull(main)) != null);
        assertTrue(create[0] instanceof KiwiCreateVoiceRoomActivity);
        EditText title = create[0].findViewById(R.id.et_name);
        assertEquals("夜聊", title.getText().toString());
        title.setText("周末夜聊");
        tap(create[0], R.id.tv_confirm);
        // Confirm creates the room and closes the create page. The create page started the voice
        // room page, and that page in turn starts the family chat.
        await(create[0]::isFinishing);
        assertEquals(familyId, room().getIntValue("family_id"));
        assertEquals("周末夜聊", room().getString("description"));
        Activity voice = next(create[0]);
        assertTrue(voice instanceof KiwiVoiceRoomActivity);
        Activity[] chat = new Activity[1];
        await(() -> (chat[0] = FamilyDetailTest.nextOrNull(voice)) != null);
        assertTrue(chat[0] instanceof KiwiFamilyChatActivity);
        // The chat must show the typed title in its tip and exactly one seat.
        await(() -> text(chat[0], R.id.tv_famil_voice_room_tip).equals("周末夜聊") && chat[0].findViewById(R.id.ll_seats).isShown()
                && ((LinearLayout) chat[0].findViewById(R.id.ll_seats)).getChildCount() == 1);
        View input = chat[0].findViewById(R.id.et_content);
        // The seats must not squeeze out the chat: the list keeps some height, and the input's
        // bottom, at(input)[1] plus its height, stays inside the window.
        assertTrue(chat[0].findViewById(R.id.recyclerview).getHeight() > 0 && input.isShown() && input.getHeight() > 0
                && at(input)[1] + input.getHeight() <= chat[0].getWindow().getDecorView().getHeight());
    }

    @Test
    public void createRefusedOutsideAFamily() throws Exception {
        loginToMain("13800000002");
        nav().createVoiceRoom("夜聊");
        await(() -> toast().equals("加入家族后才能创建语音房"));
        // When creation is refused, no page may start from main.
        assertEquals(null, next(main));
    }

    @Test
    public void finishPageNamesTheRoomAndCloses() throws Exception {
        loginToMain("13800000001");
        // The end page puts the room id it was given, here "7", into its message.
        Activity finish = open(() -> nav().openVoiceRoomFinish("7"));
        assertEquals("语音房 7 已结束", text(finish, R.id.tv_content));
        tap(finish, R.id.tv_confirm);
        assertTrue(finish.isFinishing());
    }

    @Test
    public void rankingAndOnlineListTheRoomsUsers() throws Exception {
        patriarch(true);
        Activity chat = chat();
        tap(chat, R.id.iv_create_voice_room);
        await(() -> !server.store.table("voice_rooms").isEmpty());
        int roomId = room().getIntValue("id");
        Remote member = register("13900000002");
        member.call("FamilyApi.applyFamily", String.valueOf(familyId), "");
        // The third gift in the member's fetched list is the one sent later; me is the patriarch's
        // id, used as the receiver.
        String giftId = member.call("GiftApi.fetchGiftsByFilter", "").getJSONArray("gifts").getJSONObject(2).getString("id");
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        // the patriarch accepts through the review endpoint, then the member sends a gift to the patriarch in the chat
        ServiceProvider.getDbProvider().searchFamily(String.valueOf(familyId), member.id + ",", "1", new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family result) {
            }
        });
        await(() -> server.store.table("family_members").size() == 2);
        // The member's diamond balance is set before the gift is sent.
        diamonds(member.id, 520);
        member.call("GiftApi.sendGift", giftId, "familychat", String.valueOf(familyId), String.valueOf(me), 1, "");

        FamilyVoiceRoomP p = new FamilyVoiceRoomP();
        // The ranking page gets a bean with only the room id set.
        p.setId(roomId);
        Activity rank = open(() -> nav().openVoiceRoomRank(p));
        RecyclerView fortune = rank.findViewById(R.id.recyclerview);
        // podium order 2nd, 1st, 3rd: the only sender stands in the middle between two open seats
        await(() -> fortune.getAdapter().getItemCount() == 3 && fortune.getChildCount() == 3);
        assertEquals("用户0002", ((TextView) fortune.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("虚位以待", ((TextView) fortune.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());

        androidx.viewpager.widget.ViewPager pager = rank.findViewById(R.id.viewpager);
        // Page index 2 is the online list; idling the looper lets its fragment be created before
        // it is looked up.
        pager.setCurrentItem(2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View online = ((androidx.fragment.app.FragmentActivity) rank).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.module.voiceroom.dialog.online.VoiceRoomOnlineFragment).findFirst().get().getView();
        RecyclerView users = online.findViewById(R.id.recyclerview);
        // the seated patriarch, once (the first showing loads the list once)
        await(() -> users.getAdapter() != null && users.getAdapter().getItemCount() >= 1 && users.getChildCount() >= 1);
        assertEquals("用户0001", ((TextView) users.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        // The count must be exactly 1: only the patriarch sits in the room, and the list was not
        // appended twice.
        assertEquals(1, users.getAdapter().getItemCount());
    }

    @Test
    public void onlineListOfAClosedRoomToastsTheReason() throws Exception {
        loginToMain("13800000001");
        FamilyVoiceRoomP p = new FamilyVoiceRoomP();
        // No room was created in this test, so id 99 names no open room, and switching to the
        // online page must toast that it is closed.
        p.setId(99);
        Activity rank = open(() -> nav().openVoiceRoomRank(p));
        ((androidx.viewpager.widget.ViewPager) rank.findViewById(R.id.viewpager)).setCurrentItem(2);
        await(() -> toast().equals("语音房已关闭"));
    }

    /** G8.17: a call while in the family voice room rings as a banner; an end event of another call leaves it; accept takes the call from the room. */
    @Test
    public void callInviteIsTakenFromTheVoiceRoom() throws Exception {
        patriarch(true);
        Activity chat = chat();
        tap(chat, R.id.iv_create_voice_room);
        await(() -> shown(chat, R.id.voice_room_view));
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        Remote caller = register("13900000003");
        // The caller starts a video call to the patriarch; the returned id is the key of the
        // call's row in call_dialogs.
        int callId = caller.call("CallApi.startCall", me, "video").getIntValue("id");
        // The invite shows inside the chat as a banner with an accept button.
        await(() -> chat.findViewById(R.id.tv_accept) != null && chat.findViewById(R.id.tv_accept).isShown());

        // checked mistake: an end event of another call (seeded as a push) leaves the banner
        java.util.List<String> seen = new java.util.ArrayList<>();
        // The listener only records the ids of dialog events, so the wait below knows the pushed
        // cancel was handled before the banner is checked again.
        com.app.event.EventRegistry.getInstance().register(getClass(), "dialog", false,
                (event, data) -> seen.add(((com.app.model.protocol.bean.AgoraDialog) data.get(0)).getId()));
        // callId + 100 is a different id from the real call's, so this cancel belongs to another
        // call and must leave the banner in place.
        server.store.push(me, "dialog", JSONObject.parseObject("{\"id\":\"" + (callId + 100) + "\",\"action\":\"cancel\"}"));
        await(() -> seen.contains(String.valueOf(callId + 100)));
        com.app.event.EventRegistry.getInstance().unregister(getClass());
        View accept = chat.findViewById(R.id.tv_accept);
        assertTrue(accept.isShown());

        tap(accept);
        JSONObject call = server.store.table("call_dialogs").get(callId);
        // Accepting stores accept on the call's row and shows the call dialog, and that dialog
        // must be this call.
        await(() -> "accept".equals(call.getString("action")) && com.app.calldialog.CallDialogManager.getInstance().isShowing());
        assertEquals(String.valueOf(callId), com.app.calldialog.CallDialogManager.getInstance().getPendingDialog().getId());
        // Taking the call hides the room view and the banner.
        assertFalse(shown(chat, R.id.voice_room_view) || accept.isShown());
        // The caller closes the call, so the test ends with no call in progress.
        caller.call("CallApi.respondCall", callId, "close");
        await(() -> !com.app.calldialog.CallDialogManager.getInstance().isInCall());
    }
}
