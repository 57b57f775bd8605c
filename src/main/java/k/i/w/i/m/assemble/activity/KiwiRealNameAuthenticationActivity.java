/*
 * Runs the real-name authentication screen. The layout's RealNameAuthenticationWidgetKiwi is
 * started with this activity and returned as the screen widget. onAfterCreate sets the title and a
 * back icon that finishes the activity, and onBeforeCreate switches ads off for this screen.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.realnameauth.RealNameAuthenticationWidgetKiwi;

public class KiwiRealNameAuthenticationActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_realname_authentication);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        RealNameAuthenticationWidgetKiwi widget = (RealNameAuthenticationWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.real_name_authentication);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Called after super.onBeforeCreate, so this false value is the one in effect once the
        // superclass step is done and is not overwritten by it.
        this.setShowAd(false);
    }
}
