package com.bravatro.presenter;

import com.app.model.protocol.bean.SignIn;

/**
 * Holds the days of the sign-in calendar.
 */
public interface SignInProvider {
    SignIn getSignIn(int position);

    int getSignInCount();
}
