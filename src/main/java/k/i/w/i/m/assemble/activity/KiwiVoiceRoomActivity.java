package k.i.w.i.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.Family;
import com.bravatro.kiwi.navigation.BaseNavigator;

/**
 * The family voice room: it is held in the family's chat, so this screen enters that chat (which
 * shows the room) and steps aside.
 */
public class KiwiVoiceRoomActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        Family family = (Family) getParam();
        if (family != null) {
            BaseNavigator.getInstance().enterFamilyChat(family);
        }
        finish();
    }
}
