/*
 * Group chat screen that sets the chat layout, turns off ads, makes the status bar transparent and
 * puts it in dark mode, and hands the content to a started GroupChatWidget.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.draviria.groupchat.chat.GroupChatWidget;

import k.i.w.i.m.assemble.R;

public class KiwiGroupChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_group_chat);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);

        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires the layout's R.id.widget to be a GroupChatWidget.
        GroupChatWidget groupChatWidget = (GroupChatWidget) findViewById(R.id.widget);
        groupChatWidget.start(this);
        return groupChatWidget;
    }

    @Override
    protected boolean hideKeyboard(View v, MotionEvent event) {
        // Always answers false, replacing the base activity's decision for every touch on this
        // screen.
        return false;
    }
}
