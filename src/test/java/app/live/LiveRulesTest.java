package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import com.app.dialog.CommonDialog;

/** The rules watching rests on: the VIP room-full gate (-401) and the kick-out exit. */
public class LiveRulesTest extends LiveTest {

    /** Opens the anchor's room the way the lists do (joinLiveRoom with the room list). */
    private Activity watch(JSONObject room) {
        BaseNavigator.getInstance().joinLiveRoom(rooms(room));
        return awaitOpened();
    }

    private static LiveRoomP rooms(JSONObject room) {
        Room r = new Room();
        r.setId(room.getString("id"));
        r.setUser_id(room.getIntValue("user_id"));
        LiveRoomP rooms = new LiveRoomP();
        rooms.setRooms(new java.util.ArrayList<>(Collections.singletonList(r)));
        return rooms;
    }

    /** G5.17: a non-VIP meets a full room (-401): the non-cancelable "room is full" sheet, and no seat in the room. */
    @Test
    public void fullRoomNeedsVip() {
        JSONObject room = goLive(register("13900000021"));
        JSONObject stored = server.store.table("live_rooms").get(room.getIntValue("id"));
        for (int i = 0; i < LIVE_CAPACITY; i++) {
            stored.getJSONArray("online").add(50000 + i);
        }
        login("13900000022");
        watch(room);
        await(() -> dialog(CommonDialog.class) != null);
        CommonDialog full = dialog(CommonDialog.class);
        assertFalse(Shadows.shadowOf(full).isCancelable());
        assertNotNull(withText(full.getWindow().getDecorView(), "直播间爆满了，开通贵族即可进入"));
        assertFalse(stored.getJSONArray("online").contains(RuntimeData.getInstance().getUser().getId()));
    }

    /** G6.3 kick-out (G6.20): a manager of the room kicks the viewer; the viewer is told why and the screen closes;
     * coming back is refused with the reason and the screen closes again (G6.2). */
    @Test
    public void kickedViewerLeaves() {
        Remote anchor = register("13900000031");
        JSONObject room = goLive(anchor);
        Remote manager = register("13900000033");
        anchor.call("LiveRoomApi.submitRoomRequest", room.getString("id"), String.valueOf(manager.id), "manager");
        login("13900000032");
        Activity see = watch(room);
        int me = RuntimeData.getInstance().getUser().getId();
        JSONObject stored = server.store.table("live_rooms").get(room.getIntValue("id"));
        await(() -> stored.getJSONArray("online").contains(me));
        manager.call("LiveRoomApi.submitRoomRequest", room.getString("id"), String.valueOf(me), "kick_out");
        await(() -> "您已被踢出直播间".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(see.isFinishing());
        await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return see.isFinishing();
        });
        assertTrue(stored.getJSONArray("kicked").contains(me));

        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(see);
        Activity again = watch(room);
        await(() -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return again.isFinishing() && "您已被踢出直播间".equals(ShadowToast.getTextOfLatestToast());
        });
        assertFalse(stored.getJSONArray("online").contains(me));
    }

    /** G6.1: while a call rings no room opens; G6.2: in a call taken on another device the server answers -301: the
     * conflict dialog's cancel ends that call and enters the room. */
    @Test
    public void callKeepsViewerOut() throws Exception {
        JSONObject room = goLive(register("13900000051"));
        Remote caller = register("13900000052");
        int me = login("13900000053").getId();
        JSONObject call = caller.call("CallApi.startCall", me, "video");
        await(() -> com.app.calldialog.CallDialogManager.getInstance().isInCall());
        BaseNavigator.getInstance().joinLiveRoom(rooms(room));
        assertEquals("正在通话中，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(opened());
        caller.call("CallApi.respondCall", call.getString("id"), "cancel");
        await(() -> !com.app.calldialog.CallDialogManager.getInstance().isInCall());

        JSONObject other = register("13900000053").call("CallApi.startCall", caller.id, "video");
        caller.call("CallApi.respondCall", other.getString("id"), "accept");
        watch(room);
        await(() -> dialog(CommonDialog.class) != null);
        CommonDialog conflict = dialog(CommonDialog.class);
        assertNotNull(withText(conflict.getWindow().getDecorView(), "您正在通话中，是否退出直播间？"));
        tap(withText(conflict.getWindow().getDecorView(), "取消"));
        JSONObject stored = server.store.table("live_rooms").get(room.getIntValue("id"));
        await(() -> stored.getJSONArray("online").contains(me));
        assertEquals("close", server.store.table("call_dialogs").get(other.getIntValue("id")).getString("action"));
    }

    /** G5.2 / G6.1: the broadcast screen without its room, and the watching screen without its rooms, close at once. */
    @Test
    public void screensWithoutTheirRoomClose() {
        login("13900000041");
        BaseNavigator.getInstance().openStartLive(null);
        assertTrue(awaitOpened().isFinishing());
        assertTrue(org.robolectric.Robolectric.buildActivity(k.i.w.i.m.assemble.activity.KiwiSeeLiveActivity.class).create().get()
                .isFinishing());
    }

    private static final int LIVE_CAPACITY = 100;
}
