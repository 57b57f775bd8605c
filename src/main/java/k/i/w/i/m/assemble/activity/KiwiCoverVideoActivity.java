/*
 * Hosts a KiwiCoverVideoWidget screen on top of BaseActivity. onCreateContent sets the layout, and
 * onCreateWidget finds the widget in it by id, starts it with this activity and hands it to the
 * base class. onAfterCreate then sets a fixed title and a back icon that finishes the activity.
 * The cast assumes the view with id widget is a KiwiCoverVideoWidget.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.covervideo.KiwiCoverVideoWidget;

public class KiwiCoverVideoActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_cover_video);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        KiwiCoverVideoWidget widget = (KiwiCoverVideoWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before the base onAfterCreate call, so the value is already in place while that
        // method runs.
        className = "CoverVideoActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("封面视频");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
