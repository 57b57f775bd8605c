package k.i.w.i.m.bindmobile;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * Base of the bind-mobile screen; ads stay off while a number is being bound.
 */
public class BindMobileBaseActivityKiwi extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
