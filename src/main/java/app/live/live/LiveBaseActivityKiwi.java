/*
 * Base activity for live screens; before creation finishes it adds the window flag that keeps the
 * screen on while the window is visible.
 */
package app.live.live;

import android.os.Bundle;
import android.view.WindowManager;

import com.app.activity.BaseActivity;

public class LiveBaseActivityKiwi extends BaseActivity {
    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }
}
