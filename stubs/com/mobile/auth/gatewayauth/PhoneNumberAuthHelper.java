// Stand-in for the Aliyun one-key phone login SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper).
// No carrier gateway can be reached here: by default every check and token request reports the service unavailable
// (code 600009, no carrier) on the main thread, so the app falls back to phone number + SMS code login. Only a test's
// own call to setPhoneForTest makes the check pass (600024) and a token request hand out a token for that number
// (600000), as the SDK's page does once its user taps log in. The token names the number ("onekey-<phone>"): the
// stand-in server's token exchange reads it there, standing in for the carrier's check it cannot reach either.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;
    static final String UNAVAILABLE = "{\"code\":\"600009\",\"msg\":\"one-key login service unavailable\"}";

    private static PhoneNumberAuthHelper instance;
    private static String phone;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;
    private AuthUIConfig uiConfig;
    private AuthUIControlClickListener uiClickListener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public static synchronized void setPhoneForTest(String number) {
        phone = number;
    }

    public void checkEnvAvailable(int serviceType) {
        report(phone == null ? null : "{\"code\":\"600024\"}");
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener preListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preListener != null) {
                    preListener.onTokenFailed("", UNAVAILABLE);
                }
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        report(phone == null ? null : "{\"code\":\"600000\",\"token\":\"onekey-" + phone + "\"}");
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    /** Answers success on the main thread, or unavailable when there is none. */
    private void report(final String success) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && success != null) {
                    listener.onTokenSuccess(success);
                } else if (listener != null) {
                    listener.onTokenFailed(UNAVAILABLE);
                }
            }
        });
    }
}
