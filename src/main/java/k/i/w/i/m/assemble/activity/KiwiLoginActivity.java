/*
 * Login screen with ads off, a transparent status bar in dark mode, and a started LoginWidget
 * doing the work; setUser lets other code log in a given User through that widget.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.login.LoginWidget;

import k.i.w.i.m.assemble.R;

public class KiwiLoginActivity extends BaseActivity {

    private LoginWidget loginWidget;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_login);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        loginWidget = (LoginWidget) findViewById(R.id.widget);
        loginWidget.start(this);
        return loginWidget;
    }

    /**
     * Before onCreateWidget has run loginWidget is null, so such a call is dropped silently rather
     * than queued.
     */
    public void setUser(User user) {
        if (loginWidget != null) {
            loginWidget.loginWithUser(user);
        }
    }
}
