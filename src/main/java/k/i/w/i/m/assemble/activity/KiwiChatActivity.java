/*
 * Shows the chat page. It inflates the layout, makes the status bar transparent in dark mode, and
 * starts the KiwiChatWidget found there as the page widget.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.chat.KiwiChatWidget;

public class KiwiChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_chat);
        super.onCreateContent(savedInstanceState);
        // The status bar is styled after the base call, once the content has been set.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        KiwiChatWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected boolean hideKeyboard(View view, MotionEvent event) {
        // Overrides the base keyboard-hiding check so that it answers false for every view and
        // touch event.
        return false;
    }
}
