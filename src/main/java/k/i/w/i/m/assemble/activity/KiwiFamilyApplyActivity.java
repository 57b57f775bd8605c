/*
 * Hosts the FamilyApplyWidget. The layout is set before the base onCreateContent, and the widget
 * is found by id and started with this activity. onAfterCreate sets className before the base
 * call, then a fixed title and a back icon that finishes the activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.draviria.family.apply.FamilyApplyWidget;

import k.i.w.i.m.assemble.R;

/**
 * 申请家族Activity
 */
public class KiwiFamilyApplyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_family_apply);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires the view with id widget in this layout to be a FamilyApplyWidget.
        FamilyApplyWidget widget = (FamilyApplyWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "FamilyApplyActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("审核");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
