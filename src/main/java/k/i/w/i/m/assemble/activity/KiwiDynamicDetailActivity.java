/*
 * Shows the KiwiDynamicDetailWidget with ads and statistics switched off. The widget is kept in a
 * field, and hideKeyboard returns false for every view and touch event.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.dynamicdetail.KiwiDynamicDetailWidget;

public class KiwiDynamicDetailActivity extends BaseActivity {
    private KiwiDynamicDetailWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_dynamic_detail);
        super.onCreateContent(savedInstanceState);
        // Called after super.onCreateContent, so these flags are set once the base setup has run.
        setShowAd(false);
        setNeedStatistical(false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (KiwiDynamicDetailWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected boolean hideKeyboard(View v, MotionEvent event) {
        return false;
    }
}
