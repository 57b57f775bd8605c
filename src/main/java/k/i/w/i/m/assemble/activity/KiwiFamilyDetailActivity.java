/*
 * Hosts the FamilyDetailWidget in full screen, which is applied after the base onCreateContent.
 * The widget is found by id and started with this activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.draviria.family.detail.FamilyDetailWidget;

import k.i.w.i.m.assemble.R;

public class KiwiFamilyDetailActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_family_detail);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.fullScreen(this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        FamilyDetailWidget widget = (FamilyDetailWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Assigned after the base onAfterCreate returns, so that call runs with whatever value the
        // field held before.
        className = "FamilyDetailActivity";
    }
}
