package k.i.w.i.m.upgrade_remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import support.AppTest;

/** G12.6-G12.9: the level-up and medal light-up popups: what they show, that only their close ends them, and the report. */
public class UpgradeRemindJobsTest extends AppTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The URL the image loader was given for the view, null when none. */
    private static Object url(Dialog dialog, int id) {
        return dialog.findViewById(id).getTag(R.id.image_url);
    }

    /** Only the close button ends the popup, and closing reports it to the server. */
    private void closesOnlyByButton(Dialog dialog) {
        int me = RuntimeData.getInstance().getUser().getId();
        assertFalse(Shadows.shadowOf(dialog).isCancelable());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.iv_close));
        assertFalse(dialog.isShowing());
        await(() -> server.store.table("popup_reports").values().stream()
                .anyMatch(r -> r.getIntValue("user_id") == me && "upgrade".equals(r.getString("kind"))));
    }

    /** G12.6: charm level-up shows the avatar, colours and "LV5"; blank or "null" URLs and colours are skipped. */
    @Test
    public void fortuneOrCharmLevelUp() {
        MainActivity main = main("13800001261");
        FortuneOrCharmUpgradeDialog charm = new FortuneOrCharmUpgradeDialog(main);
        charm.setInterAction(JSON.parseObject("{\"action\":\"charm_level_upgrade_popup\",\"upgrade_info\":{\"avatar_url\":\"http://127.0.0.1:9/a.png\","
                + "\"bg_url\":\" null \",\"fonts_color\":\"#FF8800\",\"level_color\":[\"#FF0000\",\"#00FF00\"],\"level_info\":{\"level\":5}}}", InterAction.class));
        charm.show();
        assertEquals("魅力等级已升到", text(charm, R.id.tv_content));
        assertEquals(0xFFFF8800, ((TextView) charm.findViewById(R.id.tv_content)).getCurrentTextColor());
        assertEquals("LV5", text(charm, R.id.tv_level));
        assertEquals("Lv.5", text(charm, R.id.lv_fortune_charm));
        assertEquals("http://127.0.0.1:9/a.png", url(charm, R.id.iv_avatar));
        assertNull(url(charm, R.id.iv_bg));
        closesOnlyByButton(charm);

        FortuneOrCharmUpgradeDialog fortune = new FortuneOrCharmUpgradeDialog(main);
        fortune.setInterAction(JSON.parseObject("{\"action\":\"fortune_level_upgrade_popup\",\"upgrade_info\":{\"avatar_url\":\"\","
                + "\"fonts_color\":\"NULL\",\"level_color\":[\"#FF0000\"],\"level_info\":{\"level\":2}}}", InterAction.class));
        fortune.show();
        assertEquals("财富等级已升到", text(fortune, R.id.tv_content));
        assertEquals("LV2", text(fortune, R.id.tv_level));
        assertNull(url(fortune, R.id.iv_avatar));
    }

    /** G12.7: nothing can hand the live level-up popup its data: it shows the layout defaults, and closes like the others. */
    @Test
    public void liveLevelUpHasOnlyDefaults() {
        MainActivity main = main("13800001271");
        LiveUpgradeRemindDialog live = new LiveUpgradeRemindDialog(main);
        live.show();
        assertEquals("", text(live, R.id.tv_level));
        assertNull(url(live, R.id.iv_bg));
        closesOnlyByButton(live);
    }

    /** G12.8: a medal_light_up push shows the medal, its name and colours; "null" values are skipped. */
    @Test
    public void medalLightUp() {
        main("13800001281");
        MedalWS medal = JSON.parseObject("{\"action\":\"medal_light_up\",\"upgrade_info\":{\"name\":\"守护勋章\",\"left_color\":\"#112233\","
                + "\"right_color\":\"null\",\"content_url\":\"http://127.0.0.1:9/medal.png\"}}", MedalWS.class);
        BaseNavigator.getInstance().showMedalUpgradeRemind(medal);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(d), d instanceof MedalLightUpRemindDialog && d.isShowing());
        assertEquals("守护勋章", text(d, R.id.tv_level));
        assertEquals(0xFF112233, ((TextView) d.findViewById(R.id.tv_content)).getCurrentTextColor());
        assertEquals("http://127.0.0.1:9/medal.png", url(d, R.id.iv_medal));
        closesOnlyByButton(d);

        int shown = ShadowDialog.getShownDialogs().size();
        BaseNavigator.getInstance().showMedalUpgradeRemind(new MedalWS());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /** G12.9: outside a live room the noble medal popup offers the room; its tap opens the link and closes it. */
    @Test
    public void nobleMedalGoesToRoom() {
        MainActivity main = main("13800001291");
        MedalWS noble = JSON.parseObject("{\"action\":\"noble_medal_light_up\",\"upgrade_info\":{\"name\":\" null \",\"describe\":\"去直播间看看\","
                + "\"client_url\":\"url://m/noble_medal\",\"room_id\":\"77\",\"bg_url\":\"http://127.0.0.1:9/bg.svga\"}}", MedalWS.class);
        BaseNavigator.getInstance().showMedalUpgradeRemind(noble);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(d), d instanceof MedalNobleLightUpRemindDialog && d.isShowing());
        assertFalse(Shadows.shadowOf(d).isCancelable());
        assertFalse(" null ".equals(text(d, R.id.tv_name)));
        TextView goTo = d.findViewById(R.id.tv_go_to);
        assertEquals(View.VISIBLE, goTo.getVisibility());
        assertEquals("去直播间看看", goTo.getText().toString());
        tap(goTo);
        assertFalse(d.isShowing());
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened != null && String.valueOf(opened.getData()).endsWith("/noble_medal"));
    }
}
