package com.app.activity;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * The screens' base: top bar, widget lifecycle, and the app-wide switches a screen turns off.
 */
public class BaseActivity extends SimpleCoreActivity {
    private boolean showAd = true;
    private boolean needStatistical = true;

    /** Whether the app's floating ads may show over this screen. */
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }


    /** Whether this screen is counted in the page statistics. */
    public void setNeedStatistical(boolean needStatistical) {
        this.needStatistical = needStatistical;
    }


    /** Hands a page event (CustomBus) on to whoever listens for it. */
    public void customBus(Object event) {
        EventBus.getDefault().post(event);
    }

    /** Opens another screen of the app. */
    public void goTo(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /** Reports RESULT_OK to the screen that asked for a result and closes. */
    public void setResult() {
        setResult(RESULT_OK);
        finish();
    }
}
