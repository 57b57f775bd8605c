package com.app.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.base.R;
import com.app.dialog.CommonDialog;
import com.app.iview.LoginView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

/**
 * Base of the login screen's widget: the agreement checkbox (iv_agreement_check, its ticked state
 * kept as "login_agreement_check"), the privacy-policy consent ("hasagree_privacy_policy"), and the
 * login routes a subclass implements. Clicks given viewClickListener go to onViewClick(id).
 */
public abstract class LoginBaseWidget extends BaseWidget implements LoginView {

    /** The agreement checkbox; selected means the user agreed. */
    protected View privacyView;
    /** The agreement text next to the checkbox; shows the same state. */
    protected View agreementView;
    /** Whether this screen asks the user to tick the agreement. */
    protected boolean showAgreement = true;

    protected View.OnClickListener viewClickListener = v -> onViewClick(v.getId());

    public LoginBaseWidget(Context context) {
        super(context);
    }

    public LoginBaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        privacyView = findViewById(R.id.iv_agreement_check);
        agreementView = findViewById(R.id.tv_agreement);
        if (privacyView != null) {
            privacyView.setVisibility(showAgreement ? VISIBLE : GONE);
            setAgreed(SPManager.getInstance().getBoolean("login_agreement_check", false));
            privacyView.setOnClickListener(v -> setAgreed(!v.isSelected()));
        }
    }

    private void setAgreed(boolean agreed) {
        privacyView.setSelected(agreed);
        if (agreementView != null) {
            agreementView.setSelected(agreed);
        }
        SPManager.getInstance().putBoolean("login_agreement_check", agreed);
    }

    /** Reminds the user to tick the agreement while it is not ticked. */
    protected void remindAgreement() {
        if (privacyView != null && !privacyView.isSelected()) {
            showToast("请先阅读并勾选《用户协议》和《隐私政策》");
        }
    }

    /**
     * Asks for consent to the user agreement and privacy policy. Agreeing records it and ticks the
     * agreement; declining leaves both as they were.
     */
    protected void showPrivacyPolicy() {
        CommonDialog dialog = new CommonDialog(getContext(), "用户协议与隐私政策",
                "请阅读并同意《用户协议》和《隐私政策》，我们将按照其中的约定收集和使用你的信息，以便为你提供服务。",
                "同意", "不同意", new CommonDialog.CommonDialogListener() {
            @Override
            public void onConfirm(String tag) {
                SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
                if (privacyView != null) {
                    setAgreed(true);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Phone login after consent: the one-key route first. */
    protected void startPhoneLogin() {
        gotoElogin();
    }

    /** The activity on top, which can be the one-key auth page rather than the login screen. */
    public Activity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    /** A login attempt was cancelled: the progress goes and the user may retry or leave. */
    public void onLoginCancel() {
        hideProgress();
        showLoadingDialog();
    }

    public abstract void onLoginSuccess(User user);

    protected abstract void onViewClick(int viewId);

    protected abstract void showLoadingDialog();

    protected abstract void initLoginHelper();

    public abstract void gotoElogin();

    public abstract void loginByWeixin();

    public abstract void loginByOtherPhone();
}
