/*
 * Shows the goddess video page with a dark status bar. The layout's widget is found, started with
 * this activity and returned; no title or back icon is set.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.videogoddess.VideoGoddessWidgetKiwi;

/**
 * 女神视频
 **/
public class KiwiVideoGoddessActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout goes in first so that the widget lookup by id works.
        setContentView(R.layout.activity_kiwi_video_goddess);
        super.onCreateContent(savedInstanceState);
        // The status bar is switched to dark mode after the base content step, so this setting
        // comes last.
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        VideoGoddessWidgetKiwi widget = (VideoGoddessWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
