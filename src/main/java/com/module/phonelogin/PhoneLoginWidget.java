/*
 * Runs a phone-number login screen: it checks for an 11-character phone number, starts a 60-second
 * resend countdown while the presenter requests a verification code, and passes phone and code to
 * the presenter to log in. WeChat authorization is a second login path, and its results are routed
 * through loginCallback. A java.util.Timer changes a displayed recommendation count every five
 * seconds on a background thread and posts a message so recommendHandler redraws the text on the
 * handler's thread. A non-null verifyCodeTimer marks a running countdown; the text watcher reads
 * it, and the countdown's finish and resetSendCodeButton clear it. Timers start in onAfterCreate
 * and onResume and are torn down in onDestroy.
 */
package com.module.phonelogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseWidget;
import com.app.callback.DownloadCallback;
import com.app.controller.ServiceProvider;
import com.app.event.EventRegistry;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.onekey.OneKeyLoginManager;
import com.app.presenter.BasePresenter2;
import com.app.share.ShareManager;
import com.app.svga.SVGAImageView;
import com.app.thread.ThreadPoolManager;
import com.app.ui.OnNormalClickListener;
import com.app.util.Util;
import com.melvetro.beeprobe.ProbeManager;
import com.module.login.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PhoneLoginWidget extends BaseWidget implements PhoneLoginView {

    /**
     * Created lazily in getPresenter; the listeners and callback below read this field directly,
     * so they rely on getPresenter having run first.
     */
    private PhoneLoginPresenter presenter;
    protected EditText phoneInput;
    protected ImageView clearPhoneButton;
    protected EditText codeInput;
    protected TextView sendCodeButton;
    private TextView recommendNumText;//推荐数量
    protected TextView loginButton;
    /**
     * Non-null only while a resend countdown is running; the text watcher checks this before
     * re-enabling the send button.
     */
    private CountDownTimer verifyCodeTimer;
    /**
     * Replaced with a new Timer after stopRecommendTimer, because a cancelled java.util.Timer
     * cannot schedule tasks again.
     */
    private Timer recommendTimer;
    private TimerTask recommendTimerTask;
    /**
     * Created in randomizeRecommendNum; the timer task dereferences it, so randomizeRecommendNum
     * must run before that task first fires.
     */
    private Random random;
    private ShareManager weixinLogin;
    private SVGAImageView topSvgaView;

    /**
     * Message code that the timer task sends and onDestroy removes from the handler's queue.
     */
    private final int updateMessage =100;
    int recommendNum=1000;
    private int recommendNumOffset = 6;//推荐的偏移量，定位到数字前面

    /**
     * The Handler is bound to the looper of the thread that constructs the widget, so UI updates
     * happen there even though the timer task runs on the Timer's own thread; messages with any
     * other what value are ignored.
     */
    @SuppressLint("HandlerLeak")
    final Handler recommendHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == updateMessage) {
                try {
                    setRecommendNum(recommendNumText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Dispatches every click on this screen by view id; the login and send-code branches repeat
     * the same phone checks, so an empty or wrong-length number stops before any presenter call.
     */
    private OnNormalClickListener clickListener =new OnNormalClickListener(false) {
        @Override
        public void onNormalClick(View v) {
            int cancelId = R.id.iv_cancel_input;
            int id=v.getId();
            if(v.getId() == R.id.view_top_left){
                finish();
            }else if(id == cancelId){
                if (phoneInput != null) {
                    phoneInput.setText("");
                }
                // Only clears the phone field; the text watcher then hides this button because the
                // phone text is empty.
                return;
            }else if(v.getId() == R.id.tv_phone_login){// 登陆
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                //非空，手机号码（中国：11位）
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String inputCode = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(inputCode)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                // 调用登陆接口
                presenter.loginByPhone(phone, inputCode);
            }else if(v.getId() == R.id.iv_weixin_login){//微信登陆
                loginWithWeChat();
            }else if(v.getId() == R.id.tv_send_verifycode){// 发送验证码

                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                //非空，手机号码（中国：11位）
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // The countdown starts before the request, so a failed send relies on
                // resetSendCodeButton to stop it and re-enable the button.
                startCountDown();
                presenter.sendVerifyCode(phone);// 调用获取验证码接口
                // Moves the cursor to the code field so the user can type the code as soon as it
                // arrives.
                codeInput.requestFocus();
            }else if(v.getId() == R.id.iv_onekey_login){//一键登陆
                // One-key login is handled by closing this widget rather than by a call here.
                finish();
            }
        }
    };
    /**
     * Receives the WeChat authorization result as a URL plus parameters: one URL opens
     * account-cancellation relief for the returned user, the banned URL shows a tip only when
     * "tip" holds a TipPopup, and any other URL logs in with the presenter's current user.
     */
    private DownloadCallback loginCallback=new DownloadCallback() {
        @Override
        public void weexCallback(String url, JSONObject params) {
            if(TextUtils.equals(url,"app://relieve/cancellation")){
                User user=(User)params.get("user");
                ServiceProvider.getChatProvider().openRelieveCancellation(user);
            }else if(TextUtils.equals(url,"app://users/banned")){
                if (params.get("tip") instanceof TipPopup){
                    TipPopup tip=(TipPopup)params.get("tip");
                    presenter.showBannedTip(tip.getTitle(),tip.getContent());
                }
            }else {
                User user = presenter.getCurrentUser();
                presenter.loginWithUser(user);
            }
        }
    };

    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /// <summary>
    /// 设置推荐个数
    /// </summary>
    private void setRecommendNum(TextView textview) {
        if (textview != null) {
            // The formatted resource text is expected to place the number at recommendNumOffset;
            // for recommendNum 3000 both spans cover characters 6 to 10, the four digits.
            SpannableStringBuilder builder = new SpannableStringBuilder(String.format(getResources().getString(R.string.recommend_num), recommendNum));
            ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFFFF2E2E);
            builder.setSpan(redSpan, recommendNumOffset, String.valueOf(recommendNum).length() + recommendNumOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The true flag makes 23 a density-independent size rather than raw pixels.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(23, true);
            builder.setSpan(sizeSpan, recommendNumOffset, String.valueOf(recommendNum).length() + recommendNumOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textview.setText(builder);
        }
    }

    private void randomizeRecommendNum() {
        if (random == null) {
            random = new Random();
        }
        // nextInt(2500) yields 0..2499, so the starting count falls in 2500..4999.
        recommendNum=random.nextInt(2500) + 2500;//2500~5000
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_phone_login);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_cancel_input);
        codeInput = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_verifycode);
        recommendNumText = (TextView) findViewById(R.id.tv_recommend_num);
        loginButton = (TextView) findViewById(R.id.tv_phone_login);
        topSvgaView = (SVGAImageView) findViewById(R.id.iv_phone_top);
        // The one-key login entry is shown only when the manager reports the feature enabled.
        if (OneKeyLoginManager.getInstance().enabled){
            setVisibility(R.id.iv_onekey_login, View.VISIBLE);
        }else {
            setVisibility(R.id.iv_onekey_login, View.GONE);
        }

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        clearPhoneButton.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        phoneInput.addTextChangedListener(phoneTextWatcher);
        codeInput.addTextChangedListener(phoneTextWatcher);
        sendCodeButton.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login,clickListener);
        setViewOnClick(R.id.iv_onekey_login,clickListener);
        // Both temp values are read with the extra true flag; a phone number takes priority over
        // the WeChat user.
        String phone=(String) ServiceProvider.getTempData().get("phone",true);
        User weixinAuthUser=(User) ServiceProvider.getTempData().get("weixin_user",true);
        if (!TextUtils.isEmpty(phone)){
            // After a one-second delay, records this widget's activity as the current one in
            // RuntimeData.
            ThreadPoolManager.getInstance().getScheduler().schedule(new Runnable() {
                @Override
                public void run() {
                    RuntimeData.getInstance().setCurrentActivity(getActivity());
                }
            }, 1000L);
            phoneInput.setText(phone);
            // Simulating the click reuses the same checks as a manual tap, so a prefilled number
            // still has to pass the 11-character check before a code is requested.
            sendCodeButton.performClick();
        }else if (weixinAuthUser!=null){
            // Only a user with a positive id is sent to the cancellation-relief flow.
            if (weixinAuthUser.getId()>0){
                ServiceProvider.getChatProvider().openRelieveCancellation(weixinAuthUser);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting here cancels any existing task first, so returning to the screen never leaves
        // two tasks updating the count.
        startRecommendTimer();
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Must come before startRecommendTimer, because the task uses random and starts from this
        // value.
        randomizeRecommendNum();
        startRecommendTimer();
        if(topSvgaView!=null){
            // Backward fill with clearing disabled keeps the last frame of the animation visible
            // after playback stops.
            topSvgaView.setFillMode(com.opensource.svgaplayer.SVGAImageView.FillMode.Backward);
            topSvgaView.setClearsAfterStop(false);
            topSvgaView.playAsset("phone_login_loop.svga");
        }
        ProbeManager.getInstance().resetCounter();
    }

    private void startRecommendTimer() {
        if (recommendTimer == null) {
            recommendTimer = new Timer();
        }
        if (recommendTimer != null) {
            // Cancelling the previous task keeps exactly one scheduled update when this method
            // runs twice, as in onAfterCreate followed by onResume.
            if (recommendTimerTask != null) {
                recommendTimerTask.cancel();
            }
        }
        recommendTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (recommendHandler!=null) {
                    // Each tick adds a step of -10..29, so the count drifts upward, for example
                    // 3000 to 3017.
                    recommendNum += (random.nextInt(40)-10);
                    Message message = new Message();
                    message.what = updateMessage;
                    recommendHandler.sendMessage(message);
                }
            }
        };
        // A zero delay draws the count immediately, then every 5000 ms.
        recommendTimer.schedule(recommendTimerTask, 0, 5000);// 每5秒更新一次
    }

    private void stopRecommendTimer() {
        if (recommendTimer != null) {
            recommendTimer.cancel();
            // After cancel, purge drops the cancelled tasks from the queue; setting the field to
            // null makes the next start build a new Timer.
            recommendTimer.purge();
            recommendTimer = null;
        }
        if (recommendTimerTask != null) {
            recommendTimerTask.cancel();
            recommendTimerTask = null;
        }
    }

    private void startCountDown() {
        sendCodeButton.setEnabled(false);
        // 60000 ms total with 1000 ms ticks, so the button shows roughly 59s down to 1s.
        verifyCodeTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Clearing the field lets the text watcher enable the button again on later edits.
                verifyCodeTimer = null;
                sendCodeButton.setText(R.string.fetch_again);
                sendCodeButton.setEnabled(true);
            }
        };
        verifyCodeTimer.start();
    }

    protected void setCountDownText(long millisUntilFinished) {
        // Integer division drops the fraction, so 59400 ms displays as "59s".
        sendCodeButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (verifyCodeTimer != null) {
                verifyCodeTimer.cancel();
                verifyCodeTimer = null;
            }
        } catch (Exception e) {
        }
        try {
            stopRecommendTimer();
            // Removes any update already queued so the handler does not redraw after the widget is
            // destroyed.
            recommendHandler.removeMessages(updateMessage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Attached to both the phone and code fields, so editing either one re-evaluates the phone
     * field.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            String phone = phoneInput.getText().toString().trim();
            // 手机号码11位
            if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                // An invalid number only unselects the button; it does not disable it, and the
                // click handler still rejects the number.
                sendCodeButton.setSelected(false);

            } else {
                // Re-enables the button only when no countdown is running, so typing during the 60
                // seconds cannot allow an early resend.
                if (verifyCodeTimer == null) {
                    sendCodeButton.setEnabled(true);
                }
                sendCodeButton.setSelected(true);
            }
            clearPhoneButton.setVisibility(TextUtils.isEmpty(phone) ? GONE : VISIBLE);
            ProbeManager.getInstance().incrementCounter();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };

    protected void loginWithWeChat() {
        // Without the WeChat app installed, the method shows a toast and never starts
        // authorization.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if(weixinLogin==null){
            weixinLogin= ShareManager.getInstance(getContext());
        }

        // Login mode is set before authorize so the result arrives in loginCallback as a login.
        weixinLogin.setLoginMode(true);
        weixinLogin.authorize(loginCallback);

    }

    @Override
    public void onLoginSuccess(User user) {
        // The event registry is reset before navigating, whichever branch is taken.
        EventRegistry.getInstance().reset();
        if (TextUtils.equals("app://users/complete_profile",user.getRedirect_url())){
            presenter.getRouter().openCompleteProfile();
        }else {
            // NEW_TASK combined with CLEAR_TASK starts the main activity on an emptied back stack.
            ServiceProvider.getChatProvider().startActivity(presenter.getMainActivityClass(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Runs after either navigation, so this screen always closes on success.
        finish();
    }

    @Override
    public void onSendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void resetSendCodeButton() {
        sendCodeButton.setText(R.string.fetch_again);
        sendCodeButton.setEnabled(true);

        // Cancels a running countdown and clears the field, so its later ticks cannot overwrite
        // the restored text and the text watcher can enable the button again.
        if (verifyCodeTimer != null)
            verifyCodeTimer.cancel();
        verifyCodeTimer = null;
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null)
            presenter = new PhoneLoginPresenter(this);
        return presenter;
    }

    /**
     * Lets other code log in with an already-obtained user through the same presenter path that
     * loginCallback uses.
     */
    public  void  loginWithUser(User user){
            presenter.loginWithUser(user);
    }
}
