package k.i.w.i.m.livingcamera;

import android.os.Bundle;
import android.view.WindowManager;

import com.app.activity.BaseActivity;

/**
 * Base of the living-photo camera screen: full screen and kept awake, without ads.
 */
public class LivingCameraBaseActivityKiwi extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
