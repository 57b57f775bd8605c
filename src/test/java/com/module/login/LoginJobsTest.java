package com.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceProvider;
import com.app.elogin.OneKeyLoginManager;
import com.app.event.EventRegistry;
import com.app.event.PushEventListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.LogoutConfirmDialog;
import com.bravatro.kiwi.wxapi.WXEntryActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import k.i.w.i.m.assemble.activity.KiwiAccountSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiBindMobileActivity;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiPerfectInformationActivity;
import k.i.w.i.m.assemble.activity.KiwiPhoneLoginActivity;
import support.AppTest;

/** G2 login and account, from the launcher through the app's own screens against the stand-in. */
public class LoginJobsTest extends AppTest {

    /**
     * G2.1, G2.2, G2.6, G2.7: the launcher opens the login screen; one-key login's stand-in is unavailable, so
     * the app falls back to phone login, but only once the user has agreed to the privacy policy; phone + SMS code logs
     * a new user in, who fills a profile and reaches the main tabs; then a push event arrives through EventRegistry.
     */
    @Test
    public void phoneLoginFromTheLauncherReachesMainAndReceivesPush() throws Exception {
        Activity login = next(start(MainActivity.class, new Intent()));
        assertEquals(KiwiLoginActivity.class, login.getClass());

        tap(login, R.id.ll_phone_login);
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        clickText(ShadowDialog.getLatestDialog(), "同意");
        assertTrue(SPManager.getInstance().getBoolean("hasagree_privacy_policy", false));

        tap(login, R.id.ll_phone_login);
        Activity phone = next(login);
        assertEquals(KiwiPhoneLoginActivity.class, phone.getClass());
        User user = loginOnPhoneScreen(phone, "13800000011");
        completeProfileToMain(next(phone));
        assertEquals("小林", server.store.userByPhone("13800000011").getString("nickname"));

        List<Object> received = new ArrayList<>();
        EventRegistry.getInstance().register(getClass(), "interaction", false, new PushEventListener() {
            @Override
            public void onDataEvent(String event, List data) {
                received.addAll(data);
            }
        });
        JSONObject visit = new JSONObject();
        visit.put("action", "visitor");
        visit.put("content", "有人看了你");
        server.store.push(user.getId(), "interaction", visit);
        await(() -> !received.isEmpty());
        EventRegistry.getInstance().unregister(getClass());
    }

    /** G2.1 and G2.7: with the carrier's one-key service at hand, a new user logs in by the phone's token from the launcher. */
    @Test
    public void oneKeyLoginFromTheLauncherReachesProfileAndMain() throws Exception {
        PhoneNumberAuthHelper.setPhoneForTest("13800000021");
        try {
            Activity login = next(start(MainActivity.class, new Intent()));
            tap(login, R.id.ll_phone_login);
            await(login::isFinishing);
            completeProfileToMain(next(login));
            assertEquals("小林", server.store.userByPhone("13800000021").getString("nickname"));
        } finally {
            PhoneNumberAuthHelper.setPhoneForTest(null);
            OneKeyLoginManager.getInstance().release(); // as the finished login screen's onDestroy does: the next asks afresh
        }
    }

    /** G2.3 and G2.7: with WeChat at hand, a new user signs in through WeChat from the launcher. */
    @Test
    public void wechatLoginFromTheLauncherReachesProfileAndMain() throws Exception {
        Activity login = signInWithWechat("openid-22");
        await(login::isFinishing);
        completeProfileToMain(next(login));
        assertEquals("小林", server.store.userBy("weixin_openid", "openid-22").getString("nickname"));
    }

    /** G2.4: a banned WeChat account gets the ban notice with the reason the server gave, and stays logged out. */
    @Test
    public void bannedWechatAccountGetsTheBanNotice() throws Exception {
        JSONObject account = server.store.user(register("13800000023").id);
        account.put("weixin_openid", "openid-23");
        account.put("banned", "你的账号因发布违规内容已被封禁");
        Activity login = signInWithWechat("openid-23");
        Dialog notice = awaitDialog(com.app.dialog.AlertDialog.class, null);
        assertNotNull(withText(notice.getWindow().getDecorView(), "账号已被封禁"));
        assertNotNull(withText(notice.getWindow().getDecorView(), "你的账号因发布违规内容已被封禁"));
        assertFalse(login.isFinishing());
        assertNull(RuntimeData.getInstance().getUser());
    }

    /** G2.4: a WeChat account pending cancellation is handed to the phone screen, which offers to restore it. */
    @Test
    public void wechatAccountPendingCancellationGetsTheRestoreOffer() throws Exception {
        Remote owner = register("13800000024");
        server.store.user(owner.id).put("weixin_openid", "openid-24");
        owner.call("ApiService.cancelAccount", String.valueOf(owner.id));
        Activity login = signInWithWechat("openid-24");
        await(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Activity phone = next(login);
        assertEquals(KiwiPhoneLoginActivity.class, phone.getClass());
        tap(awaitDialog(LogoutConfirmDialog.class, null).getWindow().getDecorView(), R.id.tv_confirm);
        await(phone::isFinishing);
        assertFalse(server.store.user(owner.id).containsKey("cancel_at"));
    }

    /** G2.2: without consent the hand-off to phone login is stopped by the privacy policy; an empty number is not cached. */
    @Test
    public void handOffNeedsConsentAndPrefillsTheNumber() throws Exception {
        KiwiLoginActivity login = start(KiwiLoginActivity.class, new Intent());
        LoginWidget widget = login.findViewById(R.id.widget);
        widget.loginByPhone("13800000012");
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // G2.5: after consent the number goes to the phone screen, which fills it in and sends the code itself
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
        widget.loginByPhone("13800000012");
        Activity phone = next(login);
        assertEquals("13800000012", ((EditText) phone.findViewById(R.id.et_phone)).getText().toString());
        await(() -> server.store.smsInbox("13800000012") != null);

        widget.loginByPhone("");
        Activity empty = next(login);
        assertEquals("", ((EditText) empty.findViewById(R.id.et_phone)).getText().toString());
    }

    /** G2.6 checks and G2.7's other branch: a user who has a profile goes straight to the main screen. */
    @Test
    public void phoneScreenChecksNumberAndCode() throws Exception {
        Activity phone = start(KiwiPhoneLoginActivity.class, new Intent());
        EditText number = phone.findViewById(R.id.et_phone);
        tap(phone, R.id.tv_send_verifycode);
        assertEquals(phone.getString(R.string.phone_number_not_null), ShadowToast.getTextOfLatestToast());
        number.setText("1380000");
        tap(phone, R.id.tv_send_verifycode);
        assertEquals(phone.getString(R.string.phone_number_length_error), ShadowToast.getTextOfLatestToast());
        number.setText("13800000013");
        tap(phone, R.id.tv_phone_login);
        assertEquals(phone.getString(R.string.verification_code_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.et_verifiycode)).setText("0000");
        tap(phone, R.id.tv_phone_login);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(phone.isFinishing());

        JSONObject profile = new JSONObject();
        profile.put("nickname", "老用户");
        profile.put("sex", 1);
        register("13800000014").call("ApiService.updateUser", profile, "complete_profile");
        Activity again = start(KiwiPhoneLoginActivity.class, new Intent());
        loginOnPhoneScreen(again, "13800000014");
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** G2.3: WeChat sign-in needs the WeChat app; with it the stand-in refuses and the user stays to use the phone. */
    @Test
    public void wechatLoginNeedsTheApp() throws Exception {
        KiwiLoginActivity login = start(KiwiLoginActivity.class, new Intent());
        tap(login, R.id.iv_weixin_login);
        assertEquals(login.getString(com.app.base.R.string.wechat_no_installed), ShadowToast.getTextOfLatestToast());
        Activity phone = start(KiwiPhoneLoginActivity.class, new Intent());
        ShadowToast.reset();
        tap(phone, R.id.iv_weixin_login);
        assertEquals(phone.getString(R.string.wechat_no_installed), ShadowToast.getTextOfLatestToast());

        installWechat();
        tap(login, R.id.iv_weixin_login);
        assertEquals("微信登录暂不可用，请使用手机号登录", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /**
     * G2.4, G2.9, G2.10: logging in to an account pending cancellation offers restore or cancel; restore logs in; cancel
     * asks again, where "cancel" does nothing and "confirm" removes the account.
     */
    @Test
    public void pendingCancellationIsRestoredOrCancelled() throws Exception {
        Remote owner = register("13800000015");
        owner.call("ApiService.cancelAccount", String.valueOf(owner.id));
        Activity phone = start(KiwiPhoneLoginActivity.class, new Intent());
        enterCodeAndLogin(phone, "13800000015");
        Dialog offer = awaitDialog(LogoutConfirmDialog.class, null);
        assertTrue(withText(offer.getWindow().getDecorView(), "立即注销") != null);
        tap(offer.getWindow().getDecorView(), R.id.tv_confirm);
        await(phone::isFinishing);
        assertFalse(server.store.userByPhone("13800000015").containsKey("cancel_at"));
        assertEquals(String.valueOf(owner.id), RuntimeData.getInstance().getUserId());

        Remote other = register("13800000016");
        other.call("ApiService.cancelAccount", String.valueOf(other.id));
        Activity phone2 = start(KiwiPhoneLoginActivity.class, new Intent());
        enterCodeAndLogin(phone2, "13800000016");
        Dialog offer2 = awaitDialog(LogoutConfirmDialog.class, offer);
        tap(offer2.getWindow().getDecorView(), R.id.tv_cancel);
        Dialog confirm = awaitDialog(com.app.dialog.AlertDialog.class, null);
        clickText(confirm, "取消");
        assertNotNull(server.store.userByPhone("13800000016"));
        enterCodeAndLogin(phone2, "13800000016");
        Dialog offer3 = awaitDialog(LogoutConfirmDialog.class, offer2);
        tap(offer3.getWindow().getDecorView(), R.id.tv_cancel);
        clickText(awaitDialog(com.app.dialog.AlertDialog.class, confirm), "确定");
        await(() -> server.store.userByPhone("13800000016") == null);
    }

    /** G2.4: a WeChat user handed to the phone screen with an id of 0 gets no restore offer. */
    @Test
    public void handedOverWechatUserWithoutIdGetsNothing() throws Exception {
        ServiceProvider.getActivityHelper().putValue("weixin_user", userWithId(0));
        start(KiwiPhoneLoginActivity.class, new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** G2.8 log out, G2.11 bind mobile and G2.12 account settings: the settings page binds a phone and logs out. */
    @Test
    public void accountSettingBindsMobileAndLogsOut() throws Exception {
        User me = login("13800000017");
        Activity settings = start(KiwiAccountSettingActivity.class, new Intent());
        tap(settings, R.id.tv_bind_mobile);
        Activity bind = next(settings);
        assertEquals(KiwiBindMobileActivity.class, bind.getClass());
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000017");
        tap(bind, R.id.tv_send_verifycode);
        await(() -> server.store.smsInbox("13900000017") != null);
        ((EditText) bind.findViewById(R.id.et_verifiycode)).setText(server.store.smsInbox("13900000017"));
        tap(bind, R.id.tv_bind);
        await(bind::isFinishing);
        assertEquals("13900000017", server.store.user(me.getId()).getString("phone"));

        tap(settings, R.id.tv_logout);
        await(() -> Shadows.shadowOf(settings).peekNextStartedActivity() != null);
        Intent loginIntent = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(KiwiLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                loginIntent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private static User userWithId(int id) {
        User user = new User();
        user.setId(id);
        return user;
    }

    /** The new user's profile page: a nickname and sex committed, the main tabs open. */
    private static void completeProfileToMain(Activity profile) throws Exception {
        assertEquals(KiwiPerfectInformationActivity.class, profile.getClass());
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("小林");
        tap(profile, R.id.tv_female);
        tap(profile, R.id.tv_commit);
        await(profile::isFinishing);
        MainActivity main = (MainActivity) next(profile);
        LinearLayout tabs = main.findViewById(com.bravatro.kiwi.R.id.ll_main_tabs);
        await(() -> tabs.getChildCount() == 4);
    }

    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /**
     * From the launcher's login screen, taps WeChat with WeChat at hand for the account, which answers by opening the
     * app's WXEntryActivity; returns the login screen.
     */
    private static Activity signInWithWechat(String openId) throws Exception {
        installWechat();
        WXAPIFactory.setAccountForTest(openId);
        try {
            Activity login = next(start(MainActivity.class, new Intent()));
            tap(login, R.id.iv_weixin_login);
            assertEquals(WXEntryActivity.class, next(login).getClass());
            return login;
        } finally {
            WXAPIFactory.setAccountForTest(null);
        }
    }

    /** Types the number, taps "get code", types the code the stand-in texted and taps log in; returns the user. */
    private User loginOnPhoneScreen(Activity phone, String number) {
        enterCodeAndLogin(phone, number);
        await(phone::isFinishing);
        return RuntimeData.getInstance().getUser();
    }

    private void enterCodeAndLogin(Activity phone, String number) {
        ((EditText) phone.findViewById(R.id.et_phone)).setText(number);
        tap(phone, R.id.tv_send_verifycode);
        await(() -> server.store.smsInbox(number) != null);
        ((EditText) phone.findViewById(R.id.et_verifiycode)).setText(server.store.smsInbox(number));
        // the code typed while the count runs leaves the send button off
        assertFalse(phone.findViewById(R.id.tv_send_verifycode).isEnabled());
        tap(phone, R.id.tv_phone_login);
    }

    private static <T extends Dialog> T awaitDialog(Class<T> type, Dialog previous) {
        await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog() != previous);
        return type.cast(ShadowDialog.getLatestDialog());
    }


    private static void tap(View root, int id) {
        tap(root.findViewById(id));
    }

}
