/*
 * Hosts the FamilyChatWidget with ads off and a transparent, dark-mode status bar, all applied
 * after the base onCreateContent. The widget is kept in a field so back presses can be sent to it.
 * hideKeyboard returns false for every touch.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.draviria.family.chat.FamilyChatWidget;

import k.i.w.i.m.assemble.R;

public class KiwiFamilyChatActivity extends BaseActivity {
    private FamilyChatWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_family_chat);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);

    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (FamilyChatWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onBackPressed() {
        // When the widget exists, back presses go only to handleExit and the base onBackPressed is
        // skipped; the base runs only when the widget is null.
        if (null != widget) {
            widget.handleExit();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected boolean hideKeyboard(View v, MotionEvent event) {
        return false;
    }
}
