/*
 * Hosts the real-name authentication page. The layout provides an AliRealNameWidgetKiwi that is
 * started with this activity and returned to the base class. A title and a back icon that finishes
 * the activity are set after creation, and ads are disabled in the before-create hook.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import kiwi.aliverify.AliRealNameWidgetKiwi;
import k.i.w.i.m.assemble.R;

public class KiwiAliRealNameAuthActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_ali_realname);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget owns the form, the status dialog and the verification calls; this activity
        // only hosts it and supplies the header.
        AliRealNameWidgetKiwi widget = (AliRealNameWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.real_name_authentication);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
