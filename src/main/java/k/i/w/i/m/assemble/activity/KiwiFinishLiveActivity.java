/*
 * Shows the finish-live layout and drives it through the FinishLiveWidgetKiwi inside it, started
 * with this activity; everything else is inherited from FinishLiveActivityKiwi.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import app.live.live.finish.FinishLiveActivityKiwi;
import app.live.live.finish.FinishLiveWidgetKiwi;

public class KiwiFinishLiveActivity extends FinishLiveActivityKiwi {
    private FinishLiveWidgetKiwi finishLiveWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_finish_live);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Null here if the current content view lacks this id, and start then throws
        // NullPointerException.
        finishLiveWidget = (FinishLiveWidgetKiwi) findViewById(R.id.widget_finish_live);
        finishLiveWidget.start(this);
        return finishLiveWidget;
    }

}
