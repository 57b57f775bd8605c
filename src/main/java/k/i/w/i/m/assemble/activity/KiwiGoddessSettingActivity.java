/*
 * Sets its layout, starts whatever BaseWidget subclass the layout places under R.id.widget, and in
 * onAfterCreate titles the page 女神设置 (goddess settings) with a back arrow that finishes the
 * activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

public class KiwiGoddessSettingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_goddess_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Typed only as BaseWidget, so any subclass the layout declares works here.
        BaseWidget goddessWidget = (BaseWidget) findViewById(R.id.widget);
        goddessWidget.start(this);
        return goddessWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Named before the super call so the superclass's onAfterCreate sees it.
        className = "GoddessSettingActivity";
        super.onAfterCreate(savedInstanceState);

        setTitle("女神设置");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
