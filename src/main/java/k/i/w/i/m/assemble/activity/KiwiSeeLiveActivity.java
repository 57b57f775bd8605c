/*
 * Runs the viewer-side live screen on SeeLiveActivityKiwi. The layout's SeeLiveWidgetKiwi is
 * started, kept in a field and returned as the screen widget. refreshLive forwards to that widget
 * and does nothing while the field is still null. The touch overrides only defer to the
 * superclass, and hideKeyboard returns false for every view and event.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import app.live.seelive.SeeLiveActivityKiwi;
import app.live.seelive.SeeLiveWidgetKiwi;

public class KiwiSeeLiveActivity extends SeeLiveActivityKiwi {

    private SeeLiveWidgetKiwi seeLiveWidget;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_see_live);
        super.onCreateContent(savedInstanceState);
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
        seeLiveWidget = (SeeLiveWidgetKiwi) findViewById(R.id.widget_see_live);
        seeLiveWidget.start(this);
        return seeLiveWidget;
    }

    public void refreshLive() {
        // Null until onCreateWidget runs, so an earlier refresh request is dropped rather than
        // failing.
        if(seeLiveWidget != null)
        {
            seeLiveWidget.refreshLive();
        }
    }

    @Override
    protected boolean hideKeyboard(View v, MotionEvent ev) {
        return false;
    }
}
