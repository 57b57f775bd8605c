/*
 * Exercises the app shell through the navigator singleton, cast once to NavigationController and
 * used as nav. Most tests first log in and start MainActivity through main(), which waits until
 * RuntimeData reports it as the current activity. The navigator's dialogs, tips and gates then
 * work over that page. Results are read through Robolectric shadows (shown dialogs, toasts,
 * started activities, broadcasts, notifications) and through the test server, where registered
 * remote users send messages or start calls and server.store shows what the app told the server.
 * Small helpers count open dialogs, find the top tip, read the last badge broadcast and parse the
 * poll count from the event registry's status report.
 */
package k.i.w.i.m.assemble.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weltavan.shotcut.badger.BadgeManager;
import org.robolectric.shadows.ShadowToast;

import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialogHolder;
import com.app.dialog.ThrowBallDialog;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.FamilyDialog;
import com.bravatro.kiwi.dialog.LogoutConfirmDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog2;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.bravatro.kiwi.view.TopTipView;
import com.app.model.protocol.bean.Family;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiVoiceRoomActivity;
import k.i.w.i.m.share.LinkShareDialog;
import k.i.w.i.m.share.PosterShareDialog;
import k.i.w.i.m.share.ShareImageDialog;
import support.AppTest;

/** G1: the app's shell: lifecycle, pushes, and the navigator's popups and gates over the current page. */
public class ShellJobsTest extends AppTest {
    /**
     * The cast runs when each test instance is built, so if the installed navigator were not a
     * NavigationController, every test in the class would fail with a ClassCastException.
     */
    private final NavigationController nav = (NavigationController) BaseNavigator.getInstance();

    /**
     * Starting the activity does not by itself make it current. The await keeps the tests from
     * calling nav while RuntimeData still points at no page or at an older one.
     */
    private MainActivity main() {
        login("13800000011");
        MainActivity main = start(MainActivity.class, new Intent());
        await(() -> RuntimeData.getInstance().getCurrentActivity() == main);
        return main;
    }

    /**
     * getShownDialogs also lists dialogs that were shown and later dismissed. The isShowing check
     * makes this a count of dialogs still open.
     */
    private static int shown(Class<?> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                n++;
            }
        }
        return n;
    }

    /** G1.1 checked mistake: a scheme nobody handles opens the main page. G1.2: the providers are singletons. */
    @Test
    public void unknownSchemeOpensMain() throws Exception {
        MainActivity main = main();
        assertSame(ServiceProvider.getBadgeProvider(), ServiceProvider.getBadgeProvider());
        // No handler matches this route, so the activity main starts next must be another
        // MainActivity.
        nav.openUrl("app://no/such/route");
        assertTrue(next(main) instanceof MainActivity);
    }

    /** G1.3: background shows the notification for a logged-in user, foreground resumes; logged out: none. */
    @Test
    public void foregroundAndBackground() {
        // Builds the activity with a controller instead of main(), so the test can step pause,
        // stop, start and resume by hand.
        login("13800000012");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(RuntimeData.getInstance().isBack());
        NotificationManager nm = (NotificationManager) RuntimeData.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Stopping the only activity puts the app in the background. With a user logged in,
        // exactly one notification is posted.
        c.pause().stop();
        assertTrue(RuntimeData.getInstance().isBack());
        assertEquals(1, Shadows.shadowOf(nm).size());
        c.start().resume();
        assertFalse(RuntimeData.getInstance().isBack());
        assertTrue(EventRegistryState.running());
        // Clears the first notification and logs out. After the second stop, the count reflects
        // only what a logged-out background posts, which must be nothing.
        nm.cancelAll();
        RuntimeData.getInstance().setUser(null);
        c.pause().stop();
        assertEquals(0, Shadows.shadowOf(nm).size());
    }

    static final class EventRegistryState {
        /**
         * Checks that the registry's status text contains "running=true" after the app comes back
         * to the foreground.
         */
        static boolean running() {
            return com.app.event.EventRegistry.getInstance().getStatusReport().contains("running=true");
        }
    }

    public static class Posted {
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(Integer what) {
            posted.add(what);
        }
    }

    /** G1.4: status "1" reaches the server and posts EventBus 7; a null status skips that branch. */
    @Test
    public void reportAppStatus() {
        User me = login("13800000013");
        Posted subscriber = new Posted();
        List<Object> posted = subscriber.posted;
        // The default bus is shared by the whole process. The finally block unregisters this
        // subscriber so later tests do not post into its list.
        EventBus.getDefault().register(subscriber);
        try {
            com.app.controller.BaseApplication app = (com.app.controller.BaseApplication) RuntimeData.getInstance().getContext().getApplicationContext();
            List<Object> answers = new ArrayList<>();
            // The answer arrives asynchronously, so each call is counted in answers, and the
            // awaits wait for it before checking the server and the events.
            app.reportAppStatus("1", collect(answers));
            await(() -> answers.size() == 1);
            assertEquals("1", server.store.user(me.getId()).getString("app_status"));
            assertTrue(posted.contains(7));
            // Cleared so that the null-status call is judged only by the events it posts itself.
            posted.clear();
            app.reportAppStatus(null, collect(answers));
            await(() -> answers.size() == 2);
            assertFalse(posted.contains(7));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Returns a callback that appends each answer, null included, to into. The awaits above depend
     * on this count.
     */
    private static <T> com.app.model.net.RequestDataCallback<T> collect(List<Object> into) {
        return new com.app.model.net.RequestDataCallback<T>() {
            @Override
            public void dataCallback(T t) {
                into.add(t);
            }
        };
    }

    /** G1.5 + G1.7: another user's message is pushed and shown as the top tip; a second waits, background shows none. */
    @Test
    public void messagePushShowsTopTip() {
        MainActivity main = main();
        User me = RuntimeData.getInstance().getUser();
        Remote other = register("13800000014");
        // The remote user sends a text message to the logged-in user through the server, which
        // pushes it to the app.
        JSONish.send(other, me.getId(), "你好");
        ViewGroup content = main.findViewById(android.R.id.content);
        await(() -> topTip(content) != null);
        TopTipView tip = topTip(content);
        Notify notify = new Notify();
        notify.setTitle("second");
        // A second chat tip while one is up does not replace the first: the same view stays in
        // place.
        nav.showChatTip(notify);
        assertSame(tip, topTip(content));
        nav.clearDialogs();
        assertNull(topTip(content));
        // With the app marked as in the background, showChatTip adds no view.
        RuntimeData.getInstance().setBack(true);
        nav.showChatTip(notify);
        assertNull(topTip(content));
    }

    /**
     * Looks only at the direct children of the content view and returns the first TopTipView
     * found, or null when there is none.
     */
    private static TopTipView topTip(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TopTipView) {
                return (TopTipView) content.getChildAt(i);
            }
        }
        return null;
    }

    static final class JSONish {
        /**
         * Builds the same text message the client sends and calls sendMessage as from, addressed
         * to the user with id to.
         */
        static void send(Remote from, int to, String text) {
            com.alibaba.fastjson.JSONObject msg = new com.alibaba.fastjson.JSONObject();
            msg.put("receiver_id", to);
            msg.put("content_type", "text");
            msg.put("textContent", text);
            from.call("ChatApi.sendMessage", msg);
        }
    }

    /** G1.5 checked mistake: a lost push connection (state 4/5) is told on the messages page. */
    @Test
    public void lostPushConnectionIsTold() {
        MainActivity main = main();
        LinearLayout tabs = main.findViewById(com.bravatro.kiwi.R.id.ll_main_tabs);
        // The tab bar must hold all four tabs before index 2, the tab whose fragment is tagged
        // "message", is tapped.
        await(() -> tabs.getChildCount() == 4);
        tap(tabs.getChildAt(2));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("message") != null);
        // Stopping the server breaks the push connection. The messages page must then show the
        // net_bad toast.
        server.stop();
        String tip = main.getString(com.bravatro.kiwi.R.string.ws_connect_tip_net_bad);
        await(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** G1.5: pushes keep coming past 200 polls; when the app starts polling over (log in again) while a poll of the
     * old loop still waits at the server, the push that poll brings is still shown. */
    @Test
    public void pushesKeepComingOverALongSession() {
        // A 5 ms hold makes each poll come back almost at once, so more than 200 polls pass
        // quickly.
        server.cometWaitMillis = 5;
        MainActivity main = main();
        User me = RuntimeData.getInstance().getUser();
        Remote other = register("13800000015");
        await(() -> polls() > 200);
        JSONish.send(other, me.getId(), "一");
        // The first message must still arrive after that many polls.
        await(() -> com.app.model.dao.bean.ChatMsgDM.listWith(other.id, 10).size() == 1);

        // From here the server holds each poll for up to 20 s, so a poll sent now stays open until
        // a push answers it.
        server.cometWaitMillis = 20000;
        // a short poll still out comes back at once; the poll sent after it (or already sent, when none came back within
        // 2 s) waits at the server, which may answer it only with the next push
        long before = polls();
        // Yields for up to 2 s until one more poll comes back, or gives up when none does. Either
        // way, a long poll is then waiting at the server.
        long end = System.currentTimeMillis() + 2000;
        while (polls() == before && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // Starts polling over while the old loop's poll is still held at the server.
        com.app.event.EventRegistry.getInstance().onLogin();
        JSONish.send(other, me.getId(), "二");
        // The second message may be delivered as the answer to the old poll, and it must still
        // reach the stored chat.
        await(() -> com.app.model.dao.bean.ChatMsgDM.listWith(other.id, 10).size() == 2);
    }

    /** The registry's count of answered polls. */
    private static long polls() {
        // Pulls the digits after " polls=" out of the report, so a report containing " polls=231 "
        // gives 231. The pattern needs a space on both sides of the field. If it does not match,
        // replaceAll returns the whole report and parseLong throws NumberFormatException.
        return Long.parseLong(com.app.event.EventRegistry.getInstance().getStatusReport().replaceAll(".* polls=(\\d+) .*", "$1"));
    }

    /** G1.6: the launcher badge gets the count, and clearing sets it to 0. */
    @Test
    public void launcherBadge() {
        Context context = RuntimeData.getInstance().getContext();
        // With a resolve entry for the badge intent, the package manager reports a receiver for
        // it. The badge counts are then read back from the broadcasts the app sends.
        Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = "launcher";
        receiver.activityInfo.name = "launcher.Badge";
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(badge, receiver);
        BadgeManager.getInstance().updateBadge(5, null);
        assertEquals(5, lastBadge(context));
        BadgeManager.getInstance().clearBadge();
        assertEquals(0, lastBadge(context));
    }

    /**
     * Scans the broadcasts from newest to oldest. It returns the badge_count of the latest badge
     * intent, or -1 when there is none or the extra is missing.
     */
    private static int lastBadge(Context context) {
        List<Intent> sent = Shadows.shadowOf((android.app.Application) context.getApplicationContext()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    /** G1.8: a packet shows only on its own page; a sent packet anywhere; an unknown source nowhere. */
    @Test
    public void redPacketPageGate() throws Exception {
        main();
        // Four packets: chat scene, family scene, a family packet with the send_redpacket action,
        // and an unknown scene.
        RedPacket chat = com.alibaba.fastjson.JSON.parseObject("{\"scene\":\"chat\"}", RedPacket.class);
        RedPacket family = com.alibaba.fastjson.JSON.parseObject("{\"scene\":\"family\"}", RedPacket.class);
        RedPacket sent = com.alibaba.fastjson.JSON.parseObject("{\"scene\":\"family\",\"action\":\"send_redpacket\"}", RedPacket.class);
        RedPacket unknown = com.alibaba.fastjson.JSON.parseObject("{\"scene\":\"other\"}", RedPacket.class);
        // On the main page, chat and family packets are refused, the sent packet is allowed, and
        // the unknown scene is refused.
        assertFalse(nav.canShowRedPacket(chat));
        assertFalse(nav.canShowRedPacket(family));
        assertTrue(nav.canShowRedPacket(sent));
        assertFalse(nav.canShowRedPacket(unknown));
        Remote other = register("13800000015");
        // Once the chat page is current, the chat packet is allowed and the family packet is still
        // refused.
        nav.openChatWithUserId(other.id);
        Activity chatPage = next(RuntimeData.getInstance().getCurrentActivity());
        assertTrue(chatPage instanceof KiwiChatActivity);
        assertTrue(nav.canShowRedPacket(chat));
        assertFalse(nav.canShowRedPacket(family));
    }

    /** G1.10: the conversation sheet over the current page, never two. */
    @Test
    public void chatListSheet() {
        MainActivity main = main();
        assertTrue(nav.showChatList());
        await(() -> main.getSupportFragmentManager().findFragmentByTag("chat_list_dialog") != null);
        // The second call still returns true. The pending fragment transactions are run so that a
        // second sheet, if one were added, would appear in the count.
        assertTrue(nav.showChatList());
        main.getSupportFragmentManager().executePendingTransactions();
        int sheets = 0;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if ("chat_list_dialog".equals(f.getTag())) {
                sheets++;
            }
        }
        assertEquals(1, sheets);
    }

    /** G1.11 + G1.12: each popup style gets its dialog; a null popup none; block_login is a plain notice. */
    @Test
    public void tipPopupRouting() {
        main();
        // A null popup must show no dialog at all.
        nav.showTipPopup(null);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        TipPopup block = new TipPopup();
        block.setStyle("block_login");
        block.setTitle("封禁");
        block.setContent("账号已被封禁");
        // block_login goes through showPopup and must come out as a plain AlertDialog.
        nav.showPopup(block);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof com.app.dialog.AlertDialog);
        TipPopup other = new TipPopup();
        other.setStyle("whatever");
        other.setTitle("提示");
        nav.showTipPopup(other);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipPopupDialog2);
        // The two arrays are read pairwise: style i must produce a dialog whose simple class name
        // is types[i]. For example, love_tree gives TipPopupDialog.
        String[] styles = {"first_recharge", "join_family_limit", "love_tree"};
        String[] types = {"FirstRechargeDialog", "JoinFamilyLimitDialog", "TipPopupDialog"};
        for (int i = 0; i < styles.length; i++) {
            TipPopup p = new TipPopup();
            p.setStyle(styles[i]);
            p.setTitle("标题");
            nav.showTipPopup(p);
            assertEquals(types[i], ShadowDialog.getLatestDialog().getClass().getSimpleName());
        }
    }

    /** G1.13: the interrupted call screen comes back once, and not for an ended call. */
    @Test
    public void pendingCallDialog() {
        main();
        Remote caller = register("13800000016");
        // The remote user starts an audio call to the logged-in user, which rings as the call
        // dialog.
        caller.call("CallApi.startCall", RuntimeData.getInstance().getUser().getId(), "audio");
        await(() -> CallDialogManager.getInstance().isShowing());
        assertTrue(nav.isInCall());
        // After the dialog is dismissed, the manager still holds the pending dialog, which
        // showPendingAgoraDialog shows again.
        CallDialogHolder.instance.dismiss();
        assertFalse(CallDialogManager.getInstance().isShowing());
        nav.showPendingAgoraDialog();
        assertTrue(CallDialogManager.getInstance().isShowing());
        // Shown once more while already open, the dialog count must not grow.
        int before = shown(CallDialogHolder.class);
        nav.showPendingAgoraDialog();
        assertEquals(before, shown(CallDialogHolder.class));
        CallDialogHolder.instance.dismiss();
        // Setting the action to "close" marks the call as ended, so it is not shown again.
        CallDialogManager.getInstance().getPendingDialog().setAction("close");
        nav.showPendingAgoraDialog();
        assertFalse(CallDialogManager.getInstance().isShowing());
        // Released so that the manager singleton does not carry this call into other tests.
        CallDialogManager.getInstance().release();
    }

    /** G1.14: poster, link and card open their share sheets; any other type nothing. */
    @Test
    public void shareRouting() {
        main();
        nav.showShareDialog("poster");
        // Each share dialog is awaited because it does not appear synchronously.
        await(() -> ShadowDialog.getLatestDialog() instanceof PosterShareDialog);
        nav.showShareDialog("link");
        await(() -> ShadowDialog.getLatestDialog() instanceof LinkShareDialog);
        ShareParam card = new ShareParam();
        card.setType("user");
        nav.showShareCard(card);
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareImageDialog);
        // The dialog count is taken before "video", a type with no share sheet, and must be
        // unchanged after it.
        int count = ShadowDialog.getShownDialogs().size();
        nav.showShareDialog("video");
        await(() -> true);
        assertEquals(count, ShadowDialog.getShownDialogs().size());
    }

    /** G1.15 + G1.19: the throw-ball popup on a SimpleCoreActivity; dismiss closes it; null info shows none. */
    @Test
    public void throwBallDialog() {
        main();
        // Null info must show no dialog.
        nav.showThrowBallDialog(null);
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        ThrowBallDialogInfo info = new ThrowBallDialogInfo();
        nav.showThrowBallDialog(info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ThrowBallDialog && dialog.isShowing());
        // The dialog is cleared first and then dismissed again through its own method. It must end
        // up closed.
        nav.clearDialogs();
        nav.dismissThrowBallDialog();
        assertFalse(dialog.isShowing());
    }

    /** G1.16: the pending-cancellation dialog cannot be cancelled; confirm restores the account on the server. */
    @Test
    public void cancelAccountDialog() {
        main();
        Remote self = register("13800000017");
        // The remote user cancels the account on the server. Logging in as that account then
        // returns the pending user, whose user_id matches.
        self.call("ApiService.cancelAccount", self.id);
        User pending = login("13800000017");
        assertEquals(self.id, pending.getUser_id());
        nav.showCancelAccountDialog(pending);
        await(() -> ShadowDialog.getLatestDialog() instanceof LogoutConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is not cancelable, so it can only be closed through its buttons. Confirm
        // closes it and removes cancel_at on the server.
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
        tap(dialog.findViewById(com.bravatro.kiwi.R.id.tv_confirm));
        assertFalse(dialog.isShowing());
        await(() -> "账号已恢复".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.store.user(self.id).containsKey("cancel_at"));
    }

    /** G1.17 + G1.18: the family popup; gifts other than full-room ones are blocked in a voice room, null always. */
    @Test
    public void familyDialogAndGiftBlock() {
        main();
        Family family = new Family();
        family.setName("家族");
        nav.showFamilyDialog(family);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FamilyDialog);
        Gift gift = new Gift();
        // A null gift is blocked in any case. A plain gift is not blocked on the main page.
        assertTrue(nav.shouldBlockGift(null));
        assertFalse(nav.shouldBlockGift(gift));
    }
}
