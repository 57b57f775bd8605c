/*
 * Shows the noble privileges page. The layout holds the page's widget, which is found, started
 * with this activity and returned. After creation the page gets its title and a back icon that
 * closes it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.mysetting.NobleSettingWidgetKiwi;
import k.i.w.i.m.assemble.R;

/**
 * 贵族特权页面.
 */
public class KiwiNobleSettingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set first, or findViewById(R.id.widget) in onCreateWidget finds
        // nothing.
        setContentView(R.layout.activity_kiwi_noble_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast throws ClassCastException if the view with id widget in this layout is of
        // another type.
        NobleSettingWidgetKiwi widget = (NobleSettingWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("贵族特权");
        // The back icon only finishes this activity and saves nothing.
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
