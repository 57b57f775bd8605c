/*
 * Hosts the UpdateFamilyWidget: the layout is set, and the widget is found by id and started with
 * this activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.draviria.family.update.UpdateFamilyWidget;

import k.i.w.i.m.assemble.R;

public class KiwiFamilyUpdateActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_family_update);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        UpdateFamilyWidget widget = (UpdateFamilyWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Assigned after the base onAfterCreate returns, so that call sees the field's earlier
        // value.
        className = "FamilyUpdateActivity";
    }
}
