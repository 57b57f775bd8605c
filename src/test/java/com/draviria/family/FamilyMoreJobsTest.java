package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.dialog.UserCategoryDialog;
import com.draviria.family.ranking.FamilyRankingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** G8.11, G8.14, G8.18, G8.19: the chat's header ranking, the member card and its manager actions, red packets, gifts. */
public class FamilyMoreJobsTest extends FamilyFlows {
    private int familyId;
    private Remote member;

    /** The app user founds "星光", accepts a member, and the member has spoken in the chat; returns the open chat. */
    private Activity chatWithMember() throws Exception {
        familyId = foundFamily("13800000001");
        member = register("13900000002");
        member.call("FamilyApi.applyFamily", String.valueOf(familyId), "");
        ServiceProvider.getDbProvider().searchFamily(String.valueOf(familyId), member.id + ",", "1", new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family result) {
            }
        });
        await(() -> server.store.table("family_members").size() == 2);
        Family family = new Family();
        family.setId(familyId);
        nav().enterFamilyChat(family);
        Activity[] chat = new Activity[1];
        await(() -> (chat[0] = FamilyDetailTest.nextOrNull(main)) != null);
        await(() -> text(chat[0], R.id.txt_top_center).equals("星光"));
        JSONObject msg = new JSONObject();
        msg.put("family_id", familyId);
        msg.put("content_type", "text");
        msg.put("content", "族长好");
        member.call("FamilyApi.sendMessage", msg);
        return chat[0];
    }

    private static View memberAvatar(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        View[] avatar = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(R.id.iv_avatar);
                if (v != null && v.isShown()) {
                    avatar[0] = v; // the last row's: the member's greeting, later the member's thanks
                }
            }
            return avatar[0] != null;
        });
        return avatar[0];
    }

    /** Taps the row of a menu list that shows this text. */
    private static void tapRow(RecyclerView list, String text) {
        await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static long cardsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UserCategoryDialog && d.isShowing()).count();
    }

    @Test
    public void contributorAvatarOpensTheFamilyRanking() throws Exception {
        Activity chat = chatWithMember();
        tap(chat, R.id.iv_top_right_contribute_avatar);
        FamilyRankingDialog ranking = awaitDialog(FamilyRankingDialog.class);
        View root = ranking.getWindow().getDecorView();
        ArrayList<View> rows = new ArrayList<>();
        await(() -> {
            rows.clear();
            root.findViewsWithText(rows, "用户0002", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        });
    }

    @Test
    public void memberCardSendsAGiftOnceAndTheManagerKicks() throws Exception {
        List<String> gifts = sentGifts();
        Activity chat = chatWithMember();
        int me = Integer.parseInt(RuntimeData.getInstance().getUserId());
        diamonds(me, 10);
        View avatar = memberAvatar(chat);
        tap(avatar);
        UserCategoryDialog card = awaitDialog(UserCategoryDialog.class);
        // a second card while one shows is dropped
        tap(avatar);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, cardsShown());

        // G8.19: the card's gift entry opens the personal panel; the chosen gift goes to the member in the family chat
        tapRow(card.findViewById(R.id.recyclerview), chat.getString(R.string.send_gift));
        sendFrom(chat.findViewById(R.id.giftview));
        await(() -> gifts.size() == 1);
        assertEquals("familychat/" + familyId + "/" + member.id + "/familychat_personal", gifts.get(0));
        // the gift is paid and posted in the family chat as a gift message
        com.draviria.chat.ChatSendPresenter presenter =
                (com.draviria.chat.ChatSendPresenter) ((com.draviria.family.chat.FamilyChatWidget) chat.findViewById(R.id.widget)).getPresenter();
        await(() -> presenter.getChatList().stream().anyMatch(c -> c.isGift() && "送出 爱心".equals(c.getContent())));
        assertEquals(0, server.store.user(me).getJSONObject("diamond_info").getIntValue("amount"));
        JSONObject thanks = new JSONObject();
        thanks.put("family_id", familyId);
        thanks.put("content_type", "text");
        thanks.put("content", "谢谢族长");
        member.call("FamilyApi.sendMessage", thanks);
        await(() -> presenter.getChatList().stream().anyMatch(c -> "谢谢族长".equals(c.getContent())));

        // G8.14: the patriarch kicks the member from the card's manager menu after the confirmation
        // the list settles after the new message before the user picks the member's avatar
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        tap(memberAvatar(chat));
        UserCategoryDialog again = awaitDialog(UserCategoryDialog.class);
        tap(again.findViewById(R.id.tv_manage));
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow(menu.getContentView().findViewById(R.id.recyclerview), chat.getString(R.string.family_kickout));
        tapConfirm(awaitDialog(com.app.dialog.MessageDialog.class));
        await(() -> server.store.table("family_members").size() == 1);
        assertTrue(server.store.table("family_members").values().iterator().next().getIntValue("user_id")
                == Integer.parseInt(RuntimeData.getInstance().getUserId()));
    }

    /** G8.19: each opening of the gift panel shows its own receiver: for everyone the tip, from the member card the
     * member's name without the tip, then for everyone again without that name. */
    @Test
    public void giftPanelShowsTheReceiverOfEachOpening() throws Exception {
        Activity chat = chatWithMember();
        View panel = chat.findViewById(R.id.giftview);
        TextView title = panel.findViewById(R.id.tv_gift_title);
        TextView tip = panel.findViewById(R.id.tv_left_bottom_tip);
        tap(chat, R.id.iv_gift);
        assertTrue(panel.isShown() && tip.isShown());
        tap(panel.findViewById(R.id.v_gift_outside));
        tap(memberAvatar(chat));
        tapRow(awaitDialog(UserCategoryDialog.class).findViewById(R.id.recyclerview), chat.getString(R.string.send_gift));
        assertTrue(panel.isShown() && !tip.isShown());
        assertEquals("送给 用户0002", title.getText().toString());
        tap(panel.findViewById(R.id.v_gift_outside));
        tap(chat, R.id.iv_gift);
        assertTrue(panel.isShown() && tip.isShown());
        assertEquals("", title.getText().toString());
    }

    /** G8.19: the input bar's gift opens the panel for everyone, whose gift goes to the whole family (-1). */
    @Test
    public void chatGiftGoesToEveryone() throws Exception {
        List<String> gifts = sentGifts();
        Activity chat = chatWithMember();
        tap(chat, R.id.iv_gift);
        sendFrom(chat.findViewById(R.id.giftview));
        await(() -> gifts.size() == 1);
        assertEquals("familychat/" + familyId + "/-1/familychat_batch", gifts.get(0));
    }

    @Test
    public void familyPacketOpensItsDialogAndFollowsOnlyFamilyUpdates() throws Exception {
        Activity chat = chatWithMember();
        JSONObject packet = new JSONObject();
        packet.put("name", "恭喜发财");
        packet.put("status", 0);
        packet.put("scene", "family");
        int id = server.store.insert("red_packets", packet).getIntValue("id");
        JSONObject msg = new JSONObject();
        msg.put("family_id", familyId);
        msg.put("content_type", "red_packet");
        msg.put("red_packet", server.store.table("red_packets").get(id));
        member.call("FamilyApi.sendMessage", msg);
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        View[] row = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(R.id.rl_red_packet);
                row[0] = v != null ? v : row[0];
            }
            return row[0] != null;
        });
        tap(row[0]);
        android.app.Dialog dialog = awaitDialog(com.bravatro.kiwi.dialog.RedPacketDialog.class);
        // a packet update counts only from the family and below status 4
        String[][] updates = {{"group", "1"}, {"family", "4"}, {"family", "1"}};
        for (String[] u : updates) {
            com.app.model.protocol.bean.RedPacket update = new com.app.model.protocol.bean.RedPacket("", u[0], "");
            update.setId(id);
            update.setStatus(Integer.parseInt(u[1]));
            org.greenrobot.eventbus.EventBus.getDefault().post(update);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals(u == updates[2], list.findViewById(R.id.rl_red_packet).isSelected());
        }
        // G12.1: the packet is all taken: opened, it shows the expired mark and no amount
        assertFalse(dialog.findViewById(R.id.tv_red_packet_value).isShown());
        tap(dialog.findViewById(R.id.iv_open));
        await(() -> dialog.findViewById(R.id.iv_expired).isShown());
        assertFalse(dialog.findViewById(R.id.tv_red_packet_value).isShown());
    }
}
