/*
 * Hosts a KiwiBrisaRiaWidget from the video-play layout, starting it with this activity and
 * switching the status bar to dark mode.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import app.brisaria.KiwiBrisaRiaWidget;

public class KiwiBrisaRiaActivity extends BaseActivity {
    private KiwiBrisaRiaWidget brisaRiaWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before the super call so the superclass's onAfterCreate already sees this name.
        className = "BrisaRiaActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast throws ClassCastException if this id holds any other view type.
        brisaRiaWidget = (KiwiBrisaRiaWidget) findViewById(R.id.video_play_widget);
        brisaRiaWidget.start(this);
        return brisaRiaWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_video_play);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

}
