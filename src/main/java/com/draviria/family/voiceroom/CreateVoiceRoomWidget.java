package com.draviria.family.voiceroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.bravatro.kiwi.navigation.BaseNavigator;
import com.draviria.family.R;

/**
 * The create page of a prepared voice room: the user gives the room's title and joins it.
 */
public class CreateVoiceRoomWidget extends BaseWidget {
    private EditText titleView;

    public CreateVoiceRoomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_create_voice_room);
        VoiceRoomPrepare prepare = (VoiceRoomPrepare) getParam();
        titleView = (EditText) findViewById(R.id.et_name);
        titleView.setText(prepare.getId());
        setViewOnClick(R.id.view_top_left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setViewOnClick(R.id.tv_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseNavigator.getInstance().joinVoiceRoom(prepare.getRoom_id());
                finish();
            }
        });
    }
}
