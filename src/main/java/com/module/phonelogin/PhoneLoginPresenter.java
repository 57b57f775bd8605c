/*
 * Both phone routes go through the badge provider: one asks for an SMS code, the other exchanges
 * the number and code for a user. Every returned user, including one passed in through
 * loginWithUser, goes to the inherited handleLogin, so login, account restore and refusal look the
 * same on each route.
 */
package com.module.phonelogin;

import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.module.login.LoginPresenter;

/**
 * Phone login: asks the server to text a verification code to the number, then logs in with the
 * number and the code.
 */
public class PhoneLoginPresenter extends LoginPresenter {
    /**
     * The same object the superclass holds, kept under its narrower type so the code callbacks can
     * reach onSendCodeSuccess and resetSendCodeButton.
     */
    private final PhoneLoginView view;

    public PhoneLoginPresenter(PhoneLoginView view) {
        super(view);
        this.view = view;
    }

    public void sendVerifyCode(String phone) {
        ServiceProvider.getBadgeProvider().fetchSmsToken(phone, "login", "", new RequestDataCallback<SmsToken>(this) {
            @Override
            public void dataCallback(SmsToken smsToken) {
                // The code counts as sent only when the answer passes checkCallbackData and also
                // reports success.
                if (checkCallbackData(smsToken, true) && smsToken.isSuccess()) {
                    view.onSendCodeSuccess();
                    return;
                }
                // The answer can be null when the check fails, hence the guard. Every failure
                // re-enables the send button so the user can ask again.
                if (smsToken != null) {
                    showToast(smsToken.getError_reason());
                }
                view.resetSendCodeButton();
            }
        });
    }

    public void loginByPhone(String phone, String code) {
        // Built with the same two true flags as the one-key token login.
        ServiceProvider.getBadgeProvider().fetchUserByPair(phone, code, new RequestDataCallback<User>(true, true, this) {
            @Override
            public void dataCallback(User user) {
                handleLogin(user);
            }
        });
    }

    /**
     * For a user obtained outside this presenter, so it gets the same outcome handling.
     */
    public void loginWithUser(User user) {
        handleLogin(user);
    }
}
