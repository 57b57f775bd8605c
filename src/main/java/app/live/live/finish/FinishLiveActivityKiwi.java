/*
 * Abstract activity for the finish-live screen; onAfterCreate sets the inherited className to
 * "FinishLiveActivity" before the base class's own after-create step runs.
 */
package app.live.live.finish;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public abstract class FinishLiveActivityKiwi extends BaseActivity{

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "FinishLiveActivity";
        super.onAfterCreate(savedInstanceState);
    }
}
