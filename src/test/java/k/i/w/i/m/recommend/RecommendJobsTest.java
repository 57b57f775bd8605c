/*
 * Checks recommended users in two places: the home screen's first sub tab and the third tab of the
 * video-dating page, both loaded from the test server. Failures are produced by routing an API
 * name to a handler that throws a Fail with a code and message, which the app shows as a toast.
 * recommendTab opens the page, waits for its three tabs, moves to the third without animation and
 * waits for a first row, so the ring tests start from a laid-out card. Ring results are checked
 * both in the server's rings table and in the card's selected state.
 */
package k.i.w.i.m.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.adapter.TabPagerAdapter;
import com.app.calldialog.CallDialogManager;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import k.i.w.i.m.yuanfen.HomeTabTest;
import standin.StandInServer;

/** G4.11 the home tab's recommended users and G4.12 the video-dating page's recommend tab with its ring. */
public class RecommendJobsTest extends HomeTabTest {

    @Test
    public void recommendedUserCardsCallAndOpenTheProfile() {
        // One other registered user gives the list exactly one row.
        Remote bob = register("13900000001");
        openHome("13800000001");
        RecommendFragmentKiwi recommend = subTab(0);
        await(() -> rows(recommend) == 1);
        View card = row(list(recommend), 0);
        tap(card);
        // opened() yields the intent the tap started; its component must name the profile page.
        Intent detail = opened();
        assertTrue(String.valueOf(detail), detail.getComponent().getClassName().endsWith("UserDetailActivity"));
        tapOnScreen(card.findViewById(R.id.iv_call));
        await(() -> server.store.table("call_dialogs").values().stream().anyMatch(c -> c.getIntValue("receiver_id") == bob.id));
        await(() -> CallDialogManager.getInstance().isInCall());
    }

    @Test
    public void recommendErrorToastsAndEmptyListShowsTheEmptyView() {
        openHome("13800000001");
        RecommendFragmentKiwi recommend = subTab(0);
        // nobody else on the server: the empty view
        await(() -> recommend.getView() != null && recommend.getView().findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // From here each getUserAd request fails with this message, and pull() reloads so the
        // failing route is hit.
        server.route("UserDynamicApi.getUserAd", r -> {
            throw new StandInServer.Fail(-1, "推荐列表暂不可用");
        });
        pull();
        await(() -> "推荐列表暂不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    private RecommendTabFragmentKiwi recommendTab() throws Exception {
        BaseNavigator.getInstance().openP2pVideo();
        Activity p2p = next(main);
        ViewPager pager = p2p.findViewById(R.id.viewpager);
        // The page is expected to have exactly three tabs, the third titled with the recommend
        // label.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("推荐", pager.getAdapter().getPageTitle(2).toString());
        // false switches pages without the slide animation.
        pager.setCurrentItem(2, false);
        RecommendTabFragmentKiwi tab = (RecommendTabFragmentKiwi) ((TabPagerAdapter) pager.getAdapter()).getFragments().get(2);
        await(() -> rows(tab) > 0);
        row(list(tab), 0);
        return tab;
    }

    @Test
    public void recommendTabRingsTheUserAndOpensTheProfile() throws Exception {
        Remote bob = register("13900000001");
        openHome("13800000001");
        RecommendTabFragmentKiwi tab = recommendTab();
        ViewGroup tabs = tab.getView().findViewById(R.id.ll_tabs);
        assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
        View ring = list(tab).getChildAt(0).findViewById(R.id.rl_accost);
        // The ring starts unselected and becomes selected only after the server records a
        // "recommend" ring to bob.
        assertFalse(ring.isSelected());
        tapOnScreen(ring);
        await(() -> server.store.table("rings").values().stream()
                .anyMatch(r -> "recommend".equals(r.getString("type")) && r.getIntValue("to_id") == bob.id));
        // The first child is looked up again on each poll rather than reusing the ring view
        // captured earlier.
        await(() -> list(tab).getChildAt(0) != null && list(tab).getChildAt(0).findViewById(R.id.rl_accost).isSelected());
        tap(list(tab).getChildAt(0));
        Intent detail = org.robolectric.Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
        assertTrue(String.valueOf(detail), detail.getComponent().getClassName().endsWith("UserDetailActivity"));
    }

    @Test
    public void failedRingToastsAndLeavesTheCard() throws Exception {
        register("13900000001");
        openHome("13800000001");
        RecommendTabFragmentKiwi tab = recommendTab();
        // The ring route fails only after the list has loaded, so only the ring request is
        // affected.
        server.route("ApiService.fetchRingInfo", r -> {
            throw new StandInServer.Fail(-1, "今日铃声次数已用完");
        });
        tapOnScreen(list(tab).getChildAt(0).findViewById(R.id.rl_accost));
        await(() -> "今日铃声次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        // A failed ring leaves the card unselected and writes no row to rings.
        assertFalse(list(tab).getChildAt(0).findViewById(R.id.rl_accost).isSelected());
        assertTrue(server.store.table("rings").isEmpty());
    }

    @Test
    public void ringToAnAccountCancelledSinceTheListLoadedIsRefused() throws Exception {
        Remote bob = register("13900000001");
        openHome("13800000001");
        RecommendTabFragmentKiwi tab = recommendTab();
        View ring = list(tab).getChildAt(0).findViewById(R.id.rl_accost);
        // bob cancels his account and, verified by SMS while it is pending, removes it; the user's list still shows him
        bob.call("ApiService.cancelAccount", String.valueOf(bob.id));
        // A login SMS token is requested, and the code from the server's inbox is passed to
        // fetchUserByPair to log in again.
        bob.call("ApiService.fetchSmsToken", "13900000001", "login", "");
        bob.call("ApiService.fetchUserByPair", "13900000001", server.store.smsInbox("13900000001"));
        bob.call("ApiService.cancelAccount", String.valueOf(bob.id));
        // The second cancelAccount, made after that SMS login, removes the user record.
        assertEquals(null, server.store.user(bob.id));
        // The ring view was captured before the account went away, and the list was not reloaded.
        tapOnScreen(ring);
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused ring adds no row and leaves the card unselected.
        assertTrue(server.store.table("rings").isEmpty());
        assertFalse(ring.isSelected());
    }
}
