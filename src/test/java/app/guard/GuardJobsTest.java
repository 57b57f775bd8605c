/*
 * Tests the guard screens: the page with the "mine" and "guards me" tabs, the menu on a guard
 * entry, and another user's guards page. Each test registers users, seeds guard relations through
 * guard, where the first id guards the second with the given intimacy, and logs in through mainAs.
 * It opens pages with navigator calls and checks their text, visibility and the server's guards
 * table. tab switches the ViewPager and returns that page's fragment view, which the checks then
 * read.
 */
package app.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.guard.guards.GuardFragmentKiwi;
import k.i.w.i.m.assemble.activity.KiwiGuardActivity;
import k.i.w.i.m.assemble.activity.KiwiUserDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiUserGuardActivity;
import k.i.w.i.m.userdetail.ProfileAppTest;

/** G10.11–G10.13: the guard lists, the guard user menu and another user's guards. */
public class GuardJobsTest extends ProfileAppTest {

    /** Turns to the given tab and returns its guard fragment's view, once its list has loaded. */
    private View tab(KiwiGuardActivity page, int index) {
        ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(index);
        // Takes the index-th attached GuardFragmentKiwi, assuming the fragment manager lists them
        // in page order. get() throws when fewer than index+1 are attached.
        Fragment fragment = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GuardFragmentKiwi).skip(index).findFirst().get();
        // This waits only for the fragment's view to exist; callers wait for the list's content
        // themselves.
        await(() -> fragment.getView() != null);
        return fragment.getView();
    }

    @Test
    public void guardListsStopGuardingAfterConfirmingAndGoAnonymous() throws Exception {
        Remote me = register("13800000001");
        Remote b = register("13900000002");
        Remote d = register("13900000004");
        guard(me.id, b.id, 300);
        // The 300-intimacy guard fills the top slot, while the 100-intimacy one is listed as the
        // single row below.
        guard(me.id, d.id, 100);
        MainActivity main = mainAs("13800000001");
        KiwiGuardActivity page = open(main, n -> n.openGuard());
        View mine = tab(page, 0);

        await(() -> "用户0002".equals(text(mine, R.id.tv_nickname)));
        // my own guarding shows its days and intimacy lines, not the bar of another's guard
        assertEquals("亲密度300", text(mine, R.id.tv_intimacy));
        assertTrue(mine.findViewById(R.id.tv_intimacy).isShown());
        // 300 intimacy leaves 700 to go, so the next level, Lv2, sits at 1000.
        assertEquals("距离Lv2还差700亲密度", text(mine, R.id.tv_upgrade_intimacy));
        assertFalse(mine.findViewById(R.id.progress_bar_guard).isShown());
        RecyclerView rows = mine.findViewById(R.id.recyclerview);
        awaitRows(rows, 1);
        assertEquals("用户0004", text(rows.getChildAt(0), R.id.tv_nickname));

        // anonymous guarding is a noble's privilege
        tap(rows.getChildAt(0));
        tapInDialog("匿名守护");
        await(() -> "开通贵族后才能匿名守护".equals(toast()));
        // The noble level is set straight in the store, so the second try is allowed without a new
        // login.
        server.store.user(me.id).put("noble_level", 1);
        awaitRows(rows, 1);
        tap(rows.getChildAt(0));
        tapInDialog("匿名守护");
        await(() -> "已开启匿名守护".equals(toast()));
        assertEquals(1, server.store.table("guards").values().stream().filter(g -> g.getIntValue("guard_id") == d.id)
                .findFirst().get().getIntValue("anonymous_status"));

        // stopping asks first; the confirmation retries with the flag set
        tap(mine.findViewById(R.id.iv_guard_no1));
        tapInDialog("解除守护");
        await(() -> ShadowDialog.getLatestDialog() != null && textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "解除守护后亲密度将清零") != null);
        // The first stop request only brought up the warning; both guards are still stored.
        assertEquals(2, server.store.table("guards").size());
        tapInDialog(page.getString(R.string.confirm));
        await(() -> server.store.table("guards").size() == 1);
        // Once the top guard is removed, the remaining 100-intimacy guard moves into the top slot.
        await(() -> "用户0004".equals(text(mine, R.id.tv_nickname)));

        tap(mine.findViewById(R.id.iv_guard_no1));
        tapInDialog("查看资料");
        assertSame(KiwiUserDetailActivity.class, next(page).getClass());
    }

    @Test
    public void guardPageTurnsTabsAndOpensItsRulesAndEntryAndGoesBack() throws Exception {
        MainActivity main = mainAs("13800000001");
        KiwiGuardActivity page = open(main, n -> n.openGuard());
        tab(page, 0);
        View normal = page.findViewById(R.id.slidingTabLayout);
        // The page has two sliding tab layouts; the test uses whichever one is showing.
        View tabs = normal.isShown() ? normal : page.findViewById(R.id.slidingTabLayout1);

        // The parent of the "守护我" text is tapped, and selecting it moves the pager to item 1.
        tap((View) withText(tabs, "守护我").getParent());
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem());
        tap(page, R.id.iv_question);
        // The rules page is opened by URL on the test server, read from the started intent.
        assertEquals(server.url() + "/m/guards/rule", org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getDataString());
        tap(page, R.id.rl_guard);
        assertSame(KiwiGuardActivity.class, next(page).getClass());
        tap(page, R.id.view_top_left);
        assertTrue(page.isFinishing());
    }

    @Test
    public void topGuardsIntimacyFillsItsBar() throws Exception {
        Remote me = register("13800000001");
        Remote c = register("13900000003");
        guard(c.id, me.id, 2300);
        MainActivity main = mainAs("13800000001");
        KiwiGuardActivity page = open(main, n -> n.openGuard());
        View guardsMe = tab(page, 1);
        await(() -> "用户0003".equals(text(guardsMe, R.id.tv_nickname)));
        ProgressBar bar = guardsMe.findViewById(R.id.progress_bar_guard);
        assertTrue(bar.isShown());
        assertFalse(guardsMe.findViewById(R.id.tv_intimacy).isShown());
        assertFalse(bar.isIndeterminate());
        // 2300 of the 3000 that the next level (Lv4) asks for
        assertEquals(76, bar.getProgress());
        assertEquals(100, bar.getMax());
        assertEquals("守护席位 2300/3000", text(guardsMe, R.id.tv_ratio));
    }

    /** G10.13 for two users: under the top guard's level and age, each further guard's row shows its intimacy. */
    @Test
    public void aUsersGuardsShowTheTopGuardsLevelAndEachRowsIntimacy() throws Exception {
        Remote b = register("13900000002");
        Remote c = register("13900000003");
        Remote d = register("13900000004");
        Remote e = register("13900000005");
        // Gives c a birthday, which the age line below is expected to show.
        c.call("ApiService.fetchUserByParams", JSONObject.parseObject("{\"birthday\":\"2000-01-01\"}"));
        guard(c.id, b.id, 1500);
        guard(d.id, b.id, 300);
        guard(d.id, e.id, 600);
        guard(c.id, e.id, 80);
        MainActivity main = mainAs("13800000001");
        // The age is worked out at run time, so the expectation holds on any day.
        String age = String.valueOf(java.time.Period.between(java.time.LocalDate.of(2000, 1, 1), java.time.LocalDate.now()).getYears());
        // b is guarded by c with 1500 and d with 300, so c is the top guard at Lv2, and d's 300
        // shows in the single row. e is guarded by d with 600 and c with 80, so d is top at Lv1
        // and shows age "18" without a birthday, and c's 80 fills the row.
        for (Object[] user : new Object[][]{{b.id, "守护等级Lv2", age, "300"}, {e.id, "守护等级Lv1", "18", "80"}}) {
            KiwiUserGuardActivity theirs = open(main, n -> n.openUserGuard((int) user[0]));
            await(() -> user[1].equals(text(theirs, R.id.tv_describe)));
            assertTrue(theirs.findViewById(R.id.tv_describe).isShown());
            assertEquals(user[2], text(theirs, R.id.tv_age));
            RecyclerView rows = theirs.findViewById(R.id.recyclerview);
            awaitRows(rows, 1);
            assertEquals(user[3], text(rows.getChildAt(0), R.id.tv_num));
            // Each page is finished so the next open starts from the main screen.
            theirs.finish();
        }
    }

    @Test
    public void emptyListsSayNoOneAndAUsersGuardsShowWhoGuardsThem() throws Exception {
        Remote b = register("13900000002");
        Remote c = register("13900000003");
        guard(c.id, b.id, 500);
        MainActivity main = mainAs("13800000001");
        KiwiGuardActivity page = open(main, n -> n.openGuard());
        View mine = tab(page, 0);
        // The logged-in user guards no one and is guarded by no one, so both tabs show their empty
        // texts.
        await(() -> "还没有守护的人".equals(text(mine, R.id.tv_empty)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_empty).getVisibility());
        assertFalse(mine.findViewById(R.id.iv_guard_no1).isShown());
        View guardsMe = tab(page, 1);
        await(() -> "暂时没有人守护".equals(text(guardsMe, R.id.tv_empty)));

        // c is b's only guard, so c heads b's page as the top guard.
        KiwiUserGuardActivity theirs = open(page, n -> n.openUserGuard(b.id));
        await(() -> "用户0003".equals(text(theirs, R.id.tv_nickname)));
        // a user's guards page heads with their top guard alone, not with one's own guarding
        assertTrue(theirs.findViewById(R.id.ll_other_guard).isShown());
        assertFalse(theirs.findViewById(R.id.ll_i_guard).isShown());
    }
}
