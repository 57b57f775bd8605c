/*
 * Shows the teenager mode password page. The layout's widget is found, started with this activity
 * and returned. After creation the page gets its title and a back icon that closes it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.welvadex.TeenagersPasswordWidgetKiwi;

/**
 * 青少年模式密码输入页面; the param is a TeenagersPwdMode.
 */
public class KiwiTeenagersPasswordActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before the base step so that R.id.widget exists for
        // onCreateWidget.
        setContentView(R.layout.activity_kiwi_teenagers_password);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The layout's widget must be a TeenagersPasswordWidgetKiwi, or this cast throws.
        TeenagersPasswordWidgetKiwi widget = (TeenagersPasswordWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("青少年模式");
        // Unlike the teenager mode page, the back icon here always finishes the screen.
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
