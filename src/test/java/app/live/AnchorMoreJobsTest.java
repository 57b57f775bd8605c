package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.live.dialog.LivePrepareDialogKiwi;
import app.live.dialog.MoreMenuDialogKiwi;
import app.live.live.LiveWidgetKiwi;
import app.live.ranking.LiveRankingDialogKiwi;
import k.i.w.i.m.live.liveonlineuser.LiveOnlineUserDialogKiwi;

/** G5: the anchor's room extras — online and ranking lists, the more menu's PK switch, rectification, RTC events. */
public class AnchorMoreJobsTest extends LiveTest {

    private Activity goLive(String phone) {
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

    /** G5.7: the online count lists the viewer, the top info ranks the viewer's gift; G5.10: the menu's PK switch
     * turns PK on at once and off after the confirm. */
    @Test
    public void listsAndPkSwitch() {
        Activity live = goLive("13900000081");
        Remote viewer = register("13900000082");
        viewer.call("LiveRoomApi.fetchRoomByIdAndKey", myRoom().getIntValue("user_id"), "");
        viewer.call("GiftApi.fetchGiftsByFilter", "live", myRoom().getString("id"));
        int giftId = server.store.table("gifts").keySet().iterator().next();
        viewer.call("GiftApi.sendGift", giftId, "live", myRoom().getString("id"), myRoom().getIntValue("user_id"), 1, "");
        String nickname = server.store.user(viewer.id).getString("nickname");

        tap(live.findViewById(R.id.tv_onine_num));
        LiveOnlineUserDialogKiwi online = dialog(LiveOnlineUserDialogKiwi.class);
        RecyclerView users = online.findViewById(R.id.rv_users);
        await(() -> users.getAdapter().getItemCount() == 1);
        online.dismiss();

        tap(live.findViewById(R.id.ll_top_info));
        LiveRankingDialogKiwi ranking = dialog(LiveRankingDialogKiwi.class);
        TextView first = ranking.findViewById(R.id.tv_nickname_first);
        await(() -> nickname.equals(first.getText().toString()));
        ranking.dismiss();

        JSONObject anchor = server.store.user(myRoom().getIntValue("user_id"));
        tap(live.findViewById(R.id.iv_menu));
        tap(withText(dialog(MoreMenuDialogKiwi.class).getWindow().getDecorView(), "开启PK"));
        await(() -> anchor.getIntValue("fight_status") == 1 && live.findViewById(R.id.iv_pk).getVisibility() == View.VISIBLE);
        tap(live.findViewById(R.id.iv_menu));
        tap(withText(dialog(MoreMenuDialogKiwi.class).getWindow().getDecorView(), "关闭PK"));
        confirm(dialog(com.app.dialog.ConfirmDialog.class));
        await(() -> anchor.getIntValue("fight_status") == 0 && live.findViewById(R.id.iv_pk).getVisibility() != View.VISIBLE);
    }

    /** G5.13: a rectify notice shows the banner with its text, the end notice hides it; G5.15: reconnecting and
     * a poor network are told, and a joined report makes the anchor a broadcaster. */
    @Test
    public void rectifyAndConnection() {
        Activity live = goLive("13900000091");
        int anchor = myRoom().getIntValue("user_id");
        JSONObject chat = new JSONObject();
        chat.put("room_id", myRoom().getString("id"));
        chat.put("content_type", "rectify");
        chat.put("content", "直播内容违规，请整改");
        server.store.push(anchor, "room_chats", chat);
        View banner = live.findViewById(R.id.rl_rectify);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("直播内容违规，请整改", ((TextView) live.findViewById(R.id.tv_rectify)).getText().toString());
        chat.put("content_type", "end_rectify");
        server.store.push(anchor, "room_chats", chat);
        await(() -> banner.getVisibility() == View.GONE);

        LiveWidgetKiwi widget = live.findViewById(R.id.widget_live);
        widget.onAgoraEvent(13, 0, "");
        assertEquals("正在重新连接", ShadowToast.getTextOfLatestToast());
        widget.onAgoraEvent(32, 0, "");
        assertEquals("当前网络不佳", ShadowToast.getTextOfLatestToast());
        widget.onAgoraEvent(-1, 0, "");
        assertTrue(com.app.xagoravideo.AgoraVideoManager.getInstance().isInChannel());
    }
}
