/*
 * Walks teenager mode through its screens from the settings page: turning it on with a four-digit
 * password typed twice, closing or changing it only with the current password, and the notice
 * shown while no password is set. The password is kept in SPManager under key, which is the
 * logged-in user's id followed by welvadex_pwd_key. hub sets key and opens the settings page, and
 * each test writes that key to set up a state or reads it to check a result. type and title serve
 * every step of the shared password page, and next returns the activity that the previous one
 * started.
 */
package app.welvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.util.SPManager;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.welvadex.status.TeenagersStatusDialog;
import k.i.w.i.m.assemble.activity.KiwiMySettingActivity;
import k.i.w.i.m.assemble.activity.KiwiTeenagersActivity;
import k.i.w.i.m.assemble.activity.KiwiTeenagersPasswordActivity;
import k.i.w.i.m.assemble.activity.KiwiTeenagersStatusActivity;
import k.i.w.i.m.welvadex.R;
import k.i.w.i.m.welvadex.TeenagersPwdMode;
import support.AppTest;

/** G11.13-16: teenager mode, its password kept on the device, its status page, its locked page and its notice. */
public class TeenagersJobsTest extends AppTest {

    /**
     * Set by hub for the current test's user, so every test calls hub before it touches the key.
     */
    private String key;

    private KiwiMySettingActivity hub(String phone) {
        key = login(phone).getId() + "welvadex_pwd_key";
        return start(KiwiMySettingActivity.class, new Intent());
    }

    /**
     * Every password step uses this layout, so one submit serves the open, close and change steps
     * alike; a step that needs the code twice takes two calls.
     */
    private static void type(Activity page, String pwd) {
        ((EditText) page.findViewById(R.id.et_pwd)).setText(pwd);
        tap(page.findViewById(R.id.tv_confirm));
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void statusPageTurnsTheModeOnWithATwiceTypedPassword() throws Exception {
        KiwiMySettingActivity hub = hub("13812000001");
        tap(hub.findViewById(R.id.tv_teenagers));
        Activity status = next(hub);
        assertTrue(String.valueOf(status), status instanceof KiwiTeenagersStatusActivity);
        assertEquals("青少年模式未开启", ((TextView) status.findViewById(R.id.tv_teenagers_status)).getText().toString());
        // The change-password link stays INVISIBLE while no password is stored.
        assertEquals(View.INVISIBLE, status.findViewById(R.id.tv_edit_pwd).getVisibility());

        tap(status.findViewById(R.id.tv_teenagers_status_switch));
        Activity pwd = next(status);
        assertTrue(pwd instanceof KiwiTeenagersPasswordActivity);
        // The status switch starts the password page in open mode, read back from the param the
        // page was started with.
        assertEquals(TeenagersPwdMode.MODE_OPEN, ((TeenagersPwdMode) ((KiwiTeenagersPasswordActivity) pwd).getParam()).getMode());
        // A code containing a letter is refused with a toast and does not move the page to the
        // confirm step.
        type(pwd, "12a4");
        assertEquals("请输入4位数字密码", ShadowToast.getTextOfLatestToast());
        type(pwd, "1234");
        assertEquals("请再次输入密码", title(pwd));
        type(pwd, "4321");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(pwd, "1234");
        type(pwd, "1234");
        // Saving is checked by reading the same SPManager key the page writes.
        assertEquals("1234", SPManager.getInstance().getString(key));
        assertTrue(pwd.isFinishing());
        // the mode is on: the locked teenager page opens
        Activity teen = next(pwd);
        assertTrue(teen instanceof KiwiTeenagersActivity);
        // The locked page receives Boolean TRUE as its param when it opens after the mode is
        // turned on.
        assertEquals(Boolean.TRUE, ((KiwiTeenagersActivity) teen).getParam());

        // A freshly started status page reads the stored password, so it now reports the mode as
        // on and shows the change link.
        Activity again = start(KiwiTeenagersStatusActivity.class, new Intent());
        assertEquals("青少年模式已开启", ((TextView) again.findViewById(R.id.tv_teenagers_status)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_edit_pwd).getVisibility());
    }

    @Test
    public void onlyTheRightPasswordTurnsTheModeOffOrChangesIt() throws Exception {
        KiwiMySettingActivity hub = hub("13812000002");
        // Writing the key directly puts this user in the on state without going through the open
        // flow.
        SPManager.getInstance().putString(key, "1234");
        BaseNavigator.getInstance().openTeenagers();
        Activity teen = next(hub);
        // back does not lead into the app
        teen.onBackPressed();
        assertFalse(teen.isFinishing());

        tap(teen.findViewById(R.id.tv_close_teenagers));
        Activity close = next(teen);
        assertEquals("请输入密码关闭青少年模式", title(close));
        // A wrong code only toasts: the stored 1234 stays and the page stays open for another try.
        type(close, "0000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", SPManager.getInstance().getString(key));
        assertFalse(close.isFinishing());

        // a change needs the old password first
        Activity status = start(KiwiTeenagersStatusActivity.class, new Intent());
        tap(status.findViewById(R.id.tv_edit_pwd));
        Activity edit = next(status);
        assertEquals("请输入原密码", title(edit));
        // A change takes three submits, the old code and then the new one twice; the wrong old
        // code 9999 stops it at the first.
        type(edit, "9999");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        type(edit, "1234");
        type(edit, "5678");
        type(edit, "5678");
        assertEquals("5678", SPManager.getInstance().getString(key));

        // opening again while a password is set is a change, never a silent replacement
        BaseNavigator.getInstance().openTeenagersPwd(mode(TeenagersPwdMode.MODE_OPEN));
        assertEquals("请输入原密码", title(next(hub)));

        // The close page opened earlier is still alive, so typing the current 5678 into it
        // completes the close, empties the stored value and toasts.
        type(close, "5678");
        assertEquals("", SPManager.getInstance().getString(key));
        assertEquals("青少年模式已关闭", ShadowToast.getTextOfLatestToast());
        // with no password the teenager page closes as soon as it shows
        assertTrue(start(KiwiTeenagersActivity.class, new Intent()).isFinishing());
    }

    /**
     * Builds the param object from which the password page reads its step.
     */
    private static TeenagersPwdMode mode(int value) {
        TeenagersPwdMode mode = new TeenagersPwdMode();
        mode.setMode(value);
        return mode;
    }

    @Test
    public void noticeShowsOnlyWithoutAPasswordAndCannotBeCancelled() throws Exception {
        KiwiMySettingActivity hub = hub("13812000003");
        // The id is cut from key at the first 'w', which is where the suffix starts provided the
        // id itself holds no 'w'.
        String userId = key.substring(0, key.indexOf('w'));
        BaseNavigator.getInstance().showTeenagersPasswordDialog("main");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TeenagersStatusDialog);
        assertTrue(dialog.isShowing());
        // Showing the notice records a time under the user's teenagers_time key; only a positive
        // value is checked.
        assertTrue(SPManager.getInstance().getLong(userId + "teenagers_time") > 0);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // The go-to-status button closes the notice and opens the status page from hub.
        tap(dialog.findViewById(R.id.tv_goto_teenagers_status));
        assertFalse(dialog.isShowing());
        assertTrue(next(hub) instanceof KiwiTeenagersStatusActivity);

        BaseNavigator.getInstance().showTeenagersPasswordDialog("main");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SPManager.getInstance().putString(key, "1234");
        // reset clears ShadowDialog's record, so a null latest dialog afterwards proves that
        // nothing was shown once a password is stored.
        ShadowDialog.reset();
        BaseNavigator.getInstance().showTeenagersPasswordDialog("main");
        assertNull(ShadowDialog.getLatestDialog());
    }

}
