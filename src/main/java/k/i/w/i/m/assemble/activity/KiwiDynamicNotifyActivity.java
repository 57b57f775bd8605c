/*
 * Hosts the KiwiDynamicNotifyWidget. onCreateContent sets the layout, and onCreateWidget finds and
 * starts the widget and keeps it in a field. addViewAction sets a fixed title and a back icon
 * wired to a listener that finishes the activity. onAfterCreate sets className before the base
 * call, and hideKeyboard returns false for every input.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.dynamicnotify.KiwiDynamicNotifyWidget;

/**
 * 动态通知Activity
 */
public class KiwiDynamicNotifyActivity extends BaseActivity {

    private KiwiDynamicNotifyWidget widget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before the base call so the value is already present while it runs.
        className = "DynamicNotifyActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (KiwiDynamicNotifyWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_dynamic_notify);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("动态通知");
        setLeftPic(R.mipmap.icon_back_black, clickListener);
    }

    /**
     * Finishes on any click without checking the view id.
     */
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            finish();
        }
    };

    @Override
    protected boolean hideKeyboard(View v, MotionEvent event) {
        return false;
    }
}
