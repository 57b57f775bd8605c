package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.live.dialog.LivePrepareDialogKiwi;
import k.i.w.i.m.assemble.activity.KiwiFinishLiveActivity;

/** G5: the anchor's side — prepare, go live, the room's chat, likes and gifts, close and the summary. */
public class AnchorJobsTest extends LiveTest {

    /** Live tab start_live -> prepare dialog -> 3-2-1 -> the room goes live; returns the broadcast screen. */
    private Activity goLiveFromTab(String phone) throws Exception {
        View page = openLiveTab(phone).getView();
        tap(page.findViewById(R.id.start_live));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof LivePrepareDialogKiwi);
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        tap(dialog.findViewById(R.id.ll_prepare_live));
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        return awaitOpened();
    }

    private JSONObject myRoom() {
        return server.store.table("live_rooms").values().iterator().next();
    }

    /** G5.1-G5.6, G5.14, G5.16: go live, a viewer's entry and gift reach the chat, the anchor chats and is liked,
     * then closes the room and sees the summary. */
    @Test
    public void broadcastChatLikesGiftsAndClose() throws Exception {
        Activity live = goLiveFromTab("13900000001");
        assertTrue(live.getClass().getName(), live.getClass().getSimpleName().equals("KiwiStartLiveActivity"));
        String roomId = myRoom().getString("id");
        com.torviren.livemessage.views.RoomChatView chat = live.findViewById(R.id.roomChatView);

        Remote viewer = register("13900000002");
        viewer.call("LiveRoomApi.fetchRoomByIdAndKey", myRoom().getIntValue("user_id"), "");
        await(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() >= 1);

        tap(live.findViewById(R.id.item_inputbox_fake));
        EditText input = live.findViewById(R.id.et_content);
        input.setText("大家好");
        tap(live.findViewById(R.id.tv_send));
        await(() -> chat.getAdapter().getItemCount() >= 2);
        assertEquals("", input.getText().toString());

        for (int i = 0; i < 3; i++) {
            live.findViewById(R.id.zhubo_live_video).performClick();
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        await(() -> myRoom().getIntValue("likes") == 3);

        viewer.call("GiftApi.fetchGiftsByFilter", "live", roomId);
        int giftId = server.store.table("gifts").keySet().iterator().next();
        viewer.call("GiftApi.sendGift", giftId, "live", roomId, myRoom().getIntValue("user_id"), 1, "");
        await(() -> myRoom().getJSONObject("scores").size() == 1);

        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm(dialog(com.app.dialog.CommonDialog.class));
        await(() -> myRoom().getIntValue("status") == 2 && live.isFinishing());
        Activity finish = awaitOpened();
        assertTrue(String.valueOf(finish), finish instanceof KiwiFinishLiveActivity);
    }
}
