/*
 * Screen that sets, checks or changes a four-digit password stored in SPManager under a key built
 * from the current user's id. mode comes from the param, and step counts the entries within it:
 * close has one step, open has two (new password, then repeat) and edit has three (old, new, then
 * repeat). showStep sets the prompt and clears the field. submit checks the entry for its step and
 * then moves on, goes back, or saves and finishes.
 */
package k.i.w.i.m.welvadex;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.presenter.BasePresenter;
import com.app.presenter.BasePresenter2;
import com.app.ui.OnNormalClickListener;
import com.app.util.SPManager;

/**
 * The teenager-mode password, kept on the device under "<user id>welvadex_pwd_key". Opening sets
 * it (typed twice), closing needs it, changing needs the old one and the new one typed twice.
 */
public class TeenagersPasswordWidgetKiwi extends BaseWidget {
    private BasePresenter2 presenter;
    private TextView titleView;
    private EditText pwdView;
    /**
     * Holds one of TeenagersPwdMode's modes. onAfterCreate may switch it from open to edit.
     */
    private int mode;
    private int step;
    /**
     * The first entry of the new password, which the repeat must match.
     */
    private String newPwd;

    public TeenagersPasswordWidgetKiwi(Context context) {
        super(context);
    }

    public TeenagersPasswordWidgetKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeenagersPasswordWidgetKiwi(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static String pwdKey() {
        // Each user id gets its own key, so a current user must exist.
        return ServiceProvider.getBadgeProvider().getCurrentUser().getId() + "welvadex_pwd_key";
    }

    static String storedPwd() {
        // Closing stores an empty string here, which onAfterCreate's isEmpty check treats the same
        // as no password.
        return SPManager.getInstance().getString(pwdKey());
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BasePresenter2(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_teenagers_password_kiwi);
        titleView = findViewById(R.id.tv_title);
        pwdView = findViewById(R.id.et_pwd);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_confirm, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                submit(pwdView.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        mode = ((TeenagersPwdMode) getParam()).getMode();
        // A password already set is never replaced without it: opening again becomes a change.
        if (mode == TeenagersPwdMode.MODE_OPEN && !TextUtils.isEmpty(storedPwd())) {
            mode = TeenagersPwdMode.MODE_EDIT;
        }
        showStep(0);
    }

    private void showStep(int step) {
        this.step = step;
        pwdView.setText("");
        if (mode == TeenagersPwdMode.MODE_CLOSE) {
            titleView.setText("请输入密码关闭青少年模式");
        } else if (mode == TeenagersPwdMode.MODE_EDIT && step == 0) {
            titleView.setText("请输入原密码");
        } else if (step == (mode == TeenagersPwdMode.MODE_EDIT ? 1 : 0)) {
            titleView.setText("请设置4位数字密码");
        } else {
            titleView.setText("请再次输入密码");
        }
    }

    private void submit(String pwd) {
        // Every step needs exactly four digits. For example, "12a4" or "123" fails here and the
        // step does not change.
        if (pwd.length() != 4 || !TextUtils.isDigitsOnly(pwd)) {
            showToast("请输入4位数字密码");
            return;
        }
        // Close and the first step of edit check the stored password. A wrong entry clears the
        // field but keeps the step.
        if (mode == TeenagersPwdMode.MODE_CLOSE || (mode == TeenagersPwdMode.MODE_EDIT && step == 0)) {
            if (!TextUtils.equals(pwd, storedPwd())) {
                showToast("密码错误");
                pwdView.setText("");
                return;
            }
            if (mode == TeenagersPwdMode.MODE_EDIT) {
                showStep(1);
                return;
            }
            // Closing blanks the stored password rather than removing the key.
            SPManager.getInstance().putString(pwdKey(), "");
            showToast("青少年模式已关闭");
            finish();
            return;
        }
        // The step that takes the new password. For example, in edit, an entry at step 1 is kept
        // and step 2 comes next.
        int firstStep = mode == TeenagersPwdMode.MODE_EDIT ? 1 : 0;
        if (step == firstStep) {
            newPwd = pwd;
            showStep(firstStep + 1);
            return;
        }
        // On a mismatch the screen returns to the new-password step, so both entries must be typed
        // again.
        if (!TextUtils.equals(pwd, newPwd)) {
            showToast("两次输入的密码不一致");
            showStep(firstStep);
            return;
        }
        SPManager.getInstance().putString(pwdKey(), pwd);
        if (mode == TeenagersPwdMode.MODE_OPEN) {
            showToast("青少年模式已开启");
            // Only opening goes on to the teenager mode screen; a change just finishes.
            presenter.getRouter().openTeenagers();
        } else {
            showToast("密码已修改");
        }
        finish();
    }
}
