package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** G6: the viewer's side — the live tabs and list, entering a room, chat, likes and leaving. */
public class ViewerJobsTest extends LiveTest {

    /** Opens the live tab, waits for the anchor's room in the list and taps it; returns the see-live screen. */
    private Activity watchFromList(String phone) {
        androidx.fragment.app.Fragment tabs = openLiveTab(phone);
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : tabs.getChildFragmentManager().getFragments()) {
                RecyclerView rv = f.getView() == null ? null : f.getView().findViewById(R.id.recyclerview);
                if (rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2) {
                    list[0] = rv;
                }
            }
            return list[0] != null;
        });
        laidOut(list[0]);
        View item = list[0].getChildAt(list[0].getChildCount() - 1);
        tap(item);
        return awaitOpened();
    }

    /** G6.22, G6.23, G6.1, G6.2, G6.3, G6.5, G6.6: the list shows the open room, tapping it enters the room, the
     * viewer's chat reaches the anchor (50 characters are refused), each tap floats a heart up and the likes are counted, and the back key offers the
     * exit prompt, whose 关注并退出 follows the anchor and leaves the live room (G6.11). */
    @Test
    public void watchChatAndLike() {
        Remote anchor = register("13900000011");
        JSONObject room = goLive(anchor);
        Activity see = watchFromList("13900000012");
        assertTrue(see.getClass().getName(), see.getClass().getSimpleName().equals("KiwiSeeLiveActivity"));
        int me = com.app.model.RuntimeData.getInstance().getUser().getId();
        JSONObject stored = server.store.table("live_rooms").get(room.getIntValue("id"));
        await(() -> stored.getJSONArray("online").contains(me));

        tap(see.findViewById(R.id.item_inputbox_fake));
        EditText input = see.findViewById(R.id.et_content);
        input.setText(new String(new char[50]).replace('\0', '好'));
        assertEquals("最多输入50字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        input.setText("主播好");
        tap(see.findViewById(R.id.tv_send));
        await(() -> "".equals(input.getText().toString()));
        assertTrue(server.store.takeEvents(anchor.id, 0).toString().contains("主播好"));

        RecyclerView pages = (RecyclerView) ((androidx.viewpager2.widget.ViewPager2) see.findViewById(R.id.vp2)).getChildAt(0);
        List<View> hearts = added(see.findViewById(R.id.live_view));
        for (int i = 0; i < 2; i++) {
            tap(pages.getChildAt(0));
        }
        assertEquals(2, hearts.size());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        await(() -> stored.getIntValue("likes") == 2);

        see.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        TextView followExit = dialog(app.live.dialog.ExitLiveDialog.class).findViewById(R.id.tv_follow_exit);
        assertEquals("关注并退出", followExit.getText().toString());
        tap(followExit);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return !stored.getJSONArray("online").contains(me) && see.isFinishing() && server.store.table("follows").values()
                    .stream().anyMatch(f -> f.getIntValue("user_id") == me && f.getIntValue("follow_id") == anchor.id);
        });
    }

    /** G6.23: with three rooms live the list shows them, and its header's empty text (暂时没人直播) is hidden. */
    @Test
    public void listWithRoomsHidesEmptyText() {
        for (String phone : new String[]{"13900000014", "13900000015", "13900000016"}) {
            goLive(register(phone));
        }
        androidx.fragment.app.Fragment tabs = openLiveTab("13900000017");
        RecyclerView list = awaitRows(tabs, 4);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_empty).getVisibility()); // the header's, above the rows
    }

    /** The live tab's list once it holds its items (the header and the rooms) and shows the header and two rooms as the host lays it out. */
    private static RecyclerView awaitRows(androidx.fragment.app.Fragment tabs, int items) {
        RecyclerView[] list = new RecyclerView[1];
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list lays out its rows
            for (androidx.fragment.app.Fragment f : tabs.getChildFragmentManager().getFragments()) {
                RecyclerView rv = f.getView() == null ? null : f.getView().findViewById(R.id.recyclerview);
                if (rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == items && rv.getChildCount() > 2) {
                    list[0] = rv;
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    /** G6.22 + G6.12: the tiles and the room's top bar name each anchor as the viewer knows them (the remark the viewer
     * set on one, else the nickname), and on entry the top bar shows the show's takings so far. */
    @Test
    public void anchorsGoByTheViewersNames() {
        Remote known = register("13900000014");
        JSONObject room = goLive(known);
        goLive(register("13900000015"));
        Remote fan = register("13900000016");
        diamonds(fan.id, 10);
        fan.call("GiftApi.fetchGiftsByFilter", "live", room.getString("id"));
        int heart = server.store.table("gifts").values().stream().filter(g -> "爱心".equals(g.getString("title")))
                .findFirst().get().getIntValue("id");
        fan.call("GiftApi.sendGift", heart, "live", room.getString("id"), known.id, 1, "");
        register("13900000017").call("ApiService.submitBaseRequest", "remark", "老王", known.id);

        androidx.fragment.app.Fragment tabs = openLiveTab("13900000017");
        RecyclerView list = awaitRows(tabs, 3);
        View[] tiles = {list.getChildAt(1), list.getChildAt(2)};
        assertEquals("老王", ((TextView) tiles[0].findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("用户0015", ((TextView) tiles[1].findViewById(R.id.tv_nickname)).getText().toString());
        tap(tiles[0]);
        Activity see = awaitOpened();
        await(() -> see.findViewById(R.id.tv_nick_name) != null
                && "老王".equals(((android.widget.TextView) see.findViewById(R.id.tv_nick_name)).getText().toString()));
        assertEquals("本场: 10", ((android.widget.TextView) see.findViewById(R.id.tv_profit)).getText().toString());
    }

    /** G6.22: when the tabs' request gets no answer, the page still offers its one fallback tab "直播". */
    @Test
    public void liveTabsWithoutAnswer() {
        server.route("UserDynamicApi.getLiveRoom", r -> {
            throw new IllegalStateException("no answer");
        });
        androidx.fragment.app.Fragment tabs = openLiveTab("13900000013");
        androidx.viewpager.widget.ViewPager pager = tabs.getView().findViewById(R.id.live_viewpager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals("直播", String.valueOf(pager.getAdapter().getPageTitle(0)));
    }
}
