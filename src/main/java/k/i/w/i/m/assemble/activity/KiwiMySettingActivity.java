/*
 * Hosts the settings widget found in its layout and gives the page a title and a back arrow that
 * finishes it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.mysetting.MySettingWidgetKiwi;
import k.i.w.i.m.assemble.R;

/**
 * 设置: the hub leading to every settings page.
 */
public class KiwiMySettingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set first, because onCreateWidget looks the widget up in it.
        setContentView(R.layout.activity_kiwi_my_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MySettingWidgetKiwi widget = (MySettingWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The title and back arrow are set after the base class's own after-create step.
        super.onAfterCreate(savedInstanceState);
        setTitle("设置");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
