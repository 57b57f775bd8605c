/*
 * Tests the settings hub reached from the last main tab and the pages it opens, driving the app's
 * screens under Robolectric and checking both what they show and what the test server's store
 * holds. Each test starts with hub, which logs in, optionally completes a profile with sex 0
 * first, taps through to the "设置" row and returns the settings activity. open then taps a row by
 * id and returns the activity that tap started. Lists are read through rows, which idles the main
 * looper so rows exist before they are counted. The switch test changes the kiwi.server_url system
 * property to make one request fail and sets it back to server.url() before going on.
 */
package app.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;
import com.app.controller.ServiceProvider;
import com.app.controller.impl.ApiClient;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import k.i.w.i.m.assemble.activity.GeneralSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiAboutMeActivity;
import k.i.w.i.m.assemble.activity.KiwiBlackListActivity;
import k.i.w.i.m.assemble.activity.KiwiFeeSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiFeedBackActivity;
import k.i.w.i.m.assemble.activity.KiwiGoddessSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiMySettingActivity;
import k.i.w.i.m.assemble.activity.KiwiNetworkReportActivity;
import k.i.w.i.m.assemble.activity.KiwiNobleSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiNotificationSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiPermissionSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiPrivacySettingActivity;
import k.i.w.i.m.assemble.activity.KiwiReportActivity;
import k.i.w.i.m.assemble.activity.KiwiUserTransitionActivity;
import k.i.w.i.m.assemble.activity.KiwiWatcherTabActivity;
import k.i.w.i.m.mysetting.R;
import support.AppTest;

/** G11: the settings hub from the "me" tab and the pages it leads to, against the stand-in server. */
public class SettingsJobsTest extends AppTest {

    /** Logs in (a woman when asked: her profile completed through the API first) and opens the hub from the "me" tab. */
    private KiwiMySettingActivity hub(String phone, boolean woman) throws Exception {
        // The profile is completed through the API before login, so the user that login loads
        // already has sex 0. Without it the hub hides the price and call-answering rows, as the
        // first test checks.
        if (woman) {
            JSONObject profile = new JSONObject();
            profile.put("nickname", "小美");
            profile.put("sex", 0);
            register(phone).call("ApiService.updateUser", profile, "complete_profile");
        }
        login(phone);
        MainActivity main = start(MainActivity.class, new Intent());
        LinearLayout tabs = main.findViewById(com.bravatro.kiwi.R.id.ll_main_tabs);
        // The tab bar fills asynchronously; waiting for four children makes getChildAt(3), the
        // last tab, exist before it is tapped.
        await(() -> tabs.getChildCount() == 4);
        tap(tabs.getChildAt(3));
        // row tolerates a null list, so this also waits out the time before rv_menus is in the
        // view tree, not only the menu load.
        await(() -> row(main.findViewById(R.id.rv_menus), "设置") != null);
        tap(row(main.findViewById(R.id.rv_menus), "设置"));
        // The cast fails with ClassCastException if the "设置" row started any other page.
        return (KiwiMySettingActivity) next(main);
    }

    /** Lets the host lay the list out for a frame (its rows are made at layout) and returns its number of rows. */
    static int rows(RecyclerView list) {
        // Advancing the shadow looper 100 ms runs pending layout passes. getChildCount counts
        // attached rows, not adapter items, so items laid out off screen are not counted.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list.getChildCount();
    }

    /**
     * Finds the attached row whose menu_title text matches title exactly, laying the list out
     * first. It returns null for a null list or when nothing matches.
     */
    private static View row(RecyclerView list, String title) {
        if (list == null) {
            return null;
        }
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.menu_title);
            // Rows with no menu_title view are skipped rather than failing the search.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns whatever next reports as started by from after the tap. The beauty test relies on
     * this being null when the tap starts nothing.
     */
    private static Activity open(Activity from, int rowId) throws Exception {
        tap(from.findViewById(rowId));
        return next(from);
    }

    /**
     * Waits until more than position rows are attached, then returns that row's sb_status switch.
     * Callers look it up again after each server answer instead of keeping an earlier reference.
     */
    private static SwitchButton switchAt(Activity page, int position) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        await(() -> rows(list) > position);
        return list.getChildAt(position).findViewById(R.id.sb_status);
    }

    /**
     * Reads the user's record from the server store, so assertions check what was saved rather
     * than what the screen shows.
     */
    private JSONObject stored(int userId) {
        return server.store.user(userId);
    }

    @Test
    public void hubOpensFromTheMeTabAndLeadsToEachPage() throws Exception {
        KiwiMySettingActivity hub = hub("13811000001", false);
        assertNotNull(hub);
        // prices and call answering are set by women only
        assertEquals(View.GONE, hub.findViewById(R.id.tv_fee_setting).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.tv_goddess_setting).getVisibility());
        assertTrue(open(hub, R.id.tv_notification_setting) instanceof KiwiNotificationSettingActivity);
        assertTrue(open(hub, R.id.tv_about_me) instanceof KiwiAboutMeActivity);
        assertTrue(open(hub, R.id.tv_network_report) instanceof KiwiNetworkReportActivity);
    }

    @Test
    public void generalSwitchIsSavedAndAFailureShowsItAsBefore() throws Exception {
        KiwiMySettingActivity hub = hub("13811000002", false);
        User me = RuntimeData.getInstance().getUser();
        Activity page = open(hub, R.id.tv_general_setting);
        assertTrue(page instanceof GeneralSettingActivity);
        SwitchButton button = switchAt(page, 0);
        // The stored flag is the inverse of this switch. Turning it off saves feed_notice_status
        // 1, and turning it on below saves 0.
        assertTrue(button.isChecked());
        // the row is redrawn once each answer is handled: each step waits for it, so that no answer of a step lands in the next
        AtomicInteger answered = new AtomicInteger();
        ((RecyclerView) page.findViewById(R.id.recyclerview)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                answered.incrementAndGet();
            }
        });
        button.setChecked(false);
        // Each redraw follows one handled answer, so the counter moves 0→1→2→3→4 across the four
        // changes. Waiting for each number keeps one step's answer out of the next step's checks.
        await(() -> answered.get() == 1);
        assertEquals(1, stored(me.getId()).getIntValue("feed_notice_status"));

        // no answer from the server: the row is shown off, as before, and the network error toasted
        System.setProperty("kiwi.server_url", "http://localhost:1");
        switchAt(page, 0).setChecked(true);
        await(() -> answered.get() == 2);
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
        // The row goes back off asynchronously after the failure, so its state is awaited rather
        // than asserted.
        await(() -> !switchAt(page, 0).isChecked());
        // The failed step left the switch off, so this setChecked(true) is a real change and
        // produces the third redraw.
        System.setProperty("kiwi.server_url", server.url());
        switchAt(page, 0).setChecked(true);
        await(() -> answered.get() == 3);
        assertEquals(0, stored(me.getId()).getIntValue("feed_notice_status"));
        await(() -> switchAt(page, 0).isChecked());

        // the session ends on the server: the change is refused, the row is shown on again as the server keeps it and the reason toasted
        server.store.closeSession(ApiClient.sessionId());
        switchAt(page, 0).setChecked(false);
        await(() -> answered.get() == 4);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        await(() -> switchAt(page, 0).isChecked());
        // Still 0 from the last successful step: the refused change wrote nothing.
        assertEquals(0, stored(me.getId()).getIntValue("feed_notice_status"));
    }

    @Test
    public void privacyAndNobleSwitches() throws Exception {
        KiwiMySettingActivity hub = hub("13811000003", false);
        User me = RuntimeData.getInstance().getUser();
        Activity privacy = open(hub, R.id.tv_privacy_setting);
        assertTrue(privacy instanceof KiwiPrivacySettingActivity);
        switchAt(privacy, 0).setChecked(true);
        // Turning the first privacy switch on saves hidden_my_guard as true.
        await(() -> stored(me.getId()).getBooleanValue("hidden_my_guard"));

        // the mysterious-man privilege is refused to a user who is no noble: the row goes back off
        Activity noble = open(hub, R.id.tv_noble_setting);
        assertTrue(noble instanceof KiwiNobleSettingActivity);
        switchAt(noble, 0).setChecked(true);
        await(() -> "开通贵族后才能使用神秘人特权".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        await(() -> !switchAt(noble, 0).isChecked());
        // anonymous_status stays 0 because the server refused the change for a user with no noble
        // level.
        assertEquals(0, stored(me.getId()).getIntValue("anonymous_status"));
    }

    @Test
    public void aWomanSetsHerPricesAndCallAnswering() throws Exception {
        // Passing true completes the profile, so the fee and call-answering rows are shown.
        KiwiMySettingActivity hub = hub("13811000004", true);
        int me = RuntimeData.getInstance().getUser().getId();
        Activity fee = open(hub, R.id.tv_fee_setting);
        assertTrue(fee instanceof KiwiFeeSettingActivity);
        ((EditText) fee.findViewById(R.id.et_video_price)).setText("");
        tap(fee.findViewById(R.id.tv_save));
        // The empty-price toast is read right after the tap, so the check is made on the page
        // before any request.
        assertEquals("请输入价格（钻石数）", ShadowToast.getTextOfLatestToast());
        ((EditText) fee.findViewById(R.id.et_video_price)).setText("30");
        ((EditText) fee.findViewById(R.id.et_chat_price)).setText("5");
        tap(fee.findViewById(R.id.tv_save));
        // The fee page finishes itself after a successful save; waiting for that makes the store
        // reads below see the saved prices.
        await(fee::isFinishing);
        assertEquals(30, stored(me).getIntValue("video_price"));
        assertEquals(5, stored(me).getIntValue("chat_price"));

        Activity goddess = open(hub, R.id.tv_goddess_setting);
        assertTrue(goddess instanceof KiwiGoddessSettingActivity);
        switchAt(goddess, 0).setChecked(true);
        // Turning the first call-answering switch on saves video_call_status 1.
        await(() -> stored(me).getIntValue("video_call_status") == 1);
    }

    @Test
    public void blockedUsersAreListedAndUnblocked() throws Exception {
        Remote other = register("13811000015");
        // The blocker logs in first so the block below is sent as this user. hub then logs in
        // again with the same phone.
        login("13811000005");
        AtomicBoolean blocked = new AtomicBoolean();
        ServiceProvider.getBadgeProvider().fetchStatusForUser("black", String.valueOf(other.id), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol protocol) {
                // Only a reply without an error marks the block as made; otherwise the await below
                // never passes.
                blocked.set(protocol.isErrorNone());
            }
        });
        await(blocked::get);
        KiwiMySettingActivity hub = hub("13811000005", false);
        Activity page = open(hub, R.id.tv_blacklist);
        assertTrue(page instanceof KiwiBlackListActivity);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        await(() -> rows(list) == 1);
        // The expected default nickname is "用户" plus the registered phone's last four digits, as
        // with 0016 in the visitor test.
        assertEquals("用户0015", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
        tap(list.getChildAt(0).findViewById(R.id.tv_action));
        // The unblock empties the server's blacks table, after which the page shows its empty
        // view.
        await(() -> server.store.table("blacks").isEmpty());
        await(() -> page.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void visitorsAreListed() throws Exception {
        Remote visitor = register("13811000016");
        User me = login("13811000006");
        // The visitor fetches this user's info, which is what puts them in the visitor list.
        visitor.call("ApiService.fetchUserInfo", me.getId());
        KiwiMySettingActivity hub = hub("13811000006", false);
        BaseNavigator.getInstance().openWatcherTab();
        // The watcher tab is opened through the navigator, not a hub row. next(hub) picks up the
        // activity it started while the hub is on top.
        Activity page = next(hub);
        assertTrue(page instanceof KiwiWatcherTabActivity);
        RecyclerView list = page.findViewById(R.id.recyclerview);
        await(() -> rows(list) == 1);
        assertEquals("用户0016", ((TextView) list.getChildAt(0).findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void notificationPermissionAboutAndNetworkPages() throws Exception {
        KiwiMySettingActivity hub = hub("13811000007", false);
        Activity notification = open(hub, R.id.tv_notification_setting);
        assertEquals("已开启", ((TextView) notification.findViewById(R.id.tv_notification_status)).getText().toString());
        tap(notification.findViewById(R.id.ll_system_notification));
        // The settings intent is read from the shadow without starting it, so only its action is
        // checked.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, Shadows.shadowOf(notification).getNextStartedActivity().getAction());

        // Only the camera is granted. The first row then reads allowed and the second asks the
        // user to go to settings, so each row reflects the grant at the moment the page opens.
        Shadows.shadowOf(hub.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity permission = open(hub, R.id.tv_permission_setting);
        assertTrue(permission instanceof KiwiPermissionSettingActivity);
        ViewGroup rows = permission.findViewById(R.id.ll_permissions);
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().endsWith("已允许"));
        assertTrue(((TextView) rows.getChildAt(1)).getText().toString().endsWith("去设置"));
        // what the page lists, the system can grant: the app declares it
        assertTrue(declared(permission).containsAll(java.util.Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)));

        Activity about = open(hub, R.id.tv_about_me);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(open(about, R.id.tv_feedback) instanceof KiwiFeedBackActivity);

        Activity network = open(hub, R.id.tv_network_report);
        TextView delay = network.findViewById(R.id.tv_server_delay);
        // The delay text is filled asynchronously and checked only by its prefix, so the rest of
        // the line is not pinned down.
        await(() -> delay.getText().toString().startsWith("服务器：连接正常"));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        KiwiMySettingActivity hub = hub("13811000008", false);
        Activity page = open(hub, R.id.tv_feedback);
        tap(page.findViewById(R.id.tv_commit));
        // An empty commit toasts and sends nothing.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_content)).setText("直播间卡顿");
        tap(page.findViewById(R.id.tv_commit));
        await(page::isFinishing);
        // Exactly one feedback is sent in this test, so the first row of the table is the one just
        // sent.
        JSONObject row = server.store.table("feedbacks").values().iterator().next();
        assertEquals("直播间卡顿", row.getString("content"));
    }

    @Test
    public void aUserIsReported() throws Exception {
        Remote other = register("13811000019");
        KiwiMySettingActivity hub = hub("13811000009", false);
        BaseNavigator.getInstance().openReportUser(other.id);
        Activity page = next(hub);
        assertTrue(page instanceof KiwiReportActivity);
        tap(page.findViewById(R.id.tv_commit));
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        RadioGroup reasons = page.findViewById(R.id.rg_reason);
        // The third reason button is expected to be stored as the type "广告骚扰".
        tap(reasons.getChildAt(2));
        tap(page.findViewById(R.id.tv_commit));
        await(page::isFinishing);
        JSONObject report = server.store.table("reports").values().iterator().next();
        // report_id holds the reported user's id.
        assertEquals(other.id, report.getIntValue("report_id"));
        assertEquals("广告骚扰", report.getString("type"));
    }

    @Test
    public void switchingAccountLogsOut() throws Exception {
        KiwiMySettingActivity hub = hub("13811000010", false);
        User me = RuntimeData.getInstance().getUser();
        Activity page = open(hub, R.id.tv_user_transition);
        assertTrue(page instanceof KiwiUserTransitionActivity);
        assertEquals("ID：" + me.getId(), ((TextView) page.findViewById(R.id.tv_user_id)).getText().toString());
        tap(page.findViewById(R.id.tv_other_account));
        // Switching account clears the runtime user before the login page opens.
        await(() -> RuntimeData.getInstance().getUser() == null);
        Activity login = next(page);
        assertTrue(login instanceof KiwiLoginActivity);
    }

    @Test
    public void beautyOpensExceptDuringACall() throws Exception {
        KiwiMySettingActivity hub = hub("13811000011", false);
        assertTrue(open(hub, R.id.tv_beauty_setting) instanceof BeautyOptionsSettingActivity);
        // A call is marked accepted so the hub believes a call is in progress.
        CallDialogManager.getInstance().onCallAccepted(new AgoraDialog());
        try {
            assertNull(open(hub, R.id.tv_beauty_setting));
        } finally {
            // Releases the process-wide call manager even if the assertion fails, so later tests
            // do not run inside a call.
            CallDialogManager.getInstance().release();
        }
    }

}
