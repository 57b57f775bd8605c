package k.i.w.i.m.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.CallDialogManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import support.AppTest;

/** AppTest whose screens are closed (paused, stopped, destroyed) after each test, as leaving the app would. */
public abstract class ChatTestBase extends AppTest {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The screen the given one started last, started in its turn; null when it started none. */
    protected Activity follow(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Lets a frame pass, so the host lays out what changed (list rows included). */
    protected static void frame() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The view, once scrolled into sight and shown whole inside its window (where a user sees and taps it). */
    protected static <T extends View> T onScreen(T view) {
        return reachable(view);
    }

    /** The last call the server holds. */
    protected JSONObject lastCall() {
        JSONObject last = null;
        for (JSONObject call : server.store.table("call_dialogs").values()) {
            last = call;
        }
        return last;
    }

    @After
    public void closeScreens() {
        CallDialogManager.getInstance().release();
        Collections.reverse(screens);
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
