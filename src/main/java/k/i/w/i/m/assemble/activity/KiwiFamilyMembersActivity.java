/*
 * Hosts the FamilyMembersWidget. The layout is set before the base onCreateContent, then the
 * widget is found by id, started with this activity and returned to the base; no title bar or back
 * handling is set here.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.draviria.family.members.FamilyMembersWidget;

import k.i.w.i.m.assemble.R;

public class KiwiFamilyMembersActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_family_members);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        FamilyMembersWidget widget = (FamilyMembersWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
