/*
 * Maps navigation and popup requests onto concrete screens and dialogs. Pages open through the
 * inherited openActivity, openActivityForResult and openActivityWithFlags helpers. Dialogs are
 * built on whatever activity RuntimeData reports as current, and most are skipped when that
 * activity is unusable. A few dialog and view references are kept in fields so repeated calls do
 * not stack duplicates, and clearDialogs drops the stale ones. Family chat entry, voice room
 * creation and account restore first wait for a provider callback. Live and voice room entry first
 * check the Agora channel and the call manager's state.
 */
package k.i.w.i.m.assemble.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.scheme.DownloadCallback;
import com.app.preview.AppRuntime;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionInfo;
import com.app.permission.PermissionManager;
import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.CallDialogManager;
import com.app.controller.BaseServiceProvider;
import com.app.controller.ServiceProvider;
import com.app.dialog.AlertDialog;
import com.app.dialog.ThrowBallDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.app.ui.ConfirmListener;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.xagoravideo.AgoraVideoManager;
import com.app.threadpool.ThreadPoolManager;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.draviria.family.chat.FamilyChatConstants;
import com.module.chatlist.ChatListDialog;
import com.module.voiceroom.dialog.VoiceRoomRankActivityDialog;
import com.module.voiceroom.manager.VoiceRoomManager;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.dialog.FamilyDialog;
import com.bravatro.kiwi.dialog.JoinFamilyLimitDialog;
import com.bravatro.kiwi.dialog.LikeDynamicRemindDialog;
import com.bravatro.kiwi.dialog.LogoutConfirmDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog;
import com.bravatro.kiwi.dialog.TipPopupDialog2;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.dialog.FirstRechargeDialog;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.bravatro.kiwi.view.TopTipView;

import java.util.List;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.assemble.activity.GeneralSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiAboutMeActivity;
import k.i.w.i.m.assemble.activity.KiwiAccountSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiAliRealNameAuthActivity;
import k.i.w.i.m.assemble.activity.KiwiAnchorEvaluateActivity;
import k.i.w.i.m.assemble.activity.KiwiAudioTagActivity;
import k.i.w.i.m.assemble.activity.KiwiBindMobileActivity;
import k.i.w.i.m.assemble.activity.KiwiBlackListActivity;
import k.i.w.i.m.assemble.activity.KiwiChatActivity;
import k.i.w.i.m.assemble.activity.KiwiCommondWordsActivity;
import k.i.w.i.m.assemble.activity.KiwiCoverVideoActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateDynamicActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateFamilyActivity;
import k.i.w.i.m.assemble.activity.KiwiCreateVoiceRoomActivity;
import k.i.w.i.m.assemble.activity.KiwiDynamicDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiDynamicNotifyActivity;
import k.i.w.i.m.assemble.activity.KiwiEditInfoActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyApplyActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyBlackActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyChatActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyJoinConditionActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyListPageActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyMembersActivity;
import k.i.w.i.m.assemble.activity.KiwiFamilyUpdateActivity;
import k.i.w.i.m.assemble.activity.KiwiFeeSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiFeedBackActivity;
import k.i.w.i.m.assemble.activity.KiwiFinishLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiFinishSeeLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiBrisaRiaActivity;
import k.i.w.i.m.assemble.activity.KiwiGoddessSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupChatActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupChatListActivity;
import k.i.w.i.m.assemble.activity.KiwiGroupMembersActivity;
import k.i.w.i.m.assemble.activity.KiwiGuardActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCameraActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifActivity;
import k.i.w.i.m.assemble.activity.KiwiLivingCertifResultActivity;
import k.i.w.i.m.assemble.activity.KiwiLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiManagementFamilyActivity;
import k.i.w.i.m.assemble.activity.KiwiMedalTabActivity;
import k.i.w.i.m.assemble.activity.KiwiMineDynamicActivity;
import k.i.w.i.m.assemble.activity.KiwiMonologueActivity;
import k.i.w.i.m.assemble.activity.KiwiMyAlbumActivity;
import k.i.w.i.m.assemble.activity.KiwiMySettingActivity;
import k.i.w.i.m.assemble.activity.KiwiNetworkReportActivity;
import k.i.w.i.m.assemble.activity.KiwiNickNameActivity;
import k.i.w.i.m.assemble.activity.KiwiNobleSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiNotificationSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiOccupationActivity;
import k.i.w.i.m.assemble.activity.KiwiP2pVideoActivity;
import k.i.w.i.m.assemble.activity.KiwiPerfectInformationActivity;
import k.i.w.i.m.assemble.activity.KiwiPermissionSettingActivity;
import k.i.w.i.m.assemble.activity.KiwiPhoneLoginActivity;
import k.i.w.i.m.assemble.activity.KiwiPicturePreviewActivity;
import k.i.w.i.m.assemble.activity.KiwiPrivacySettingActivity;
import k.i.w.i.m.assemble.activity.KiwiQuickReplyActivity;
import k.i.w.i.m.assemble.activity.KiwiRealNameAuthenticationActivity;
import k.i.w.i.m.assemble.activity.KiwiRedpacketRainActivity;
import k.i.w.i.m.assemble.activity.KiwiRelationshipActivity;
import k.i.w.i.m.assemble.activity.KiwiReportActivity;
import k.i.w.i.m.assemble.activity.KiwiSayHelloActivity;
import k.i.w.i.m.assemble.activity.KiwiSeeLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiSelectFriendListActivity;
import k.i.w.i.m.assemble.activity.KiwiTelriNexActivity;
import k.i.w.i.m.assemble.activity.KiwiStartLiveActivity;
import k.i.w.i.m.assemble.activity.KiwiSystemChatActivity;
import k.i.w.i.m.assemble.activity.KiwiTagActivity;
import k.i.w.i.m.assemble.activity.KiwiTeenagersActivity;
import k.i.w.i.m.assemble.activity.KiwiTeenagersPasswordActivity;
import k.i.w.i.m.assemble.activity.KiwiTeenagersStatusActivity;
import k.i.w.i.m.assemble.activity.KiwiUserDetailActivity;
import k.i.w.i.m.assemble.activity.KiwiUserGuardActivity;
import k.i.w.i.m.assemble.activity.KiwiUserTransitionActivity;
import k.i.w.i.m.assemble.activity.KiwiVideoGoddessActivity;
import k.i.w.i.m.assemble.activity.KiwiVoiceRoomActivity;
import k.i.w.i.m.assemble.activity.KiwiVoiceRoomFinishActivity;
import k.i.w.i.m.assemble.activity.KiwiWatcherTabActivity;
import app.live.fight.LiveState;
import k.i.w.i.m.share.LinkShareDialog;
import k.i.w.i.m.share.PosterShareDialog;
import k.i.w.i.m.share.ShareImageDialog;
import app.welvadex.status.TeenagersStatusDialog;
import k.i.w.i.m.upgrade_remind.MedalLightUpRemindDialog;
import k.i.w.i.m.upgrade_remind.MedalNobleLightUpRemindDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends BaseNavigator and overrides its hooks with pages and dialogs specific to this app. The
 * inherited presenter, dialogCallback, getTempData, showToast and cancelAccount are also used
 * here.
 */
public class NavigationController extends BaseNavigator {

    /**
     * Set by showThrowBallDialog and closed by dismissThrowBallDialog. clearDialogs drops it once
     * the dialog is no longer showing.
     */
    private ThrowBallDialog throwBallDialog = null;
    /**
     * The in-app banner for incoming chat notices. showChatTip will not build a new one while this
     * one is showing, and clearDialogs empties and discards it.
     */
    private TopTipView topTipView;
    /**
     * Kept so restoreAccount can dismiss the account-cancel dialog once the server replies,
     * because that reply arrives in a separate callback.
     */
    private LogoutConfirmDialog cancelAccountDialog;
    /**
     * Holds only the fallback-style popup from showTipPopup. The named styles build their dialogs
     * as locals and never touch this field.
     */
    private TipPopupDialog2 tipPopupDialog;
    /**
     * Lets showWebRecharge refuse to open a second web recharge dialog while one is still on
     * screen.
     */
    private WebRechargeDialog webRechargeDialog;
    /**
     * Lets showChatList return at once while its fragment dialog is still showing.
     */
    private ChatListDialog chatListDialog;

    /**
     * After the base cleanup, references to dialogs that have already closed are set to null, so
     * the next show builds a fresh dialog. A dialog that is still visible keeps its reference. The
     * chat list and account-cancel dialogs are not handled here.
     */
    @Override
    public void clearDialogs() {
        super.clearDialogs();
        if (webRechargeDialog != null && !webRechargeDialog.isShowing()) {
            webRechargeDialog = null;
        }
        if (tipPopupDialog != null && !tipPopupDialog.isShowing()) {
            tipPopupDialog = null;
        }
        if (throwBallDialog != null && !throwBallDialog.isShowing()) {
            throwBallDialog = null;
        }
        // The tip view is emptied and dropped even if it is still visible, which differs from the
        // dialog fields above.
        if (null != topTipView) {
            topTipView.removeAllViews();
            topTipView = null;
        }
    }

    /**
     * Shows a chat notice only when three checks pass: the app is in the foreground, no tip is
     * already showing, and the current activity is usable. If any check fails, the notice is
     * dropped rather than queued.
     */
    @Override
    public void showChatTip(Notify notify) {
        if (RuntimeData.getInstance().isBack()) { // 软件在后台，不显示
            MLog.d("ansen", "showChatTip 软件在后台");
            return;
        }
        if (null != topTipView && topTipView.isShowing()) { // 正在显示中，不显示
            MLog.d("ansen", "shtv_contentowChatTip 正在显示中");
            return;
        }

        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // A new view is built for each notice and replaces the field. Notices with normal style
        // one or two get the normal layout; every other style falls back to layout_chat_top_tip.
        topTipView = new TopTipView(activity);

        // 正常样式，需要使用正常的布局
        if(notify.isNormalStyleOne() || notify.isNormalStyleTwo()){
            topTipView.setLayout(R.layout.layout_chat_top_tip_normal_one, activity);
        }else{
            topTipView.setLayout(R.layout.layout_chat_top_tip, activity);
        }

        topTipView.show(notify);

    }

    @Override
    public boolean canShowRedPacket(RedPacket redPacket) {
        // The source flags are checked in a fixed order, and the first flag that is set decides
        // the result. For example, a packet marked as both family and group is shown only on the
        // family chat page. The activity may be null, and instanceof is false for null, so with no
        // current activity only a send-type packet passes.
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // 支持来自发送红包，不限制页面可以显示红包
        if (redPacket.isSendRedPacket()) {
            return true;
        }
        // 支持来自家族，需要在家族聊天页面显示
        if (redPacket.isFromFamily()) {
            return currentActivity instanceof KiwiFamilyChatActivity;
        }

        // 支持来自群聊，需要在群聊页面显示
        if (redPacket.isFromGroup()) {
            return currentActivity instanceof KiwiGroupChatActivity;
        }

        // 支持来自直播间，需要在直播或者开播页面显示
        if (redPacket.isFromLive()) {
            // A live packet may appear on either the audience page or the broadcaster's start-live
            // page.
            return currentActivity instanceof KiwiSeeLiveActivity || currentActivity instanceof KiwiStartLiveActivity;

        }

        // 一对一聊天，需要在聊天页面显示
        if (redPacket.isFromChat()) {
            return currentActivity instanceof KiwiChatActivity;
        }

        // A packet that matches none of the known sources is never shown.
        return false;
    }

    /**
     * A null recharge only logs and returns. Otherwise the three checks run in order, and the
     * first match wins. If none match, only the type log line is written and nothing is shown.
     */
    @Override
    public void handleRecharge(Recharge recharge) {
        if (recharge == null) {
            MLog.i("Recharge", "rechargeB is null");
            return;
        }
        MLog.i("Recharge", "rechargeB type " + recharge.getType());
        // 根据配置展示充值页面（是走web端还是端上native端）
        if (recharge.isRechargeNormalWeb()) {
            // Both the normal-web and diamond paths open a dialog inside the app. Only the third
            // path leaves the app for a web page.
            showWebRecharge(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showRecharge(recharge);
        } else if (recharge.isRechargeWeb()) {  //web端直接跳转
            // The statistic is recorded before the page opens, so it is counted even if the URL
            // then fails to load.
            RuntimeData.getInstance().addStatisticalEvent("recharge", "web");
            openWebPage(recharge.getRecharge_url());
        }
    }

    /**
     * Nothing is shown without a usable activity or without upgrade info. A light-up medal gets
     * the simple dialog and returns early. Any other medal gets the noble dialog.
     */
    @Override
    public void showMedalUpgradeRemind(MedalWS medalWS) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (medalWS.getUpgrade_info() == null) {
            return;
        }
        if (medalWS.isMedalLightUp()) {
            MedalLightUpRemindDialog medalLightUpRemindDialog = new MedalLightUpRemindDialog(activity);
            medalLightUpRemindDialog.setUpgradeInfo(medalWS.getUpgrade_info());
            medalLightUpRemindDialog.show();
            return;
        }
        MedalNobleLightUpRemindDialog medalNobleLightUpRemindDialog = new MedalNobleLightUpRemindDialog(activity);
        // The noble dialog also gets the current live state, whether it is active and its token,
        // read at the moment the dialog is built.
        medalNobleLightUpRemindDialog.setUpgradeData(medalWS.getUpgrade_info(), LiveState.getInstance().isActive(), LiveState.getInstance().getToken());
        medalNobleLightUpRemindDialog.show();
    }

    /**
     * Fires at most once per user, because it is guarded by a per-user preference flag that
     * defaults to true. Female users are skipped before the flag is even read.
     */
    @Override
    public void showLikeDynamicRemind() {
        User user = BaseRuntimeData.getInstance().getUser();
        if (user.isWomen()) { // 女性不显示引导弹窗
            return;
        }
        if (SPManager.getInstance().getUserIdBoolean("like_dynamic_remind", true)) { // 需要弹窗
            // The flag is written false before the activity check. The first eligible call
            // therefore uses up the reminder even when no dialog can be shown.
            SPManager.getInstance().putUserIdBoolean("like_dynamic_remind", false);
            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            LikeDynamicRemindDialog likeDynamicRemindDialog = new LikeDynamicRemindDialog(activity);
            likeDynamicRemindDialog.show();
        }
    }

    /**
     * Returns false only when there is no usable activity. If the stored dialog is still showing,
     * it returns true without doing anything else. A dialog that has closed is discarded and a new
     * one is created.
     */
    @Override
    public boolean showChatList() { // 同一个只能显示一个，避免重复点击
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();

        if (!Util.isActivityUseable(activity)) {
            return false;
        }

        if (chatListDialog != null) {
            if (chatListDialog.isDialogShowing()) {
                return true;
            } else {
                chatListDialog = null;
            }
        }
        chatListDialog = new ChatListDialog();
        // The dialog is a fragment added under the tag "chat_list_dialog" through the current
        // activity's support fragment manager.
        chatListDialog.show(activity.getSupportFragmentManager(), "chat_list_dialog");

        return true;
    }

    // 显示h5的充值
    private void showWebRecharge(Recharge recharge) {
        // Refuses to open while an earlier web recharge dialog is still showing. The new dialog
        // gets the inherited dialogCallback before show is called.
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            MLog.i("recharge", "activity 不可用");
            return;
        }
        if (webRechargeDialog != null && webRechargeDialog.isShowing()) {
            MLog.i("recharge", "webRechargeDialog 已经显示过了");
            return;
        }
        webRechargeDialog = new WebRechargeDialog(currentActivity);
        webRechargeDialog.setRecharge(recharge);
        webRechargeDialog.setCallback(dialogCallback);
        webRechargeDialog.show();
    }

    // 显示充值弹窗
    private void showRecharge(Recharge recharge) {
        // Unlike the web variant, this dialog is kept only as a local variable, so no duplicate
        // check applies to it.
        if (recharge == null) { // 不显示弹窗
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            MLog.i("Recharge", "activity 不可用");
            return;
        }
        RechargeDialog rechargeDialog = new RechargeDialog(activity);
        rechargeDialog.setRecharge(recharge);
        rechargeDialog.show();
    }

    /**
     * Nothing is shown without a usable activity or with a null popup. The style string picks the
     * dialog. Comparing a literal against the style means a null style goes to the final else
     * branch instead of throwing.
     */
    @Override
    public void showTipPopup(TipPopup tipPopup) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (tipPopup == null) {
            return;
        }

        // popup 的样式：首冲优惠(first_recharge),
        // block_login, 加入家族限制(join_family_limit), 爱情树(love_tree)
        if ("first_recharge".equals(tipPopup.getStyle())) { // 首冲优惠
            FirstRechargeDialog dialog = new FirstRechargeDialog(activity, tipPopup);
            dialog.show();
        } else if ("block_login".equals(tipPopup.getStyle())) {
            // The block_login style gets no dedicated dialog. Its title and content go to the
            // plain message dialog.
            showMessageDialog(tipPopup.getTitle(), tipPopup.getContent());
        } else if ("join_family_limit".equals(tipPopup.getStyle())) { // 加入家族限制
            JoinFamilyLimitDialog dialog = new JoinFamilyLimitDialog(activity, tipPopup);
            dialog.show();
        } else if ("love_tree".equals(tipPopup.getStyle())) { // 爱情树
            MLog.d("ansen", "爱情树弹窗");
            TipPopupDialog dialog = new TipPopupDialog(activity, tipPopup);
            dialog.show();
        } else {
            // Any unknown or null style lands here. This is the only branch that stores its dialog
            // and wires it to dialogCallback.
            tipPopupDialog = new TipPopupDialog2(activity, tipPopup);
            tipPopupDialog.setCallback(dialogCallback);
            tipPopupDialog.show();
        }
    }

    /**
     * Reads the activity from BaseRuntimeData and checks it only for null, not whether it is
     * usable as the other dialog paths do.
     */
    public void showMessageDialog(String title, String message) {
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog(activity, title, message);
        // The confirm body is empty, so confirming triggers nothing from this class.
        dialog.setListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Re-shows a queued call dialog only if it is still live, that is, not closed, cancelled or
     * rejected, and only if no call dialog is already on screen.
     */
    @Override
    public void showPendingAgoraDialog() {
        AgoraDialog agoraDialog = CallDialogManager.getInstance().getPendingDialog();
        if (agoraDialog != null && !agoraDialog.isClose()
                && !agoraDialog.isCancel() && !agoraDialog.isReject()
                && !CallDialogManager.getInstance().isShowing()) {
            CallDialogManager.getInstance().show(agoraDialog);
        }
    }

    @Override
    public void showPopup(TipPopup tipPopup) {
        showTipPopup(tipPopup);
    }

    /**
     * Every scheme the base navigator does not handle opens MainActivity, so both paths return
     * true.
     */
    @Override
    public boolean handleScheme(String route, String data, DownloadCallback downloadCallback) {
        boolean handle = super.handleScheme(route, data, downloadCallback);
        if (handle) {
            return true;
        }
        // 未处理的scheme都跳转到首页
        openActivity(MainActivity.class);
        return true;
    }

    @Override
    public void openMain(String type) {
        openActivity(MainActivity.class, type);
    }

    /*跳转真实认证页面*/
    @Override
    public void startRealNameAuth(String type) {
        // Only the exact string "normal_verify" selects the normal verification page. Any other
        // value, including null or empty, goes to the Ali face-verify page with a fixed argument.
        // An empty type is logged but still follows that path.
        if (TextUtils.isEmpty(type)) {
            MLog.i("realname_auth", "authType  为空");
        }
        if (TextUtils.equals(type, "normal_verify")) {
            openActivity(KiwiRealNameAuthenticationActivity.class, type);
        } else {
            openActivity(KiwiAliRealNameAuthActivity.class, "ali_face_verify");
        }
    }

    /**
     * The voice room is released and its data cleared, and the call manager is released, before
     * the login page opens. The numeric intent flags are passed through unchanged.
     */
    @Override
    public void logoutToLogin() {
        VoiceRoomManager.getInstance().release();
        VoiceRoomManager.getInstance().clearData();
        CallDialogManager.getInstance().release();
        openActivityWithFlags(KiwiLoginActivity.class, 268468224);
    }

    @Override
    public void openPhoneLogin() {
        openActivity(KiwiPhoneLoginActivity.class);
    }

    @Override
    public void openPerfectInformation() {
        openActivity(KiwiPerfectInformationActivity.class);
    }

    @Override
    public void openWatcherTab() {
        openActivity(KiwiWatcherTabActivity.class);
    }

    /**
     * Opens the editor for a result under request code 26. Any code that reads this result must
     * match that number. The same applies to the other numeric codes in the open-for-result calls
     * below.
     */
    @Override
    public void openEditInfo() {
        openActivityForResult(KiwiEditInfoActivity.class, 26);
    }

    @Override
    public void openUserEditInfo(User user) {
        openActivity(KiwiEditInfoActivity.class, user);
    }

    @Override
    public void openTagPage() {
        openActivityForResult(KiwiTagActivity.class, 18);
    }

    @Override
    public void openOccupationPage() {
        openActivityForResult(KiwiOccupationActivity.class, 19);
    }

    /**
     * A null option object is replaced by a new one, so the nickname can be set without a null
     * check. A non-null caller object is changed in place before it is passed on.
     */
    @Override
    public void openNickNameEdit(UserOptionP userOptionP, String nickname) {
        if (userOptionP == null) {
            userOptionP = new UserOptionP();
        }
        userOptionP.setNickname(nickname);
        openActivityForResult(KiwiNickNameActivity.class, userOptionP, 17);
    }

    @Override
    public void openMonologueEdit(String monologue) {
        openActivityForResult(KiwiMonologueActivity.class, monologue, 16);
    }

    @Override
    public void openAudioTagPage() {
        openActivityForResult(KiwiAudioTagActivity.class, 20);
    }

    @Override
    public void openCreateDynamic() {
        // The key is the user id followed by the suffix. For user 42 it is
        // "42create_dynamic_guide_time". The current time is stored under it every time this page
        // opens.
        String key = RuntimeData.getInstance().getUserId() + "create_dynamic_guide_time";
        SPManager.getInstance().putLong(key, System.currentTimeMillis());
        openActivity(KiwiCreateDynamicActivity.class);
    }

    @Override
    public void openMineDynamic() {
        openActivity(KiwiMineDynamicActivity.class);
    }

    @Override
    public void openDynamicNotify() {
        openActivity(KiwiDynamicNotifyActivity.class);
    }

    /**
     * Blocked while a call is in progress. Beauty settings and TelriNex below use the same guard.
     */
    @Override
    public void openFullScreenVideo(VideoForm form) {
        if (CallDialogManager.getInstance().isInCall()) {
            return;
        }
        openActivity(KiwiBrisaRiaActivity.class, form);
    }

    @Override
    public void openRelationship(String type) {
        openActivity(KiwiRelationshipActivity.class, type);
    }

    @Override
    public void openPicturePreview(AppRuntime appRuntime) {
        // The AppRuntime object is passed as the payload under request code 25.
        openActivityForResult(KiwiPicturePreviewActivity.class, appRuntime, 25);
    }

    @Override
    public void openLivingCertif() {
        openActivity(KiwiLivingCertifActivity.class);
    }

    @Override
    public void openLivingCamera() {
        openActivityForResult(KiwiLivingCameraActivity.class, 21);
    }

    @Override
    public void openLivingCertifResult(RealPersonAuth realPersonAuth) {
        openActivity(KiwiLivingCertifResultActivity.class, realPersonAuth);
    }

    /**
     * The form carries only the id, with the two string fields empty.
     */
    @Override
    public void openChatWithUserId(int userId) {
        final UserForm form = new UserForm(userId, "", "");
        openChat(form);
    }

    @Override
    public void openChat(UserForm userForm) {
        // A request to chat with the current user's own id returns without opening anything.
        if (userForm.userid == BaseRuntimeData.getInstance().getUser().getId()) { // 不能和自己聊天
            return;
        }
        // Only the ids 1, 2 and 5 route to the system chat page, which gets the id as a string. Id
        // 2, for example, becomes "2". Every other id opens the regular chat with the whole form.
        if (userForm.userid == 1 || userForm.userid == 2 || userForm.userid == 5) {
            openActivity(KiwiSystemChatActivity.class, String.valueOf(userForm.userid));
        } else {
            openActivity(KiwiChatActivity.class, userForm);
        }
    }

    @Override
    public void openUserDetailById(int userId) {
        // Builds a form holding only the id and opens the detail page for a result under request
        // code 29.
        openUserDetail(new UserForm(userId, "", ""));
    }

    @Override
    public void openUserDetail(UserForm userForm) {
        openActivityForResult(KiwiUserDetailActivity.class, userForm, 29);
    }

    @Override
    public void openStartLive(Room room) {
        openActivity(KiwiStartLiveActivity.class, room);
    }

    @Override
    public void joinLiveRoom(LiveRoomP liveRoom) {
        // The entry path depends on existing state. If an Agora channel is joined and a voice room
        // is active, the room is exited first. If a channel is joined without a voice room, the
        // request is handed off through temp data and an event. Otherwise the call-busy check runs
        // before the page opens.
        if (AgoraVideoManager.getInstance().isJoined()) {
            if (VoiceRoomManager.getInstance().isInRoom()) {
                VoiceRoomManager.getInstance().exitRoom();
                // The Handler is created without a Looper, so it posts to the calling thread's
                // looper. The live page opens 300 ms after exitRoom has been called.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The room goes to the live page through the activity helper under
                        // "live_rooms", not as an intent argument.
                        BaseServiceProvider.getActivityHelper().putValue("live_rooms", liveRoom);
                        openActivity(KiwiSeeLiveActivity.class);
                    }
                }, 300);
            } else {
                // The room is stored in temp data under "audience_goto_live", and integer event 50
                // is posted on the default EventBus. This branch opens no page itself.
                getTempData().put("audience_goto_live", liveRoom);
                EventBus.getDefault().post(50);
            }
            return;
        }
        //判断1v1是否在通话中
        if (CallDialogManager.getInstance().checkBusy(new int[]{2})) return;
        // When checkBusy reports a conflict for the code 2, the method returns before this point
        // and no live page opens.
        BaseServiceProvider.getActivityHelper().putValue("live_rooms", liveRoom);
        openActivity(KiwiSeeLiveActivity.class);
    }

    /**
     * A true isOther selects the watcher's finish page. Otherwise the host's finish page opens.
     * Both receive the same id.
     */
    @Override
    public void openFinishLive(String id, boolean isOther) {
        if (isOther) {
            openActivity(KiwiFinishSeeLiveActivity.class, id);
        } else {
            openActivity(KiwiFinishLiveActivity.class, id);
        }
    }

    @Override
    public void openMySetting() {
        openActivity(KiwiMySettingActivity.class);
    }

    @Override
    public void openAccountSetting() {
        openActivity(KiwiAccountSettingActivity.class);
    }

    @Override
    public void openAboutMe() {
        openActivity(KiwiAboutMeActivity.class);
    }

    @Override
    public void openFeeSetting() {
        openActivity(KiwiFeeSettingActivity.class);
    }

    @Override
    public void openPrivacySetting() {
        openActivity(KiwiPrivacySettingActivity.class);
    }

    @Override
    public void openBlackList() {
        openActivity(KiwiBlackListActivity.class);
    }

    @Override
    public void openBindMobile() {
        openActivity(KiwiBindMobileActivity.class);
    }

    /**
     * Album for a result under request code 27, and common words below under 28.
     */
    @Override
    public void openMyAlbum() {
        openActivityForResult(KiwiMyAlbumActivity.class, 27);
    }

    @Override
    public void openCommonWords() {
        openActivityForResult(KiwiCommondWordsActivity.class, 28);
    }

    @Override
    public void openBeautySetting() {
        if (CallDialogManager.getInstance().isInCall()) { // 是否正在通信
            return;
        }

        openActivity(BeautyOptionsSettingActivity.class);
    }

    @Override
    public void openTelriNex(String cardId) {
        if (CallDialogManager.getInstance().isInCall()) { // 是否正在通信
            return;
        }
        openActivity(KiwiTelriNexActivity.class, cardId);
    }


    @Override
    public void openGroupChat(GroupChat groupChat) {
        // The group chat goes through temp data under "groupChat" instead of as an argument, so
        // the chat page must read it from there.
        getTempData().put("groupChat", groupChat);
        openActivity(KiwiGroupChatActivity.class);
    }


    // 群聊列表
    @Override
    public void openGroupChatList() {
        openActivity(KiwiGroupChatListActivity.class);
    }

    // 群成员列表
    @Override
    public void openGroupMembers(GroupChat groupChat) {
        openActivity(KiwiGroupMembersActivity.class, groupChat);
    }

    @Override
    public void openFeedBack() {
        openActivity(KiwiFeedBackActivity.class);
    }

    @Override
    public void openReportUser(int userId) {
        // Tags the form with from "report_user" so the shared report page receives the origin
        // along with the user id.
        UserForm userForm = new UserForm();
        userForm.setUserid(userId);
        userForm.setFrom("report_user");
        openReport(userForm);
    }

    @Override
    public void openReport(UserForm userForm) {
        openActivity(KiwiReportActivity.class, userForm);
    }

    @Override
    public void openGuard() {
        openActivity(KiwiGuardActivity.class);
    }

    @Override
    public void openGeneralSetting() {
        openActivity(GeneralSettingActivity.class);
    }

    @Override
    public void showShareDialog(final String type) {
        // The dialog is built inside a task on the shared thread pool. The activity is looked up
        // again at run time, so it may differ from the one current when this method was called.
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) {
                    return;
                }
                // Only "poster" and "link" produce a dialog. Any other type, including null, runs
                // the task and shows nothing.
                if (TextUtils.equals(type, "poster")) {
                    PosterShareDialog shareDialog = new PosterShareDialog(activity, type);
                    shareDialog.show();
                }
                if (TextUtils.equals(type, "link")) {
                    LinkShareDialog shareDialog = new LinkShareDialog(activity, type);
                    shareDialog.show();
                }
            }
        });
    }

    @Override
    public void showShareCard(final ShareParam shareParam) {
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) {
                    return;
                }
                // The share parameters go to the image dialog unchanged. Nothing is shown if the
                // activity is unusable when the task runs.
                ShareImageDialog imageDialog = new ShareImageDialog(activity, shareParam);
                imageDialog.show();
            }
        });
    }

    // 用户守护
    @Override
    public void openUserGuard(int userId) {
        // The id is turned into a string by concatenation, so 15 becomes "15".
        openActivity(KiwiUserGuardActivity.class, userId + "");
    }

    // 贵族特权页面
    @Override
    public void openNobleSetting() {
        openActivity(KiwiNobleSettingActivity.class);
    }

    // 视频墙设置
    @Override
    public void openCoverVideo() {
        openActivity(KiwiCoverVideoActivity.class);
    }

    // 设置-通知
    @Override
    public void openNotificationSetting() {
        openActivity(KiwiNotificationSettingActivity.class);
    }

    @Override
    public void openFamilyList(String roomId) {
        // Passes the room id to the family list page as a string argument.
        openActivity(KiwiFamilyListPageActivity.class, roomId);
    }

    // 成员列表
    @Override
    public void openFamilyMembers(Family family) {
        openActivity(KiwiFamilyMembersActivity.class, family);
    }

    // 创建家族
    @Override
    public void openCreateFamily() {
        openActivity(KiwiCreateFamilyActivity.class);
    }

    @Override
    public void openDynamicDetailById(String id) {
        // The string constructor builds a form whose only content is the dynamic's id and false.
        openDynamicDetail(new UserForm(id, false));
    }

    @Override
    public void openDynamicDetail(UserForm userForm) {
        openActivity(KiwiDynamicDetailActivity.class, userForm);
    }

    // 青少年模式的状态
    @Override
    public void openTeenagersStatus() {
        openActivity(KiwiTeenagersStatusActivity.class);
    }

    // 青少年模式密码输入页面
    @Override
    public void openTeenagersPassword(Form form) {
        openActivity(KiwiTeenagersPasswordActivity.class, form);
    }

    // 开启青少年模式页面
    @Override
    public void openTeenagers() {
        // Passes true as the page's single argument.
        openActivity(KiwiTeenagersActivity.class, true);
    }

    // 未设置青少年模式密码时显示青少年模式弹窗
    @Override
    public void showTeenagersPasswordDialog(String action) {
        // The dialog shows only when no password is stored under the user id plus
        // "welvadex_pwd_key"; for user 7 the key is "7welvadex_pwd_key". The show time is stored
        // under the user id plus "teenagers_time".
        String key = ServiceProvider.getBadgeProvider().getCurrentUser().getId() + "welvadex_pwd_key";
        String pwdStr = SPManager.getInstance().getString(key);
        // TextUtils.isEmpty treats a null and an empty stored password alike, so either one counts
        // as no password set.
        if (TextUtils.isEmpty(pwdStr)) {
            //没有设置密码
            CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            TeenagersStatusDialog dialog = new TeenagersStatusDialog(activity, action);
            dialog.show();
            // The time is written only after the dialog is shown. Its key uses RuntimeData's user
            // id, while the password key above uses the badge provider's current user.
            SPManager.getInstance().putLong(RuntimeData.getInstance().getUserId() + "teenagers_time", System.currentTimeMillis());
        }
    }

    // 选择朋友列表
    @Override
    public void openSelectFriend(ShareParam param) {
        openActivity(KiwiSelectFriendListActivity.class, param);
    }

    // 家族详情页
    @Override
    public void openFamilyDetail(String id) {
        openActivity(KiwiFamilyDetailActivity.class, id);
    }

    @Override
    public void openFamilyApply(String id) {
        openActivity(KiwiFamilyApplyActivity.class, id);
    }

    @Override
    public void openFamilyUpdate(Family family, int action) {
        // The action value doubles as the request code, so the caller gets the result back under
        // the same number it passed in.
        openActivityForResult(KiwiFamilyUpdateActivity.class, family, action);
    }

    @Override
    public void openFamilyChatById(int familyId, String redPacketId) {
        // Builds a Family carrying only the id and the red packet id, then hands it to
        // enterFamilyChat.
        Family family = new Family();
        family.setId(familyId);
        family.setRedPacketId(redPacketId);
        enterFamilyChat(family);
    }

    @Override
    public void enterFamilyChat(final Family info) {
        // If this family is already marked as current, the page opens at once with the given
        // object and no fetch is made.
        if (FamilyChatConstants.currentFamilyId == info.getId()) {
            openActivity(KiwiFamilyChatActivity.class, info);
            return;
        }
        // The red packet id goes along with the request. The reply is cast to Family, so
        // handleFamilyResult sees null when the lookup returns nothing.
        ServiceProvider.getDbProvider().getFamilyInfo(String.valueOf(info.getId()), info.getRedPacketId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleFamilyResult((Family) object);
            }

            // A null result toasts a fixed failure text. On success it checks for an active voice
            // room before opening the chat. A general error toasts the reason and, unless the
            // status is 1, clears stale chat-list entries. Any other error goes to the presenter's
            // result check and then a toast.
            public void handleFamilyResult(Family family) {
                if (family == null) {
                    NavigationController.this.showToast("进入家族失败");
                } else if (family.isErrorNone()) {
                    // The voice room check applies only when the room object exists, the id is
                    // positive and the user is inside that room.
                    if (family.getVoice_room() != null && family.getId() > 0 && family.getVoice_room().isInsideVoiceRoom()) {
                        int voiceRoomHostFrom = AgoraVideoManager.getInstance().getChannelType();
                        if (voiceRoomHostFrom == 2) {
                            if (AgoraVideoManager.getInstance().isBroadcaster()) {
                                CallDialogManager.getInstance().isInCall();
                            } else {
                                // For the non-broadcaster on channel type 2, the live page is
                                // refreshed first and the family chat opens 200 ms later.
                                BaseActivity mLiveActivity = LiveState.getInstance().getActivity();
                                if (mLiveActivity != null && mLiveActivity instanceof KiwiSeeLiveActivity) {
                                    ((KiwiSeeLiveActivity) mLiveActivity).refreshLive();
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        openActivity(KiwiFamilyChatActivity.class, family);
                                    }
                                }, 200);
                            }
                            // This return ends the channel-type-2 branch so the chat does not open
                            // twice. On other channel types the voice room is exited and the chat
                            // opens at once.
                            return;

                        } else {
                            // 退出语音房
                            VoiceRoomManager.getInstance().exitRoom();
                            // 进入家族聊天
                            openActivity(KiwiFamilyChatActivity.class, family);
                        }
                    } else {
                        openActivity(KiwiFamilyChatActivity.class, family);
                    }
                } else if (family.isGeneralError()) {
                    NavigationController.this.showToast(family.getError_reason());

                    // Status 1 stops after the toast, so no chat-list entry is deleted and no
                    // event is posted.
                    if (family.getStatus() == 1) {
                        return;
                    }

                    // 如果家族的游客消息存在，要删除该消息
                    if (isFamilyTourist(info.getId())) {
                        ChatListDM.deleteByUserId(4);
                    } else if (isFamilyChat(info.getId())) { // 如果家族消息存在，要删除该消息
                        ChatListDM.deleteByUserId(3);
                    }

                    // Integer event 24 is posted after the general-error cleanup, whether or not
                    // an entry was deleted.
                    EventBus.getDefault().post(24);
                } else {
                    // The inherited presenter checks the result without a view flag, and the error
                    // reason is then toasted.
                    NavigationController.this.presenter.checkResult(family, false);
                    NavigationController.this.showToast(family.getError_reason());
                }
            }
        });

    }

    // 家族游客消息存在并且id和点击的一样
    private boolean isFamilyTourist(int familyId) {
        // True only when a tourist chat-list entry exists and its extra info's family id equals
        // the given id.
        ChatListDM moduleTourist = ChatListDM.getFamilyTourist();
        return moduleTourist != null && moduleTourist.getExtInfo().getFamily_id() == familyId;
    }

    // 已经存在家族消息并且id和点击的一样
    private boolean isFamilyChat(int familyId) {
        // Same test as isFamilyTourist, run against the family chat entry of the chat list.
        ChatListDM cdm = ChatListDM.getFamilyChatList();
        return cdm != null && cdm.getExtInfo().getFamily_id() == familyId;
    }

    // 显示扔球弹窗
    @Override
    public void showThrowBallDialog(ThrowBallDialogInfo throwBallInfo) {
        // Shows the dialog only when info is present and the current activity is a
        // SimpleCoreActivity. For a null activity the instanceof check is false, so nothing is
        // shown.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (throwBallInfo != null && activity instanceof SimpleCoreActivity) {
            throwBallDialog = new ThrowBallDialog(activity, throwBallInfo);
            throwBallDialog.show();
        }
    }

    @Override
    public void openP2pVideo() {
        openActivity(KiwiP2pVideoActivity.class);
    }

    @Override
    public void openUserTransition() {
        openActivity(KiwiUserTransitionActivity.class);
    }

    @Override
    public void openVideoGoddess() {
        openActivity(KiwiVideoGoddessActivity.class);
    }

    // 打招呼页面
    @Override
    public void openSayHello() {
        openActivity(KiwiSayHelloActivity.class);
    }

    // 主播评价
    @Override
    public void openAnchorEvaluate(String toUserId) {
        openActivity(KiwiAnchorEvaluateActivity.class, toUserId);
    }

    // 关闭扔球弹窗
    @Override
    public void dismissThrowBallDialog() {
        // The reference is cleared only when the dialog was showing. A dialog that has already
        // closed keeps its reference until clearDialogs runs.
        if (throwBallDialog != null && throwBallDialog.isShowing()) {
            throwBallDialog.dismiss();
            throwBallDialog = null;
        }
    }

    // 当前是否在主页面
    @Override
    public boolean isInMainActivity() {
        // A null current activity fails the instanceof check and gives false.
        return RuntimeData.getInstance().getCurrentActivity() instanceof MainActivity;
    }

    // 网络诊断
    @Override
    public void openNetworkReport() {
        openActivity(KiwiNetworkReportActivity.class);
    }

    // 权限设置
    @Override
    public void openPermissionSetting() {
        openActivity(KiwiPermissionSettingActivity.class);
    }

    // 女神设置
    @Override
    public void openGoddessSetting() {
        openActivity(KiwiGoddessSettingActivity.class);
    }

    // 快捷回复
    @Override
    public void openQuickReply(String uid) {
        // The user id is passed as the payload under request code 31.
        openActivityForResult(KiwiQuickReplyActivity.class, uid, 31);
    }

    /*勋章页面*/
    @Override
    public void openMedalTab(UserForm userForm) {
        openActivity(KiwiMedalTabActivity.class, userForm);
    }

    /*创建语音房*/
    @Override
    public void createVoiceRoom(final String title) {
        // The title goes to the provider's prepare call. The page opens only from the callback,
        // after the reply has been checked.
        ServiceProvider.getCommonProvider().prepareVoiceRoom(title, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handlePrepare((VoiceRoomPrepare) object);
            }

            public void handlePrepare(VoiceRoomPrepare prepare) {
                // An anonymous presenter with a null view exists only so that checkResult can be
                // run on the reply.
                BasePresenter2 mPresenter = new BasePresenter2() {
                    @Override
                    public BaseView getView() {
                        return null;
                    }
                };
                // When checkResult rejects the reply, the method stops here without a toast of its
                // own.
                if (!mPresenter.checkResult(prepare, false)) {
                    return;
                }
                if (prepare.isSuccess()) {
                    // The title is written into the prepare object's id before the object is
                    // passed to the create page.
                    prepare.setId(title);
                    openActivity(KiwiCreateVoiceRoomActivity.class, prepare);
                } else {
                    NavigationController.this.showToast(prepare.getError_reason());
                }
            }
        });
    }

    /*家族管理页面*/
    @Override
    public void openManagementFamily(Family family) {
        openActivity(KiwiManagementFamilyActivity.class, family);
    }

    /*注销账号弹窗*/
    @Override
    public void showCancelAccountDialog(final User user) {
        // Work is posted to the thread pool. The activity is read there and checked only for null.
        // The dialog is stored in the field so restoreAccount can later dismiss it.
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                cancelAccountDialog = new LogoutConfirmDialog(activity, user);
                cancelAccountDialog.setCallback(new LogoutConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirm restores the account by user id. Cancel opens a second yes/no
                        // dialog that leads to cancelAccount.
                        NavigationController.this.restoreAccount(user.getUser_id());
                    }

                    @Override
                    public void onCancel() {
                        NavigationController.this.showCancelAccountConfirm(activity, user);
                    }
                });
                cancelAccountDialog.show();
            }
        });
    }

    /**
     * Confirming passes the user id as a string to the inherited cancelAccount. No action is
     * attached to the cancel button.
     */
    public void showCancelAccountConfirm(Activity activity, User user) {
        AlertDialog dialog = new AlertDialog(activity, "是否立即注销账号？");
        dialog.setConfirmText(activity.getString(R.string.confirm));
        dialog.setCancelText(activity.getString(R.string.cancel));
        dialog.setListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
                NavigationController.this.cancelAccount(String.valueOf(user.getUser_id()));
            }
        });
        dialog.show();
    }

    // 请求服务端后把返回的用户交给登录页面
    public void restoreAccount(int userId) {
        // The returned user reaches a login page only when the reply succeeds and the current core
        // activity is one of the two login pages. Any other page gets just the toast.
        ServiceProvider.getBadgeProvider().restoreAccount(String.valueOf(userId),
                new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        handleUser((User) object);
                    }

                    public void handleUser(User u) {
                        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
                        if (activity == null || u == null) {
                            return;
                        }
                        if (u.isSuccess()) {
                            if (activity instanceof KiwiLoginActivity) {
                                KiwiLoginActivity kiwiLoginActivity = (KiwiLoginActivity) activity;
                                kiwiLoginActivity.setUser(u);
                            } else if (activity instanceof KiwiPhoneLoginActivity) {
                                KiwiPhoneLoginActivity kiwiPhoneLoginActivity = (KiwiPhoneLoginActivity) activity;
                                kiwiPhoneLoginActivity.updateUser(u);
                            }
                        }
                        // The error reason is toasted for every non-null reply, success included.
                        // The account-cancel dialog is then dismissed if one was shown.
                        NavigationController.this.showToast(u.getError_reason());
                        if (cancelAccountDialog != null) {
                            cancelAccountDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public boolean isInCall() {
        // Reports the call manager's in-call state.
        return CallDialogManager.getInstance().isInCall();
    }

    @Override
    public void openFamilyBlack(String familyId) {
        openActivity(KiwiFamilyBlackActivity.class, familyId);
    }

    // 显示家族弹窗
    @Override
    public void showFamilyDialog(Family family) {
        // Returns without showing anything when the current activity is null or unusable.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null || !Util.isActivityUseable(activity)) {
            return;
        }
        new FamilyDialog(activity, family).show();
    }

    // 加入家族条件设置页
    @Override
    public void openFamilyJoinCondition(Family family) {
        openActivity(KiwiFamilyJoinConditionActivity.class, family);
    }

    /*语音房排行榜*/
    @Override
    public void openVoiceRoomRank(VoiceRoomBaseP model) {
        // Opens the rank view as an activity class, with the room model as its argument.
        openActivity(VoiceRoomRankActivityDialog.class, model);
    }

    // 加入语音房
    @Override
    public void joinVoiceRoom(final int roomId) {
        // On channel type 2, a non-broadcaster refreshes the live page and calls this method again
        // 200 ms later. Entry proceeds only once the type is no longer 2, and while it stays 2
        // this cycle repeats.
        int voiceRoomHostFrom = AgoraVideoManager.getInstance().getChannelType();
        if (voiceRoomHostFrom == 2) {
            if (AgoraVideoManager.getInstance().isBroadcaster()) {
                CallDialogManager.getInstance().isInCall();
            } else {
                BaseActivity mLiveActivity = LiveState.getInstance().getActivity();
                if (mLiveActivity != null && mLiveActivity instanceof KiwiSeeLiveActivity) {
                    ((KiwiSeeLiveActivity) mLiveActivity).refreshLive();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        joinVoiceRoom(roomId);
                    }
                }, 200);
            }
            return;
        }

        // The busy check uses code 3 here, against code 2 for live rooms, and returns early on a
        // conflict.
        if (CallDialogManager.getInstance().checkBusy(new int[]{3})) {
            return;
        }

        //权限检测
        PermissionManager.getInstance().checkPermissions(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // After permission is granted, a channel type of 3 while VoiceRoomManager is not
                // in a room triggers resetChannel before the room page opens.
                if (AgoraVideoManager.getInstance().getChannelType() == 3) {
                    if (!VoiceRoomManager.getInstance().isInRoom()) {
                        VoiceRoomManager.getInstance().resetChannel();
                    }
                }
                // The room id travels to the voice room page inside a Family object's id.
                Family family = new Family();
                family.setId(roomId);
                openActivity(KiwiVoiceRoomActivity.class, family);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionInfo> deniedPermissions) {
                // Both denial callbacks only log, and no page opens.
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        });
    }

    // 语音房房间结束
    @Override
    public void openVoiceRoomFinish(String roomId) {
        openActivity(KiwiVoiceRoomFinishActivity.class, roomId);
    }

    // 打开红包雨页面
    @Override
    public void openRedpacketRain(InterAction interAction) {
        openActivity(KiwiRedpacketRainActivity.class, interAction);
    }

    /**
     * Synchronized on this navigator. A null gift is always blocked.
     */
    @Override
    public synchronized boolean shouldBlockGift(Gift gift) {
        if (gift == null) {
            return true;
        }
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            if (currentActivity instanceof KiwiVoiceRoomActivity) { // 如果在语音房
                // In the voice room page, a gift that is not a full-room gift is blocked at once.
                // A full-room gift still goes through the base check. For example, a single-target
                // gift there returns true.
                if (!gift.isFullVoiceRoomGift()) { // 只允许全房间礼物
                    return true;
                }
            }
        }
        // On any other page, or with no current activity, the decision rests entirely with the
        // base navigator.
        return super.shouldBlockGift(gift);
    }

}
