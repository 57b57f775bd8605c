/*
 * Robolectric tests of the user detail page, both another user's profile and one's own, each
 * opened from the logged-in main screen through the navigator. Helpers register a second user
 * named 小美, open a profile and wait until its nickname shows, and reach the page's
 * UserDetailWidgetKiwi. Tests tap controls as a user would, then check the page's views, dialogs,
 * next started activity, clipboard and toasts. They also check the rows the test server stores in
 * tables such as follows, blacks, greets, likes and call_dialogs. The finger helper feeds raw
 * touch events for swipes and runs the main looper between steps.
 */
package k.i.w.i.m.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.AccostDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateDynamicActivity;
import k.i.w.i.m.assemble.activity.KiwiEditInfoActivity;
import k.i.w.i.m.assemble.activity.KiwiP2pVideoActivity;
import k.i.w.i.m.assemble.activity.KiwiReportActivity;
import k.i.w.i.m.assemble.activity.KiwiUserDetailActivity;

/** G10.1–G10.5 and G10.26 (at the host's default size, every control tapped where a user reaches it): another user's profile and one's own, opened from the main screen. */
public class UserDetailJobsTest extends ProfileAppTest {

    /**
     * Registers user 13900000002 and sends a nickname field through ApiService.fetchUserByParams;
     * the tests then wait for 小美 on that user's profile.
     */
    private Remote other() {
        Remote b = register("13900000002");
        JSONObject fields = new JSONObject();
        fields.put("nickname", "小美");
        b.call("ApiService.fetchUserByParams", fields);
        return b;
    }

    /**
     * Opens the profile for the given id and blocks until tv_nickname shows shownName, so callers
     * always start from a loaded page.
     */
    private KiwiUserDetailActivity profile(MainActivity main, int id, String shownName) throws Exception {
        KiwiUserDetailActivity page = open(main, n -> n.openUserDetailById(id));
        await(() -> shownName.equals(text(page, R.id.tv_nickname)));
        return page;
    }

    private static UserDetailWidgetKiwi widget(KiwiUserDetailActivity page) {
        return page.findViewById(R.id.widget);
    }

    @Test
    public void profileShowsAlbumGuardAndUidAndCopiesTheUid() throws Exception {
        Remote b = other();
        // An album photo is added for the other user, and a guard row naming that user as guard_id
        // is written straight into the store, so the banner and guard section have data to show.
        JSONObject photo = new JSONObject();
        photo.put("action", "album_add");
        photo.put("file_url", server.url() + "/files/p1.jpg");
        b.call("ApiService.submitParams", photo);
        Remote c = register("13900000003");
        JSONObject guard = new JSONObject();
        guard.put("user_id", c.id);
        guard.put("guard_id", b.id);
        guard.put("time", System.currentTimeMillis());
        server.store.insert("guards", guard);
        MainActivity main = mainAs("13800000001");

        KiwiUserDetailActivity page = profile(main, b.id, "小美");

        assertEquals(View.VISIBLE, page.findViewById(R.id.vp_banner).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_guard).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom).getVisibility());
        View uid = page.findViewById(R.id.uid_tag_view);
        assertEquals(View.VISIBLE, uid.getVisibility());
        // The uid row fills in after the page loads, so the test waits for a text view holding the
        // id; the tap then goes to its parent, where this test expects the copy action.
        await(() -> textView(uid, String.valueOf(b.id)) != null);
        tap((View) textView(uid, String.valueOf(b.id)).getParent());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the id as text, followed by the 复制成功 toast.
        assertEquals(String.valueOf(b.id), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        // the view was recorded on the viewed user's visitors list
        assertTrue(server.store.table("visits").values().stream().anyMatch(v -> v.getIntValue("user_id") == b.id));
    }

    /** The profile made anew by the system (the screen turned, say) keeps showing the user it was opened for. */
    @Test
    public void profileMadeAnewKeepsItsUser() throws Exception {
        Remote b = other();
        MainActivity main = mainAs("13800000001");
        // The navigator is called directly and Robolectric's ActivityController builds the page
        // from the started intent; setup() runs the page through create, start and resume, and
        // recreate() is available later.
        com.bravatro.kiwi.navigation.BaseNavigator.getInstance().openUserDetailById(b.id);
        ActivityController<KiwiUserDetailActivity> screen = Robolectric.buildActivity(KiwiUserDetailActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup();
        await(() -> "小美".equals(text(screen.get(), R.id.tv_nickname)));
        // recreate() destroys the page and builds a new instance; the name must show again on the
        // instance now returned by screen.get().
        screen.recreate();
        assertFalse(screen.get().isFinishing());
        await(() -> "小美".equals(text(screen.get(), R.id.tv_nickname)));
    }

    @Test
    public void profileWithoutAUserFormFinishes() {
        login("13800000001");
        // Both an intent with no parameter and one whose parameter is a plain String, not a user
        // form, must make the page finish at once.
        assertTrue(start(KiwiUserDetailActivity.class, new Intent()).isFinishing());
        Intent intent = new Intent();
        com.app.activity.CoreActivity.putParam(intent, "not a form");
        assertTrue(start(KiwiUserDetailActivity.class, intent).isFinishing());
    }

    @Test
    public void followRemarkBlockAndReportFromTheMenu() throws Exception {
        Remote b = other();
        MainActivity main = mainAs("13800000001");
        KiwiUserDetailActivity page = profile(main, b.id, "小美");

        // Following must hide the follow button and add exactly one follows row.
        tap(page.findViewById(R.id.tv_follow));
        await(() -> page.findViewById(R.id.tv_follow).getVisibility() == View.GONE);
        assertEquals(1, server.store.table("follows").size());

        tap(page.findViewById(R.id.iv_more));
        // The remark replaces the shown nickname, and the real nickname moves to tv_sub_nickname.
        tapInDialog("添加备注");
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("同事小美");
        tap(remark.findViewById(R.id.tv_confirm));
        await(() -> "同事小美".equals(text(page, R.id.tv_nickname)));
        assertEquals("小美", text(page, R.id.tv_sub_nickname));

        tap(page.findViewById(R.id.iv_more));
        tapInDialog("举报");
        assertSame(KiwiReportActivity.class, next(page).getClass());

        tap(page.findViewById(R.id.iv_more));
        // Blocking adds one blacks row and brings the follow button back, which is what lets the
        // tap below reach it.
        tapInDialog("拉黑");
        await(() -> server.store.table("blacks").size() == 1);
        await(() -> page.findViewById(R.id.tv_follow).getVisibility() == View.VISIBLE);
        // following a user one has blocked is refused on the page
        int follows = server.store.table("follows").size();
        tap(page.findViewById(R.id.tv_follow));
        assertEquals("你已经拉黑了TA", toast());
        assertEquals(follows, server.store.table("follows").size());
    }

    @Test
    public void messageAccostCallAndGiftFromTheBottomBar() throws Exception {
        Remote b = other();
        MainActivity main = mainAs("13800000001");
        KiwiUserDetailActivity page = profile(main, b.id, "小美");

        tap(page.findViewById(R.id.tv_private_message));
        assertSame(KiwiChatActivity.class, next(page).getClass());

        // The accost tap must store one greets row and show an AccostDialog carrying the other
        // user's nickname.
        tap(page.findViewById(R.id.rl_accost));
        await(() -> ShadowDialog.getLatestDialog() instanceof AccostDialog);
        assertEquals(1, server.store.table("greets").size());
        assertEquals("小美", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_nickname)).getText().toString());
        // the accost card leads to the video-dating page
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_chat));
        assertSame(KiwiP2pVideoActivity.class, next(page).getClass());

        // The call button opens a dialog offering 视频通话; the option is found by its text in the
        // dialog's window.
        tap(page.findViewById(R.id.tv_bottom_call));
        await(() -> textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "视频通话") != null);

        // no abilities: no dialog
        Dialog last = ShadowDialog.getLatestDialog();
        // showDialogs(null) is called on the widget directly; the latest dialog must still be the
        // same object.
        widget(page).showDialogs(null);
        assertSame(last, ShadowDialog.getLatestDialog());

        tap(page.findViewById(R.id.tv_bottom_gift));
        assertEquals(View.VISIBLE, page.findViewById(R.id.giftview).getVisibility());
    }

    /** A call asked with no camera or microphone held waits for the system's answer: refused, no call is made; asked again
     * and allowed, the call goes on. */
    @Test
    public void callGoesOnOnlyOnceThePermissionsAreAllowed() throws Exception {
        // The first pass refuses the permissions and the second allows them; each pass waits for a
        // dialog other than the one before, so a pass never reads the previous pass's dialog.
        Remote b = other();
        MainActivity main = mainAs("13800000001");
        KiwiUserDetailActivity page = profile(main, b.id, "小美");
        for (boolean allow : new boolean[]{false, true}) {
            Dialog before = ShadowDialog.getLatestDialog();
            tap(page.findViewById(R.id.tv_bottom_call));
            await(() -> ShadowDialog.getLatestDialog() != before);
            tap(textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "视频通话"));
            answerPermissions(page, allow);
            // Half a second of main-looper time lets any call request go out before the store is
            // checked.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            // On the refused pass no call_dialogs row may exist; on the allowed pass this check is
            // skipped, and the calling state is checked after the loop.
            assertTrue(allow || server.store.table("call_dialogs").isEmpty());
        }
        await(() -> com.app.calldialog.CallDialogManager.getInstance().isCalling());
        // The other user rejects the one stored call, so the calling state ends and does not reach
        // other tests.
        b.call("CallApi.respondCall", server.store.table("call_dialogs").keySet().iterator().next(), "reject");
        await(() -> !com.app.calldialog.CallDialogManager.getInstance().isCalling());
    }

    @Test
    public void tabsTurnBetweenTheUsersDataAndDynamics() throws Exception {
        Remote b = other();
        // Only 小美 gets a dynamic and user c has none, so the text check under the dynamics tab
        // runs for b alone.
        b.call("ApiService.fetchDynamicByFields", "周末去爬山", "", "", "", "", 0);
        Remote c = register("13900000003");
        MainActivity main = mainAs("13800000001");
        for (Remote user : new Remote[]{b, c}) {
            KiwiUserDetailActivity page = profile(main, user.id, server.store.user(user.id).getString("nickname"));
            androidx.viewpager.widget.ViewPager pages = page.findViewById(R.id.viewpager);
            View root = page.getWindow().getDecorView();
            // a swipe on the data page takes the header away and brings 勋章 into the window
            int[] at = new int[2];
            // Two swipes start 20 pixels below the pager's top, each moving up half the window
            // height; in a 1920-pixel window each moves 960 pixels in ten steps of 96.
            for (int swipe = 0; swipe < 2; swipe++) {
                pages.getLocationInWindow(at);
                finger(root, root.getWidth() / 2f, at[1] + 20, root.getHeight() * 0.5f);
            }
            View medal = page.findViewById(R.id.rl_medal);
            medal.getLocationInWindow(at);
            // The medal row's bottom must lie inside the window, which shows the swipes brought it
            // on screen before it is touched.
            assertTrue(at[1] + medal.getHeight() <= root.getHeight());
            touch(medal);
            assertTrue(next(page).getClass().getSimpleName().contains("Medal"));
            // the pinned tabs stop below the top bar: a finger on each tab's middle turns to its page
            com.flyco.tablayout.SlidingTabLayout tabs = page.findViewById(R.id.slidingTabLayout);
            // Touching the tab's parent cell, not only its title, must turn the pager to page 1.
            touch((View) tabs.getTitleView(1).getParent());
            assertEquals(1, pages.getCurrentItem());
            if (user == b) {
                await(() -> withText(root, "周末去爬山") != null);
            }
            touch((View) tabs.getTitleView(0).getParent());
            assertFalse(page.isFinishing());
            assertEquals(0, pages.getCurrentItem());
            // another user's profile has no new-dynamic button
            assertEquals(View.GONE, page.findViewById(R.id.iv_create_dynamic).getVisibility());
            // Each profile is finished before the next user's is opened.
            page.finish();
        }
    }

    /** A user's finger on the window at (x, y): it moves up by dy (a swipe; none is a touch), then lets go. */
    private static void finger(View root, float x, float y, float dy) {
        // Every event shares the same down time, as one gesture needs. Step i sits at y - i*dy/10,
        // so from y 600 with dy 400 the steps run 560, 520 and on to 200, where the tenth step is
        // the ACTION_UP. With dy 0 every step stays at y, which makes a plain touch.
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten milliseconds of looper time between events spread the gesture over time, so the
            // views see a moving finger rather than one instant jump.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y - i * dy / 10, 0));
        }
        // A final half second lets any scroll settle before the caller reads positions.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void voiceLikeCountsOnlyOnceTheVoiceIsReviewed() throws Exception {
        Remote b = other();
        JSONObject voice = new JSONObject();
        // The voice fields are set with no audio_status, the state this test treats as pending
        // review.
        voice.put("audio_oss_url", server.url() + "/files/voice.aac");
        voice.put("audio_duration", "5");
        b.call("ApiService.fetchUserByParams", voice);
        MainActivity main = mainAs("13800000001");
        KiwiUserDetailActivity page = profile(main, b.id, "小美");

        // pending review: the like is ignored
        tap(page.findViewById(R.id.rl_voice));
        assertTrue(server.store.table("likes").isEmpty());

        // Setting audio_status to 1 in the store and reopening the profile makes the voice count
        // as reviewed; the old page is finished first so only one profile is open.
        server.store.user(b.id).put("audio_status", 1);
        page.finish();
        KiwiUserDetailActivity again = profile(main, b.id, "小美");
        // One tap on the like count must raise it to 1 on the page and add exactly one likes row.
        tap(again.findViewById(R.id.tv_voice_likenum));
        await(() -> "1".equals(text(again, R.id.tv_voice_likenum)));
        assertEquals(1, server.store.table("likes").size());

        // a tap on the voice plays it and turns auto-play on
        SPManager.getInstance().putBoolean("user_voice_auto_play", false);
        tap(again.findViewById(R.id.svga_voice_status));
        assertTrue(SPManager.getInstance().getBoolean("user_voice_auto_play", false));
    }

    @Test
    public void ownProfileOpensEditorAuthAndCreateDynamic() throws Exception {
        MainActivity main = mainAs("13800000001");
        // The logged-in user object is kept so the test can tell when the editor has reloaded it:
        // RuntimeData must hold a different object before the result is delivered.
        com.app.model.protocol.bean.User self = com.app.model.RuntimeData.getInstance().getUser();
        int me = self.getId();
        KiwiUserDetailActivity page = profile(main, me, "用户0001");

        assertEquals(View.GONE, page.findViewById(R.id.ll_bottom).getVisibility());
        tap(page.findViewById(R.id.iv_more));
        // The started-for-result intent is peeked before next(page) takes it, so the same intent
        // can be handed back to receiveResult later.
        Intent edit = org.robolectric.Shadows.shadowOf(page).peekNextStartedActivityForResult().intent;
        assertSame(KiwiEditInfoActivity.class, next(page).getClass());
        // back from the editor (result 26), which reloaded the user, the page shows the reloaded user's name
        await(() -> com.app.model.RuntimeData.getInstance().getUser() != self);
        org.robolectric.Shadows.shadowOf(page).receiveResult(edit, android.app.Activity.RESULT_OK, null);
        assertEquals("用户0001", text(page, R.id.tv_nickname));

        // a new user is not certified yet: the certification entry leads to it (G3.7)
        tap(page.findViewById(R.id.rl_authentication));
        assertNotNull(next(page));

        // The 动态 tab is found by its text and tapped through its parent; on one's own profile that
        // tab must show the new-dynamic button.
        tap((View) textView(page.getWindow().getDecorView(), "动态").getParent());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_create_dynamic).getVisibility());
        tap(page.findViewById(R.id.iv_create_dynamic));
        assertSame(KiwiCreateDynamicActivity.class, next(page).getClass());
        // The guide time is stored under the user id followed by create_dynamic_guide_time, so
        // user 5 gives the key 5create_dynamic_guide_time.
        assertTrue(SPManager.getInstance().getLong(me + "create_dynamic_guide_time") > 0);
    }

    @Test
    public void uidRowHidesWithoutAUser() {
        com.bravatro.kiwi.view.UidTagView view = new com.bravatro.kiwi.view.UidTagView(RuntimeEnvironment.getApplication());
        // With no user bound, the uid row must hide with GONE.
        view.bindUser(null);
        assertEquals(View.GONE, view.getVisibility());
    }
}
