/*
 * Runs the phone-login screen on top of PhoneLoginBaseActivity. It installs its own layout, makes
 * the status bar transparent with dark icons, and styles the title bar. The screen body is handed
 * to the PhoneLoginWidget found in that layout. The widget is kept in a field so that updateUser
 * can pass a User on to it for login, and until onCreateWidget assigns that field, updateUser does
 * nothing.
 */
package k.i.w.i.m.assemble.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.model.protocol.bean.User;
import com.app.ui.OnNormalClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.phonelogin.PhoneLoginBaseActivity;
import com.module.phonelogin.PhoneLoginWidget;

import k.i.w.i.m.assemble.R;

public class KiwiPhoneLoginActivity extends PhoneLoginBaseActivity {
    /**
     * Stays null until onCreateWidget finds the widget, which is why updateUser checks it before
     * use.
     */
    private PhoneLoginWidget phoneLoginWidget = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be in place for onCreateWidget, because that method finds the widget in
        // it by id.
        setContentView(R.layout.activity_kiwi_phonelogin);
        super.onCreateContent(savedInstanceState);
        // 沉浸式状态栏
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_login_back, backListener);
        setTitle(R.string.title_phone_login);
        this.setTitleTextColor(Color.parseColor("#FF593232"));
        // An alpha of 00 makes the title background fully transparent, matching the transparent
        // status bar set in onCreateContent.
        this.setTitleBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        phoneLoginWidget = (PhoneLoginWidget) findViewById(R.id.widget_phonelogin);
        phoneLoginWidget.start();
        phoneLoginWidget.setWidgetView(this);
        return phoneLoginWidget;
    }

    public void updateUser(User user)
    {
        if(phoneLoginWidget != null)
        {
            phoneLoginWidget.loginWithUser(user);

        }
    }

    /**
     * The id check means only the top-left view closes the screen; a click from any other view
     * given this listener is ignored.
     */
    private OnNormalClickListener backListener = new OnNormalClickListener(false) {
        @Override
        public void onNormalClick(View view) {

            if (view.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };
}
