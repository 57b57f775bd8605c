/*
 * Runs the broadcaster-side live screen on LiveBaseActivityKiwi. It installs its layout and
 * switches the status bar to dark mode after the superclass content step. It starts the
 * LiveWidgetKiwi found in the layout and keeps it in a field. hideKeyboard answers false for every
 * view and event, and the touch overrides only pass through to the superclass.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import app.live.live.LiveBaseActivityKiwi;
import app.live.live.LiveWidgetKiwi;

public class KiwiStartLiveActivity extends LiveBaseActivityKiwi {

    private LiveWidgetKiwi liveWidget;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_start_live);
        super.onCreateContent(savedInstanceState);
        // Applied after super.onCreateContent, so this status bar mode is set after anything the
        // superclass sets in that step.
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        liveWidget = (LiveWidgetKiwi) findViewById(R.id.widget_live);
        liveWidget.start(this);
        return liveWidget;
    }

    @Override
    protected boolean hideKeyboard(View v, MotionEvent ev) {
        return false;
    }
}
