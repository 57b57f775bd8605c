/*
 * Sets the finish-see-live layout and returns its FinishSeeLiveWidgetKiwi, started with this
 * activity, as the screen's widget, under the class name FinishSeeLiveActivity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.live.seelive.finish.FinishSeeLiveWidgetKiwi;

public class KiwiFinishSeeLiveActivity extends BaseActivity {
    private FinishSeeLiveWidgetKiwi finishSeeLiveWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_finsh_see_live);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before super.onAfterCreate so the superclass's own handling already sees this name.
        className = "FinishSeeLiveActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast assumes the layout's widget_finish_see_live view is a FinishSeeLiveWidgetKiwi.
        finishSeeLiveWidget = (FinishSeeLiveWidgetKiwi) findViewById(R.id.widget_finish_see_live);
        finishSeeLiveWidget.start(this);
        return finishSeeLiveWidget;
    }
}
