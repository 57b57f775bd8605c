/*
 * Binds a phone number to the account in two steps through one click listener. The send-code
 * button checks the number, asks the badge provider to text a code and disables itself for a
 * 60-second countdown. The bind button checks the number and the code, then sends both with the
 * "bind" action and closes the page on success. A failed code request, the end of the countdown
 * and destruction all stop the timer, and the first two also re-enable the button.
 */
package k.i.w.i.m.bindmobile;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.ui.OnNormalClickListener;

import k.i.w.i.m.assemble.R;

/**
 * Binds a phone number to the logged-in account: a code is texted to the number, and the number
 * is bound once the code is given back.
 */
public class BindMobileWidgetKiwi extends BaseWidget {
    /**
     * One presenter is shared by both requests and is also handed to their callbacks.
     */
    private final BasePresenter2 presenter = new BasePresenter2(this);
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    /**
     * This holds the countdown of the latest send. It stays null until the first send, which is
     * why both resetSendCode and onDestroy check it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Both buttons share this listener, so the phone checks run first for either one: an empty
     * entry stops at the not-null toast, and a 10-character entry stops at the length toast. Only
     * an 11-character number after trimming gets through.
     */
    private final OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            String phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast(R.string.phone_number_not_null);
                return;
            }
            if (phone.length() != 11) {
                showToast(R.string.phone_number_length_error);
                return;
            }
            // The send-code button branches off here, so it never needs the code field.
            if (v.getId() == R.id.tv_send_verifycode) {
                sendCode(phone);
                return;
            }
            // The code is only trimmed and checked for being non-empty; its length is not checked.
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                showToast(R.string.verification_code_not_null);
                return;
            }
            bind(phone, code);
        }
    };

    public BindMobileWidgetKiwi(Context context) {
        super(context);
    }

    public BindMobileWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindMobileWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_bind_mobile_kiwi);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_verifiycode);
        sendCodeButton = findViewById(R.id.tv_send_verifycode);
    }

    @Override
    protected void addViewAction() {
        sendCodeButton.setOnClickListener(clickListener);
        setViewOnClick(R.id.tv_bind, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    private void sendCode(String phone) {
        // The button is disabled before the request, so a second tap cannot start a second timer
        // or request while the countdown runs.
        sendCodeButton.setEnabled(false);
        // 60000 ms with a 1000 ms tick counts down one minute.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the seconds, so 59999 ms left shows "59s" and 500 ms
                // left shows "0s".
                sendCodeButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                resetSendCode();
            }
        }.start();
        // The third argument is an empty string, and the action "bind" marks the purpose of the
        // code.
        ServiceProvider.getBadgeProvider().fetchSmsToken(phone, "bind", "", new RequestDataCallback<SmsToken>(presenter) {
            @Override
            public void dataCallback(SmsToken smsToken) {
                // The send counts as successful only when the data check passes and the token
                // reports success; then the cursor moves to the code field.
                if (presenter.checkCallbackData(smsToken, true) && smsToken.isSuccess()) {
                    showToast(R.string.send_verification_code_success);
                    codeInput.requestFocus();
                    return;
                }
                // A null token shows no toast but still falls through to the reset, so the user
                // can retry at once.
                if (smsToken != null) {
                    showToast(smsToken.getError_reason());
                }
                resetSendCode();
            }
        });
    }

    /**
     * This cancels the countdown before restoring the label and re-enabling the button, so a later
     * tick cannot overwrite the "fetch again" text.
     */
    private void resetSendCode() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        sendCodeButton.setText(R.string.fetch_again);
        sendCodeButton.setEnabled(true);
    }

    private void bind(String phone, String code) {
        // The phone, the code and the action "bind" go to fetchUserByIds; the two true flags are
        // passed to the callback constructor along with the presenter.
        ServiceProvider.getBadgeProvider().fetchUserByIds(phone, code, "bind", new RequestDataCallback<User>(true, true, presenter) {
            @Override
            public void dataCallback(User user) {
                // When the data check fails, this returns without a toast of its own.
                if (!presenter.checkCallbackData(user, true)) {
                    return;
                }
                if (!user.isSuccess()) {
                    showToast(user.getError_reason());
                    return;
                }
                showToast(R.string.bind_mobile_success);
                // The page closes only after a successful bind; any error leaves it open with the
                // reason shown.
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so that its ticks stop touching the button once the widget is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
