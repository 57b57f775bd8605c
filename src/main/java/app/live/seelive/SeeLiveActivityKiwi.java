/*
 * Abstract base for live-viewing activities that keeps the screen on while the window is shown.
 */
package app.live.seelive;

import android.os.Bundle;
import android.view.WindowManager;

import com.app.activity.BaseActivity;

public abstract class SeeLiveActivityKiwi extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        //保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before super.onAfterCreate so the value is already in place when the base method
        // runs.
        className = "LiveActivity";
        super.onAfterCreate(savedInstanceState);
    }

}
