/*
 * Drives the main screen's last tab as a logged-in user and checks what the personal page shows
 * and where its controls lead. meTab is the shared entry point: it waits for the four bottom tabs,
 * taps the fourth and returns the view of the fragment tagged "me". Accounts, follows and balances
 * are set up on the server through register, call and the store before mainAs opens the screen, so
 * the page reads them back. row climbs from a title's text to the list item that holds it, so
 * whole menu rows can be checked or tapped.
 */
package app.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.junit.Test;
import org.robolectric.Shadows;

import k.i.w.i.m.assemble.activity.KiwiEditInfoActivity;
import k.i.w.i.m.assemble.activity.KiwiRelationshipActivity;
import k.i.w.i.m.userdetail.ProfileAppTest;

/** G10.16, G10.17 and G10.10: the "me" tab, its menu rows and the relationship tabs it leads to. */
public class PersonJobsTest extends ProfileAppTest {

    /**
     * Both waits are needed because the tab strip is filled and the fragment attached only after
     * the activity starts; returning earlier would hand callers a null page.
     */
    private View meTab(MainActivity main) {
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        await(() -> tabs.getChildCount() == 4);
        tap(tabs.getChildAt(3));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("me") != null
                && main.getSupportFragmentManager().findFragmentByTag("me").getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag("me").getView();
    }

    /**
     * Walks up one parent at a time from the view whose text is title until it reaches the direct
     * child of list, which is the row's item view; title must lie inside list, or the climb never
     * meets list.
     */
    private static View row(RecyclerView list, String title) {
        View view = textView(list, title);
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** G10.16: each user's me tab shows their own coins and diamonds on the wallet and account cards. */
    @Test
    public void walletAndAccountCardsShowTheUsersOwnBalances() {
        Remote a = register("13800000001");
        Remote b = register("13900000002");
        diamonds(a.id, 30);
        diamonds(b.id, 5);
        server.store.user(b.id).put("gold_info", com.alibaba.fastjson.JSONObject.parseObject("{\"amount\":12}"));
        // Each entry is phone, expected coins, expected diamonds: 30 and 5 diamonds come from the
        // diamonds calls, 12 coins from gold_info, and 0 coins where no gold_info was set.
        for (String[] user : new String[][]{{"13800000001", "0金币", "30钻石"}, {"13900000002", "12金币", "5钻石"}}) {
            MainActivity main = mainAs(user[0]);
            View page = meTab(main);
            // The diamond text is awaited as the sign that the balances have loaded; the other
            // card texts are then read once.
            await(() -> user[2].equals(text(page, R.id.tv_diamond)));
            assertEquals("我的钱包", text(page, R.id.tv_wallet));
            assertEquals(user[1], text(page, R.id.tv_coins));
            assertEquals("充值", text(page, R.id.tv_recharge));
            main.finish();
        }
    }

    @Test
    public void personalCentreCountsLeadToRelationshipTabs() throws Exception {
        Remote me = register("13800000001");
        Remote b = register("13900000002");
        Remote c = register("13900000003");
        // After these calls the user has fans b and c, follows b, and shares one mutual follow
        // with b, which gives the counts 2, 1 and 1 checked below.
        b.call("ApiService.fetchStatusForUser", "follow", me.id);
        c.call("ApiService.fetchStatusForUser", "follow", me.id);
        me.call("ApiService.fetchStatusForUser", "follow", b.id);
        MainActivity main = mainAs("13800000001");
        View page = meTab(main);

        await(() -> "用户0001".equals(text(page, R.id.tv_nickname)));
        assertTrue(text(page, R.id.tv_fans).contains("2"));
        assertTrue(text(page, R.id.tv_follow).contains("1"));
        assertTrue(text(page, R.id.tv_friends).contains("1"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_fans_tip).getVisibility());

        // the counts open the relationship page; its unknown param leaves the first tab, whose ? opens the rules
        tap(page.findViewById(R.id.tv_fans));
        KiwiRelationshipActivity relations = (KiwiRelationshipActivity) next(main);
        assertEquals(0, ((ViewPager) relations.findViewById(R.id.viewpager)).getCurrentItem());
        tap(relations.findViewById(R.id.iv_question));
        // The rules page is opened by a view intent on a URL, not by one of the app's activities,
        // so the intent is taken from the shadow's started queue rather than through next.
        Intent rules = Shadows.shadowOf(relations).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rules.getAction());
        assertTrue(rules.getDataString().contains("intimacy/rule"));

        // the fans tab clears the new-fans badge everywhere
        KiwiRelationshipActivity fans = open(relations, n -> n.openRelationship("fans_fragment"));
        // The fans_fragment name selects the pager's third page, index 2.
        assertEquals(2, ((ViewPager) fans.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(0, RuntimeData.getInstance().getUser().getNew_follow_me_num());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_fans_tip).getVisibility());
        // The follower list fills after a server reply, so one name is awaited and the other is
        // then checked directly.
        await(() -> textView(fans.findViewById(R.id.viewpager), "用户0003") != null);
        assertNotNull(textView(fans.findViewById(R.id.viewpager), "用户0002"));
    }

    @Test
    public void menuRowsOpenTheirTargetOrShowTheirTip() throws Exception {
        MainActivity main = mainAs("13800000001");
        View page = meTab(main);
        RecyclerView menus = page.findViewById(R.id.rv_menus);
        // row needs the title to be in the list already, so three rows are awaited first.
        awaitRows(menus, 3);

        assertEquals(View.VISIBLE, row(menus, "完善资料").findViewById(R.id.tv_unread_count).getVisibility());
        View service = row(menus, "在线客服");
        assertEquals(View.GONE, service.findViewById(R.id.tv_unread_count).getVisibility());

        // a row without a URL only tells its tip
        tap(service);
        assertEquals("客服在线时间 9:00-21:00", toast());
        // A row with no URL starts no activity, so next gives null.
        Activity opened = next(main);
        assertEquals(null, opened);

        RecyclerView top = page.findViewById(R.id.rv_top_menus);
        awaitRows(top, 1);
        tap(top.getChildAt(0));
        assertSame(KiwiEditInfoActivity.class, next(main).getClass());
    }
}
