package com.app.elogin;

import android.content.Context;

import com.mobile.auth.gatewayauth.AuthUIConfig;

/**
 * Hands out the builder for the look of the one-key login page; the login screen sets it up.
 */
public class AuthConfigFactory {
    private static final AuthConfigFactory instance = new AuthConfigFactory();

    public static AuthConfigFactory getInstance() {
        return instance;
    }

    public AuthUIConfig.Builder createBuilder(Context context) {
        return new AuthUIConfig.Builder();
    }
}
