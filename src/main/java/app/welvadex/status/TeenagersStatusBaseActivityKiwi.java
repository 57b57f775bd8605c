/*
 * Teen-mode status screen as an activity: it sets className before the base after-create step runs
 * and turns ads off once the base before-create step has run.
 */
package app.welvadex.status;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class TeenagersStatusBaseActivityKiwi extends BaseActivity implements TeenagersStatusView {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "TeenagersStatusActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
