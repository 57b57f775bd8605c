/*
 * Shows the video dating page by finding the layout's widget, starting it with this activity and
 * returning it; no title or back icon is set here.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.p2pvideo.P2pVideoWidgetKiwi;

/**
 * 视频交友
 **/
public class KiwiP2pVideoActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_p2p_video);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The layout set in onCreateContent must already hold this view, or the lookup returns
        // null.
        P2pVideoWidgetKiwi widget = (P2pVideoWidgetKiwi) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
