/*
 * Shows a user's profile page. The layout's widget is found, started with this activity and
 * returned, and ads are turned off for the page.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.userdetail.UserDetailWidgetKiwi;

/** A user's profile page; the param is the UserForm naming the user. */
public class KiwiUserDetailActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout has to be set before onCreateWidget can look up the view with id widget.
        setContentView(R.layout.activity_kiwi_user_detail);
        super.onCreateContent(savedInstanceState);
        // Here ads are switched off after the base content step, where the other pages do it in
        // onBeforeCreate.
        setShowAd(false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        UserDetailWidgetKiwi widget = (UserDetailWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
