package com.app.elogin;

import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public interface OneKeyLoginListener {

    /**
     * The carrier's token for the number; the server logs in with it.
     */
    void onTokenReceived(String token);

    /**
     * One-key login is not possible (service unavailable, no SIM, user left ...); ret is the SDK's
     * answer.
     */
    void onLoginFailed(String ret);

    /**
     * A tap on the login page: a custom view's name ("switch", "wechat"), "close", or the SDK's
     * code (700002 login tapped with the box unticked, with the SDK's JSON; 700003 box toggled,
     * with a Boolean).
     */
    void onEvent(String what, Object obj, PhoneNumberAuthHelper helper);

    void onViewCreated(View rootView);

    void onPageClosed();
}
