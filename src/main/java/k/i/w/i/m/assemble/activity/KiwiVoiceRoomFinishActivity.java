/*
 * Shows that a voice room has ended. The room id from the param is written into the message text,
 * and the confirm button closes the page.
 */
package k.i.w.i.m.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.ui.OnNormalClickListener;

import k.i.w.i.m.assemble.R;

/**
 * The end-of-room page: the room (id given) has closed.
 */
public class KiwiVoiceRoomFinishActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before tv_content and tv_confirm can be looked up below.
        setContentView(R.layout.activity_kiwi_voice_room_finish);
        super.onCreateContent(savedInstanceState);
        ((TextView) findViewById(R.id.tv_content)).setText("语音房 " + getParamStr() + " 已结束");
        // Confirm only finishes this page; it starts no other screen.
        findViewById(R.id.tv_confirm).setOnClickListener(new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
