package app.live;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import support.AppTest;

/** Live tests' base: the main tabs' live page, and another user who opens a room through the API. */
public abstract class LiveTest extends AppTest {

    protected MainActivity main;

    /** Logs in, opens the main tabs and the live tab; returns the live tab's fragment once its tabs are built. */
    protected Fragment openLiveTab(String phone) {
        login(phone);
        ShadowApplication.getInstance().grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        main = start(MainActivity.class, new Intent());
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        await(() -> tabs.getChildCount() == 4);
        tabs.getChildAt(1).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("live") != null);
        return main.getSupportFragmentManager().findFragmentByTag("live");
    }

    /** Another user opens their room and goes live through the API; returns the room. */
    protected JSONObject goLive(Remote anchor) {
        anchor.call("LiveRoomApi.fetchCurrentRoom");
        return anchor.call("LiveRoomApi.fetchRoomByPair", "", "");
    }
}
