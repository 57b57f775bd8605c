/*
 * Drives a login screen that offers carrier one-key login, WeChat login and phone-number login,
 * and shows a recommend count that drifts over time. Clicks and auth SDK events route into
 * gotoElogin, loginByWeixin, loginByOtherPhone or loginByPhone. These end in a LoginPresenter
 * call, a router screen or a ShareManager authorization. A Timer task changes recommendNum every
 * five seconds and posts a message to handler, which rewrites both the widget's own counter view
 * and the one placed on the one-key auth page. Privacy agreement is saved through SPManager and
 * mirrored onto the auth SDK's checkbox. Refresh is stopped when the auth page closes and on
 * destroy.
 */
package com.module.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.weex.DownloadCallback;
import com.app.elogin.AuthConfigFactory;
import com.app.elogin.CustomViewConfig;
import com.app.elogin.OneKeyLoginListener;
import com.app.elogin.OneKeyLoginManager;
import com.app.event.EventRegistry;
import com.app.controller.ServiceProvider;
import com.app.dialog.LoadingDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.svga.SVGAImageView;
import com.app.share.ShareManager;
import com.app.ui.DialogCallback;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.views.LoginBaseWidget;
import com.app.thread.ThreadPoolManager;
import com.module.PrivacyConfirmDialog;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.bravatro.kiwi.view.LeftRightMoveImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class LoginWidget extends LoginBaseWidget implements LoginView {

    /**
     * Created lazily by getPresenter; most paths dereference it without a null check, so
     * getPresenter must have run before them.
     */
    protected LoginPresenter presenter;

    private TextView recommendNumView;
    private TextView oneKeyRecommendView;
    private TimerTask refreshTask;
    private Timer refreshTimer;
    private Random random;
    private ImageLoader imageLoader;

    /**
     * Placeholder value until randomizeRecommendNum runs in onCreateContent; after that it drifts
     * with each timer tick.
     */
    private int recommendNum = 1000;
    /**
     * Message code shared by the timer task, handler, and the removeMessages calls in onPageClosed
     * and onDestroy.
     */
    private final int refreshWhat = 100;
    private SVGAImageView guideView;
    private List<CustomViewConfig> customViews;
    /**
     * Makes onLoginFailed ignore exactly one failure over the widget's lifetime; it is never set
     * back to true, so later failures fall back to phone login.
     */
    private boolean skipFirstCallback = true;
    private PrivacyConfirmDialog dialog;
    private boolean loggingIn = false;
    private ShareManager loginHelper;


    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case refreshWhat: //刷新
                    // Formatting or span errors are caught so one bad tick does not crash the
                    // widget; the next tick tries again.
                    try {
                        setRecommendNum(recommendNumView);
                        setRecommendNum(oneKeyRecommendView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Formats recommendNum into the recommend_num string, then colours and enlarges the number on
     * the assumption that it starts at spanStart. For 3120, the red 23dip spans cover characters 6
     * to 10. A null view is skipped, such as oneKeyRecommendView before the auth page exists.
     */
    private void setRecommendNum(TextView v) {
        if (v != null) {
            SpannableStringBuilder span = new SpannableStringBuilder(String.format(getResources().getString(R.string.recommend_num), recommendNum));
            span.setSpan(new ForegroundColorSpan(0xFFFF2E2E), spanStart, String.valueOf(recommendNum).length() + spanStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(23, true), spanStart, String.valueOf(recommendNum).length() + spanStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            v.setText(span);
        }
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_login);
        recommendNumView = (TextView) findViewById(R.id.tv_recommend_num);
        guideView = (SVGAImageView) findViewById(R.id.iv_guide_login_check);
        // The guide animation plays a single loop when it is shown after a declined privacy
        // dialog.
        guideView.setLoops(1);
        // Randomizing before startRefresh matters because the timer task uses random, which
        // randomizeRecommendNum creates.
        randomizeRecommendNum();
        startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // startRefresh cancels any task still scheduled, so resuming never leaves two refresh
        // tasks running.
        startRefresh();
    }

    /**
     * Character offset where the number begins in the formatted recommend_num text; both spans in
     * setRecommendNum depend on it.
     */
    private int spanStart = 6;

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Both clicks arrive in onViewClick, which tells WeChat apart from one-key login by view
        // id.
        setViewOnClick(R.id.ll_phone_login, viewClickListener);
        setViewOnClick(R.id.iv_weixin_login, viewClickListener);
    }

    private void showLoginDialog(String type) {
        //获取当前界面activity，有可能是loginAuthActivity
        Context activity = getCurrentActivity();
        // Falls back to the widget context when the presenter reports no activity.
        if (activity == null) {
            activity = getContext();
        }
        //隐私政策弹窗
        dialog = new PrivacyConfirmDialog(activity, "", dialogListener);
        // The payload comes back in dialogListener.onConfirm, which uses it to choose which login
        // to resume.
        dialog.setPayload(type);
        dialog.show();
    }



    @Override
    protected void showLoadingDialog() {
        // Created once and reused afterwards; through confirmCallback its confirm retries WeChat
        // login and its cancel finishes the screen.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext(), confirmCallback);
        loadingDialog.show();
    }



    @Override
    public void onPause() {
        super.onPause();
        // Clears progress started in onViewClick when the widget leaves the foreground.
        hideProgress();
    }



    @Override
    public void onLoginSuccess(User user) {
        // Listeners hear of the login before navigation. A complete_profile redirect opens profile
        // completion; otherwise the main activity starts in a fresh task that clears the back
        // stack. This screen finishes either way.
        EventRegistry.getInstance().onLogin();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getRouter().openCompleteProfile();
        } else {
            ServiceProvider.getChatProvider().startActivity(presenter.getMainActivityClass(),
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    @Override
    public void loginByPhone(String userJson) {
        // Reads hasagree_privacy_policy, a key separate from the login_agreement_check flag that
        // agreePrivacy writes, so agreePrivacy alone does not pass this check.
        if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
            showPrivacyPolicy();
            return;
        }
        loggingIn = false;
        // An empty payload, as passed from onLoginFailed, leaves any earlier cached phone entry in
        // place.
        if (!TextUtils.isEmpty(userJson)) {
            ServiceProvider.getDataCache().put("phone", userJson);
        }
        presenter.getRouter().openPhoneLogin();
    }

    @Override
    protected void initLoginHelper() {
        // ShareManager is fetched once; login mode is set before each authorize, and the result
        // arrives through weexListener.
        if (loginHelper == null)
            loginHelper = ShareManager.getInstance(getContext());
        loginHelper.setLoginMode(true);
        loginHelper.authorize(weexListener);
    }

    private PrivacyConfirmDialog.PrivacyConfirmListener dialogListener = new PrivacyConfirmDialog.PrivacyConfirmListener() {
        @Override
        public void onConfirm(String payload) {
            agreePrivacy();
            if (TextUtils.equals("phone", payload)) {
                startPhoneLogin();
            } else if (TextUtils.equals("weixin", payload)) {
                loginByWeixin();
            } else if (TextUtils.equals("other_phone", payload)) {
                loginByOtherPhone();
            } else if (TextUtils.equals("one_key_login", payload)) {
                oneKeyLogin();
            }
        }

        @Override
        public void onCancel(String payload) {
            // Nothing is shown while the auth SDK's own activity is in front, or when the widget's
            // privacy row is missing or hidden.
            Activity activity = presenter.getActivityHelper();
            if (activity != null && activity instanceof LoginAuthActivity)
                return;
            if (null == privacyView || privacyView.getVisibility() != View.VISIBLE) return;
            // guideView is made visible and handed the uncheck-privacy animation asset to point
            // the user at the agreement box.
            guideView.pm1(true);
            setVisibility(guideView, View.VISIBLE);
            guideView.pm1("login_uncheck_privacy.svga");
        }
    };

    @Override
    public Activity getCurrentActivity() {
        return presenter.getActivityHelper();
    }

    public void loginWithUser(User user) {
        // Routes an externally obtained user through the same presenter handling used for WeChat
        // results.
        presenter.handleLogin(user);
    }

    @Override
    public void gotoElogin() {
        MLog.d("login_dev", "gotoElogin");
        // Order matters: the manager is initialised and prepared, and customViews rebuilt, before
        // login receives them together with the UI config.
        OneKeyLoginManager.getInstance().init(RuntimeData.getInstance().getContext());
        OneKeyLoginManager.getInstance().prepare();
        // This also clears oneKeyRecommendView, so the timer skips it until onViewCreated binds
        // the new page's view.
        initCustomViews();

        AuthUIConfig.Builder config = AuthConfigFactory.getInstance().createBuilder(getContext());
        // The checkbox is hidden unless showAgreement is set. It starts ticked when
        // login_agreement_check was saved as true, either by agreePrivacy or by the checkbox event
        // in onEvent.
        config
                .setNumberColor(Color.parseColor("#FF333333"))
                .setNumberSize(26)
                .setNumFieldOffsetY_B(237)
                .setLogBtnText("一键登录")
                .setLogBtnTextSize(17)
                .setLogBtnOffsetY_B(178)
                .setLogBtnHeight(44)
                .setLogBtnBackgroundPath("shape_login_main_color_bg")
                .setPrivacyTextSize(12)
                .setNavColor(0x00ffffff)
                .setNavHidden(false)
                .setStatusBarColor(0x00ffffff)
                .setStatusBarHidden(false)
                .setNavReturnHidden(true)
                .setNavTextColor(0x00ffffff)
                .setNavReturnImgHeight(50)
                .setNavReturnImgWidth(50)

                .setPrivacyMargin(46)
                .setCheckboxHidden(!showAgreement)
                .setUncheckedImgPath("icon_agreement_unselect")
                .setCheckedImgPath("icon_agreement_select")
                .setLogBtnToastHidden(true)
                .setCheckBoxWidth(35)
                .setCheckBoxHeight(35)
                .setPrivacyState(SPManager.getInstance().getBoolean("login_agreement_check", false)) // 是否默认勾选
                .setWebViewStatusBarColor(Color.parseColor("#ffffff")) //协议页面状态栏颜色
                .setWebNavReturnImgPath("icon_login_back_black") //协议页面返回键
                .setWebNavColor(Color.parseColor("#ffffff")) //协议页面导航栏颜色
                .setWebNavTextColor(Color.parseColor("#000000")) //协议页面标题颜色
                .setAppPrivacyColor(Color.parseColor("#CCCCCC"), Color.parseColor("#FF0091FF"))
        ;
        OneKeyLoginManager.getInstance().login(RuntimeData.getInstance().getContext(), config, customViews, new OneKeyLoginListener() {
            @Override
            public void onTokenReceived(String token) {
                // loginByToken runs on the shared thread pool rather than on the SDK callback
                // thread.
                ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loginByToken(token, "", "aliyun");
                    }
                });
            }

            @Override
            public void onLoginFailed(String op) {
                MLog.e("elogin_dev", "elogin " + op);
                // While loggingIn is true the failure is ignored. The first failure ever reported
                // is also swallowed, and any later one falls back to loginByPhone with an empty
                // payload.
                if (loggingIn)
                    return;
                if (skipFirstCallback) {
                    skipFirstCallback = false;
                    return;
                }
                loginByPhone("");
            }

            @Override
            public void onEvent(String what, Object obj, PhoneNumberAuthHelper helper) {
                // The event names wechat and switch come from the callback map built in
                // initCustomViews.
                if ("wechat".equals(what)) {
                    loginByWeixin();
                } else if ("switch".equals(what)) {
                    loginByOtherPhone();
                } else if ("close".equals(what)) { //点击登录页返回时的回调
                    MLog.d("login_dev", "关闭一键登录页面");
                } else if ("700003".equals(what) && obj instanceof Boolean) {
                    boolean checked = ((boolean) obj);
                    agreementView.setSelected(checked);
                    SPManager.getInstance().putBoolean("login_agreement_check", checked);
                } else if ("700002".equals(what)) { //复选框不被勾选时点击登录按钮回调
                    MLog.d("login_dev", "onClick 一键登录 复选框未勾选");
                    // The JSON isChecked flag picks the route. True opens other-phone login. False
                    // or unparsable JSON runs oneKeyLogin, which ticks agreement and presses the
                    // SDK login button.
                    if (obj != null && obj instanceof String) {
                        boolean useSwitch = false;
                        try {
                            JSONObject jsonObject = new JSONObject((String) obj);
                            useSwitch = jsonObject.getBoolean("isChecked");
                        } catch (Exception e) {
                            MLog.e("login", e.getMessage());
                        }
                        if (useSwitch) {
                            loginByOtherPhone();
                        } else {
                            oneKeyLogin();
                        }
                    }
                }
            }

            @Override
            public void onViewCreated(View rootView) {
                try {
                    // Binding this view and restarting the timer lets handler update the counter
                    // on the auth page too; startRefresh replaces the running task rather than
                    // adding one.
                    oneKeyRecommendView = rootView.findViewById(R.id.tv_recommend_num);
                    startRefresh();
                    // The background load relies on imageLoader, which getPresenter creates.
                    ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            LeftRightMoveImageView ivBg = rootView.findViewById(R.id.iv_login_bg);
                            imageLoader.loadImage(R.mipmap.bg_one_key_login_top, ivBg);
                        }
                    });
                } catch (Exception e) {
                    MLog.d("view_dev", e.toString());
                }
            }

            @Override
            public void onPageClosed() {
                // 页面关闭的回调
                stopRefresh();
                // Stopping here also halts the widget's own counter until onResume or another
                // startRefresh schedules it again; pending ticks are dropped.
                if (handler != null) {
                    handler.removeMessages(refreshWhat);
                }
            }
        });
    }

    private void randomizeRecommendNum() {
        if (random == null) {
            random = new Random();
        }
        // nextInt(2500) gives 0 to 2499, so the start value is 2500 to 4999; a draw of 620 becomes
        // 3120.
        recommendNum = random.nextInt(2500) + 2500;
    }

    private void stopRefresh() {
        // Nulling the field matters because a cancelled Timer cannot schedule again, so
        // startRefresh must build a new one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    private void startRefresh() {
        // Reuses the timer while it is alive and cancels any earlier task, so only one task keeps
        // ticking.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        if (refreshTimer != null) {
            if (refreshTask != null) {
                refreshTask.cancel();
            }
        }
        // Each tick adds nextInt(40) - 10, a change from -10 to +29, so the count tends to rise; a
        // draw of 25 adds 15. The change happens on the Timer thread and the view update on the
        // handler's thread.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (handler != null) {
                    recommendNum += random.nextInt(40) - 10;
                    Message m = new Message();
                    m.what = refreshWhat;
                    handler.sendMessage(m);

                }
            }
        };
        // The first tick runs immediately, then one follows every 5000 ms.
        refreshTimer.schedule(refreshTask, 0, 5000);
    }


    private void initCustomViews() {
        // Rebuilt on each gotoElogin; the map ties the custom layout's switch and WeChat views to
        // the event names that onEvent dispatches on.
        customViews = new ArrayList<>();
        oneKeyRecommendView = null;
        ArrayMap<Integer, String> callback_map = new ArrayMap<>();
        callback_map.put(R.id.tv_switch, "switch");
        callback_map.put(R.id.iv_weixin_login, "wechat");
        customViews.add(new CustomViewConfig(R.layout.layout_custom_bg, callback_map));
    }

    @Override
    public BasePresenter2 getPresenter() {
        // The presenter is created once, but every call replaces imageLoader with a new
        // ImageLoader.
        if (presenter == null)
            presenter = new LoginPresenter(this);
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions from stopping the refresh are caught so the one-key manager is still
        // released.
        try {
            stopRefresh();
            handler.removeMessages(refreshWhat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OneKeyLoginManager.getInstance().release();
    }


    // 只提醒勾选协议，不拦截后续登录
    private boolean checkPrivacy() {
        if (showAgreement) {
            remindAgreement();
        }
        return false;
    }

    @Override
    protected void onViewClick(int viewId) {
        // WeChat goes straight to loginByWeixin. Every other click shows progress and opens
        // one-key login, with loggingIn cleared so a later failure can fall back to phone login.
        if (viewId == R.id.iv_weixin_login) {
            loginByWeixin();
            return;
        }
        if (checkPrivacy()) {
            showLoginDialog("phone");
            return;
        }
        loggingIn = false;
        showProgress(true);
        gotoElogin();
    }

    @Override
    public void loginByOtherPhone() {
        if (checkPrivacy()) {
            showLoginDialog("other_phone");
            return;
        }
        // Uses getPresenter rather than the field, so the presenter exists even on a first call.
        getPresenter().getRouter().openPhoneLogin();
    }

    public void oneKeyLogin() {
        if (checkPrivacy()) {
            showLoginDialog("one_key_login");
            return;
        }

        // Agreement is ticked first so the programmatic click on the SDK login button happens with
        // the box checked.
        agreePrivacy();
        Activity activity = presenter.getActivityHelper();
        if (activity != null) {
            // The login button lives in the auth SDK's activity; when it is not found, nothing
            // happens.
            View authsdk_login_view = activity.findViewById(com.app.base.R.id.authsdk_login_view);
            if (authsdk_login_view != null) {
                authsdk_login_view.performClick();
            }
        }
    }

    private void agreePrivacy() {
        // The saved value is read back as the auth page's default privacy state in gotoElogin.
        privacyView.setSelected(true);
        SPManager.getInstance().putBoolean("login_agreement_check", privacyView.isSelected());
        Activity activity = presenter.getActivityHelper();
        // Only when the SDK's LoginAuthActivity is in front is its checkbox ticked as well, which
        // keeps both agreement views in step.
        if (activity != null && activity instanceof LoginAuthActivity) {
            if (activity != null) {
                View authsdk_checkbox_view = activity.findViewById(R.id.authsdk_checkbox_view);
                if (authsdk_checkbox_view != null) {
                    CheckBox checkBox = ((CheckBox) authsdk_checkbox_view);
                    checkBox.setChecked(true);
                }
            }
        }
    }

    protected LoadingDialog loadingDialog = null;
    protected DialogCallback confirmCallback = new DialogCallback() {
        @Override
        public void confirm(Dialog dialog) {
            if (checkPrivacy()) {
                showLoginDialog("weixin");
                return;
            }
            loginByWeixin();
        }

        @Override
        public void cancel(Dialog dialog) {
            finish();
        }
    };

    @Override
    public void loginByWeixin() {
        if (checkPrivacy()) {
            showLoginDialog("weixin");
            return;
        }
        // Without WeChat installed, only a toast is shown and no authorization starts.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(com.app.base.R.string.wechat_no_installed);
            return;
        }
        initLoginHelper();
    }

    public LoginWidget(Context context) {
        super(context);
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //提供weex回调的接口
    private DownloadCallback weexListener = new DownloadCallback() {
        @Override
        public void weexCallback(String path, final com.alibaba.fastjson.JSONObject result) {
            MLog.i("login_dev", "uri:" + path);
            // There are three outcomes. The cancellation path sends the user to phone login,
            // caching the WeChat user under weixin_user when user_id is positive. The banned path
            // shows the tip only if it is a TipPopup. Any other path logs in with the presenter's
            // current user.
            if (TextUtils.equals(path, "app://relieve/cancellation")) {
                int id = result.getInteger("user_id").intValue();
                User user = (User) result.get("user");
                loggingIn = false;
                if (id > 0) {
                    ServiceProvider.getDataCache().put(
                            "weixin_user", user);
                }
                presenter.getRouter().openPhoneLogin();
            } else if (TextUtils.equals(path, "app://users/banned")) {
                if (result.get("tip") instanceof TipPopup) {
                    TipPopup tip = (TipPopup) result.get("tip");
                    presenter.showBannedTip(tip.getTitle(), tip.getContent());
                }
            } else {
                User user = presenter.getUser();
                presenter.handleLogin(user);
            }
        }
    };
}
