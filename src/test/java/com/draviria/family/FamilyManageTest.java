package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;

import k.i.w.i.m.assemble.activity.KiwiFamilyMembersActivity;

/** G8.1 family list, G8.7 reviewing join requests, G8.8 members screen's parameter check. */
public class FamilyManageTest extends FamilyFlows {

    @Test
    public void noFamiliesShowsEmpty() throws Exception {
        loginToMain("13800000002");
        Activity empty = open(() -> nav().openFamilyList(""));
        await(() -> shown(empty, R.id.tv_empty));
    }

    @Test
    public void familyListShowsFamilies() throws Exception {
        familyOf(register("13900000001"), "星河");
        loginToMain("13800000002");
        Activity list = open(() -> nav().openFamilyList(""));
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        try {
            await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        } catch (AssertionError e) {
            throw new AssertionError("rows: " + (rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount()));
        }
        assertTrue(!shown(list, R.id.tv_empty));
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
