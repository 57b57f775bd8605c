/*
 * Runs a full-screen red-packet rain screen. Before creation it replaces the window background
 * with a ColorDrawable, and during content setup it switches to full screen before the superclass
 * step runs. The layout's RedpacketRainWidget is started with this activity and used as the screen
 * widget.
 */
package k.i.w.i.m.assemble.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.daldevo.RedpacketRainWidget;

import k.i.w.i.m.assemble.R;

public class KiwiRedpacketRainActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_repacket_rain);
        // Full-screen mode is applied after the layout is set and before super.onCreateContent
        // runs.
        StatusBarHelper.fullScreen(this);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(16777216));
    }

    @Override
    protected void setRequestedOrientation() {
        // 故意留空：不使用父类的屏幕方向设置
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The generic findViewById needs no explicit cast here; a view of another type under this
        // id fails at this assignment.
        RedpacketRainWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
