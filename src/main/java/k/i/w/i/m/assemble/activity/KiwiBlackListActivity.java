/*
 * Shows the blacklist page and extends BlackListBaseActivityKiwi. Its layout carries a
 * BlackListWidgetKiwi that is started with this activity and returned to the base class. The title
 * and a back icon that finishes the activity are set once creation is done.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.blacklist.BlackListBaseActivityKiwi;
import k.i.w.i.m.blacklist.BlackListWidgetKiwi;

public class KiwiBlackListActivity extends BlackListBaseActivityKiwi {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_blacklist);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast throws at run time if the view with this id is not a BlackListWidgetKiwi.
        BlackListWidgetKiwi widget = (BlackListWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.blacklist);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
