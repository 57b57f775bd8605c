/*
 * Shows the permission settings page. The layout's widget is found, started with this activity and
 * returned. After creation the page gets its title and a back icon that closes it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.mysetting.PermissionSettingWidgetKiwi;
import k.i.w.i.m.assemble.R;

/**
 * 权限设置.
 */
public class KiwiPermissionSettingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout has to be in place before onCreateWidget looks up the widget by id.
        setContentView(R.layout.activity_kiwi_permission_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast assumes the layout's widget view is a PermissionSettingWidgetKiwi.
        PermissionSettingWidgetKiwi widget = (PermissionSettingWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("权限设置");
        // Tapping the back icon only finishes the screen.
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
