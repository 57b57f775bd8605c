/*
 * Shows the teenager mode status page on top of TeenagersStatusBaseActivityKiwi. The layout's
 * widget is found, started with this activity and returned. The title and back icon are set after
 * creation. Each time the page comes back to the foreground after being stopped, the activity is
 * recreated, so the create steps run again and the state is shown fresh.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import app.welvadex.status.TeenagersStatusBaseActivityKiwi;
import app.welvadex.status.TeenagersStatusBaseWidgetKiwi;
import k.i.w.i.m.assemble.R;

/**
 * 青少年模式的状态. Coming back from the password page rebuilds the screen, so it shows the new state.
 */
public class KiwiTeenagersStatusActivity extends TeenagersStatusBaseActivityKiwi {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first so that the widget can be found by id in onCreateWidget.
        setContentView(R.layout.activity_kiwi_teenagers_status);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is looked up through the base widget type, not a subclass of its own.
        TeenagersStatusBaseWidgetKiwi widget = (TeenagersStatusBaseWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("青少年模式");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // recreate() rebuilds the activity on every restart, not only after the password page, so
        // any state held only in the current widget is dropped each time.
        recreate();
    }
}
