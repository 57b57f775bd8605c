/*
 * Runs the account page. One click listener is attached to the bind phone, cancel account and log
 * out rows, and picks the action by view id. Binding opens the router page at once. Cancelling
 * asks for confirmation in a dialog before handing the user id to the router. Logging out asks the
 * server first, and only on success clears the runtime user and goes to login.
 */
package k.i.w.i.m.accountsetting;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.dialog.AlertDialog;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.ui.ConfirmListener;
import com.app.ui.OnNormalClickListener;

import k.i.w.i.m.assemble.R;

/**
 * Account options: bind a phone number, apply to cancel the account, log out.
 */
public class AccountSettingWidgetKiwi extends BaseWidget {
    /**
     * Built with the widget at construction, so the click listener and getPresenter share one
     * presenter.
     */
    private final BasePresenter2 presenter = new BasePresenter2(this);

    private final OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_bind_mobile) {
                presenter.getRouter().openBindMobile();
            } else if (v.getId() == R.id.tv_cancel_account) {
                confirmCancelAccount();
            } else if (v.getId() == R.id.tv_logout) {
                logout();
            }
        }
    };

    public AccountSettingWidgetKiwi(Context context) {
        super(context);
    }

    public AccountSettingWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountSettingWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_account_setting_kiwi);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_bind_mobile, clickListener);
        setViewOnClick(R.id.tv_cancel_account, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    private void confirmCancelAccount() {
        // The user is read when the dialog opens; its id is turned into a string only when confirm
        // is pressed.
        User user = presenter.getCurrentUser();
        AlertDialog dialog = new AlertDialog(getActivity(), getString(R.string.cancel_account_confirm));
        dialog.setListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
                presenter.getRouter().cancelAccount(String.valueOf(user.getId()));
            }
        });
        dialog.show();
    }

    /** Ends the session on the server, forgets the user and goes back to the login screen. */
    private void logout() {
        ServiceProvider.getBadgeProvider().fetchUserSession(new RequestDataCallback<User>(true, true, presenter) {
            @Override
            public void dataCallback(User result) {
                // Two checks run in turn: checkCallbackData first, then the server's isSuccess
                // flag. If isSuccess fails, error_reason is shown and the user stays logged in.
                if (!presenter.checkCallbackData(result, true)) {
                    return;
                }
                if (!result.isSuccess()) {
                    showToast(result.getError_reason());
                    return;
                }
                // The runtime user is cleared before routing, so the login screen starts with no
                // current user.
                RuntimeData.getInstance().setUser(null);
                presenter.getRouter().logoutToLogin();
            }
        });
    }
}
