/*
 * Sets the medal layout and starts the BaseWidget under R.id.widget with this activity; the rest
 * comes from AboutMeBaseActivityKiwi.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;

import k.i.w.i.m.aboutme.AboutMeBaseActivityKiwi;
import k.i.w.i.m.assemble.R;

public class KiwiMedalTabActivity extends AboutMeBaseActivityKiwi {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_medal);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Only BaseWidget is required, so any subclass in the layout works.
        BaseWidget widget = (BaseWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
