/*
 * Runs the privacy settings screen on PrivacySettingBaseActivityKiwi. onCreateContent installs the
 * layout that holds the widget, and onCreateWidget casts that widget and starts it with this
 * activity. onAfterCreate sets the title and adds a back icon whose click only finishes the
 * activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.privacysetting.PrivacySettingBaseActivityKiwi;
import k.i.w.i.m.privacysetting.PrivacySettingWidgetKiwi;

public class KiwiPrivacySettingActivity extends PrivacySettingBaseActivityKiwi {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_privacy_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast throws ClassCastException if the view with this id in the layout is of another
        // type.
        PrivacySettingWidgetKiwi widget = (PrivacySettingWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.privacy_setting);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }
}
