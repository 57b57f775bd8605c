package app.live;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;

import org.robolectric.Shadows;

import support.AppTest;

/** Live tests' base: the main tabs' live page, and another user who opens a room through the API. */
public abstract class LiveTest extends AppTest {

    protected MainActivity main;

    /** Each test is a fresh start of the app: the RTC engine (a process-wide singleton) holds no channel from the last,
     * and the event bus and the push registry (others) no room of an earlier test that would take its events. */
    @org.junit.After
    public void releaseEngine() throws Exception {
        com.app.xagoravideo.AgoraVideoManager.getInstance().setEventListener(null);
        com.app.xagoravideo.AgoraVideoManager.getInstance().release();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        com.app.event.EventRegistry.getInstance().unregister(app.live.live.LiveRoomPresenter.class);
        com.app.event.EventRegistry.getInstance().unregister(app.live.seelive.LiveRoomPresenter.class);
    }

    /** Logs in, opens the main tabs and the live tab; returns the live tab's fragment once its tabs are built. */
    protected Fragment openLiveTab(String phone) {
        login(phone);
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        main = start(MainActivity.class, new Intent());
        LinearLayout tabs = main.findViewById(R.id.ll_main_tabs);
        await(() -> tabs.getChildCount() == 4);
        tap(tabs.getChildAt(1));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("live") != null);
        return main.getSupportFragmentManager().findFragmentByTag("live");
    }

    /** The live tab's start_live -> prepare dialog -> 3-2-1 -> the room goes live; returns the broadcast screen. */
    protected android.app.Activity startLive(android.view.View livePage) {
        tap(livePage.findViewById(R.id.start_live));
        android.app.Dialog dialog = dialog(app.live.dialog.LivePrepareDialogKiwi.class);
        org.junit.Assert.assertNotNull(dialog);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3500, java.util.concurrent.TimeUnit.MILLISECONDS);
        tap(dialog.findViewById(R.id.ll_prepare_live));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);
        return awaitOpened();
    }

    /** Waits until the app opens an activity; returns it started. */
    protected static android.app.Activity awaitOpened() {
        android.app.Activity[] found = new android.app.Activity[1];
        await(() -> {
            try {
                return (found[0] = opened()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return found[0];
    }

    /** A user's tap: lets the time of the fast-click guard pass first; waits until the view shows on the screen as the host
     * lays it out, scrolled to as a user would where it lies in a scrolling view; then taps it as AppTest does. */
    protected static void tap(android.view.View view) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        await(() -> {
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
        });
        AppTest.tap(view);
    }

    /** The activity the app opened last (from the current activity or the application), started; null when none. */
    protected static android.app.Activity opened() throws Exception {
        android.app.Activity current = com.app.model.RuntimeData.getInstance().getCurrentActivity();
        android.app.Activity next = current == null ? null : next(current);
        if (next != null) {
            return next;
        }
        Intent intent = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null
                : start(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent);
    }

    /** The last shown dialog of the type. */
    protected static <T extends android.app.Dialog> T dialog(Class<T> type) {
        T found = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found = type.cast(d);
            }
        }
        return found;
    }


    protected static void confirm(android.app.Dialog dialog) {
        tap(withText(dialog.getWindow().getDecorView(), dialog.getContext().getString(R.string.confirm)));
    }

    /** Lets the host lay the list out as it shows it (a frame or so); returns once it shows rows on the screen. */
    protected static void laidOut(android.view.ViewGroup list) {
        await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return list.getChildCount() > 0 && list.isShown() && list.getGlobalVisibleRect(new android.graphics.Rect());
        });
    }

    /** The views added to the group from now on (entries slide in and go again). */
    protected static java.util.List<android.view.View> added(android.view.ViewGroup group) {
        java.util.List<android.view.View> views = new java.util.ArrayList<>();
        group.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(android.view.View parent, android.view.View child) {
                views.add(child);
            }

            @Override
            public void onChildViewRemoved(android.view.View parent, android.view.View child) {
            }
        });
        return views;
    }

    /** Opens the room the way the lists do (joinLiveRoom with the room list); returns the watching screen. */
    protected static android.app.Activity join(JSONObject room) {
        com.app.model.protocol.bean.Room r = new com.app.model.protocol.bean.Room();
        r.setId(room.getString("id"));
        r.setUser_id(room.getIntValue("user_id"));
        com.app.model.protocol.LiveRoomP rooms = new com.app.model.protocol.LiveRoomP();
        rooms.setRooms(new java.util.ArrayList<>(java.util.Collections.singletonList(r)));
        com.bravatro.kiwi.navigation.BaseNavigator.getInstance().joinLiveRoom(rooms);
        return awaitOpened();
    }

    /** Ads for a room's record: n icons, each opening its own page. */
    protected com.alibaba.fastjson.JSONArray ads(String name, int n) {
        com.alibaba.fastjson.JSONArray ads = new com.alibaba.fastjson.JSONArray();
        for (int i = 0; i < n; i++) {
            JSONObject ad = new JSONObject();
            ad.put("icon", "");
            ad.put("click_url", server.url() + "/" + name + i);
            ads.add(ad);
        }
        return ads;
    }

    /** Each of the ads shows in the row, and a finger on it opens its page. */
    protected static void adsOpen(android.app.Activity screen, android.view.ViewGroup row, com.alibaba.fastjson.JSONArray ads) {
        await(() -> row.getChildCount() == ads.size());
        for (int i = 0; i < ads.size(); i++) {
            touch(row.getChildAt(i));
            org.junit.Assert.assertEquals(ads.getJSONObject(i).getString("click_url"), openedUrl(screen));
        }
    }

    /** The address of the page the app opened last, from the screen or the application. */
    protected static String openedUrl(android.app.Activity screen) {
        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        if (page == null) {
            page = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return String.valueOf(page == null ? null : page.getData());
    }

    /** Another user opens their room and goes live through the API; returns the room. */
    protected JSONObject goLive(Remote anchor) {
        anchor.call("LiveRoomApi.fetchCurrentRoom");
        return anchor.call("LiveRoomApi.fetchRoomByPair", "", "");
    }
}
