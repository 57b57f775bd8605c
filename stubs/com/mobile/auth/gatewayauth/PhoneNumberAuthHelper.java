// Stand-in for the Aliyun one-key phone login SDK (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper).
// No carrier gateway can be reached here: every check and token request reports the service unavailable
// (code 600024) on the main thread, so the app falls back to phone number + SMS code login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;
    static final String UNAVAILABLE = "{\"code\":\"600024\",\"msg\":\"one-key login service unavailable\"}";

    private static PhoneNumberAuthHelper instance;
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

    public void checkEnvAvailable(int serviceType) {
        reportUnavailable();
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
        reportUnavailable();
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private void reportUnavailable() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenFailed(UNAVAILABLE);
                }
            }
        });
    }
}
