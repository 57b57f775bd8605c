/*
 * Runs the system chat screen. The layout's KiwiSystemChatWidget is started with this activity and
 * returned as the screen widget. hideKeyboard is overridden to return false for every view and
 * event.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import k.i.w.i.m.assemble.R;
import k.i.w.i.m.chat.KiwiSystemChatWidget;

public class KiwiSystemChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_system_chat);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires the view with id widget in this layout to be a KiwiSystemChatWidget.
        KiwiSystemChatWidget widget = (KiwiSystemChatWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected boolean hideKeyboard(View v, MotionEvent ev) {
        return false;
    }
}
