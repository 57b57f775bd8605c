/*
 * Shows the account settings page. Its layout holds an AccountSettingWidgetKiwi that is started
 * with this activity and returned as the page widget. The title and a back icon that finishes the
 * activity are set after creation, and ads are switched off in the before-create hook.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.accountsetting.AccountSettingWidgetKiwi;
import k.i.w.i.m.assemble.R;

public class KiwiAccountSettingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_account_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AccountSettingWidgetKiwi widget = (AccountSettingWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.account_setting);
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
        // Turns ads off for this screen in the hook that is named to run before creation, not
        // after it.
        setShowAd(false);
    }
}
