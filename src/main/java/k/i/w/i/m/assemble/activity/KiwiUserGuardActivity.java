/*
 * Shows who guards a user by placing a GuardFragmentKiwi in the layout's container, with the page
 * param passed to the fragment as its guard type. The title and back icon are set in
 * addViewAction.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;

import app.guard.guards.GuardFragmentKiwi;
import k.i.w.i.m.assemble.R;

/** Who guards a user; the param is that user's id as a string. */
public class KiwiUserGuardActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_user_guard);
        super.onCreateContent(savedInstanceState);
        // On a fresh start the fragment is added. After recreation the fragment manager restores
        // the fragment it already holds, so adding another one would stack a duplicate in
        // fl_container.
        if (savedInstanceState == null) {
            GuardFragmentKiwi fragment = new GuardFragmentKiwi();
            // The param string is handed over before the transaction, so the fragment has it when
            // it is attached.
            fragment.setGuardType(getParamStr());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    @Override
    protected void addViewAction() {
        // The title and back icon are set in addViewAction here rather than in onAfterCreate.
        setTitle("TA的守护");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
