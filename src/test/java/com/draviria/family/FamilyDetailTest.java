/*
 * Drives the family detail page through the app's navigator against the server's store, in three
 * cases: a founder gets sign-in, members and chat shortcuts; a visitor gets only the apply button;
 * a dissolved family gets a dialog instead of its page. The test instance registers itself on
 * EventBus only around the sign-in tap, so that the list of integer codes holds what that tap
 * posted. nextOrNull lets lambdas passed to await fetch the next started screen.
 */
package com.draviria.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.app.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Shadows;

import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyMembersActivity;

/** G8.21, G8.2 - G8.5: create a family, its detail page, shortcuts, daily sign-in, applying to join. */
public class FamilyDetailTest extends FamilyFlows {
    /**
     * Integer codes received through onCode while this test is registered on the default EventBus.
     */
    private final java.util.List<Integer> bus = new java.util.ArrayList<>();

    @Subscribe
    public void onCode(Integer code) {
        bus.add(code);
    }

    @Test
    public void createFamilyOpensItsDetailAndSignsIn() throws Exception {
        loginToMain("13800000001");
        Activity create = open(() -> nav().openCreateFamily());
        ((EditText) create.findViewById(R.id.et_name)).setText("星光家族");
        tap(create.findViewById(R.id.tv_confirm));
        Activity[] detail = new Activity[1];
        // Creating the family answers asynchronously, so the detail screen is polled for rather
        // than read once.
        await(() -> (detail[0] = nextOrNull(create)) != null);
        assertTrue(detail[0] instanceof KiwiFamilyDetailActivity);
        await(() -> text(detail[0], R.id.tv_family_name).equals("星光家族"));
        assertEquals("未设置", text(detail[0], R.id.tv_announcement));
        // A founder sees the bottom bar and not the apply button, the reverse of the visitor case
        // below.
        assertTrue(shown(detail[0], R.id.ll_bottom));
        assertFalse(shown(detail[0], R.id.tv_apply));

        EventBus.getDefault().register(this);
        tap(detail[0], R.id.tv_daily_bonus);
        await(() -> text(detail[0], R.id.tv_daily_bonus).equals("已签到"));
        // Unregistering before the assertion keeps later posts out of the list, so it must equal
        // exactly one code, 19.
        EventBus.getDefault().unregister(this);
        assertEquals(java.util.Collections.singletonList(19), bus);

        tap(detail[0], R.id.rl_members_container);
        assertTrue(next(detail[0]) instanceof KiwiFamilyMembersActivity);
        tap(detail[0], R.id.tv_chat);
        Activity[] chat = new Activity[1];
        await(() -> (chat[0] = nextOrNull(detail[0])) != null);
        assertTrue(chat[0] instanceof KiwiFamilyChatActivity);
    }

    @Test
    public void visitorAppliesAndCannotSignInOrOpenMembers() throws Exception {
        Remote owner = register("13900000001");
        int id = familyOf(owner, "晨曦");
        loginToMain("13800000002");
        Activity detail = open(() -> nav().openFamilyDetail(String.valueOf(id)));
        // The visitor state comes from the family's answer, so the test waits for the apply button
        // before checking the rest.
        await(() -> shown(detail, R.id.tv_apply));
        assertTrue(shown(detail, R.id.all_tourist));

        // a visitor has neither sign-in nor the family menu; the members row opens nothing for them
        assertFalse(shown(detail, R.id.tv_daily_bonus));
        assertFalse(shown(detail, R.id.iv_more));
        tap(detail, R.id.rl_members_container);
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());

        tap(detail, R.id.tv_apply);
        await(() -> server.store.table("family_applies").size() == 1);
        await(() -> toast().equals("申请已提交，等待审核"));
        tap(detail, R.id.iv_back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void dissolvedFamilyShowsDialogThatGoesHome() throws Exception {
        Remote owner = register("13900000001");
        int id = familyOf(owner, "落日");
        // The dissolution fields are set in the store before login, so the page's first load
        // already sees them.
        server.store.table("families").get(id).put("action", "family_dissolution");
        server.store.table("families").get(id).put("status_text", "该家族已解散");
        loginToMain("13800000002");
        Activity detail = open(() -> nav().openFamilyDetail(String.valueOf(id)));
        Dialog dialog = awaitDialog(CommonDialog.class);
        assertFalse(shown(detail, R.id.root_view));
        tapText(dialog.getWindow().getDecorView(), detail.getString(R.string.got_it));
        // Only checks that tapping the dialog's button started some screen, not which one.
        assertTrue(nextOrNull(detail) != null);
    }

    /**
     * Wraps next's checked exceptions in an AssertionError so the call fits inside await's lambda.
     */
    static Activity nextOrNull(Activity from) {
        try {
            return next(from);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
