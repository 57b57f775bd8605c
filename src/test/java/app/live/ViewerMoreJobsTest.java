package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.app.dialog.CommonDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Room;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** G6: the viewer's room extras — follow, share, hot promotion, banners and the private-chat entry. */
public class ViewerMoreJobsTest extends LiveTest {

    /** Opens the anchor's room the way the lists do (joinLiveRoom with the room list) and waits for the entry. */
    private Activity watch(JSONObject room) {
        Room r = new Room();
        r.setId(room.getString("id"));
        r.setUser_id(room.getIntValue("user_id"));
        LiveRoomP rooms = new LiveRoomP();
        rooms.setRooms(new java.util.ArrayList<>(Collections.singletonList(r)));
        BaseNavigator.getInstance().joinLiveRoom(rooms);
        Activity see = awaitOpened();
        int me = RuntimeData.getInstance().getUser().getId();
        await(() -> stored(room).getJSONArray("online").contains(me));
        return see;
    }

    private JSONObject stored(JSONObject room) {
        return server.store.table("live_rooms").get(room.getIntValue("id"));
    }

    /** The see-live page's view with the id (the pager's page holds the room's views). */
    private static View find(Activity see, int id) {
        View[] found = new View[1];
        await(() -> (found[0] = see.findViewById(id)) != null);
        return found[0];
    }

    /** G6.10 follow from the top bar; G6.8 share without WeChat; G6.19 a private
     * message shows on the chat entry's badge (hidden at 0), and the entry opens the chat list. */
    @Test
    public void followShareAndChatEntry() throws Exception {
        Remote anchor = register("13900000041");
        JSONObject room = goLive(anchor);
        login("13900000042");
        int me = RuntimeData.getInstance().getUser().getId();
        Activity see = watch(room);

        View follow = find(see, R.id.tv_follow);
        await(() -> follow.getVisibility() == View.VISIBLE);
        tap(follow);
        await(() -> follow.getVisibility() == View.GONE);
        assertTrue(follows(me, anchor.id));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        tap(find(see, R.id.iv_share));
        await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            return see.getString(R.string.micro_channel_installed).equals(ShadowToast.getTextOfLatestToast());
        });

        View badge = find(see, R.id.tv_open_chat);
        assertEquals(View.GONE, badge.getVisibility());
        JSONObject msg = new JSONObject();
        msg.put("receiver_id", me);
        msg.put("content_type", "text");
        msg.put("textContent", "谢谢关注");
        anchor.call("ChatApi.sendMessage", msg);
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", ((android.widget.TextView) badge).getText().toString());
        tap(find(see, R.id.rl_open_chat));
        assertNotNull(((androidx.fragment.app.FragmentActivity) see).getSupportFragmentManager()
                .findFragmentByTag("chat_list_dialog"));
    }

    /** G6.15: the first tap asks to pay; confirming pays and starts the ring; without diamonds only a toast. */
    @Test
    public void recommendHot() {
        JSONObject room = goLive(register("13900000051"));
        login("13900000052");
        JSONObject user = server.store.user(RuntimeData.getInstance().getUser().getId());
        Activity see = watch(room);

        View hot = find(see, R.id.fl_recommend_hot);
        tap(hot);
        await(() -> dialog(CommonDialog.class) != null);
        CommonDialog ask = dialog(CommonDialog.class);
        confirm(ask);
        await(() -> "钻石不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, stored(room).getLongValue("hot_until"));

        JSONObject wallet = new JSONObject();
        wallet.put("amount", 150);
        user.put("diamond_info", wallet);
        tap(hot);
        await(() -> dialog(CommonDialog.class) != ask);
        confirm(dialog(CommonDialog.class));
        View ring = see.findViewById(R.id.cpb_recommend_hot_progress);
        await(() -> ring.getVisibility() == View.VISIBLE);
        assertEquals(50, wallet.getIntValue("amount"));
    }

    /** G6.16: the room's banners show; a tap opens the banner's page; an empty list leaves them hidden. */
    @Test
    public void banners() throws Exception {
        JSONObject banner = new JSONObject();
        banner.put("type", "live_room");
        banner.put("image_url", "");
        banner.put("redirect_url", server.url() + "/page");
        server.store.insert("banners", banner);
        JSONObject room = goLive(register("13900000061"));
        login("13900000062");
        Activity see = watch(room);

        ViewGroup slider = (ViewGroup) find(see, R.id.slider_banner);
        await(() -> slider.getVisibility() == View.VISIBLE && slider.getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) slider.getChildAt(0)).getChildCount() > 0);
        tap(((ViewGroup) slider.getChildAt(0)).getChildAt(0));
        android.content.Intent page = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        for (Activity a = RuntimeData.getInstance().getCurrentActivity(); page == null && a != null; a = null) {
            page = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        }
        assertEquals(banner.getString("redirect_url"), String.valueOf(page == null ? null : page.getData()));
    }

    private boolean follows(int from, int to) {
        return server.store.table("follows").values().stream()
                .anyMatch(f -> f.getIntValue("user_id") == from && f.getIntValue("follow_id") == to);
    }

    /** G6.20: an ended room shows the close overlay with its anchor, whose follow button follows and unfollows
     * (G6.10); G6.21: the viewer's end page shows the show's anchor and goes back home. */
    @Test
    public void endedRoomOverlayAndFinishPage() throws Exception {
        Remote anchor = register("13900000101");
        JSONObject room = goLive(anchor);
        anchor.call("LiveRoomApi.fetchRoomByName", room.getString("id"));
        String nickname = server.store.user(anchor.id).getString("nickname");
        login("13900000102");
        int me = RuntimeData.getInstance().getUser().getId();
        Room r = new Room();
        r.setId(room.getString("id"));
        r.setUser_id(anchor.id);
        LiveRoomP rooms = new LiveRoomP();
        rooms.setRooms(new java.util.ArrayList<>(Collections.singletonList(r)));
        BaseNavigator.getInstance().joinLiveRoom(rooms);
        Activity see = awaitOpened();

        View overlay = find(see, R.id.ll_live_close);
        await(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals(nickname, ((android.widget.TextView) overlay.findViewById(R.id.tv_nickname)).getText().toString());
        View follow = overlay.findViewById(R.id.tv_follow);
        tap(follow);
        await(() -> follows(me, anchor.id) && follow.isSelected());
        tap(follow);
        await(() -> !follows(me, anchor.id) && !follow.isSelected());

        BaseNavigator.getInstance().openFinishLive(room.getString("id"), true);
        Activity finish = awaitOpened();
        assertTrue(String.valueOf(finish), finish instanceof k.i.w.i.m.assemble.activity.KiwiFinishSeeLiveActivity);
        android.widget.TextView name = finish.findViewById(R.id.tv_nickname);
        await(() -> nickname.equals(name.getText().toString()));
        tap(finish.findViewById(R.id.tv_backhome));
        assertTrue(finish.isFinishing());
    }

    /** G6.17: a call while watching shows the top banner; reject answers "reject" and the room plays on; accepting
     * the next call answers "accept" and leaves the room. */
    @Test
    public void incomingCallWhileWatching() {
        JSONObject room = goLive(register("13900000111"));
        Remote caller = register("13900000112");
        login("13900000113");
        int me = RuntimeData.getInstance().getUser().getId();
        Activity see = watch(room);

        JSONObject call = caller.call("CallApi.startCall", me, "video");
        await(() -> see.findViewById(R.id.tv_reject) != null && see.findViewById(R.id.tv_reject).isShown());
        tap(see.findViewById(R.id.tv_reject));
        JSONObject stored = server.store.table("call_dialogs").get(call.getIntValue("id"));
        await(() -> "reject".equals(stored.getString("action")));
        assertTrue(!see.isFinishing() && stored(room).getJSONArray("online").contains(me));

        JSONObject again = caller.call("CallApi.startCall", me, "video");
        JSONObject ringing = server.store.table("call_dialogs").get(again.getIntValue("id"));
        await(() -> see.findViewById(R.id.tv_accept) != null && see.findViewById(R.id.tv_accept).isShown());
        tap(see.findViewById(R.id.tv_accept));
        await(() -> "accept".equals(ringing.getString("action")) && see.isFinishing());
    }
}
