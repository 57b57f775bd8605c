package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;
import com.app.dialog.CommonDialog;
import com.app.model.RuntimeData;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.live.dialog.MoreMenuDialogKiwi;
import k.i.w.i.m.assemble.activity.KiwiFinishSeeLiveActivity;
import k.i.w.i.m.live.liveonlineuser.LiveOnlineUserDialogKiwi;
import k.i.w.i.m.live.managerandbannder.MABDialogKiwi;
import k.i.w.i.m.live.userdetail.UserDetailDialog;

/** G6: the viewer's room extras — follow, share, hot promotion, banners and the private-chat entry. */
public class ViewerMoreJobsTest extends LiveTest {

    /** Opens the anchor's room and waits for the entry, and for the room to show its anchor (the answer, with whether
     * the viewer follows, has come), as a user waits before acting. */
    private Activity watch(JSONObject room) {
        Activity see = join(room);
        int me = RuntimeData.getInstance().getUser().getId();
        await(() -> stored(room).getJSONArray("online").contains(me));
        String anchor = server.store.user(room.getIntValue("user_id")).getString("nickname");
        await(() -> anchor.equals(((TextView) find(see, R.id.tv_nick_name)).getText().toString()));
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

    /** G6.10 follow from the top bar; G6.12/G6.13 the online list
     * holds the viewer, whose own card hides report; G6.7 a gift from the panel counts in the room; G6.8 share without WeChat; G6.19 a private
     * message shows on the chat entry's badge (hidden at 0), and the entry opens the chat list; G6.9 an operator's menu
     * lists the room's muted users, and its report entry reports the anchor. */
    @Test
    public void followShareAndChatEntry() throws Exception {
        Remote anchor = register("13900000041");
        JSONObject room = goLive(anchor);
        login("13900000042");
        int me = RuntimeData.getInstance().getUser().getId();
        anchor.call("LiveRoomApi.submitRoomRequest", room.getString("id"), String.valueOf(me), "manager");
        anchor.call("LiveRoomApi.fetchForbidden", room.getString("id"), register("13900000043").id);
        Activity see = watch(room);

        View follow = find(see, R.id.tv_follow);
        await(() -> follow.getVisibility() == View.VISIBLE);
        tap(follow);
        await(() -> follow.getVisibility() == View.GONE);
        assertTrue(follows(me, anchor.id));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        tap(find(see, R.id.tv_onine_num));
        LiveOnlineUserDialogKiwi online = dialog(LiveOnlineUserDialogKiwi.class);
        RecyclerView users = online.findViewById(R.id.rv_users);
        await(() -> users.getAdapter().getItemCount() == 1);
        laidOut(users);
        tap(users.getChildAt(0));
        UserDetailDialog card = dialog(UserDetailDialog.class);
        assertEquals(View.GONE, card.findViewById(R.id.tv_report).getVisibility());
        card.dismiss();
        online.dismiss();

        diamonds(me, 1);
        tap(find(see, R.id.iv_send_gift));
        View panel = see.findViewById(R.id.giftview);
        RecyclerView gifts = panel.findViewById(R.id.rv_gifts);
        await(() -> panel.getVisibility() == View.VISIBLE && gifts.getAdapter().getItemCount() == 4);
        laidOut(gifts);
        tap(gifts.getChildAt(0));
        tap(panel.findViewById(R.id.tv_send_gift));
        await(() -> stored(room).getJSONObject("scores").containsKey(String.valueOf(me)));

        tap(find(see, R.id.iv_share));
        await(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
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
        assertEquals("1", ((TextView) badge).getText().toString());
        tap(find(see, R.id.rl_open_chat));
        assertNotNull(((FragmentActivity) see).getSupportFragmentManager()
                .findFragmentByTag("chat_list_dialog"));

        tap(see.findViewById(R.id.iv_menu));
        MoreMenuDialogKiwi menu = dialog(MoreMenuDialogKiwi.class);
        RecyclerView items = menu.findViewById(R.id.rv_menu);
        laidOut(items);
        assertEquals(2, items.getAdapter().getItemCount());
        tap(items.getChildAt(1));
        MABDialogKiwi muted = dialog(MABDialogKiwi.class);
        RecyclerView mutedUsers = muted.findViewById(R.id.rv_users);
        await(() -> mutedUsers.getAdapter().getItemCount() == 1);
        muted.dismiss();
        tap(see.findViewById(R.id.iv_menu));
        laidOut(items);
        tap(items.getChildAt(0));
        Activity report = awaitOpened();
        assertEquals("KiwiReportActivity", report.getClass().getSimpleName());
    }

    /** G6.15: the first tap asks to pay; confirming pays and starts the ring; without diamonds only a toast. */
    @Test
    public void recommendHot() {
        JSONObject room = goLive(register("13900000051"));
        login("13900000052");
        JSONObject user = server.store.user(RuntimeData.getInstance().getUser().getId());
        Activity see = watch(room);

        View hot = find(see, R.id.fl_recommend_hot);
        View ring = see.findViewById(R.id.cpb_recommend_hot_progress);
        await(() -> hot.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ring.getVisibility());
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
        await(() -> ring.getVisibility() == View.VISIBLE);
        assertEquals(50, wallet.getIntValue("amount"));
    }

    /** G6.16: the room's banners and its ads show; a tap opens the banner's or the ad's page; an empty list leaves them hidden. */
    @Test
    public void banners() throws Exception {
        JSONObject banner = new JSONObject();
        banner.put("type", "live_room");
        banner.put("image_url", "");
        banner.put("redirect_url", server.url() + "/page");
        server.store.insert("banners", banner);
        JSONObject room = goLive(register("13900000061"));
        stored(room).put("top_advertising_info", ads("top", 1));
        stored(room).put("side_advertising_info", ads("side", 2));
        login("13900000062");
        Activity see = watch(room);

        ViewGroup slider = (ViewGroup) find(see, R.id.slider_banner);
        await(() -> slider.getVisibility() == View.VISIBLE && slider.getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) slider.getChildAt(0)).getChildCount() > 0);
        tap(((ViewGroup) slider.getChildAt(0)).getChildAt(0));
        assertEquals(banner.getString("redirect_url"), openedUrl(see));
        adsOpen(see, (ViewGroup) find(see, R.id.ll_top_advertising_info), stored(room).getJSONArray("top_advertising_info"));
        adsOpen(see, (ViewGroup) find(see, R.id.ll_side_advertising_info), stored(room).getJSONArray("side_advertising_info"));
    }

    private boolean follows(int from, int to) {
        return server.store.table("follows").values().stream()
                .anyMatch(f -> f.getIntValue("user_id") == from && f.getIntValue("follow_id") == to);
    }

    /** G6.20: an ended room shows the close overlay with its anchor, whose follow button follows and unfollows
     * (G6.10); G6.11: there (status not live) the back key offers the exit dialog, whose "follow" follows and leaves;
     * G6.21: the viewer's end page shows the show's anchor and the back key leaves it. */
    @Test
    public void endedRoomOverlayAndFinishPage() throws Exception {
        Remote anchor = register("13900000101");
        JSONObject room = goLive(anchor);
        anchor.call("LiveRoomApi.fetchRoomByName", room.getString("id"));
        String nickname = server.store.user(anchor.id).getString("nickname");
        login("13900000102");
        int me = RuntimeData.getInstance().getUser().getId();
        Activity see = join(room);

        View overlay = find(see, R.id.ll_live_close);
        await(() -> overlay.getVisibility() == View.VISIBLE);
        assertEquals(nickname, ((TextView) overlay.findViewById(R.id.tv_nickname)).getText().toString());
        View follow = overlay.findViewById(R.id.tv_follow);
        tap(follow);
        await(() -> follows(me, anchor.id) && follow.isSelected());
        tap(follow);
        await(() -> !follows(me, anchor.id) && !follow.isSelected());
        see.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        tap(dialog(app.live.dialog.ExitLiveDialog.class).findViewById(R.id.tv_follow_exit));
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return follows(me, anchor.id) && see.isFinishing();
        });

        BaseNavigator.getInstance().openFinishLive(room.getString("id"), true);
        Activity finish = awaitOpened();
        assertTrue(String.valueOf(finish), finish instanceof KiwiFinishSeeLiveActivity);
        TextView name = finish.findViewById(R.id.tv_nickname);
        await(() -> nickname.equals(name.getText().toString()));
        finish.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        finish.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(finish.isFinishing());
    }

    /** G6.11: to a viewer who already follows the anchor of the live room they watch, the exit dialog offers only to
     * leave or stay, in its own words; leaving closes the screen. */
    @Test
    public void exitDialogForAFollower() {
        Remote anchor = register("13900000141");
        JSONObject room = goLive(anchor);
        register("13900000142").call("ApiService.fetchBaseByName", room.getString("id"), anchor.id);
        login("13900000142");
        Activity see = watch(room);
        see.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        app.live.dialog.ExitLiveDialog exit = dialog(app.live.dialog.ExitLiveDialog.class);
        assertEquals(View.GONE, exit.findViewById(R.id.tv_follow_exit).getVisibility());
        assertEquals("确定要退出吗？\n要不再看一会儿吧！", ((TextView) exit.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("取消", ((TextView) exit.findViewById(R.id.tv_cancel_exit)).getText().toString());
        TextView leave = exit.findViewById(R.id.tv_exit);
        assertEquals("退出", leave.getText().toString());
        tap(leave);
        int me = RuntimeData.getInstance().getUser().getId();
        await(() -> see.isFinishing() && !stored(room).getJSONArray("online").contains(me));
    }

    /** G6.3: a gift another viewer sends in the room shows in the watching viewer's room chat, with its sender. */
    @Test
    public void roomGiftShowsInChat() {
        JSONObject room = goLive(register("13900000151"));
        Remote fan = register("13900000152");
        login("13900000153");
        Activity see = watch(room);
        fan.call("LiveRoomApi.fetchRoomByIdAndKey", room.getIntValue("user_id"), "");
        fan.call("GiftApi.fetchGiftsByFilter", "live", room.getString("id"));
        int rose = server.store.table("gifts").values().stream().filter(g -> "玫瑰".equals(g.getString("title")))
                .findFirst().get().getIntValue("id");
        diamonds(fan.id, 1);
        fan.call("GiftApi.sendGift", rose, "live", room.getString("id"), room.getIntValue("user_id"), 1, "");
        String sender = server.store.user(fan.id).getString("nickname") + "：";
        ViewGroup chat = see.findViewById(R.id.roomChatView);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the chat lays out its new row
            for (int i = 0; i < chat.getChildCount(); i++) {
                String row = ((TextView) chat.getChildAt(i).findViewById(R.id.tv_content)).getText().toString();
                if (row.startsWith(sender) && row.contains("玫瑰")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** G6.28: a noble coming online and a noble opened in the room, pushed while watching, show their notices. */
    @Test
    public void nobleNoticesWhileWatching() {
        JSONObject room = goLive(register("13900000161"));
        login("13900000162");
        int me = RuntimeData.getInstance().getUser().getId();
        Activity see = watch(room);
        List<View> notices = added(see.findViewById(R.id.vip_online_notice));
        JSONObject online = new JSONObject();
        online.put("action", "online_notice");
        online.put("content", "<b>国王</b>上线了");
        server.store.push(me, "room", online);
        await(() -> notices.size() == 1);
        assertEquals("国王上线了", ((TextView) notices.get(0).findViewById(R.id.tv_content)).getText().toString());
        List<View> entries = added(see.findViewById(R.id.ll_vip_message));
        JSONObject opened = new JSONObject();
        opened.put("room_id", room.getString("id"));
        opened.put("action", "open_noble");
        opened.put("content", "<b>公爵</b>开通了贵族");
        server.store.push(me, "room", opened);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the entry is posted to the view
            return entries.size() == 1;
        });
        assertEquals("公爵开通了贵族", ((TextView) entries.get(0).findViewById(R.id.tv_content)).getText().toString());
    }

    /** G6.17: a call while watching shows the top banner, worded by the call's type; reject answers "reject" and the room
     * plays on; accepting the next call answers "accept" and leaves the room. */
    @Test
    public void incomingCallWhileWatching() {
        JSONObject room = goLive(register("13900000111"));
        Remote caller = register("13900000112");
        login("13900000113");
        int me = RuntimeData.getInstance().getUser().getId();
        Activity see = watch(room);

        JSONObject call = caller.call("CallApi.startCall", me, "video");
        await(() -> see.findViewById(R.id.tv_reject) != null && see.findViewById(R.id.tv_reject).isShown());
        assertEquals("邀请你视频通话", ((TextView) ((View) see.findViewById(R.id.tv_reject).getParent()).findViewById(R.id.tv_content)).getText().toString());
        tap(see.findViewById(R.id.tv_reject));
        JSONObject stored = server.store.table("call_dialogs").get(call.getIntValue("id"));
        await(() -> "reject".equals(stored.getString("action")));
        assertTrue(!see.isFinishing() && stored(room).getJSONArray("online").contains(me));

        JSONObject again = caller.call("CallApi.startCall", me, "audio");
        JSONObject ringing = server.store.table("call_dialogs").get(again.getIntValue("id"));
        View[] accept = new View[1];
        await(() -> (accept[0] = shown(see.getWindow().getDecorView(), R.id.tv_accept)) != null);
        assertEquals("邀请你语音通话", ((TextView) ((View) accept[0].getParent()).findViewById(R.id.tv_content)).getText().toString());
        tap(accept[0]);
        await(() -> "accept".equals(ringing.getString("action")) && see.isFinishing());
        caller.call("CallApi.respondCall", again.getIntValue("id"), "close");
        await(() -> !CallDialogManager.getInstance().isInCall());
    }

    /** G6.17 checked mistake: an accept whose request fails (the connection drops) toasts get_voice_dialog_accept_fail
     * and hides the banner; the call still rings on the server. */
    @Test
    public void failedAcceptToasts() {
        JSONObject room = goLive(register("13900000131"));
        Remote caller = register("13900000132");
        login("13900000133");
        int me = RuntimeData.getInstance().getUser().getId();
        Activity see = watch(room);
        standin.StandInServer.Handler respond = server.handler("CallApi.respondCall");
        server.route("CallApi.respondCall", r -> {
            if ("accept".equals(r.str(1))) {
                throw new IllegalStateException("connection dropped"); // no answer: the client's request fails
            }
            return respond.handle(r);
        });

        JSONObject call = caller.call("CallApi.startCall", me, "video");
        View[] accept = new View[1];
        await(() -> (accept[0] = shown(see.getWindow().getDecorView(), R.id.tv_accept)) != null);
        tap(accept[0]);
        await(() -> see.getString(R.string.get_voice_dialog_accept_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shown(see.getWindow().getDecorView(), R.id.tv_accept));
        assertEquals("call", server.store.table("call_dialogs").get(call.getIntValue("id")).getString("action"));
        await(see::isFinishing); // accepting leaves the room whatever the answer
        server.route("CallApi.respondCall", respond);
        caller.call("CallApi.respondCall", call.getIntValue("id"), "cancel");
    }

    /** The shown view with the id under root (each call banner adds its own views). */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the station banner's link while the banner slides across (bigGift holds the host's frames to its clock). */
    private static void tapStationLink(Activity see) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        tap(see.findViewById(R.id.station_giftView).findViewById(R.id.tv_click));
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper();
    }

    /** Another user sends a station-wide gift (跑车) in the room. */
    private void bigGift(Remote fan, JSONObject room) {
        // the host would run the banner's 10 s slide through within one idle of the looper (its frames move the clock
        // on), gone before any tap; paused, its frames come as the clock moves (the waits move it), and the banner shows
        // while a user taps
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        diamonds(fan.id, 520);
        fan.call("GiftApi.fetchGiftsByFilter", "live", room.getString("id"));
        int car = server.store.table("gifts").values().stream().filter(g -> "跑车".equals(g.getString("title")))
                .findFirst().get().getIntValue("id");
        fan.call("GiftApi.sendGift", car, "live", room.getString("id"), room.getIntValue("user_id"), 1, "");
    }

    /** G6.18: a station-wide gift in another room shows its banner; its tap takes the viewer into that room; the
     * banner of a gift in the room already open only tells so. */
    @Test
    public void stationGiftLeadsToItsRoom() {
        JSONObject here = goLive(register("13900000121"));
        JSONObject there = goLive(register("13900000122"));
        Remote fan = register("13900000123");
        login("13900000124");
        int me = RuntimeData.getInstance().getUser().getId();
        Activity see = watch(here);

        bigGift(fan, there);
        TextView content = (TextView) find(see, R.id.station_giftView).findViewById(R.id.tv_desc);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return content.getText().toString().contains("跑车");
        });
        tapStationLink(see);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return stored(there).getJSONArray("online").contains(me);
        });

        content.setText("");
        bigGift(fan, there);
        await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return content.getText().toString().contains("跑车");
        });
        tapStationLink(see);
        assertEquals("您已在当前直播间", ShadowToast.getTextOfLatestToast());
    }

    /** G6.20: a viewer the anchor kicked out, who has moved about the screen, comes to that room from a station banner:
     * the room's exit overlay names the anchor and tells why the viewer is out (the room's info carries is_kick_out). */
    @Test
    public void kickedViewerSeesWhyOnTheExitOverlay() {
        JSONObject here = goLive(register("13900000131"));
        Remote kicker = register("13900000132");
        JSONObject there = goLive(kicker);
        Remote fan = register("13900000133");
        login("13900000134");
        int me = RuntimeData.getInstance().getUser().getId();
        kicker.call("LiveRoomApi.submitRoomRequest", there.getString("id"), String.valueOf(me), "kick_out");
        Activity see = watch(here);
        // the viewer drags a finger over the screen
        View screen = see.findViewById(R.id.widget_see_live);
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 100, 300, 0));

        bigGift(fan, there);
        TextView content = (TextView) find(see, R.id.station_giftView).findViewById(R.id.tv_desc);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return content.getText().toString().contains("跑车");
        });
        tapStationLink(see);
        View[] exit = new View[1];
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            exit[0] = shown(see.getWindow().getDecorView(), R.id.exit_room_view);
            return exit[0] != null && "您已被踢出直播间".equals(((TextView) exit[0].findViewById(R.id.textView)).getText().toString());
        });
        assertEquals(server.store.user(kicker.id).getString("nickname"), ((TextView) exit[0].findViewById(R.id.tv_nickname)).getText().toString());
        assertTrue(!see.isFinishing() && !stored(there).getJSONArray("online").contains(me));
    }

    /** G6.14: a manager's card menu offers mute and kick over a plain viewer but not over another manager: the card
     * carries the rights the caller holds in the room. */
    @Test
    public void managerMayPunishViewersButNotManagers() {
        Remote anchor = register("13900000141");
        JSONObject room = goLive(anchor);
        Remote manager = register("13900000142");
        Remote plain = register("13900000143");
        login("13900000144");
        for (int id : new int[]{RuntimeData.getInstance().getUser().getId(), manager.id}) {
            anchor.call("LiveRoomApi.submitRoomRequest", room.getString("id"), String.valueOf(id), "manager");
        }
        manager.call("LiveRoomApi.fetchRoomByIdAndKey", anchor.id, "");
        plain.call("LiveRoomApi.fetchRoomByIdAndKey", anchor.id, "");
        Activity see = watch(room);
        tap(find(see, R.id.tv_onine_num));
        RecyclerView users = dialog(LiveOnlineUserDialogKiwi.class).findViewById(R.id.rv_users);
        await(() -> users.getAdapter().getItemCount() == 3 && users.getChildCount() == 3);
        // the online list in the order they came: the manager, the plain viewer, the app's user
        assertEquals(3, menuOfCard(users.getChildAt(1)));
        assertEquals(1, menuOfCard(users.getChildAt(0)));
    }

    /** G6.28: nobles of levels 1, 3 and 5 enter one after another: each entry slides in with the noble's name in turn,
     * the higher ones once their rank's entrance effect is fetched, and stays to be read; the three nobles log in back to
     * back and each is announced in the room in turn, readable too. */
    @Test
    public void noblesEntriesEachShown() {
        Remote anchor = register("13900000151");
        JSONObject room = goLive(anchor);
        login("13900000152");
        Activity see = watch(room);
        List<View> entries = added(see.findViewById(R.id.ll_vip_message));
        List<String> names = new java.util.ArrayList<>();
        // the host would run each slide through within one idle of the looper (its frames move the clock on); paused,
        // a frame comes with each wait (frames() waits frame by frame), as a user sees them
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        String[] phones = {"13900000153", "13900000154", "13900000155"};
        int level = 1;
        for (String phone : phones) {
            Remote noble = register(phone);
            server.store.user(noble.id).put("noble_level", level);
            level += 2;
            names.add(server.store.user(noble.id).getString("nickname"));
            noble.call("LiveRoomApi.fetchRoomByIdAndKey", anchor.id, "");
        }
        // each entry in turn, its panel slid in (an entry waiting for its effect keeps it hidden, and the next one out)
        eachReadable(entries, names, R.id.tv_nickname, "%s");

        List<View> notices = added(see.findViewById(R.id.vip_online_notice));
        for (String phone : phones) {
            register(phone);
        }
        eachReadable(notices, names, R.id.tv_content, "贵族 %s 上线了");
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
    }

    /** Each of the views added in turn shows its sliding panel on the screen reading its name's text, and still does 2 s
     * later (time to read it). */
    private static void eachReadable(List<View> added, List<String> names, int text, String format) {
        for (int i = 0; i < names.size(); i++) {
            int n = i;
            java.util.function.BooleanSupplier shown = () -> {
                View info = added.size() > n ? added.get(n).findViewById(R.id.rl_info) : null;
                return info != null && info.isShown() && info.getGlobalVisibleRect(new android.graphics.Rect());
            };
            await(() -> {
                frames(100);
                return shown.getAsBoolean();
            });
            assertEquals(String.format(format, names.get(i)), ((TextView) added.get(i).findViewById(text)).getText().toString());
            frames(2000);
            assertTrue(names.get(i), shown.getAsBoolean());
        }
    }

    /** Lets ms pass frame by frame (15 ms a frame): with the host's frames paused, one comes with each wait. */
    private static void frames(long ms) {
        for (long t = 0; t < ms; t += 15) {
            ShadowLooper.idleMainLooper(15, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens the row's user card and its manager menu; returns the menu's entries (their titles are left blank). */
    private static int menuOfCard(View row) {
        tap(row);
        UserDetailDialog card = dialog(UserDetailDialog.class);
        // the card is bound once the user's answer is in (its manager entry shows from the start)
        await(() -> ((TextView) card.findViewById(R.id.tv_nick_name)).length() > 0
                && card.findViewById(R.id.tv_manager).getVisibility() == View.VISIBLE);
        tap(card.findViewById(R.id.tv_manager));
        com.app.dialog.OptionDialog menu = dialog(com.app.dialog.OptionDialog.class);
        android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        int entries = (((android.view.ViewGroup) rows.getChildAt(0)).getChildCount() + 1) / 2;
        menu.dismiss();
        card.dismiss();
        return entries;
    }
}
