package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;

import k.i.w.i.m.assemble.activity.KiwiFamilyDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyMembersActivity;

/** G8.1 family list, G8.7 reviewing join requests, G8.8 members screen's parameter check. */
public class FamilyManageTest extends FamilyFlows {

    @Test
    public void noFamiliesShowsEmpty() throws Exception {
        loginToMain("13800000002");
        Activity empty = open(() -> nav().openFamilyList(""));
        await(() -> shown(empty, R.id.tv_empty));
    }

    /** G8.1: the rows, their join buttons and, on the ranking tab only, their rank numbers. */
    @Test
    public void familyListShowsFamilies() throws Exception {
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
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tv_rank).getVisibility());
        TextView join = row.findViewById(R.id.tv_join);
        assertEquals("加入", join.getText().toString());
        tap(join);
        Activity detail = next(list);
        assertTrue(detail instanceof KiwiFamilyDetailActivity);
        await(() -> shown(detail, R.id.tv_apply));
        tap(detail, R.id.tv_apply);
        await(() -> server.store.table("family_applies").values().stream().anyMatch(a -> a.getIntValue("family_id") == family));
        tap(row);
        assertTrue(next(list) instanceof KiwiFamilyDetailActivity);

        View tab = withText(list.getWindow().getDecorView(), "排行榜");
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tap(tab);
        await(() -> rankOne(list.getWindow().getDecorView()));
    }

    /** Whether a family list under root shows the rank "1" on its first row. */
    private static boolean rankOne(View root) {
        if (root instanceof RecyclerView && ((RecyclerView) root).getChildCount() > 0) {
            TextView rank = ((RecyclerView) root).getChildAt(0).findViewById(R.id.tv_rank);
            if (rank != null && rank.isShown() && "1".equals(rank.getText().toString())) {
                return true;
            }
        }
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
        int familyId = foundFamily("13800000001");
        Remote applicant = register("13900000002");
        applicant.call("FamilyApi.applyFamily", String.valueOf(familyId), "");

        Activity review = open(() -> nav().openFamilyApply(String.valueOf(familyId)));
        RecyclerView rows = review.findViewById(R.id.recyclerview);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        tap(review, R.id.tv_agree);
        assertEquals(review.getString(R.string.please_select_user), toast());

        tap(review, R.id.ll_select_all);
        tap(review, R.id.tv_agree);
        await(() -> server.store.table("family_members").size() == 2);
    }

    @Test
    public void membersScreenNeedsAFamily() {
        loginToMain("13800000001");
        Intent intent = new Intent();
        assertTrue(start(KiwiFamilyMembersActivity.class, intent).isFinishing());
    }
}
