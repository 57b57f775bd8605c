package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.live.dialog.MoreMenuDialogKiwi;
import app.live.live.LiveWidgetKiwi;
import app.live.ranking.LiveRankingDialogKiwi;
import k.i.w.i.m.live.liveonlineuser.LiveOnlineUserDialogKiwi;
import k.i.w.i.m.live.userdetail.UserDetailDialog;

/** G5: the anchor's room extras — online and ranking lists, the more menu's PK switch, rectification, RTC events. */
public class AnchorMoreJobsTest extends LiveTest {

    /** The send button's double-tap filter is a process-wide static; each test is a fresh start of the app. */
    private static void resetFastClick() throws Exception {
        java.lang.reflect.Field last = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private JSONObject myRoom() {
        return server.store.table("live_rooms").values().iterator().next();
    }

    private static View menuItem(String title) {
        MoreMenuDialogKiwi menu = dialog(MoreMenuDialogKiwi.class);
        RecyclerView list = menu.findViewById(R.id.rv_menu);
        laidOut(list);
        View item = withText(list, title);
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** The row at a position of an option sheet (the code leaves most titles blank). */
    private static View row(com.app.dialog.OptionDialog sheet, int position) {
        android.view.ViewGroup content = sheet.findViewById(android.R.id.content);
        return ((android.view.ViewGroup) ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(2 * position);
    }

    /** G5.7/G6.12: the top info ranks the viewer's gift, the online count lists the viewer, whose card (G6.13)
     * mutes them; G6.14: its manager sheet (manager, mute, kick, cancel) makes them a manager after the confirm, cancel only
     * closes, the report sheet files the first reason, and kick removes them; G5.10: the menu's manager list holds them,
     * its muted list lifts the mute, and the PK switch turns PK on at once and off after the confirm. */
    @Test
    public void listsAndPkSwitch() {
        Activity live = startLive(openLiveTab("13900000081").getView());
        Remote viewer = register("13900000082");
        diamonds(viewer.id, 1);
        viewer.call("LiveRoomApi.fetchRoomByIdAndKey", myRoom().getIntValue("user_id"), "");
        viewer.call("GiftApi.fetchGiftsByFilter", "live", myRoom().getString("id"));
        int giftId = server.store.table("gifts").keySet().iterator().next();
        viewer.call("GiftApi.sendGift", giftId, "live", myRoom().getString("id"), myRoom().getIntValue("user_id"), 1, "");
        String nickname = server.store.user(viewer.id).getString("nickname");

        View top = live.findViewById(R.id.ll_top_info);
        await(() -> top.getTag(R.id.ll_top_info) != null);
        tap(top);
        LiveRankingDialogKiwi ranking = dialog(LiveRankingDialogKiwi.class);
        TextView first = ranking.findViewById(R.id.tv_nickname_first);
        await(() -> nickname.equals(first.getText().toString()));
        ranking.dismiss();

        tap(live.findViewById(R.id.tv_onine_num));
        LiveOnlineUserDialogKiwi online = dialog(LiveOnlineUserDialogKiwi.class);
        RecyclerView users = online.findViewById(R.id.rv_users);
        await(() -> users.getAdapter().getItemCount() == 1);
        laidOut(users);
        tap(users.getChildAt(0));
        UserDetailDialog card = dialog(UserDetailDialog.class);
        await(() -> nickname.equals(((TextView) card.findViewById(R.id.tv_nick_name)).getText().toString()));
        tap(card.findViewById(R.id.ll_forbidden));
        await(() -> myRoom().getJSONArray("banned").contains(viewer.id));
        tap(card.findViewById(R.id.tv_manager));
        int shown = ShadowDialog.getShownDialogs().size();
        tap(row(dialog(com.app.dialog.OptionDialog.class), 3));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        tap(card.findViewById(R.id.tv_manager));
        tap(row(dialog(com.app.dialog.OptionDialog.class), 0));
        confirm(dialog(com.app.dialog.CommonDialog.class));
        await(() -> myRoom().getJSONArray("managers").contains(viewer.id));
        tap(card.findViewById(R.id.tv_report));
        tap(row(dialog(com.app.dialog.OptionDialog.class), 0));
        await(() -> server.store.table("reports").values().stream()
                .anyMatch(f -> f.getIntValue("report_id") == viewer.id && "7".equals(f.getString("type"))));
        tap(card.findViewById(R.id.tv_manager));
        tap(row(dialog(com.app.dialog.OptionDialog.class), 2));
        confirm(dialog(com.app.dialog.CommonDialog.class));
        await(() -> myRoom().getJSONArray("kicked").contains(viewer.id) && !card.isShowing());
        tap(live.findViewById(R.id.iv_menu));
        tap(menuItem("场控列表"));
        RecyclerView managers = dialog(k.i.w.i.m.live.managerandbannder.MABDialogKiwi.class).findViewById(R.id.rv_users);
        await(() -> managers.getAdapter().getItemCount() == 1);
        dialog(k.i.w.i.m.live.managerandbannder.MABDialogKiwi.class).dismiss();
        tap(live.findViewById(R.id.iv_menu));
        tap(menuItem("禁言列表"));
        RecyclerView muted = dialog(k.i.w.i.m.live.managerandbannder.MABDialogKiwi.class).findViewById(R.id.rv_users);
        await(() -> muted.getAdapter().getItemCount() == 1);
        laidOut(muted);
        tap(muted.getChildAt(0).findViewById(R.id.tv_action));
        await(() -> !myRoom().getJSONArray("banned").contains(viewer.id) && muted.getAdapter().getItemCount() == 0);
        dialog(k.i.w.i.m.live.managerandbannder.MABDialogKiwi.class).dismiss();
        online.dismiss();

        JSONObject anchor = server.store.user(myRoom().getIntValue("user_id"));
        tap(live.findViewById(R.id.iv_menu));
        tap(menuItem("开启PK"));
        await(() -> anchor.getIntValue("fight_status") == 1 && live.findViewById(R.id.iv_pk).getVisibility() == View.VISIBLE);
        tap(live.findViewById(R.id.iv_menu));
        tap(menuItem("关闭PK"));
        confirm(dialog(com.app.dialog.ConfirmDialog.class));
        await(() -> anchor.getIntValue("fight_status") == 0 && live.findViewById(R.id.iv_pk).getVisibility() != View.VISIBLE);
    }

    /** G5.8: the room's banner and each of its ads open their pages; G5.13: a rectify notice shows the banner with its text, the end notice hides it; G5.9: share opens
     * the share sheet of the room; G5.15: reconnecting and
     * a poor network are told, and a joined report makes the anchor a broadcaster; an error after the screen is gone
     * rejoins nothing; G5.13: back from the background after leaving, the room's status shows the rectify banner; the room taken
     * down, a chat (G5.4), the status fetch (G5.13) and the close (G5.14) each toast the server's reason. */
    @Test
    public void rectifyAndConnection() throws Exception {
        JSONObject ad = new JSONObject();
        ad.put("type", "live_room");
        ad.put("redirect_url", server.url() + "/activity");
        server.store.insert("banners", ad);
        // the room's record holds one top and two side ads
        register("13900000091").call("LiveRoomApi.fetchCurrentRoom");
        myRoom().put("top_advertising_info", ads("top", 1));
        myRoom().put("side_advertising_info", ads("side", 2));
        Activity live = startLive(openLiveTab("13900000091").getView());
        android.view.ViewGroup slider = live.findViewById(R.id.slider_banner);
        await(() -> slider.getChildAt(0) instanceof android.view.ViewGroup
                && ((android.view.ViewGroup) slider.getChildAt(0)).getChildCount() > 0);
        tap(((android.view.ViewGroup) slider.getChildAt(0)).getChildAt(0));
        assertEquals(ad.getString("redirect_url"), openedUrl(live));
        adsOpen(live, live.findViewById(R.id.ll_top_advertising_info), myRoom().getJSONArray("top_advertising_info"));
        adsOpen(live, live.findViewById(R.id.ll_side_advertising_info), myRoom().getJSONArray("side_advertising_info"));

        int anchor = myRoom().getIntValue("user_id");
        JSONObject chat = new JSONObject();
        chat.put("room_id", myRoom().getString("id"));
        chat.put("content_type", "rectify");
        chat.put("content", "直播内容违规，请整改");
        server.store.push(anchor, "room_chats", chat);
        View banner = live.findViewById(R.id.rl_rectify);
        assertEquals(View.GONE, banner.getVisibility());
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("直播内容违规，请整改", ((TextView) live.findViewById(R.id.tv_rectify)).getText().toString());
        chat.put("content_type", "end_rectify");
        server.store.push(anchor, "room_chats", chat);
        await(() -> banner.getVisibility() == View.GONE);

        tap(live.findViewById(R.id.iv_share));
        await(() -> dialog(k.i.w.i.m.share.ShareImageDialog.class) != null);
        dialog(k.i.w.i.m.share.ShareImageDialog.class).dismiss();

        LiveWidgetKiwi widget = live.findViewById(R.id.widget_live);
        widget.onAgoraEvent(13, 0, "");
        assertEquals("正在重新连接", ShadowToast.getTextOfLatestToast());
        widget.onAgoraEvent(32, 0, "");
        assertEquals("当前网络不佳", ShadowToast.getTextOfLatestToast());
        widget.onAgoraEvent(-1, 0, "");
        assertTrue(com.app.xagoravideo.AgoraVideoManager.getInstance().isInChannel());

        // the anchor goes to the background, leaves, and the room is put under rectification meanwhile: back in front, its status is
        // fetched and shows the banner
        android.app.Instrumentation app = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        for (Activity screen : new Activity[]{live, main}) {
            app.callActivityOnPause(screen);
            app.callActivityOnStop(screen);
        }
        assertTrue(com.app.model.RuntimeData.getInstance().isBack());
        JSONObject room = myRoom();
        room.put("status", 4);
        room.put("describe", "请整改直播内容");
        chat.put("content_type", "leave");
        server.store.push(anchor, "room_chats", chat);
        JSONObject tip = new JSONObject();
        tip.put("action", "tips");
        tip.put("tips", "后台");
        server.store.push(anchor, "live_fight", tip);
        await(() -> "后台".equals(ShadowToast.getTextOfLatestToast()));
        app.callActivityOnRestart(live);
        app.callActivityOnStart(live);
        app.callActivityOnResume(live);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("请整改直播内容", ((TextView) live.findViewById(R.id.tv_rectify)).getText().toString());

        // the room is taken down: a chat, the status fetch and the close each toast the server's reason
        server.store.table("live_rooms").remove(room.getIntValue("id"));
        tap(live.findViewById(R.id.item_inputbox_fake));
        ((TextView) live.findViewById(R.id.et_content)).setText("在吗");
        resetFastClick();
        int[] toasts = {ShadowToast.shownToastCount()};
        java.util.function.BooleanSupplier toasted = () -> ShadowToast.shownToastCount() > toasts[0]
                && "直播间不存在".equals(ShadowToast.getTextOfLatestToast()) && (toasts[0] = ShadowToast.shownToastCount()) > 0;
        tap(live.findViewById(R.id.tv_send));
        await(toasted);
        app.callActivityOnPause(live);
        app.callActivityOnResume(live);
        await(toasted);
        live.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
        confirm(dialog(com.app.dialog.CommonDialog.class));
        await(toasted);
        assertFalse(live.isFinishing());

        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(live);
        // the closed screen sends its log of the show
        await(() -> !server.store.table("room_logs").isEmpty());
        com.app.xagoravideo.AgoraVideoManager.getInstance().init("app", 1, null);
        widget.onAgoraEvent(-1, 0, "");
        assertFalse(com.app.xagoravideo.AgoraVideoManager.getInstance().isInChannel());
    }
}
