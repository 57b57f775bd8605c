package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.live.dialog.LivePrepareDialogKiwi;
import com.app.calldialog.CallDialogManager;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import k.i.w.i.m.live.userdetail.UserDetailDialog;
import k.i.w.i.m.assemble.activity.KiwiFinishLiveActivity;

/** G5: the anchor's side — prepare, go live, the room's chat, likes and gifts, close and the summary. */
public class AnchorJobsTest extends LiveTest {

    /** Live tab (empty list: G6.23) start_live -> prepare dialog -> 3-2-1 -> the room goes live; returns the broadcast screen. */
    private Activity goLiveFromTab(String phone) throws Exception {
        androidx.fragment.app.Fragment tabs = openLiveTab(phone);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list lays out its header
            return tabs.getChildFragmentManager().getFragments().stream().anyMatch(f -> {
                RecyclerView list = f.getView() == null ? null : f.getView().findViewById(R.id.recyclerview);
                return list != null && withText(list, "暂时没人直播") != null;
            });
        });
        return startLive(tabs.getView());
    }

    /** The chat row that reads text. */
    private static View row(ViewGroup list, String text) {
        View item = withText(list, text);
        while (item.getParent() != list) {
            item = (View) item.getParent();
        }
        return item;
    }

    private JSONObject myRoom() {
        return server.store.table("live_rooms").values().iterator().next();
    }

    /** G5.1: while a call rings the prepare dialog does not open; its beauty button opens the beauty panel in place of the
     * options; a call that rings while it is open reaches only the server,
     * which refuses the room with -301 once the anchor closes and opens it again: the reason dialog shows and its confirm closes
     * the prepare dialog, with nothing opened. */
    @Test
    public void prepareRefusedInACall() throws Exception {
        View page = openLiveTab("13900000005").getView();
        // the call manager is a process-wide singleton: a fresh start of the app holds no screen of an earlier test as its listener
        CallDialogManager.getInstance().release();
        int me = com.app.model.RuntimeData.getInstance().getUser().getId();
        Remote caller = register("13900000006");
        JSONObject call = caller.call("CallApi.startCall", me, "video");
        await(() -> CallDialogManager.getInstance().isCalling());
        tap(page.findViewById(R.id.start_live));
        assertNull(dialog(LivePrepareDialogKiwi.class));
        caller.call("CallApi.respondCall", call.getIntValue("id"), "cancel");
        await(() -> !CallDialogManager.getInstance().isCalling());

        tap(page.findViewById(R.id.start_live));
        LivePrepareDialogKiwi prepare = dialog(LivePrepareDialogKiwi.class);
        tap(prepare.findViewById(R.id.ll_beauty));
        reachable(prepare.findViewById(R.id.beauty_control_view));
        assertFalse(prepare.findViewById(R.id.ll_options).isShown());
        int events = pushed();
        caller.call("CallApi.startCall", me, "video");
        await(() -> pushed() > events);
        assertFalse(CallDialogManager.getInstance().isCalling());
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        tap(prepare.findViewById(R.id.iv_close));
        assertFalse(prepare.isShowing());
        await(() -> reason() != null);
        confirm(reason());
        tap(page.findViewById(R.id.start_live));
        LivePrepareDialogKiwi again = dialog(LivePrepareDialogKiwi.class);
        await(() -> reason() != null);
        confirm(reason());
        assertFalse(again.isShowing());
        assertTrue(server.store.table("live_rooms").values().stream().allMatch(room -> room.getIntValue("status") == 0));
    }

    /** Closing the prepare dialog during its 3-2-1 keeps the room off the air: no live page opens and the room stays closed. */
    @Test
    public void closingDuringTheCountdownDoesNotGoLive() throws Exception {
        View page = openLiveTab("13900000009").getView();
        tap(page.findViewById(R.id.start_live));
        LivePrepareDialogKiwi prepare = dialog(LivePrepareDialogKiwi.class);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        tap(prepare.findViewById(R.id.ll_prepare_live));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        tap(prepare.findViewById(R.id.iv_close));
        assertFalse(prepare.isShowing());
        // the count would have ended by now, and its room update been answered once the client's requests are done
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        awaitRequests();
        ShadowLooper.idleMainLooper();
        assertNull(opened());
        assertTrue(server.store.table("live_rooms").values().stream().allMatch(room -> room.getIntValue("status") == 0));
    }

    /** The camera and microphone refused once on the prepare dialog (the system may ask again), the anchor still
     * goes live; the live page asks again through itself, and once allowed its video joins the channel. */
    @Test
    public void livePageAsksForTheCameraThroughItself() throws Exception {
        View page = openLiveTab("13900000008").getView();
        String[] call = {android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO};
        Shadows.shadowOf(main.getApplication()).denyPermissions(call);
        for (String permission : call) {
            Shadows.shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        tap(page.findViewById(R.id.start_live));
        LivePrepareDialogKiwi prepare = dialog(LivePrepareDialogKiwi.class);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        answerPermissions(main, false);
        tap(prepare.findViewById(R.id.ll_prepare_live));
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        Activity live = awaitOpened();
        assertFalse(com.app.xagoravideo.AgoraVideoManager.getInstance().isJoined());
        answerPermissions(live, true);
        await(() -> com.app.xagoravideo.AgoraVideoManager.getInstance().isJoined());
    }

    /** G5.6: the anchor's gift button opens the gift panel; the gift picked there is sent in the room, the panel closes. */
    @Test
    public void anchorSendsGiftFromPanel() throws Exception {
        Activity live = startLive(openLiveTab("13900000007").getView());
        String me = String.valueOf(com.app.model.RuntimeData.getInstance().getUser().getId());
        diamonds(Integer.parseInt(me), 10);
        tap(live.findViewById(R.id.iv_send_gift));
        View panel = live.findViewById(R.id.giftview);
        RecyclerView gifts = panel.findViewById(R.id.rv_gifts);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the panel lays out its gifts
            return panel.isShown() && gifts.getChildCount() == 4;
        });
        tap(gifts.getChildAt(1));
        tap(panel.findViewById(R.id.tv_send_gift));
        await(() -> myRoom().getJSONObject("scores").getIntValue(me) == 10);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** The -301 reason dialog that is showing, or null. */
    private static Dialog reason() {
        com.app.dialog.CommonDialog d = dialog(com.app.dialog.CommonDialog.class);
        return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), "正在通话中，请稍后再试") != null ? d : null;
    }

    /** The push events the app has taken so far. */
    private static int pushed() {
        return Integer.parseInt(com.app.event.EventRegistry.getInstance().getStatusReport().replaceAll(".* events=(\\d+) .*", "$1"));
    }

    /** G5.1-G5.6, G5.14, G5.16: go live, a noble viewer's entry (VIP banner, online count), flying barrage and gifts reach the chat, the top bar's
     * takings and the station banner; a chat of another room is ignored (G5.3); without banners the slider stays hidden (G5.8); the anchor chats and is liked (a heart floats up for each tap), then
     * closes the room and sees the summary with the giver, whose tile opens their page; without a room id the
     * summary closes at once; a tap on a chat without a sender opens no card (G5.7), the sender's card opens their medals, and its private chat does nothing before the profile is in (G6.13), and
     * of two red packets only the one from the room shows (G5.6). */
    @Test
    public void broadcastChatLikesGiftsAndClose() throws Exception {
        Activity live = goLiveFromTab("13900000001");
        assertTrue(live.getClass().getName(), live.getClass().getSimpleName().equals("KiwiStartLiveActivity"));
        String roomId = myRoom().getString("id");
        com.torviren.livemessage.views.RoomChatView chat = live.findViewById(R.id.roomChatView);

        List<View> entries = added(live.findViewById(R.id.ll_vip_message));
        List<View> flying = added(live.findViewById(R.id.barrage_view));
        Remote viewer = register("13900000002");
        server.store.user(viewer.id).put("noble_level", 1);
        server.store.user(viewer.id).put("medals", com.alibaba.fastjson.JSON.parseArray("[{\"id\":1,\"name\":\"勋章\"}]"));
        viewer.call("LiveRoomApi.fetchRoomByIdAndKey", myRoom().getIntValue("user_id"), "");
        await(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() >= 1);
        String nickname = server.store.user(viewer.id).getString("nickname");
        await(() -> entries.size() == 1);
        assertEquals(nickname, ((TextView) entries.get(0).findViewById(R.id.tv_nickname)).getText().toString());
        TextView online = live.findViewById(R.id.tv_onine_num);
        await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return "1".equals(online.getText().toString());
        });

        int before = chat.getAdapter().getItemCount();
        JSONObject other = new JSONObject();
        other.put("room_id", "999999");
        other.put("content_type", "normal");
        other.put("content", "别的房间");
        server.store.push(myRoom().getIntValue("user_id"), "room_chats", other);
        JSONObject notice = new JSONObject();
        notice.put("room_id", roomId);
        notice.put("content_type", "normal");
        notice.put("content", "系统消息");
        server.store.push(myRoom().getIntValue("user_id"), "room_chats", notice);
        tap(live.findViewById(R.id.item_inputbox_fake));
        EditText input = live.findViewById(R.id.et_content);
        input.setText("大家好");
        tap(live.findViewById(R.id.tv_send));
        await(() -> chat.getAdapter().getItemCount() == before + 2);
        laidOut(chat);
        tap(row(chat, "系统消息"));
        assertNull(dialog(UserDetailDialog.class));
        // the viewer's card: while its profile is on its way, private chat does nothing
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        standin.StandInServer.Handler roomUser = server.handler("LiveRoomApi.fetchRoomUser");
        server.route("LiveRoomApi.fetchRoomUser", r -> {
            try {
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return roomUser.handle(r);
        });
        tap(row(chat, nickname + " 进入直播间"));
        UserDetailDialog card = dialog(UserDetailDialog.class);
        assertNotNull(card);
        tap(card.findViewById(R.id.tv_private_chat));
        assertNull(Shadows.shadowOf(live).getNextStartedActivity());
        held.countDown();
        await(() -> card.findViewById(R.id.arl_medal).isShown());
        tap(card.findViewById(R.id.view_medal_top_click));
        assertTrue(Shadows.shadowOf(live).getNextStartedActivity().getComponent().getClassName().endsWith("KiwiMedalTabActivity"));
        card.dismiss();
        diamonds(viewer.id, 10 + 1 + 520);
        viewer.call("LiveRoomApi.fetchBarrageMessage", roomId, "flying", "text/normal", "飞屏");
        await(() -> flying.size() == 1);
        assertEquals("", input.getText().toString());

        List<View> hearts = added(live.findViewById(R.id.live_view));
        for (int i = 0; i < 3; i++) {
            tap(live.findViewById(R.id.zhubo_live_video));
        }
        assertEquals(3, hearts.size());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        await(() -> myRoom().getIntValue("likes") == 3);

        viewer.call("GiftApi.fetchGiftsByFilter", "live", roomId);
        int giftId = server.store.table("gifts").keySet().iterator().next();
        viewer.call("GiftApi.sendGift", giftId, "live", roomId, myRoom().getIntValue("user_id"), 1, "");
        await(() -> myRoom().getJSONObject("scores").size() == 1);
        int price = server.store.table("gifts").get(giftId).getIntValue("price");
        TextView profit = live.findViewById(R.id.tv_profit);
        await(() -> ("本场: " + price).equals(profit.getText().toString()));
        int car = server.store.table("gifts").values().stream().filter(g -> "跑车".equals(g.getString("title")))
                .findFirst().get().getIntValue("id");
        viewer.call("GiftApi.sendGift", car, "live", roomId, myRoom().getIntValue("user_id"), 1, "");
        TextView station = live.findViewById(R.id.station_giftView).findViewById(R.id.tv_desc);
        await(() -> station.getText().toString().contains("跑车"));
        JSONObject system = new JSONObject();
        system.put("scene", "system");
        server.store.push(myRoom().getIntValue("user_id"), "red", system);
        JSONObject packet = new JSONObject();
        packet.put("scene", "live");
        packet.put("scene_id", roomId);
        packet.put("name", "主播红包");
        server.store.insert("red_packets", packet);
        server.store.push(myRoom().getIntValue("user_id"), "red", packet);
        await(() -> dialog(RedPacketDialog.class) != null);
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RedPacketDialog).count());
        dialog(RedPacketDialog.class).dismiss();

        assertEquals(View.GONE, live.findViewById(R.id.slider_banner).getVisibility());
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm(dialog(com.app.dialog.CommonDialog.class));
        await(() -> myRoom().getIntValue("status") == 2 && live.isFinishing());
        Activity finish = awaitOpened();
        assertTrue(String.valueOf(finish), finish instanceof KiwiFinishLiveActivity);
        TextView diamonds = finish.findViewById(R.id.tv_diamond_earnings);
        await(() -> String.valueOf(price + 520).equals(diamonds.getText().toString()));
        assertEquals("1", ((TextView) finish.findViewById(R.id.tv_live_look_num)).getText().toString());
        RecyclerView givers = finish.findViewById(R.id.recyclerview);
        laidOut(givers);
        assertEquals("贡献：" + (price + 520), ((TextView) givers.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        tap(givers.getChildAt(0));
        String page = openedUrl(finish);
        assertTrue(page, page.endsWith("m/users/" + viewer.id));
        tap(finish.findViewById(R.id.tv_backhome));
        assertTrue(finish.isFinishing());

        BaseNavigator.getInstance().openFinishLive("", false);
        assertTrue(awaitOpened().isFinishing());
    }
}
