/*
 * Shows the account switching page. The layout's widget is found, started with this activity and
 * returned. After creation the page gets its title and a back icon that closes it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.mysetting.UserTransitionWidgetKiwi;
import k.i.w.i.m.assemble.R;

/**
 * 切换账号: the account in use and logging in with another.
 */
public class KiwiUserTransitionActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base step so that R.id.widget can be found.
        setContentView(R.layout.activity_kiwi_user_transition);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // A view with id widget that is not a UserTransitionWidgetKiwi makes this cast throw.
        UserTransitionWidgetKiwi widget = (UserTransitionWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("切换账号");
        // The back icon only finishes the screen.
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
