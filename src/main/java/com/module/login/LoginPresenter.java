package com.module.login;

import android.app.Activity;
import android.text.TextUtils;

import com.app.controller.ServiceProvider;
import com.app.iview.BaseView;
import com.app.iview.LoginView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.bravatro.assemble.activity.MainActivity;

import k.i.w.i.m.assemble.navigation.NavigationController;

/**
 * Login screen presenter: one-key token login, and the common end of every login route (a user
 * the server answered with is kept as the logged-in user, or the reason it was refused is shown).
 */
public class LoginPresenter extends BasePresenter2 {
    private final LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return MainActivity.class;
    }

    /** The activity in front, which can be the one-key auth page. */
    public Activity getActivityHelper() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    /** The user the last sign-in left logged in. */
    public User getUser() {
        return getCurrentUser();
    }

    /** Exchanges a sign-in service's token (e.g. the one-key phone token) for the user. */
    public void loginByToken(String token, String code, String type) {
        ServiceProvider.getBadgeProvider().fetchUserByToken(token, code, type, new RequestDataCallback<User>(true, true, this) {
            @Override
            public void dataCallback(User user) {
                handleLogin(user);
            }
        });
    }

    /**
     * A user answered by the server logs in; an account pending cancellation offers restore or
     * cancel; any other refusal shows its reason.
     */
    public void handleLogin(User user) {
        if (!checkCallbackData(user, true)) {
            return;
        }
        if (user.isSuccess()) {
            RuntimeData.getInstance().setUser(user);
            view.onLoginSuccess(user);
        } else if (TextUtils.equals(user.getError_url(), "app://relieve/cancellation")) {
            getRouter().showCancelAccountDialog(user);
        } else {
            showToast(user.getError_reason());
        }
    }

    public void showBannedTip(String title, String content) {
        ((NavigationController) getRouter()).showMessageDialog(title, content);
    }
}
