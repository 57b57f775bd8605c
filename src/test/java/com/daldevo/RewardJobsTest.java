/*
 * Shows the app's reward and payment dialogs and small reward views over a MainActivity opened by
 * main, then checks what they display, what they start and what the server records. Server state
 * is seeded through server.store before a dialog is shown, and it is read back after a tap through
 * diamonds or the statistics table. latest fetches the newest dialog and fails unless it has the
 * expected type and is showing; opened reads the next intent the activity started; findText and
 * shown search and lay out views. Most flows go through the navigator nav, while dialogs whose
 * data a test must control are built directly.
 */
package com.daldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.WalletInfo;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.adapter.SignInAdapter;
import com.bravatro.kiwi.dialog.FreeChatCardDialog;
import com.bravatro.kiwi.dialog.JoinFamilyLimitDialog;
import com.bravatro.kiwi.dialog.LikeDynamicRemindDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.RedPacketDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.TopicSelectDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.bravatro.presenter.SignInProvider;
import com.teltetix.likeview.like.KsgLikeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import billing.Billing;
import support.AppTest;

/** G12: red packets, recharge, popups and the small reward views, shown over the app's pages. */
public class RewardJobsTest extends AppTest {
    private final BaseNavigator nav = BaseNavigator.getInstance();

    /**
     * Only the most recent dialog is read, so a different dialog shown after the wanted one fails
     * the check; the assertion message prints the dialog that was actually found.
     */
    private static <T extends Dialog> T latest(Class<T> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(d), type.isInstance(d) && d.isShowing());
        return type.cast(d);
    }

    /** G12.1: opening a family packet shows the amount grabbed; diamonds are credited; a failed open tells why. */
    @Test
    public void redPacketOpens() {
        MainActivity main = main("13800000021");
        JSONObject row = new JSONObject();
        row.put("name", "家族红包");
        row.put("amount", 50);
        row.put("num", 1);
        row.put("unit_text", "钻石");
        row.put("scene", "family");
        row.put("status", 0);
        server.store.insert("red_packets", row);
        // The bean is parsed from the same JSON as the stored row, after the insert, so the dialog
        // is shown the packet the server holds.
        RedPacket packet = JSON.parseObject(row.toJSONString(), RedPacket.class);
        // the app's cached wallet gains the diamonds once, when the packet is opened, not when it is shown
        RuntimeData.getInstance().getUser().setDiamond_info(new WalletInfo());
        new RedPacketDialog(main, packet).show();
        RedPacketDialog dialog = latest(RedPacketDialog.class);
        assertEquals(0, RuntimeData.getInstance().getUser().getDiamond_info().getAmount());
        tap(dialog.findViewById(R.id.iv_open));
        TextView value = dialog.findViewById(R.id.tv_red_packet_value);
        // The server wallet reaching 50 and the status text are awaited together, since the open
        // is answered asynchronously.
        await(() -> diamonds() == 50 && "恭喜你抢到红包".equals(String.valueOf(((TextView) dialog.findViewById(R.id.tv_red_packet_status)).getText())));
        assertEquals("50", value.getText().toString());
        assertEquals(50, RuntimeData.getInstance().getUser().getDiamond_info().getAmount());

        // Id 99999 has no row in the store, so opening this packet is answered with the
        // missing-packet toast.
        RedPacket gone = JSON.parseObject("{\"id\":99999,\"name\":\"x\",\"status\":0}", RedPacket.class);
        new RedPacketDialog(main, gone).show();
        tap(latest(RedPacketDialog.class).findViewById(R.id.iv_open));
        await(() -> "红包不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the logged-in user's diamond balance from the server's stored record and treats a
     * missing diamond_info as 0.
     */
    private int diamonds() {
        JSONObject wallet = server.store.user(RuntimeData.getInstance().getUser().getId()).getJSONObject("diamond_info");
        return wallet == null ? 0 : wallet.getIntValue("amount");
    }

    /** The page the activity opened last (a web page has no component), or "" for none. */
    private static String opened(Activity from) {
        // Each call takes one intent off the shadow's queue, so a second call returns the next
        // started intent, or "" once none is left.
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        return intent == null ? "" : String.valueOf(intent.getData());
    }

    /**
     * Builds a Recharge of the given type with fixed content, a recharge_url and two buttons, of
     * which only the first carries a client_url.
     */
    private static Recharge recharge(String type) {
        return JSON.parseObject("{\"type\":\"" + type + "\",\"content\":\"余额不足\",\"recharge_url\":\"url://m/recharge\","
                + "\"buttons\":[{\"content\":\"去充值\",\"client_url\":\"url://m/recharge\"},{\"content\":\"取消\"}]}", Recharge.class);
    }

    /** G1.9 + G12.10: the web recharge dialog, one at a time; its button opens the recharge page; no URL only closes. */
    @Test
    public void webRecharge() throws Exception {
        MainActivity main = main("13800000022");
        // A null Recharge shows no dialog at all.
        nav.handleRecharge(null);
        assertNull(ShadowDialog.getLatestDialog());
        nav.handleRecharge(recharge("recharge_normal_web"));
        WebRechargeDialog dialog = latest(WebRechargeDialog.class);
        // A second request while the dialog is showing adds none, so the shown count stays at 1.
        nav.handleRecharge(recharge("recharge_normal_web"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The cancel button has no client_url, so it closes the dialog without starting anything.
        tap(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        assertEquals("", opened(main));
        nav.handleRecharge(recharge("recharge_normal_web"));
        tap(latest(WebRechargeDialog.class).findViewById(R.id.tv_recharge));
        assertTrue(opened(main).endsWith("/recharge"));
        // The recharge_web type opens the page at once, without any dialog.
        nav.handleRecharge(recharge("recharge_web"));
        assertTrue(opened(main).endsWith("/recharge"));
        // both ways to the page are counted in the server's statistics
        await(() -> server.store.table("statistics").size() == 2);
    }

    /** G12.11: diamond products listed; billing unpaid buys nothing; once paid the server credits the diamonds. */
    @Test
    public void diamondRecharge() {
        main("13800000023");
        nav.handleRecharge(recharge("recharge_android_diamond"));
        RechargeDialog dialog = latest(RechargeDialog.class);
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // Six products are expected, and shown forces a layout pass so that getChildAt(0) exists
        // before the tap.
        await(() -> list.getAdapter().getItemCount() == 6 && shown(list) > 0);
        tap(list.getChildAt(0));
        // With billing unpaid, the tap toasts and leaves the dialog open.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The flag is reset in finally so that a failed await cannot leave billing marked as paid.
        Billing.setPaidForTest(true);
        try {
            tap(list.getChildAt(0));
            await(() -> !dialog.isShowing());
        } finally {
            Billing.setPaidForTest(false);
        }
        // Paying for the first product credits 60 diamonds on the server.
        assertEquals(60, diamonds());
    }

    /** G12.12-G12.14: first-recharge products, the love-tree buttons, the family-limit list (none when null). */
    @Test
    public void tipPopups() throws Exception {
        MainActivity main = main("13800000024");
        TipPopup first = JSON.parseObject("{\"style\":\"first_recharge\",\"title\":\"首充\",\"products\":[{\"name\":\"60钻石\"},{\"name\":\"300钻石\"}]}", TipPopup.class);
        nav.showTipPopup(first);
        Dialog offer = ShadowDialog.getLatestDialog();
        // The first-recharge dialog is matched by its simple class name; it lists one row per
        // product, two here.
        assertEquals("FirstRechargeDialog", offer.getClass().getSimpleName());
        assertEquals(2, ((RecyclerView) offer.findViewById(R.id.recyclerview)).getAdapter().getItemCount());

        TipPopup tree = JSON.parseObject("{\"style\":\"love_tree\",\"title\":\"爱情树\",\"content\":\"浇水\","
                + "\"buttons\":[{\"content\":\"去看看\",\"client_url\":\"url://m/love_tree\"}]}", TipPopup.class);
        nav.showTipPopup(tree);
        TipPopupDialog love = latest(TipPopupDialog.class);
        // findText matches visible views only, so a hidden button counts as absent.
        View button = findText(love.getWindow().getDecorView(), "去看看");
        assertNotNull(button);
        assertNull(findText(love.getWindow().getDecorView(), "取消")); // one button: the two-button pair stays hidden
        tap(button);
        assertFalse(love.isShowing());
        // The button closes the popup and starts the client_url given in its button JSON.
        assertTrue(opened(main).endsWith("/love_tree"));

        TipPopup limit = JSON.parseObject("{\"style\":\"join_family_limit\",\"title\":\"家族\"}", TipPopup.class);
        nav.showTipPopup(limit);
        JoinFamilyLimitDialog familyLimit = latest(JoinFamilyLimitDialog.class);
        // With no list in the popup's JSON the family-limit adapter is empty rather than absent.
        assertEquals(0, ((RecyclerView) familyLimit.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /** G12.13: a love-tree popup the server sends without buttons shows none; its close button closes it. */
    @Test
    public void loveTreeWithoutButtonsShowsNone() {
        main("13800000032");
        nav.showTipPopup(JSON.parseObject("{\"style\":\"love_tree\",\"title\":\"<b>爱情树</b>开花了\",\"content\":\"快去看看\"}", TipPopup.class));
        TipPopupDialog love = latest(TipPopupDialog.class);
        // The title arrives with bold tags and is shown without them, so the dialog renders it as
        // markup.
        assertEquals("爱情树开花了", ((TextView) love.findViewById(R.id.tv_title)).getText().toString());
        // All three action buttons are GONE when the popup has no buttons field.
        for (int id : new int[]{R.id.tv_cancel, R.id.tv_confirm, R.id.tv_center}) {
            assertEquals(View.GONE, love.findViewById(id).getVisibility());
        }
        tap(love.findViewById(R.id.iv_close));
        assertFalse(love.isShowing());
    }

    /** Lets the host lay the list out for a frame; the rows it shows. */
    private static int shown(RecyclerView list) {
        // Idles the main looper for 100 ms of clock time, so that pending layout and posted work
        // run before the children are counted.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return list.getChildCount();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly and which
     * is VISIBLE itself; parents are not checked, so a match under a hidden parent still counts.
     */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** G12.16: the free chat card closes only through "get"; an empty title shows "". */
    @Test
    public void freeChatCard() {
        MainActivity main = main("13800000025");
        // The JSON has no title, so the title view shows an empty text.
        InterAction action = JSON.parseObject("{\"content\":\"送你一张免费聊天卡\"}", InterAction.class);
        FreeChatCardDialog card = new FreeChatCardDialog(main, action);
        card.show();
        assertEquals("", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        // Back does not dismiss the card.
        card.onBackPressed();
        assertTrue(card.isShowing());
        tap(card.findViewById(R.id.tv_get));
        assertFalse(card.isShowing());
    }

    /** G12.17: the picker shows once its tabs load, the preselected tab's topics; a tap picks the topic. */
    @Test
    public void topicPicker() {
        MainActivity main = main("13800000026");
        // Two categories, 1 and 2, each with one tab and one topic, so whichever category is shown
        // lists a single topic.
        for (String[] t : new String[][]{{"1", "日常"}, {"2", "情感"}}) {
            JSONObject tab = new JSONObject();
            tab.put("category_id", Integer.parseInt(t[0]));
            tab.put("name", t[1]);
            server.store.insert("topic_tabs", tab);
            JSONObject topic = new JSONObject();
            topic.put("category_id", Integer.parseInt(t[0]));
            topic.put("content", "#" + t[1] + "话题");
            server.store.insert("topics", topic);
        }
        TopicSelectDialog picker = new TopicSelectDialog(main, "dynamic");
        List<String> picked = new ArrayList<>();
        picker.setListener(new TopicSelectDialog.TopicSelectListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onTopicSelected(String s) {
                picked.add(s);
            }
        });
        await(picker::isShowing);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // The preselected category 1 shows its one topic.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("#日常话题", picker.getPresenter().getTopic(0).getContent());
        // A new category takes effect on the next batch request, so the change-batch button is
        // tapped and the new topic is awaited.
        picker.getPresenter().setCategoryId(2);
        tap(picker.findViewById(R.id.tv_change_batch));
        await(() -> "#情感话题".equals(picker.getPresenter().getTopic(0).getContent()));
        // Picking passes the topic's content to the listener and closes the picker.
        picker.onTopicClick(0);
        assertEquals("#情感话题", picked.get(0));
        assertFalse(picker.isShowing());
    }

    /** G12.18: signed days show the tag, the first six cells the small image; a null day is left as it was. */
    @Test
    public void signInCalendar() {
        MainActivity main = main("13800000027");
        List<SignIn> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Seven days, of which the first two are signed (status 1) and the rest are not.
            days.add(JSON.parseObject("{\"name\":\"第" + (i + 1) + "天\",\"status\":" + (i < 2 ? 1 : 0) + "}", SignIn.class));
        }
        // Day four, index 3, is null, and its cell keeps an empty name.
        days.set(3, null);
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(main));
        list.setAdapter(new SignInAdapter(new SignInProvider() {
            @Override
            public SignIn getSignIn(int position) {
                return days.get(position);
            }

            @Override
            public int getSignInCount() {
                return days.size();
            }
        }));
        ((android.view.ViewGroup) main.findViewById(android.R.id.content)).addView(list);
        // More than three children must be laid out so that index 3, the null day, can be read.
        await(() -> shown(list) > 3);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_sign_tag).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.iv_sign_tag).getVisibility());
        assertEquals("第1天", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("", ((TextView) list.getChildAt(3).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_big_img).getVisibility());
        // the seventh day is below the fold: scrolled to as a user would
        list.scrollToPosition(6);
        // The holder for position 6 exists only after the scroll has been laid out, which is why
        // it is awaited.
        await(() -> list.findViewHolderForAdapterPosition(6) != null);
        View seventh = list.findViewHolderForAdapterPosition(6).itemView;
        assertEquals(View.VISIBLE, seventh.findViewById(R.id.iv_big_img).getVisibility());
        // a late day shows the big picture only; the early days the small one only
        assertFalse(seventh.findViewById(R.id.iv_img).isShown());
        assertTrue(list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_img).isShown());
        assertFalse(list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_big_img).isShown());
    }

    /** G12.19: the like reminder shows once per user, and never to women. */
    @Test
    public void likeReminderOnce() {
        main("13800000028");
        RuntimeData.getInstance().getUser().setSex(1);
        nav.showLikeDynamicRemind();
        tap(latest(LikeDynamicRemindDialog.class).findViewById(R.id.tv_confirm));
        // The count of dialogs ever shown is taken after the first reminder closes; an unchanged
        // count after the second request proves it was not shown again.
        int shown = ShadowDialog.getShownDialogs().size();
        nav.showLikeDynamicRemind();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The per-user flag is read with true as its default, so false means it was written.
        assertFalse(SPManager.getInstance().getUserIdBoolean("like_dynamic_remind", true));
    }

    /** G12.20: each favor adds a floating heart that is removed when its path ends. */
    @Test
    public void likeHeartsFloat() {
        MainActivity main = main("13800000029");
        KsgLikeView like = new KsgLikeView(main);
        like.addLikeImages(R.mipmap.heart0, R.mipmap.heart2);
        ((android.view.ViewGroup) main.findViewById(android.R.id.content)).addView(like);
        // addFavor needs a laid-out view, so a non-zero height is awaited first.
        await(() -> like.getHeight() > 0);
        like.addFavor();
        like.addFavor();
        // Each favor adds one child at once.
        assertEquals(2, like.getChildCount());
        // Five seconds of clock time lets every heart's path end, after which each heart removes
        // itself.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, like.getChildCount());
    }

    /** G12.5: the family level-up reminder shows the gap and both ranks; only its close button ends it. */
    @Test
    public void familyLevelUp() {
        MainActivity main = main("13800000031");
        k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog remind = new k.i.w.i.m.upgrade_remind.FamilyUpgradeRemindDialog(main);
        remind.setUpgradeInfo(JSON.parseObject("{\"differ_score_text\":\"还差100分\",\"day_rank\":\"12\",\"total_rank\":\"未上榜\",\"level_info\":{}}",
                com.app.model.protocol.bean.LevelUpgradeInfo.class));
        remind.show();
        assertEquals("还差100分", ((TextView) remind.findViewById(R.id.tv_level_text_value)).getText().toString());
        // Each rank is shown above its label, on a second line.
        assertEquals("12\n日榜", ((TextView) remind.findViewById(R.id.tv_week_rank)).getText().toString());
        assertEquals("未上榜\n总榜", ((TextView) remind.findViewById(R.id.tv_all_rank)).getText().toString());
        remind.onBackPressed();
        // Back leaves the reminder open.
        assertTrue(remind.isShowing());
        tap(remind.findViewById(R.id.tv_close));
        assertFalse(remind.isShowing());
    }

    /** G12.2 + G12.3: the rain without its packet closes; the result dialog without a packet closes and ends the rain. */
    @Test
    public void redPacketRainGuards() throws Exception {
        MainActivity main = main("13800000030");
        // With a null packet the rain activity starts and then finishes itself at once.
        nav.openRedpacketRain(null);
        Activity rain = next(main);
        assertTrue(rain.isFinishing());
        List<Boolean> ended = new ArrayList<>();
        // A result dialog given a null packet never shows, and its end callback runs exactly once.
        DaldeVoResultDialog result = new DaldeVoResultDialog(main, null, () -> ended.add(true));
        assertFalse(result.isShowing());
        assertEquals(1, ended.size());
    }
}
