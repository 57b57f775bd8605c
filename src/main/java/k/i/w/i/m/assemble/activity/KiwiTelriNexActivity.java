/*
 * Installs the activity_kiwi_speed_dating layout and uses its TelriNexWidgetKiwi, started with
 * this activity, as the screen widget. No title, back icon or key handling is added here.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import app.telrinex.TelriNexWidgetKiwi;

/**
 * 极速约会
 **/
public class KiwiTelriNexActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set for onCreateWidget, because that method finds the widget in it by
        // id.
        setContentView(R.layout.activity_kiwi_speed_dating);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires R.id.widget in this layout to be a TelriNexWidgetKiwi.
        TelriNexWidgetKiwi widgetKiwi = (TelriNexWidgetKiwi) findViewById(R.id.widget);
        widgetKiwi.start(this);
        return widgetKiwi;
    }
}
