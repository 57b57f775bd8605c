/*
 * Drives one viewer through a live room's air drop against the test server. The anchor goes live,
 * a drop for that room is stored at 40%, and the viewer joins the room. The test checks the view's
 * bar and progress dialog, then pushes drops for this room and for another room, and then a full
 * drop that the viewer claims. The claim, and the report that the big icon played, are read back
 * from the object that insert returned. It ends by checking that the noble medal popup's go-to for
 * the room already open only shows a toast.
 */
package k.i.w.i.m.airdropview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.MedalWS;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.live.LiveTest;
import k.i.w.i.m.airdrop.AirDropDialog;
import k.i.w.i.m.airdrop.AirDropGiftDialog;
import k.i.w.i.m.airdrop.R;
import k.i.w.i.m.upgrade_remind.MedalNobleLightUpRemindDialog;

/** G12.4: the air drop of a live room, as a viewer sees it: progress, pushes for this room only, the claim. */
public class AirDropJobsTest extends LiveTest {

    /**
     * Builds a drop for the "room" scene, with the room id as a string in scene_id. The pushes
     * below are matched to the open room through that field. progress_bar is a percentage, so 40
     * shows in the dialog as "空投进度 40%". The timeout, level and gift (3 of one kind) are the same
     * for every drop.
     */
    private static JSONObject drop(int roomId, int progress) {
        JSONObject drop = new JSONObject();
        drop.put("scene", "room");
        drop.put("scene_id", String.valueOf(roomId));
        drop.put("progress_bar", progress);
        drop.put("timeout", 60);
        drop.put("level", 1);
        JSONObject gift = new JSONObject();
        gift.put("name", "玫瑰");
        gift.put("num", 3);
        drop.put("gift", gift);
        return drop;
    }

    private void push(int userId, JSONObject drop) {
        server.store.push(userId, "airdrop", new JSONArray(java.util.List.of(drop)));
    }

    /** G12.4 (+ G12.9 in the room): a part-full drop opens its dialog; another room's push is skipped; this room's full push is claimed. */
    @Test
    public void viewerClaimsAirDrop() throws Exception {
        Remote anchor = register("13900001211");
        JSONObject room = goLive(anchor);
        int roomId = room.getIntValue("id");
        // The row is stored before the viewer joins, so the room the viewer opens already carries
        // 40%. The same object is edited and pushed again later.
        JSONObject row = server.store.insert("airdrops", drop(roomId, 40));
        openLiveTab("13900001212");
        // Read after openLiveTab has logged the viewer in; every push below is addressed to this
        // id.
        int me = RuntimeData.getInstance().getUser().getId();
        // The parsed LiveRoomP holds a rooms list with just the anchor's room.
        BaseNavigator.getInstance().joinLiveRoom(JSON.parseObject("{\"rooms\":[" + room + "]}", LiveRoomP.class));
        Activity see = awaitOpened();
        AirDropView airDrop = see.findViewById(R.id.air_drop_view);
        ProgressBar bar = airDrop.findViewById(R.id.pb_airdrop);
        View container = airDrop.findViewById(R.id.ll_airdrop_container);
        // Waits for both the value and the visible container before tapping, so the tap lands on a
        // shown view that already has a part-full drop.
        await(() -> bar.getProgress() == 40 && container.getVisibility() == View.VISIBLE);

        tap(airDrop);
        AirDropDialog state = dialog(AirDropDialog.class);
        assertNotNull(state);
        assertEquals("空投进度 40%", ((TextView) state.findViewById(R.id.tv_progress)).getText().toString());
        tap(state.findViewById(R.id.tv_confirm));
        assertFalse(state.isShowing());

        // mine keeps this room's scene_id at 60. other targets a room id 1000 higher at 90. The
        // bar must end on 60, not 90.
        JSONObject mine = new JSONObject(row);
        mine.put("progress_bar", 60);
        JSONObject other = drop(roomId + 1000, 90);
        server.store.push(me, "airdrop", new JSONArray(java.util.List.of(mine, other)));
        await(() -> bar.getProgress() == 60);
        // Runs any queued main-thread work before the assert, so a late handling of the other
        // room's 90 would show up here.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(60, bar.getProgress());

        // Full progress plus a big icon whose svga is served from the server's files route.
        row.put("progress_bar", 100);
        row.put("show_big_icon", true);
        row.put("level_big_icon_svga_url", server.url() + "/files/big.svga");
        push(me, new JSONObject(row));
        TextView button = airDrop.findViewById(R.id.tv_airdrop_get);
        // At 100 the button text changes to 立即领取. Waiting for it makes the tap below a claim
        // rather than a reopening of the progress dialog.
        await(() -> bar.getProgress() == 100 && "立即领取".equals(button.getText().toString()));
        tap(airDrop);
        await(() -> dialog(AirDropGiftDialog.class) != null && dialog(AirDropGiftDialog.class).isShowing());
        assertEquals("玫瑰 ×3", ((TextView) dialog(AirDropGiftDialog.class).findViewById(R.id.tv_name)).getText().toString());
        // The server adds the viewer's id to the row's claimed list when the claim arrives.
        assertTrue(row.getJSONArray("claimed").contains(me));
        // the big icon's playing is told to the server, which then answers the drop to this viewer without it
        await(() -> row.getJSONArray("big_icon_seen") != null && row.getJSONArray("big_icon_seen").contains(me));

        // G12.9 checked mistake: the noble medal popup's "go to" for the room the user is watching only tells so
        BaseNavigator.getInstance().showMedalUpgradeRemind(JSON.parseObject("{\"action\":\"noble_medal_light_up\",\"upgrade_info\":{"
                + "\"describe\":\"去直播间\",\"client_url\":\"url://m/live\",\"room_id\":\"" + roomId + "\"}}", MedalWS.class));
        MedalNobleLightUpRemindDialog noble = dialog(MedalNobleLightUpRemindDialog.class);
        tap(noble.findViewById(R.id.tv_go_to));
        assertEquals("你已在当前直播间", ShadowToast.getTextOfLatestToast());
        assertFalse(noble.isShowing());
        // No activity was started: the go-to only showed a toast and closed the popup.
        assertNull(org.robolectric.Shadows.shadowOf(see).getNextStartedActivity());
    }
}
