/*
 * Drives real-name verification through the app against the server started by AppTest, after a
 * login and with MainActivity open. Each test asks BaseNavigator.startRealNameAuth for a
 * verification type and checks which form activity it starts. The first test runs the normal
 * form's checks, then reads the submitted row from the server's store. The second builds the
 * Alipay form with a controller so that Alipay's return links can be fed to the same instance.
 * awaitDialog lets a test wait for a newer dialog than one it already holds.
 */
package kiwi.aliverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.app.model.protocol.bean.User;
import com.app.dialog.NoticeDialog;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import k.i.w.i.m.assemble.activity.KiwiAliRealNameAuthActivity;
import k.i.w.i.m.assemble.activity.KiwiRealNameAuthenticationActivity;
import support.AppTest;

/** G3.1-G3.6: real-name verification, the normal (manual review) form and the Alipay form. */
public class RealNameJobsTest extends AppTest {

    /** G3.1 routing, G3.2 the normal form with its checks (G3.4), G3.3 the status notice on the next open. */
    @Test
    public void normalFormSubmitsTheIdForReview() throws Exception {
        User me = login("13800000021");
        Activity main = start(MainActivity.class, new Intent());
        BaseNavigator.getInstance().startRealNameAuth("normal_verify");
        // next reads the intent main started last, so the navigator starts its screens from main;
        // if none was started, next returns null and getClass throws.
        Activity form = next(main);
        assertEquals(KiwiRealNameAuthenticationActivity.class, form.getClass());
        EditText name = form.findViewById(R.id.et_name);
        EditText id = form.findViewById(R.id.et_idcard);
        // The taps follow the order of the form's checks: empty name, then empty id, then a
        // 14-character id with spaces around it, each leaving its own latest toast.
        tap(form, R.id.tv_commit);
        assertEquals(form.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        tap(form, R.id.tv_commit);
        assertEquals(form.getString(R.string.please_input_id_number), ShadowToast.getTextOfLatestToast());
        id.setText(" 12345678901234 ");
        tap(form, R.id.tv_commit);
        assertEquals(form.getString(R.string.id_number_is_wrong), ShadowToast.getTextOfLatestToast());
        // An 18-character id ending in X passes every check, so the submit shows a NoticeDialog
        // and stores auth 0 under the user's id.
        id.setText("11010119900101123X");
        tap(form, R.id.tv_commit);
        NoticeDialog submitted = awaitDialog(NoticeDialog.class, null);
        assertEquals(0, server.store.table("id_cards").get(me.getId()).getIntValue("auth"));

        // the empty type is logged and goes to the Alipay page, which shows the review's notice; "got it" closes it
        BaseNavigator.getInstance().startRealNameAuth("");
        Activity ali = next(main);
        assertEquals(KiwiAliRealNameAuthActivity.class, ali.getClass());
        // Passing submitted makes the wait skip the submit's dialog and return only a newer
        // NoticeDialog.
        NoticeDialog notice = awaitDialog(NoticeDialog.class, submitted);
        clickText(notice, form.getString(R.string.got_it));
        assertTrue(ali.isFinishing());
    }

    /** G3.4 submit and clear, G3.5 Alipay's return link, G3.6 customer service from the Alipay form. */
    @Test
    public void alipayFormSubmitsAndReadsTheResultOnReturn() throws Exception {
        User me = login("13800000022");
        Activity main = start(MainActivity.class, new Intent());
        BaseNavigator.getInstance().startRealNameAuth("ali_face_verify");
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        // A controller instead of start keeps the instance so that newIntent can later reach it.
        ActivityController<KiwiAliRealNameAuthActivity> controller = Robolectric.buildActivity(KiwiAliRealNameAuthActivity.class, intent).setup();
        Activity ali = controller.get();
        ShadowLooper.idleMainLooper();
        // the page tells the server the way of verification it offers
        await(() -> "alipay".equals(server.store.user(me.getId()).getString("verify_notice")));

        tap(ali, R.id.tv_online_service);
        Intent service = Shadows.shadowOf(ali).getNextStartedActivity();
        assertTrue(service.getDataString().endsWith("customer_services?type=normal_verify"));

        EditText id = ali.findViewById(R.id.et_idcard);
        id.setText("110101199001011234");
        // Clearing empties the id, so it is typed again after the name so that commit has both
        // fields.
        tap(ali, R.id.iv_idcard_close);
        assertEquals("", id.getText().toString());
        ((EditText) ali.findViewById(R.id.et_name)).setText("李四");
        id.setText("110101199001011234");
        tap(ali, R.id.tv_commit);
        // The toast comes from the server's answer on the client's threads, so it is awaited
        // rather than read at once.
        await(() -> "支付宝认证服务暂不可用，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // Alipay comes back with a link: only queryResult=true asks the server; 2 failed, 1 passed and the page closes
        server.store.user(me.getId()).put("ali_verify_status", 2);
        // After the reset, a null latest toast shows that queryResult=false made no request.
        ShadowToast.reset();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kiwi://realname?queryResult=false")));
        // A fixed idle instead of await, since nothing is expected to appear.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kiwi://realname?queryResult=true")));
        await(() -> "认证未通过".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ali.isFinishing());
        server.store.user(me.getId()).put("ali_verify_status", 1);
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("kiwi://realname?queryResult=true")));
        await(ali::isFinishing);
        // The pass toast follows the finish; 400 ms more lets it show before it is read.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("认证通过", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls ShadowDialog's latest dialog until it is of type and is not previous (null accepts
     * any); the cast cannot fail because the wait checked isInstance.
     */
    private static <T extends android.app.Dialog> T awaitDialog(Class<T> type, android.app.Dialog previous) {
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != previous);
        return type.cast(ShadowDialog.getLatestDialog());
    }



}
