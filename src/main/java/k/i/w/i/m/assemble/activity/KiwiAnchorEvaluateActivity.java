/*
 * Hosts the anchor evaluation page by inflating its layout, starting the AnchorEvaluateWidgetKiwi
 * found there and returning it to the base class; unlike the other screens here it sets no title
 * or back icon of its own.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.evaluate.AnchorEvaluateWidgetKiwi;

public class KiwiAnchorEvaluateActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_anchor_evaluate);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AnchorEvaluateWidgetKiwi widget = (AnchorEvaluateWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;

    }
}
