/*
 * Robolectric tests of the home tab: the sub-tabs built from the server's list, pull to refresh,
 * the fast-match cards, the throw-ball button, the shortcut entries, the TV news strip and the
 * banner. Each test seeds users or rows in the test server's store and opens the home fragment on
 * the main screen through HomeTabTest helpers. It then checks the pager adapter, row counts,
 * visibility, the spinner and the intents that taps start. Some tests replace server routes to
 * make a request fail or stall, and some run the main looper by hand where timing matters.
 */
package k.i.w.i.m.yuanfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ServiceProvider;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.LoadingTextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.jaldevel.JaldeVelFragmentKiwi;
import k.i.w.i.m.assemble.activity.KiwiTelriNexActivity;
import k.i.w.i.m.nearby.NearbyFragment;
import k.i.w.i.m.recommend.RecommendFragmentKiwi;
import k.i.w.i.m.yuanfen.tvnews.TvScrollViewKiwi;
import standin.StandInServer;

/** G4.1-G4.8: the home tab, its sub-tabs, pull, fast matching, throw-ball, shortcuts, TV news and banners. */
public class HomeJobsTest extends HomeTabTest {

    @Test
    public void homeTabBuildsSubTabsFromTheServersList() {
        // Twelve users are registered, but the recommend list is awaited at ten rows, so the first
        // load is expected to show only part of them.
        registerUsers(12);
        openHome("13800000001");
        // The server's list must give two tabs, titled 推荐 and 附近的人 in that order.
        await(() -> home.tabPagerAdapter.getCount() == 2);
        assertEquals("推荐", home.tabPagerAdapter.getPageTitle(0));
        assertEquals("附近的人", home.tabPagerAdapter.getPageTitle(1));
        RecommendFragmentKiwi recommend = subTab(0);
        await(() -> rows(recommend) == 10);
        assertTrue(subTab(1) instanceof NearbyFragment);
        // the selected tab took the "yuanfen" list the home tab saved
        assertNull(ServiceProvider.getActivityHelper().getValue("yuanfen", false));
        // no banners on the server: the banner stays hidden
        await(() -> home.getView().findViewById(R.id.banner).getVisibility() == View.GONE);
    }

    @Test
    public void failedListGivesTheDefaultTabs() {
        // The tab-list route throws a server failure with code -1; the home tab must still build
        // the two default sub-tabs, the second titled from the nearby_person string.
        server.route("UserDynamicApi.checkUser", r -> {
            throw new StandInServer.Fail(-1, "服务繁忙");
        });
        openHome("13800000001");
        // No await comes before these checks: the default tabs must already exist when openHome
        // returns.
        assertEquals(2, home.tabPagerAdapter.getCount());
        assertTrue(subTab(0) instanceof RecommendFragmentKiwi);
        assertTrue(subTab(1) instanceof NearbyFragment);
        assertEquals(main.getString(R.string.nearby_person), home.tabPagerAdapter.getPageTitle(1));
    }

    @Test
    public void pullReloadsTheCurrentSubTabAndStopsTheSpinner() {
        registerUsers(3);
        openHome("13800000001");
        RecommendFragmentKiwi recommend = subTab(0);
        await(() -> rows(recommend) == 3);
        // A user registered after the first load must appear at the top after the pull, which
        // shows the pull reloads the current sub-tab.
        Remote newcomer = register("13900000099");
        pull();
        // Four rows and a stopped spinner are awaited together, so the check fails if the spinner
        // keeps turning after the rows arrive.
        await(() -> rows(recommend) == 4 && spinnerStopped());
        assertEquals("用户0099", ((TextView) row(list(recommend), 0).findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void positiveEnergyTabPagesBannersOpensThemAndPulls() {
        for (int i = 0; i < 12; i++) {
            // Twelve banners of type arthury feed the third tab; the first load is expected to
            // show ten, and a load-more the other two.
            seed("banners", "{\"type\":\"arthury\",\"image_url\":\"" + server.url() + "/img/" + i + ".png\",\"redirect_url\":\"url://m/energy/" + i + "\"}");
        }
        openHome("13800000001");
        await(() -> home.tabPagerAdapter.getCount() == 3);
        // setCurrentTab with false selects the third tab without a smooth scroll.
        home.tabLayout.setCurrentTab(2, false);
        JaldeVelFragmentKiwi energy = subTab(2);
        RecyclerView list = list(energy);
        View empty = energy.getView().findViewById(R.id.tv_empty);
        await(() -> rows(energy) == 10 && list.getChildCount() > 0);
        assertEquals(View.GONE, empty.getVisibility());
        // the user pulls the column up (once: a second request for the same page would still be out at the pull below)
        energy.onLoadMore(energy.getView().findViewById(R.id.refreshLayout));
        await(() -> rows(energy) == 12);
        // Row 11 is the last of the twelve, so its intent must end with m/energy/11.
        tapOnScreen(row(list, 11));
        assertTrue(opened().getDataString().endsWith("m/energy/11"));
        // the banners are gone: a pull on this tab reloads it, shows the empty view and stops the spinner
        server.store.table("banners").clear();
        pull();
        await(() -> rows(energy) == 0 && empty.getVisibility() == View.VISIBLE);
        await(this::spinnerStopped);
    }

    @Test
    public void pullBeforeTheSubTabsExistSkipsThem() {
        registerUsers(2);
        // A latch holds the tab-list route for up to ten seconds, so the home fragment exists
        // while its sub-tabs are not yet built; the original handler is kept and called once the
        // latch opens.
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        StandInServer.Handler tabs = server.handler("UserDynamicApi.checkUser");
        server.route("UserDynamicApi.checkUser", r -> {
            try {
                slow.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than letting the held route go on unnoticed.
                throw new AssertionError(e);
            }
            return tabs.handle(r);
        });
        login("13800000001");
        // MainActivity is started here by hand, so nothing waits on the held route before the
        // pull.
        main = start(com.bravatro.assemble.activity.MainActivity.class, new Intent());
        await(() -> main.getSupportFragmentManager().findFragmentByTag("home") != null);
        home = (YuanFenTabFragmentKiwi) main.getSupportFragmentManager().findFragmentByTag("home");
        // the home list is still on its way: the pull finds no sub-tab and refreshes the banners only
        pull();
        // tabPagerAdapter is still null while the route is held, so the pull has no sub-tab to
        // reload.
        assertNull(home.tabPagerAdapter);
        // Opening the latch lets the list arrive; the first sub-tab must then load both users, and
        // the spinner must stop.
        slow.countDown();
        await(() -> home.tabPagerAdapter != null && rows(subTab(0)) == 2);
        await(this::spinnerStopped);
    }

    @Test
    public void fastMatchCardsOpenMatchingAnimateAndSwitchType() {
        openHome("13800000001");
        ViewGroup menus = home.getView().findViewById(R.id.ll_top_menus);
        await(() -> menus.getChildCount() == 2);
        // Camera and microphone are granted first, so the card's tap can open the matching page
        // directly.
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        tapOnScreen(menus.getChildAt(0).findViewById(R.id.rl_top_menu));
        Intent video = opened();
        assertEquals(KiwiTelriNexActivity.class.getName(), video.getComponent().getClassName());
        // After the integer 8 is posted on the default EventBus and the main looper runs its
        // queued work, the first card's title must end with a dot.
        EventBus.getDefault().post(8);
        TextView title = menus.getChildAt(0).findViewById(R.id.tv_title);
        ShadowLooper.idleMainLooper();
        assertTrue(title.getText().toString().endsWith("."));
        // audio while video matching runs: the confirm closes video matching on the server and opens audio
        server.store.table("speed_dating").put(0, new com.alibaba.fastjson.JSONObject());
        tapOnScreen(menus.getChildAt(1).findViewById(R.id.rl_top_menu));
        confirm(ShadowDialog.getLatestDialog());
        await(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(KiwiTelriNexActivity.class.getName(), opened().getComponent().getClassName());
        // After the switch to audio, the first card's title must be empty.
        assertEquals("", title.getText().toString());
    }

    @Test
    public void fastMatchTapDuringACallIsIgnored() {
        openHome("13800000001");
        ViewGroup menus = home.getView().findViewById(R.id.ll_top_menus);
        await(() -> menus.getChildCount() == 2);
        grant(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // An incoming call to the current user is set up before the tap; clearing the started
        // activities first means any start found afterwards could only come from this tap.
        incomingCall(ServiceProvider.getBadgeProvider().getCurrentUser().getId());
        Shadows.shadowOf(main).clearNextStartedActivities();
        tap(menus.getChildAt(0).findViewById(R.id.rl_top_menu));
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void throwBallNoticeFirstThenTheBallIsThrown() {
        // The account comes from woman(...), and the ball button must become visible for it.
        openHome(woman("13800000002"));
        ImageView ball = home.getView().findViewById(R.id.iv_enter_throw_ball);
        await(() -> ball.getVisibility() == View.VISIBLE);
        tapOnScreen(ball);
        // The first tap shows the notice; confirming it stores true under the user id followed by
        // throw_ball_notice (7throw_ball_notice for user 7) and does not yet throw the ball.
        confirm(ShadowDialog.getLatestDialog());
        int id = ServiceProvider.getBadgeProvider().getCurrentUser().getId();
        assertTrue(SPManager.getInstance().getBoolean(id + "throw_ball_notice", false));
        assertFalse(server.store.user(id).getBooleanValue("throwing_ball"));
        // The second tap throws: the server user's throwing_ball flag must turn true and the
        // button's image must become the matching icon.
        tap(ball);
        await(() -> server.store.user(id).getBooleanValue("throwing_ball"));
        await(() -> Shadows.shadowOf(ball.getDrawable()).getCreatedFromResId() == R.mipmap.icon_throw_ball_matching_kiwi);
    }

    @Test
    public void throwBallInACallDoesNothing() {
        openHome(woman("13800000002"));
        int id = ServiceProvider.getBadgeProvider().getCurrentUser().getId();
        // The notice flag is set beforehand, so the tap skips the notice; during the call the flag
        // must still be false after half a second.
        SPManager.getInstance().putBoolean(id + "throw_ball_notice", true);
        incomingCall(id);
        tap(home.getView().findViewById(R.id.iv_enter_throw_ball));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(server.store.user(id).getBooleanValue("throwing_ball"));
    }

    @Test
    public void shortcutsOpenTheirPages() {
        openHome("13800000001");
        View guide = home.getView().findViewById(R.id.cl_task_guide);
        await(() -> guide.getVisibility() == View.VISIBLE);
        tapOnScreen(guide);
        assertTrue(opened().getDataString().endsWith("m/tasks?newbie=1"));
        tapOnScreen(home.getView().findViewById(R.id.svga_redpacket_guide));
        assertTrue(opened().getDataString().endsWith("m/tasks?refresh=1"));
        int id = ServiceProvider.getBadgeProvider().getCurrentUser().getId();
        // The red-packet guide stores its shown time under last_show_redpacket_guide_time followed
        // by the user id, the reverse order of the other keys here.
        assertTrue(SPManager.getInstance().getLong("last_show_redpacket_guide_time" + id) > 0);
        View rank = home.getView().findViewById(R.id.iv_rank_diamond);
        assertEquals(View.VISIBLE, rank.getVisibility());
        tapOnScreen(rank);
        assertTrue(opened().getDataString().endsWith("m/rank"));
    }

    @Test
    public void noTaskGuideHidesTheCard() {
        register("13800000001");
        // With newbie_tasks_done set on the server before login, the task card must not be
        // visible; GONE and INVISIBLE both pass.
        server.store.userByPhone("13800000001").put("newbie_tasks_done", true);
        openHome("13800000001");
        assertTrue(home.getView().findViewById(R.id.cl_task_guide).getVisibility() != View.VISIBLE);
    }

    @Test
    public void tvNewsCountsDownEachItemAndStopsOnTheLast() {
        // Two TV items of two seconds each; the strip should move through both and then stop.
        seed("televisions", "{\"content\":\"甲进入了直播间\",\"seconds\":2,\"room_id\":\"1\"}");
        seed("televisions", "{\"content\":\"乙送出了火箭\",\"seconds\":2,\"room_id\":\"2\"}");
        openHome("13800000001");
        TvScrollViewKiwi news = home.getView().findViewById(R.id.tv_news_view);
        await(() -> news.getVisibility() == View.VISIBLE && news.getAdapter().getItemCount() == 2);
        ShadowLooper.idleMainLooper();
        assertFalse(news.isStopped());
        // Up to sixty steps of 100 ms give six seconds of looper time, more than the two
        // two-second items need; the loop ends early once the strip stops.
        for (int i = 0; i < 60 && !news.isStopped(); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(news.isStopped());
        View last = news.getLayoutManager().findViewByPosition(1);
        // The last item's go button must be visible once the strip has stopped on it.
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_go_tv).getVisibility());
        // past the last item: no further item, it stays stopped
        news.scrollToNext();
        assertTrue(news.isStopped());
    }

    @Test
    public void bannersRollAndOpenTheirPages() {
        // Two home banners: one with a redirect URL and one with an empty redirect.
        seed("banners", "{\"type\":\"home\",\"image_url\":\"http://img/a.png\",\"redirect_url\":\"url://m/activity/a\"}");
        seed("banners", "{\"type\":\"home\",\"image_url\":\"http://img/b.png\",\"redirect_url\":\"\"}");
        openHome("13800000001");
        com.youth.banner.Banner banner = home.getView().findViewById(R.id.banner);
        await(() -> banner.getVisibility() == View.VISIBLE && banner.getAdapter() != null);
        assertEquals(2, banner.getRealCount());
        // each banner in turn: the one with a redirect_url opens its page, the one without is ignored
        androidx.viewpager2.widget.ViewPager2 pager = banner.getViewPager2();
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Each pass reads the banner shown on the current page from the adapter's real data, taps
        // it, then moves the pager on by one without animation; two different redirects in seen
        // prove both banners were visited.
        for (int k = 0; k < 2; k++) {
            int current = pager.getCurrentItem();
            View page = row(pages, current);
            String redirect = ((com.app.model.protocol.bean.Banner) ((com.youth.banner.adapter.BannerAdapter) pages.getAdapter()).getRealData(current)).getRedirect_url();
            tapOnScreen(page);
            Intent intent = opened();
            // A banner with an empty redirect must start no activity.
            if (redirect.isEmpty()) {
                assertNull(intent);
            } else {
                assertTrue(intent.getDataString().endsWith("m/activity/a"));
            }
            seen.add(redirect);
            pager.setCurrentItem(current + 1, false);
        }
        assertEquals(2, seen.size());
        // a pull brings other banners: a tap opens the banner shown, not the one first at its place
        server.store.table("banners").clear();
        seed("banners", "{\"type\":\"home\",\"image_url\":\"http://img/c.png\",\"redirect_url\":\"url://m/activity/c\"}");
        pull();
        await(() -> banner.getRealCount() == 1);
        // The tap goes to the page shown after the reload, which must now carry banner c's link.
        tapOnScreen(row(pages, pager.getCurrentItem()));
        assertTrue(opened().getDataString().endsWith("m/activity/c"));
    }
}
