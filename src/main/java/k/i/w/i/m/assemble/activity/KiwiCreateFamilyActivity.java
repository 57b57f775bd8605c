/*
 * Shows the CreateFamilyWidget. The layout is set first, and the widget is found in it by id,
 * started with this activity and returned to the base class. After creation, the title comes from
 * a string resource and the back icon finishes the activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.draviria.family.create.CreateFamilyWidget;

import k.i.w.i.m.assemble.R;

public class KiwiCreateFamilyActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_create_family);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires the view with id widget in this layout to be a CreateFamilyWidget.
        CreateFamilyWidget widget = (CreateFamilyWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(getString(R.string.create_family));
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
