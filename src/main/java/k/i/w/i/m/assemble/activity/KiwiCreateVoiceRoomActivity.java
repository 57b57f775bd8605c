/*
 * Hosts CreateVoiceRoomWidget under AboutMeBaseActivityKiwi rather than BaseActivity. Before the
 * base onCreateContent runs, it sets the layout and makes the status bar transparent with dark
 * mode. The widget is then found by id and started with this activity.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.draviria.family.voiceroom.CreateVoiceRoomWidget;

import k.i.w.i.m.aboutme.AboutMeBaseActivityKiwi;
import k.i.w.i.m.assemble.R;

public class KiwiCreateVoiceRoomActivity extends AboutMeBaseActivityKiwi {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_create_voice_room);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CreateVoiceRoomWidget widget = (CreateVoiceRoomWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
