/*
 * Shows the phone binding page and extends BindMobileBaseActivityKiwi. The layout provides a
 * BindMobileWidgetKiwi, which is started with this activity and returned as the page widget. After
 * creation the title is set from a string resource and the back icon finishes the activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.bindmobile.BindMobileBaseActivityKiwi;
import k.i.w.i.m.bindmobile.BindMobileWidgetKiwi;

public class KiwiBindMobileActivity extends BindMobileBaseActivityKiwi {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Set before the base call so that the lookup of R.id.widget in onCreateWidget finds the
        // widget.
        setContentView(R.layout.activity_kiwi_bind_mobile);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        BindMobileWidgetKiwi widget = (BindMobileWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.bind_phone);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
