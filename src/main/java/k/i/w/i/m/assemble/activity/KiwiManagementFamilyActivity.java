/*
 * Sets its layout, starts the BaseWidget under R.id.widget, records the class name
 * ManagementFamilyActivity, and titles the page 管理家族 (manage family) with a back arrow that
 * finishes it.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;

public class KiwiManagementFamilyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_management_family);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Typed as BaseWidget, so the layout may declare any subclass.
        BaseWidget managementFamilyWidget = (BaseWidget) findViewById(R.id.widget);
        managementFamilyWidget.start(this);
        return managementFamilyWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onAfterCreate so the superclass's handling sees it.
        className = "ManagementFamilyActivity";
        super.onAfterCreate(savedInstanceState);

        setTitle("管理家族");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
