/*
 * Robolectric tests for the patriarch's pages reached from a family's detail page. They cover the
 * cover picture, the members' role menu, handing over the patriarch role, the announcement, the
 * blacklist, the join conditions and the family avatar page. Each test begins with
 * patriarchWithMember, which founds the family with the logged-in user. A second account then
 * applies, and the app's data provider accepts it, leaving the detail page open. Results are
 * checked both in the views and in the server store's families, family_members and family_blacks
 * tables. During the transfer test the instance is registered on EventBus, so that onCode records
 * each Integer posted.
 */
package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceProvider;
import com.app.dialog.CommonDialog;
import com.app.dialog.MenuDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Family;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import k.i.w.i.m.assemble.activity.KiwiEditFamilyFrameAvatarActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyMembersActivity;
import k.i.w.i.m.assemble.activity.KiwiManagementFamilyActivity;

/** G8.6 cover, G8.8 role menu, G8.9 transfer, G8.22 - G8.26: the patriarch's pages reached from the family detail page. */
public class FamilySettingsTest extends FamilyFlows {
    /**
     * Set by patriarchWithMember, which every test calls first; family and role read it.
     */
    private int familyId;
    private Remote member;
    /**
     * Filled by onCode only while this instance is registered on EventBus.
     */
    private final java.util.List<Integer> bus = new java.util.ArrayList<>();

    /**
     * EventBus calls this for each posted Integer, but only between register and unregister in
     * patriarchTransfersFromManagement.
     */
    @Subscribe
    public void onCode(Integer code) {
        bus.add(code);
    }

    /** The app user creates a family through the app's client; another user joins it; returns the detail page. */
    private Activity patriarchWithMember() throws Exception {
        familyId = foundFamily("13800000001");
        member = register("13900000002");
        member.call("FamilyApi.applyFamily", String.valueOf(familyId), "");
        boolean[] agreed = new boolean[1];
        // The same provider call the other family tests use to accept a pending application.
        // Waiting for its callback means the member has joined before the detail page loads.
        ServiceProvider.getDbProvider().searchFamily(String.valueOf(familyId), member.id + ",", "1", new RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family result) {
                agreed[0] = true;
            }
        });
        await(() -> agreed[0]);
        Activity detail = open(() -> nav().openFamilyDetail(String.valueOf(familyId)));
        // Waiting for the family's name shows the detail page has loaded its data.
        await(() -> text(detail, R.id.tv_family_name).equals("星光"));
        return detail;
    }

    private JSONObject family() {
        // Reads the row fresh on every call, so asserts see what the server wrote after each
        // action.
        return server.store.table("families").get(familyId);
    }

    /**
     * Searches all member rows for this family and user; returns 0 when there is no such row,
     * which the kick test uses as proof the member is gone.
     */
    private int role(int userId) {
        for (JSONObject row : server.store.table("family_members").values()) {
            if (row.getIntValue("family_id") == familyId && row.getIntValue("user_id") == userId) {
                return row.getIntValue("role");
            }
        }
        return 0;
    }

    private static Intent picked() throws Exception {
        // The bytes are arbitrary; the Intent carries the file's Uri as its data, the shape of a
        // picker's result.
        File file = File.createTempFile("cover", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return new Intent().setData(Uri.fromFile(file));
    }

    private Activity management(Activity detail) throws Exception {
        // The more icon on the detail page opens the management page, and each test checks that
        // this is what was started.
        tap(detail, R.id.iv_more);
        Activity page = next(detail);
        assertTrue(page instanceof KiwiManagementFamilyActivity);
        return page;
    }

    /** The member's row on the members screen (the patriarch's own row sorts first). */
    private static void tapMemberRow(Activity members) {
        RecyclerView rows = members.findViewById(R.id.recyclerview);
        // exactly the two members: the first showing must not load the list twice
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2);
        // Index 1 is the member, since the patriarch's own row sorts first.
        tap(rows.getChildAt(1));
    }

    @Test
    public void pickedCoverIsUploadedAndCancelledPickIgnored() throws Exception {
        Activity detail = patriarchWithMember();
        android.view.View cover = detail.findViewById(R.id.iv_family_cover);
        // A cancelled result with request code 15 must leave the image URL tag without the pick_
        // marker; an OK result with the same code then sets it.
        Shadows.shadowOf(detail).callOnActivityResult(15, Activity.RESULT_CANCELED, picked());
        assertFalse(String.valueOf(cover.getTag(R.id.image_url)).contains("pick_"));
        Shadows.shadowOf(detail).callOnActivityResult(15, Activity.RESULT_OK, picked());
        assertTrue(String.valueOf(cover.getTag(R.id.image_url)).contains("pick_"));
        // The upload ends with avatar_url stored and the success toast; the stored URL must point
        // at the test server.
        await(() -> family().getString("avatar_url") != null && toast().equals("修改成功"));
        assertTrue(family().getString("avatar_url").startsWith(server.url()));
    }

    @Test
    public void roleMenuMakesElderMutesAndKicks() throws Exception {
        Activity detail = patriarchWithMember();
        tap(detail, R.id.rl_members_container);
        Activity members = next(detail);
        assertTrue(members instanceof KiwiFamilyMembersActivity);
        tapMemberRow(members);
        MenuDialog menu = awaitDialog(MenuDialog.class);
        // Promoting the member must store role 2 and show the tag on the member's row.
        tapText(menu.getWindow().getDecorView(), members.getString(R.string.add_manger));
        // the app's answer: the member's row shows its new role tag
        RecyclerView rows = members.findViewById(R.id.recyclerview);
        await(() -> role(member.id) == 2 && rows.getChildAt(1).findViewById(R.id.tv_role).isShown());

        tapMemberRow(members);
        menu = awaitDialog(MenuDialog.class);
        tapText(menu.getWindow().getDecorView(), members.getString(R.string.forbidden));
        // Muting must set the forbidden flag on the member's store row and show some toast.
        await(() -> toast().length() > 0 && server.store.table("family_members").values().stream()
                .anyMatch(r -> r.getIntValue("user_id") == member.id && r.getBooleanValue("forbidden")));

        tapMemberRow(members);
        menu = awaitDialog(MenuDialog.class);
        tapText(menu.getWindow().getDecorView(), members.getString(R.string.family_kickout));
        // Kicking asks in a CommonDialog first; only after confirmation does the member row
        // disappear, so role returns 0.
        Dialog confirm = awaitDialog(CommonDialog.class);
        tapConfirm(confirm);
        await(() -> role(member.id) == 0);
    }

    @Test
    public void patriarchTransfersFromManagement() throws Exception {
        Activity manage = management(patriarchWithMember());
        assertTrue(shown(manage, R.id.tv_transfer));
        tap(manage, R.id.tv_transfer);
        Activity members = next(manage);
        tapMemberRow(members);
        Dialog confirm = awaitDialog(CommonDialog.class);
        // Registered just before confirming, so the Integer posted by the transfer is caught; it
        // is unregistered once the members page finishes, and 49 must be among the codes received.
        EventBus.getDefault().register(this);
        tapConfirm(confirm);
        await(members::isFinishing);
        EventBus.getDefault().unregister(this);
        assertTrue(bus.contains(49));
        assertEquals(1, role(member.id));
        assertEquals(3, role(Integer.parseInt(com.app.model.RuntimeData.getInstance().getUserId())));
    }

    @Test
    public void transferRefusedShowsTheReason() throws Exception {
        Activity manage = management(patriarchWithMember());
        tap(manage, R.id.tv_transfer);
        Activity members = next(manage);
        RecyclerView rows = members.findViewById(R.id.recyclerview);
        await(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        // the member leaves after the list was shown
        member.call("FamilyApi.exitById", familyId);
        tap(rows.getChildAt(1));
        tapConfirm(awaitDialog(CommonDialog.class));
        await(() -> toast().equals("该用户不是家族成员"));
        assertFalse(members.isFinishing());
    }

    @Test
    public void announcementUpdatedAndReturnsOk() throws Exception {
        Activity manage = management(patriarchWithMember());
        tap(manage, R.id.tv_family_notice);
        Activity update = next(manage);
        assertEquals("修改家族公告", text(update, R.id.txt_top_center));
        ((EditText) update.findViewById(R.id.et_content)).setText("每晚八点集合");
        tap(update, R.id.tv_confirm);
        // Confirming closes the page with RESULT_OK, and the typed text lands in the family's
        // descriptions field.
        await(update::isFinishing);
        assertEquals("每晚八点集合", family().getString("descriptions"));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(update).getResultCode());
    }

    @Test
    public void blackListShowsAndUnblocks() throws Exception {
        Activity manage = management(patriarchWithMember());
        BaseProtocol[] done = new BaseProtocol[1];
        // The single entry the blacklist page later shows comes from this call; waiting for its
        // callback keeps the page from loading before the row exists.
        ServiceProvider.getDbProvider().updateData(familyId, member.id, 1, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                done[0] = result;
            }
        });
        await(() -> done[0] != null);
        tap(manage, R.id.tv_family_black);
        Activity black = next(manage);
        android.widget.LinearLayout list = black.findViewById(R.id.ll_list);
        await(() -> list.getChildCount() == 1);
        assertFalse(shown(black, R.id.tv_empty));
        // Tapping the entry removes it, both from the list and from the family_blacks table.
        tap(list.getChildAt(0));
        await(() -> list.getChildCount() == 0);
        assertTrue(server.store.table("family_blacks").isEmpty());
    }

    @Test
    public void joinConditionsSavedAndUnsavedBackAsks() throws Exception {
        Activity manage = management(patriarchWithMember());
        tap(manage, R.id.tv_join_condition);
        Activity page = next(manage);
        ((CheckBox) page.findViewById(R.id.cb_need_review)).setChecked(true);
        ((EditText) page.findViewById(R.id.et_level)).setText("5");
        // With unsaved edits, back does not finish the page but asks in a ConfirmDialog;
        // dismissing the dialog keeps the page and the edits.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        Dialog ask = awaitDialog(com.app.dialog.ConfirmDialog.class);
        ask.dismiss();
        tap(page, R.id.tv_confirm);
        // Saving writes join_level 5 and join_need_review; afterwards back finishes at once,
        // because nothing is left unsaved.
        await(() -> family().getIntValue("join_level") == 5 && toast().equals("修改成功"));
        assertTrue(family().getBooleanValue("join_need_review"));
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void familyAvatarPageUploadsThePick() throws Exception {
        patriarchWithMember();
        Family family = new Family();
        family.setId(familyId);
        // The navigator opens the page directly, with a Family that holds only the id.
        Activity page = open(() -> nav().openActivity(KiwiEditFamilyFrameAvatarActivity.class, family));
        assertTrue(page instanceof KiwiEditFamilyFrameAvatarActivity);
        assertEquals("更换家族头像/头像框", text(page, R.id.txt_top_center));
        tap(page, R.id.tv_confirm);
        // Confirm started a picker activity, and receiveResult answers it with an OK result
        // carrying the temp file.
        Shadows.shadowOf(page).receiveResult(Shadows.shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, picked());
        await(() -> family().getString("avatar_url") != null);
        // The top-left view closes the page.
        tap(page, R.id.view_top_left);
        assertTrue(page.isFinishing());
    }
}
