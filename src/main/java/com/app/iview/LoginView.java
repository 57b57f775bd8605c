package com.app.iview;

import com.app.model.protocol.bean.User;

public interface LoginView extends BaseView {
    /** The server accepted the login; the user is now the logged-in user. */
    void onLoginSuccess(User user);
}
