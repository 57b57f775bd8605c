/*
 * Robolectric tests for three screens: the family list, the review of join requests and the
 * members screen's start check. Each test first logs in or founds a family, using helpers
 * inherited from FamilyFlows. It then opens a screen through the app's navigator, taps views, and
 * waits until the views or the server store's tables reach the expected state. Two private helpers
 * support the list tests: one builds a finger swipe out of raw touch events, and one searches a
 * view tree for a first row ranked 1.
 */
package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import k.i.w.i.m.assemble.activity.KiwiFamilyDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyMembersActivity;

/** G8.1 family list, G8.7 reviewing join requests, G8.8 members screen's parameter check. */
public class FamilyManageTest extends FamilyFlows {

    @Test
    public void noFamiliesShowsEmpty() throws Exception {
        // No family has been founded in this test, so the list opened with an empty argument must
        // show its empty view.
        loginToMain("13800000002");
        Activity empty = open(() -> nav().openFamilyList(""));
        await(() -> shown(empty, R.id.tv_empty));
    }

    /** G8.1: the rows, their join buttons and, on the ranking tab only, their rank numbers. */
    @Test
    public void familyListShowsFamilies() throws Exception {
        // A different account founds the only family, so the logged-in user's list must hold
        // exactly one row; its id is kept to match the join request below.
        int family = familyOf(register("13900000001"), "星河");
        loginToMain("13800000002");
        Activity list = open(() -> nav().openFamilyList(""));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        try {
            await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        } catch (AssertionError e) {
            throw new AssertionError("rows: " + (rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount()));
        }
        assertTrue(!shown(list, R.id.tv_empty));
        // the row's button (加入) takes the user to the family's page, where they apply to join; the row does the same;
        // no rank on this tab
        View row = rows.getChildAt(0);
        // INVISIBLE rather than GONE: on the default tab the rank view keeps its space but shows
        // nothing.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_rank).getVisibility());
        TextView join = row.findViewById(R.id.tv_join);
        assertEquals("加入", join.getText().toString());
        tap(join);
        Activity detail = next(list);
        assertTrue(detail instanceof KiwiFamilyDetailActivity);
        await(() -> detail.findViewById(R.id.tv_apply).isShown());
        tap(detail, R.id.tv_apply);
        // The application is matched by family_id, which ties the new family_applies row to the
        // family founded above.
        await(() -> server.store.table("family_applies").values().stream().anyMatch(a -> a.getIntValue("family_id") == family));
        tap(row);
        assertTrue(next(list) instanceof KiwiFamilyDetailActivity);

        // The view holding the tab's text may carry no listener itself, so the loop climbs parents
        // until it reaches the view that reacts to taps.
        View tab = withText(list.getWindow().getDecorView(), "排行榜");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tap(tab);
        // The whole window is searched because the ranking tab shows its rows in a RecyclerView
        // other than rows.
        await(() -> rankOne(list.getWindow().getDecorView()));
    }

    /** G8.1: a list longer than a page, swiped to its end, loads the next page; a swipe at the end of the last page
     * ends the loading (it stopped the app: StackOverflowError between setNoMoreData and finishLoadMore). */
    @Test
    public void familyListSwipedToItsEndLoadsTheLastPage() throws Exception {
        // Phone suffixes run from 10 to 34, giving 25 families: 20 fill the first page and 5 are
        // left for the second.
        for (int i = 0; i < 25; i++) {
            familyOf(register("139000001" + (10 + i)), "星河" + i);
        }
        loginToMain("13800000002");
        Activity list = open(() -> nav().openFamilyList(""));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        SmartRefreshLayout layout = (SmartRefreshLayout) rows.getParent();
        // Before any swipe, the first page must hold exactly 20 rows and have laid some of them
        // out.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20 && rows.getChildCount() > 0);
        // Swipes until adapter position 24, the 25th family, is bound to a view holder; the cap of
        // 60 swipes turns an endless loop into a failure.
        for (int swipe = 0; rows.findViewHolderForAdapterPosition(24) == null; swipe++) {
            assertTrue("the last row never came", swipe < 60);
            swipeUp(rows);
        }
        // One more swipe at the end of the last page asks for a page that does not exist; the
        // layout must then settle back to RefreshState.None, which means loading ended.
        swipeUp(rows);
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return layout.getState() == RefreshState.None;
        });
        assertEquals(25, rows.getAdapter().getItemCount());
        assertTrue(rows.findViewHolderForAdapterPosition(24).itemView.isShown());
    }

    /** A user's swipe up over the list: a finger moves up from near its bottom and lets go. */
    private static void swipeUp(RecyclerView list) {
        // The gesture starts at the list's horizontal centre and 90% of the way down its height,
        // with the list's position taken from at.
        int[] xy = at(list);
        float x = xy[0] + list.getWidth() / 2f;
        float y = xy[1] + list.getHeight() * 0.9f;
        View root = list.getRootView();
        // Every event of the gesture reuses this down time, as MotionEvent expects for the events
        // of one gesture.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten steps, each 7% of the height above the start, the tenth being ACTION_UP; for a list
        // 1000 px tall the finger goes down at y=900 and lifts at y=200.
        for (int i = 1; i <= 10; i++) {
            // Advancing the looper by 10 ms between events gives the gesture a speed and lets the
            // views react to each move.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            int action = i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y - i * list.getHeight() * 0.07f, 0));
        }
        // Waits for any fling to stop, so the next swipe or check sees a list at rest.
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        });
    }

    /** Whether a family list under root shows the rank "1" on its first row. */
    private static boolean rankOne(View root) {
        // Only the first laid-out child of a RecyclerView is checked; a match needs a visible
        // tv_rank reading exactly "1".
        if (root instanceof RecyclerView && ((RecyclerView) root).getChildCount() > 0) {
            TextView rank = ((RecyclerView) root).getChildAt(0).findViewById(R.id.tv_rank);
            if (rank != null && rank.isShown() && "1".equals(rank.getText().toString())) {
                return true;
            }
        }
        // Otherwise the search recurses depth-first through every child, and the first match
        // anywhere stops it.
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (rankOne(((android.view.ViewGroup) root).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void patriarchAgreesToAnApplication() throws Exception {
        // The logged-in user founds the family and so may review requests; a second account
        // applies with an empty message.
        int familyId = foundFamily("13800000001");
        Remote applicant = register("13900000002");
        applicant.call("FamilyApi.applyFamily", String.valueOf(familyId), "");

        Activity review = open(() -> nav().openFamilyApply(String.valueOf(familyId)));
        RecyclerView rows = review.findViewById(R.id.recyclerview);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // With no row selected, agree must only show the please_select_user toast.
        tap(review, R.id.tv_agree);
        assertEquals(review.getString(R.string.please_select_user), toast());

        tap(review, R.id.ll_select_all);
        tap(review, R.id.tv_agree);
        // After select-all and agree, the applicant becomes a member, leaving two member rows: the
        // patriarch and the applicant.
        await(() -> server.store.table("family_members").size() == 2);
    }

    @Test
    public void membersScreenNeedsAFamily() {
        loginToMain("13800000001");
        Intent intent = new Intent();
        // The Intent carries no extras and so names no family, and the activity must be finishing
        // as soon as it starts.
        assertTrue(start(KiwiFamilyMembersActivity.class, intent).isFinishing());
    }
}
