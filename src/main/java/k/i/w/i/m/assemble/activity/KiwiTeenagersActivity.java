/*
 * Shows the teenager mode page with ads off. Its widget is found in the layout and started with
 * this activity. The back key depends on the page's param: with exactly Boolean.TRUE it sends the
 * whole task to the background, and otherwise it behaves as normal.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.welvadex.TeenagersWidgetKiwi;

/**
 * 青少年模式页面. Opened with true it locks: back leaves the app instead of returning into it.
 */
public class KiwiTeenagersActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Ads are turned off before the page is created.
        setShowAd(false);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout goes in first so that the widget lookup by id can succeed.
        setContentView(R.layout.activity_kiwi_teenagers);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TeenagersWidgetKiwi widget = (TeenagersWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("青少年模式");
    }

    @Override
    public void onBackPressed() {
        // Boolean.TRUE.equals is false for null and for any non-Boolean param, so only an explicit
        // true locks the page; a param of false or a string such as "true" lets back close it.
        if (Boolean.TRUE.equals(getParam())) {
            // moveTaskToBack(true) hides the whole task without finishing this activity, so the
            // locked page is still on top when the app is reopened.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
