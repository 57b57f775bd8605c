/*
 * Shows the profile-completion page with ads turned off. The page's widget is found in the layout
 * and started with this activity. After creation the page is titled from a string resource and
 * given no back icon.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.perfectinfo.PerfectInformationWidgetKiwi;

/**
 * Hosts PerfectInformationWidgetKiwi, where a new user fills in a profile after the first login.
 */
public class KiwiPerfectInformationActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Ads are switched off before creation, ahead of the content steps.
        setShowAd(false);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content view goes in first so that onCreateWidget can look up R.id.widget.
        setContentView(R.layout.activity_kiwi_perfect_information);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        PerfectInformationWidgetKiwi widget = (PerfectInformationWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title comes from a string resource, while the sibling screens pass literal text.
        setTitle(R.string.perfect_information);
    }
}
