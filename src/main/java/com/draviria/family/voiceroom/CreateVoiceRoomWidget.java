/*
 * Lets the user title a voice room and enter it, using two chained server calls. The typed title
 * is sent to prepare a room, and the room id from that answer is then opened. Only after both
 * calls succeed does the navigator join the room and the page close. Any null or unsuccessful
 * answer along the way shows a message and stops the chain, leaving the page open for another try.
 */
package com.draviria.family.voiceroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.controller.ServiceProvider;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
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
        // The field starts with the id of the prepared room given as the page's parameter.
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
                // the typed title is prepared for the room, which is then opened (as the family chat's create) and joined
                ServiceProvider.getCommonProvider().prepareVoiceRoom(titleView.getText().toString().trim(),
                        new RequestDataCallback<VoiceRoomPrepare>() {
                            @Override
                            public void dataCallback(VoiceRoomPrepare prepared) {
                                // Stops here when the preparing call failed, so no room is opened
                                // without an id.
                                if (refused(prepared)) {
                                    return;
                                }
                                ServiceProvider.getCommonProvider().openVoiceRoom(prepared.getRoom_id(), FamilyVoiceRoomP.class,
                                        new RequestDataCallback<FamilyVoiceRoomP>() {
                                            @Override
                                            public void dataCallback(FamilyVoiceRoomP room) {
                                                if (refused(room)) {
                                                    return;
                                                }
                                                // The room id from the first answer is reused here;
                                                // the second answer is only checked for success.
                                                BaseNavigator.getInstance().joinVoiceRoom(prepared.getRoom_id());
                                                finish();
                                            }
                                        });
                            }
                        });
            }
        });
    }

    /** A failed or refused answer shows its reason. */
    private boolean refused(BaseProtocol answer) {
        // A null answer counts as refused and gets a fixed network text, since it has no reason of
        // its own to show.
        if (answer != null && answer.isSuccess()) {
            return false;
        }
        showToast(answer == null ? "网络异常，请稍后重试" : answer.getError_reason());
        return true;
    }
}
