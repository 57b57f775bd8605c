package support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceProvider;
import com.app.controller.impl.ApiClient;
import com.app.event.EventRegistry;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Base of the app's tests: a stand-in server on a free loopback port that the app points at, a log in through the app's own
 * client, other users acting through the API with their own sessions, and waiting for answers by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        server.cometWaitMillis = 300;
        System.setProperty("kiwi.server_url", server.url());
    }

    @After
    public void stopServer() throws Exception {
        EventRegistry.getInstance().stop();
        RuntimeData.getInstance().setUser(null);
        RuntimeData.getInstance().setCurrentActivity(null);
        ApiClient.clearSession();
        server.stop();
        // The client's threads outlive a test: wait for answers still on their way, whose callbacks the looper's reset
        // then drops (run in the next test's start, they would act on that test's app).
        awaitRequests();
    }

    /** Waits (up to 20 s) until the client's threads have finished every request made so far: their answers are then
     * posted to the main looper. */
    protected static void awaitRequests() throws Exception {
        java.lang.reflect.Field requests = ApiClient.class.getDeclaredField("POOL");
        requests.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) requests.get(null);
        long end = System.currentTimeMillis() + 20000;
        while (pool.getCompletedTaskCount() < pool.getTaskCount() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** Idles the main looper until the condition holds (answers arrive from the client's threads); fails after 20 s (a loaded machine is slow). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (java.util.ConcurrentModificationException e) {
                // the condition read a table of the stand-in's store while a call changed it: it is read again
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.yield();
        }
    }

    /** Logs a user in through the app's own API client (SMS code from the stand-in's inbox), as the login screens do. */
    protected User login(String phone) {
        AtomicReference<Object> answer = new AtomicReference<>();
        ServiceProvider.getBadgeProvider().fetchSmsToken(phone, "login", "", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken token) {
                answer.set(token);
            }
        });
        await(() -> answer.get() != null);
        answer.set(null);
        ServiceProvider.getBadgeProvider().fetchUserByPair(phone, server.store.smsInbox(phone), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                answer.set(user);
            }
        });
        await(() -> answer.get() != null);
        User user = (User) answer.get();
        RuntimeData.getInstance().setUser(user);
        EventRegistry.getInstance().onLogin();
        return user;
    }

    /** Another user of the app, acting through the server's API with its own session (the test's own client). */
    protected Remote register(String phone) {
        Remote remote = new Remote();
        remote.call("ApiService.fetchSmsToken", phone, "login", "");
        JSONObject user = remote.call("ApiService.fetchUserByPair", phone, server.store.smsInbox(phone));
        remote.token = user.getString("sid");
        remote.id = user.getIntValue("id");
        return remote;
    }

    public class Remote {
        public String token;
        public int id;

        public JSONObject call(String endpoint, Object... args) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/" + endpoint).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                if (token != null) {
                    c.setRequestProperty("X-Token", token);
                }
                try (OutputStream out = c.getOutputStream()) {
                    out.write(JSON.toJSONString(new JSONArray(java.util.Arrays.asList(args))).getBytes(StandardCharsets.UTF_8));
                }
                return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Gives the user a diamond balance (the app credits diamonds only through a paid recharge). */
    protected void diamonds(int userId, int amount) {
        JSONObject wallet = new JSONObject();
        wallet.put("amount", amount);
        server.store.user(userId).put("diamond_info", wallet);
    }

    /** Starts an activity of the app with an intent (setup: created, started, resumed). */
    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Logs in and opens the main tabs; returns them once they are the current screen. */
    protected MainActivity main(String phone) {
        login(phone);
        MainActivity main = start(MainActivity.class, new Intent());
        await(() -> RuntimeData.getInstance().getCurrentActivity() == main);
        return main;
    }

    /** The activity the given one started last, started in its turn; null when it started none. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * A user's tap: later than the app's double-tap filter (500 ms) after the one before; what it posts then runs. Only a view
     * a user can reach is tapped: scrolled to where it lies in a scrolling parent, then shown, with a size, whole inside its
     * window and not clipped away by its parents, as the host lays it out.
     */
    protected static void tap(View view) {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        reachable(view).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view, once scrolled into sight as a user would and a frame has passed; fails unless it is shown, sized and
     * whole inside its window (where a user sees and taps it). */
    protected static <T extends View> T reachable(T view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0 || !view.getGlobalVisibleRect(new android.graphics.Rect())
                || at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > window.getWidth() || at[1] + view.getHeight() > window.getHeight()) {
            throw new AssertionError("a user cannot reach " + view + " (shown " + view.isShown() + ", at " + at[0] + "," + at[1]
                    + ", window " + window.getWidth() + "x" + window.getHeight() + ")");
        }
        return view;
    }

    /** A finger on the middle of a view that shows whole on the screen, as the window routes it (to the view or whatever
     * lies over it and takes touches): pressed (down) or lifted (up). */
    protected static void touch(View view, int action) {
        reachable(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f,
                at[1] + view.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** A user's tap with a finger on the middle of the view, where the window routes it. */
    protected static void touch(View view) {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        touch(view, android.view.MotionEvent.ACTION_DOWN);
        touch(view, android.view.MotionEvent.ACTION_UP);
    }

    /** The user answers the system's dialog for the permissions the activity asked for last: allow grants them all, and
     * the system hands the answer back to the activity. */
    protected static void answerPermissions(Activity activity, boolean allow) {
        Intent[] asked = new Intent[1];
        await(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            asked[0] = next == null ? null : next.intent;
            return asked[0] != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked[0].getAction());
        });
        String[] names = asked[0].getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // the system asks only for what the app declares, and answers the screen that asked
        org.junit.Assert.assertTrue(declared(activity).containsAll(java.util.Arrays.asList(names)));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        org.junit.Assert.assertTrue(request != null && java.util.Arrays.equals(names, request.requestedPermissions));
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allow ? 0 : -1);
        if (allow) {
            Shadows.shadowOf(activity.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Shadows.shadowOf(activity).receiveResult(asked[0], Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
    }

    /** The permissions the app's manifest declares. */
    protected static java.util.List<String> declared(android.content.Context context) {
        try {
            return java.util.Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Taps the dialog's view that reads label. */
    protected static void clickText(Dialog dialog, String label) {
        tap(withText(dialog.getWindow().getDecorView(), label));
    }

    /** The view under root that reads exactly text, or null. */
    protected static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
