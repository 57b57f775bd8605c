/*
 * Runs the report screen. The layout's ReportWidgetKiwi is started with this activity and returned
 * as the screen widget. onAfterCreate sets the class name "ReportActivity" before the superclass
 * step, then sets the report title and a back icon that finishes the activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.report.ReportWidgetKiwi;

public class KiwiReportActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_report);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires the view with id widget in this layout to be a ReportWidgetKiwi.
        ReportWidgetKiwi widget = (ReportWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "ReportActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.report);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }
}
