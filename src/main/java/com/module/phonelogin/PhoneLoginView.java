/*
 * Phone login view callbacks: report a sent code and reset the send button.
 */
package com.module.phonelogin;

import com.app.iview.LoginView;

public interface PhoneLoginView extends LoginView {
    void onSendCodeSuccess();
    void resetSendCodeButton();
}
