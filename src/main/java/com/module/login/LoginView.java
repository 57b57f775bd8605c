/*
 * Login screen callbacks for starting phone login and for cancelling.
 */
package com.module.login;

import com.app.iview.BaseView;

public interface LoginView extends BaseView {
    void loginByPhone(String num);

    void onLoginCancel();
}
