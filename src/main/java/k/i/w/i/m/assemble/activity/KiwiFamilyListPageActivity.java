/*
 * Hosts the FamilyListPageWidget with ads and statistics turned off after the base
 * onCreateContent. The widget is found by id, started with this activity and returned to the base;
 * no title bar is set here.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.draviria.family.list.FamilyListPageWidget;

import k.i.w.i.m.assemble.R;

public class KiwiFamilyListPageActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_family_list_page);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        setNeedStatistical(false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        FamilyListPageWidget widget = (FamilyListPageWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
