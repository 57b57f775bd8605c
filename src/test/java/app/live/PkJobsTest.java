package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.kiwi.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.live.fight.PkState;
import app.live.live.LiveRoomPresenter;
import app.live.live.LiveWidgetKiwi;
import live.dialog.pk_invite.LiveInviteConfirmDialog;
import live.dialog.pk_invite.LivePKInviteDialog;
import standin.PkHandlers;

/** G5.11, G5.12, G6.4, G6.24, G6.25: PK between two anchors, seen by the anchor and by a viewer. */
public class PkJobsTest extends LiveTest {

    @After
    public void restoreTimes() {
        PkHandlers.fightSeconds = 300;
        PkHandlers.punishSeconds = 60;
    }

    private JSONObject roomOf(int userId) {
        for (JSONObject room : server.store.table("live_rooms").values()) {
            if (room.getIntValue("user_id") == userId) {
                return room;
            }
        }
        return null;
    }

    private JSONObject lastFight() {
        JSONObject last = null;
        for (JSONObject f : server.store.table("pk_fights").values()) {
            last = f;
        }
        return last;
    }

    /** Another user opens their room to PK and goes live. */
    private JSONObject goLivePk(Remote anchor) {
        JSONObject room = goLive(anchor);
        anchor.call("LiveRoomApi.fetchGeneralStatus", room.getString("id"), "1");
        return room;
    }

    /** Taps the more menu's entry with the title. */
    private static void menu(Activity live, String title) {
        tap(live.findViewById(R.id.iv_menu));
        RecyclerView menu = dialog(app.live.dialog.MoreMenuDialogKiwi.class).findViewById(R.id.rv_menu);
        laidOut(menu);
        View item = withText(menu, title);
        while (item.getParent() != menu) {
            item = (View) item.getParent();
        }
        tap(item);
    }

    /** The anchor opens PK from the more menu. */
    private static void openPk(Activity live) {
        menu(live, "开启PK");
        await(() -> live.findViewById(R.id.iv_pk).getVisibility() == View.VISIBLE);
    }

    /** Pushes a fight event to the user as the server would, then a tip; returns once the tip is shown (both handled). */
    private void pushFight(int user, JSONObject event) {
        server.store.push(user, "live_fight", event);
        JSONObject tip = new JSONObject();
        tip.put("action", "tips");
        tip.put("tips", "tip " + System.nanoTime());
        server.store.push(user, "live_fight", tip);
        await(() -> tip.getString("tips").equals(ShadowToast.getTextOfLatestToast()));
    }

    private static LiveRoomPresenter presenter(Activity live) {
        return (LiveRoomPresenter) ((LiveWidgetKiwi) live.findViewById(R.id.widget_live)).getPresenter();
    }

    /** Opens the PK button's opponent list and waits for its rows. */
    private RecyclerView openInviteList(Activity live, int rows) {
        tap(live.findViewById(R.id.iv_pk));
        LivePKInviteDialog invite = dialog(LivePKInviteDialog.class);
        RecyclerView list = invite.findViewById(R.id.recyclerview);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        laidOut(list);
        return list;
    }

    /** G6.24 + G5.11 + G5.12: the anchor invites another anchor from the PK list, who accepts; a begin with a negative
     * fight id changes nothing; the relay comes up, the fight runs with a viewer's gift on the score bar (a score with
     * total 0 leaves it), the anchor mutes the opponent, can't switch PK off (G5.10), and the back key asks about the PK (G5.14:
     * "think again" keeps the room); punishment shows the result, the ace on the
     * winner's side, and the once-more prompt, whose answer invites the other again: a second round matches, then it closes. */
    @Test
    public void fullPkRound() throws Exception {
        Remote other = register("13900000021");
        JSONObject otherRoom = goLivePk(other);
        Activity live = startLive(openLiveTab("13900000022").getView());
        int me = com.app.model.RuntimeData.getInstance().getUser().getId();
        LiveRoomPresenter presenter = presenter(live);
        openPk(live);

        RecyclerView list = openInviteList(live, 1);
        tap(list.getChildAt(0).findViewById(R.id.tv_invite));
        await(() -> presenter.getPkState().getValue() == PkState.STATE_INVITING);
        JSONObject fight = lastFight();
        assertEquals("inviting", fight.getString("status"));
        assertTrue(server.store.takeEvents(other.id, 0).toString().contains("\"invite\""));

        PkHandlers.fightSeconds = 8;
        PkHandlers.punishSeconds = 8;
        other.call("LiveRoomApi.fetchRoomBase", fight.getIntValue("id"), 1);
        await(() -> presenter.getPkState().getValue() == PkState.STATE_MATCHING);
        View pkView = live.findViewById(R.id.live_pk_view);
        assertEquals(View.VISIBLE, pkView.getVisibility());
        JSONObject negative = new JSONObject();
        negative.put("action", "pk_begin");
        negative.put("fight_id", -1);
        pushFight(me, negative);
        assertEquals(PkState.STATE_MATCHING, presenter.getPkState().getValue());

        // the RTC engine reports the other anchor's relayed stream; the other anchor's app reports its own
        ((LiveWidgetKiwi) live.findViewById(R.id.widget_live)).onAgoraEvent(50, other.id, "");
        other.call("LiveRoomApi.fetchRoomBaseWithTag", otherRoom.getIntValue("id"), fight.getIntValue("id"), "");
        await(() -> presenter.getPkState().getValue() == PkState.STATE_ACTIVE);
        assertEquals(1, ((android.view.ViewGroup) pkView.findViewById(R.id.rl_pk_other)).getChildCount());
        assertEquals(fight.getIntValue("id"), roomOf(me).getIntValue("fight_id"));

        Remote viewer = register("13900000023");
        diamonds(viewer.id, 2);
        viewer.call("LiveRoomApi.fetchRoomByIdAndKey", me, "");
        viewer.call("GiftApi.fetchGiftsByFilter", "live", roomOf(me).getString("id"));
        int giftId = server.store.table("gifts").keySet().iterator().next();
        viewer.call("GiftApi.sendGift", giftId, "live", roomOf(me).getString("id"), me, 2, "");
        TextView mine = pkView.findViewById(R.id.tv_our_contribution);
        await(() -> mine.getText().toString().equals("我方 2"));
        JSONObject zero = new JSONObject();
        zero.put("action", "update_score");
        zero.put("fight_id", fight.getIntValue("id"));
        zero.put("score", 9);
        pushFight(me, zero);
        assertEquals("我方 2", mine.getText().toString());
        tap(pkView.findViewById(R.id.iv_other_mute));
        assertEquals(live.getString(R.string.close_other_anchor_mic), ShadowToast.getTextOfLatestToast());
        await(() -> Integer.valueOf(0).equals(fight.getJSONObject("mic").getInteger(roomOf(me).getString("id"))));
        menu(live, "关闭PK");
        assertEquals("您正在PK中，不能关闭入口", ShadowToast.getTextOfLatestToast());
        live.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
        app.live.dialog.ExitLiveDialog exit = dialog(app.live.dialog.ExitLiveDialog.class);
        assertEquals("当前处于PK状态，请确认是否需要\n【关闭直播间】", ((TextView) exit.findViewById(R.id.tv_content)).getText().toString());
        tap(exit.findViewById(R.id.tv_exit));
        assertTrue(!exit.isShowing() && !live.isFinishing());

        await(() -> presenter.getPkState().getValue() == PkState.STATE_FINISHED);
        assertEquals(View.VISIBLE, pkView.findViewById(R.id.iv_pk_my_result).getVisibility());
        // 2 to 0: the ace marks our side, the winner's
        assertEquals(View.VISIBLE, pkView.findViewById(R.id.iv_our_ace).getVisibility());
        assertEquals(View.GONE, pkView.findViewById(R.id.iv_other_ace).getVisibility());
        await(() -> dialog(app.live.dialog.InviteAgainDialog.class) != null);
        int fights = server.store.table("pk_fights").size();
        tap(dialog(app.live.dialog.InviteAgainDialog.class).findViewById(R.id.tv_response));
        await(() -> server.store.table("pk_fights").size() == fights + 1);
        JSONObject second = lastFight();
        StringBuilder toOther = new StringBuilder(); // the invite is pushed just after the new fight is stored
        await(() -> toOther.append(server.store.takeEvents(other.id, 0)).toString().contains("once_more_invite"));
        other.call("LiveRoomApi.fetchRoomBase", second.getIntValue("id"), 1);
        await(() -> presenter.getPkState().getValue() == PkState.STATE_MATCHING
                && presenter.getFight().getFight_id() == second.getIntValue("id"));
        other.call("LiveRoomApi.fetchRoomById", second.getIntValue("id"));
        await(() -> presenter.getPkState().getValue() == PkState.STATE_IDLE);
        assertEquals(View.GONE, pkView.getVisibility());
        assertEquals(0, roomOf(me).getIntValue("fight_id"));
    }

    /** The anchor invites the other, who accepts, and both report the relay: the PK runs; returns the fight's id. */
    private int fight(Remote anchor, JSONObject room, Remote other, JSONObject otherRoom) {
        JSONObject fight = anchor.call("LiveRoomApi.fetchLiveFightByKey", room.getString("id"), otherRoom.getIntValue("id"), "");
        int fightId = fight.getIntValue("fight_id");
        other.call("LiveRoomApi.fetchRoomBase", fightId, 1);
        anchor.call("LiveRoomApi.fetchRoomBaseWithTag", room.getIntValue("id"), fightId, "");
        other.call("LiveRoomApi.fetchRoomBaseWithTag", otherRoom.getIntValue("id"), fightId, "");
        return fightId;
    }

    private JSONObject stored(JSONObject room) {
        return server.store.table("live_rooms").get(room.getIntValue("id"));
    }

    /** G6.4: in a room without a PK the PK panel is hidden; it shows once the anchor's PK begins. */
    @Test
    public void pkPanelOnlyWhilePkRuns() {
        Remote other = register("13900000061");
        JSONObject otherRoom = goLivePk(other);
        Remote anchor = register("13900000062");
        JSONObject room = goLivePk(anchor);
        login("13900000063");
        Activity see = join(room);
        await(() -> see.findViewById(R.id.tv_follow) != null && see.findViewById(R.id.tv_follow).isShown()); // the room is entered
        View pkView = see.findViewById(R.id.see_live_pk_view);
        assertEquals(View.GONE, pkView.getVisibility());
        fight(anchor, room, other, otherRoom);
        await(() -> pkView.getVisibility() == View.VISIBLE);
    }

    /** G6.1: a viewer of a room in PK opens the opponent's card from the PK panel and enters their live: the viewer
     * leaves the room and watches the opponent's, on the page appended for it. */
    @Test
    public void viewerGoesToOpponentsLive() {
        Remote other = register("13900000071");
        JSONObject otherRoom = goLivePk(other);
        Remote anchor = register("13900000072");
        JSONObject room = goLivePk(anchor);
        fight(anchor, room, other, otherRoom);
        int me = login("13900000073").getId();
        Activity see = join(room);
        await(() -> see.findViewById(R.id.see_live_pk_view) != null && see.findViewById(R.id.see_live_pk_view).isShown());
        View pkView = see.findViewById(R.id.see_live_pk_view);
        tap(pkView.findViewById(R.id.view_other_cover));
        View enter = dialog(k.i.w.i.m.live.userdetail.UserDetailDialog.class).findViewById(R.id.tv_enter_other_live);
        await(() -> enter.getVisibility() == View.VISIBLE);
        tap(enter);
        await(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the pager moves on posted steps
            return stored(otherRoom).getJSONArray("online").contains(me) && !stored(room).getJSONArray("online").contains(me);
        });
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, ((androidx.viewpager2.widget.ViewPager2) see.findViewById(R.id.vp2)).getCurrentItem());
        assertTrue(stored(otherRoom).getJSONArray("online").contains(me));
    }

    /** G6.24: an invite from another anchor opens the confirm dialog; refusing answers 0 and the inviter is told.
     * The anchor's own invite, tapped again, asks to withdraw it; a row already in a PK can't be invited. */
    @Test
    public void inviteRefuseAndWithdraw() throws Exception {
        Remote other = register("13900000031");
        JSONObject otherRoom = goLivePk(other);
        Activity live = startLive(openLiveTab("13900000032").getView());
        int me = com.app.model.RuntimeData.getInstance().getUser().getId();
        LiveRoomPresenter presenter = presenter(live);
        openPk(live);

        other.call("LiveRoomApi.fetchLiveFightByKey", otherRoom.getString("id"), roomOf(me).getIntValue("id"), "");
        await(() -> dialog(LiveInviteConfirmDialog.class) != null && dialog(LiveInviteConfirmDialog.class).isShowing());
        assertEquals(PkState.STATE_READY, presenter.getPkState().getValue());
        tap(dialog(LiveInviteConfirmDialog.class).findViewById(R.id.tv_refuse));
        await(() -> presenter.getPkState().getValue() == PkState.STATE_IDLE);
        assertEquals("refused", lastFight().getString("status"));
        assertTrue(server.store.takeEvents(other.id, 0).toString().contains("reject_invite"));

        RecyclerView list = openInviteList(live, 1);
        tap(list.getChildAt(0).findViewById(R.id.tv_invite));
        await(() -> presenter.getPkState().getValue() == PkState.STATE_INVITING);
        tap(live.findViewById(R.id.iv_pk));
        confirm(dialog(com.app.dialog.CommonDialog.class));
        await(() -> "cancelled".equals(lastFight().getString("status")) && presenter.getPkState().getValue() == PkState.STATE_IDLE);
        assertTrue(server.store.takeEvents(other.id, 0).toString().contains("cancel_invite"));

        // a third anchor fights the other one: its row is marked and a tap on it sends nothing
        Remote third = register("13900000033");
        JSONObject thirdRoom = goLivePk(third);
        third.call("LiveRoomApi.fetchLiveFightByKey", thirdRoom.getString("id"), otherRoom.getIntValue("id"), "");
        int fights = server.store.table("pk_fights").size();
        dialog(LivePKInviteDialog.class).dismiss();
        list = openInviteList(live, 2);
        for (int i = 0; i < 2; i++) {
            View invite = list.getChildAt(i).findViewById(R.id.tv_invite);
            if (invite.isSelected()) {
                tap(invite);
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals(fights, server.store.table("pk_fights").size());
        assertEquals(PkState.STATE_IDLE, presenter.getPkState().getValue());
    }

    /** G6.4 + G6.25: a viewer entering a room in PK loads the fight (ACTIVE, split screen, the gift giver in the room's
     * contribution list); a tap on it opens the ranking with both teams, whose rows open their givers' cards; the anchor
     * ends the PK and the panel goes. */
    @Test
    public void viewerSeesPkAndRanking() {
        Remote other = register("13900000041");
        JSONObject otherRoom = goLivePk(other);
        Remote anchor = register("13900000042");
        JSONObject room = goLivePk(anchor);
        int fightId = fight(anchor, room, other, otherRoom);
        Remote fan = register("13900000043");
        diamonds(fan.id, 3);
        fan.call("GiftApi.fetchGiftsByFilter", "live", room.getString("id"));
        int giftId = server.store.table("gifts").keySet().iterator().next();
        fan.call("GiftApi.sendGift", giftId, "live", room.getString("id"), anchor.id, 3, "");
        Remote rival = register("13900000045");
        diamonds(rival.id, 1);
        rival.call("GiftApi.fetchGiftsByFilter", "live", otherRoom.getString("id"));
        rival.call("GiftApi.sendGift", giftId, "live", otherRoom.getString("id"), other.id, 1, "");

        androidx.fragment.app.Fragment tabs = openLiveTab("13900000044");
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : tabs.getChildFragmentManager().getFragments()) {
                RecyclerView rv = f.getView() == null ? null : f.getView().findViewById(R.id.recyclerview);
                if (rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3) {
                    list[0] = rv;
                }
            }
            return list[0] != null;
        });
        laidOut(list[0]);
        tap(list[0].getChildAt(list[0].getChildCount() - 1));
        Activity see = awaitOpened();
        View pkView = see.findViewById(R.id.see_live_pk_view);
        await(() -> pkView.getVisibility() == View.VISIBLE);
        TextView mine = pkView.findViewById(R.id.tv_our_contribution);
        await(() -> "我方 3".equals(mine.getText().toString()));
        RecyclerView contributors = pkView.findViewById(R.id.recyclerview_my_contribution);
        laidOut(contributors);
        tap(contributors.getChildAt(0));
        live.dialog.pk_rank.LivePKRankingDialog ranking = dialog(live.dialog.pk_rank.LivePKRankingDialog.class);
        RecyclerView ranks = ranking.findViewById(R.id.rv_rank);
        // each team's row opens its giver's card
        for (Remote giver : new Remote[]{fan, rival}) {
            android.app.Dialog card = dialog(k.i.w.i.m.live.userdetail.UserDetailDialog.class);
            if (card != null) {
                card.dismiss();
                tap(ranking.findViewById(R.id.tv_other_rank));
            }
            await(() -> ranks.getAdapter() != null && ranks.getAdapter().getItemCount() == 1 && ranks.getChildCount() == 1
                    && ((TextView) ranks.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString()
                    .equals(server.store.user(giver.id).getString("nickname")));
            tap(ranks.getChildAt(0).findViewById(R.id.iv_avatar));
            await(() -> dialog(k.i.w.i.m.live.userdetail.UserDetailDialog.class) != card);
        }

        anchor.call("LiveRoomApi.fetchRoomById", fightId);
        await(() -> pkView.getVisibility() != View.VISIBLE);
        assertEquals(0, server.store.table("live_rooms").get(room.getIntValue("id")).getIntValue("fight_id"));
    }
}
