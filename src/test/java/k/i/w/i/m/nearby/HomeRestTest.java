/*
 * Covers the rest of the home tab on top of HomeTabTest's openHome, subTab, pull and rows helpers.
 * The first test makes today the user's birthday, taps the guide over the cake while this object
 * is briefly subscribed to EventBus, then checks the saved flag and the dialog. The second test
 * wraps two server handlers: one blanks the third tab's url, the other counts list requests.
 */
package k.i.w.i.m.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceProvider;
import com.app.util.SPManager;
import com.app.views.guideview.GuideView;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.BirthdayDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.jaldevel.JaldeVelFragmentKiwi;
import k.i.w.i.m.yuanfen.HomeTabTest;
import standin.StandInServer;

/** The rest of the home tab: G4.5's birthday cake and G4.8's positive-energy tab without a list url. */
public class HomeRestTest extends HomeTabTest {
    /**
     * Holds the last Integer event received while this object is registered; it stays 0 if none
     * arrives.
     */
    private final AtomicInteger bus = new AtomicInteger();

    @Subscribe
    public void onBus(Integer event) {
        bus.set(event);
    }

    /**
     * Searches only the decor's direct children and returns the first GuideView, or null when none
     * is attached.
     */
    private static GuideView guide(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GuideView) {
                return (GuideView) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void birthdayCakeGuidesOnceThenOpensTheGreeting() {
        register("13800000001");
        // substring(4) drops the four-digit year from today's ISO date and keeps "-MM-dd", so the
        // stored birthday falls on today in 1995.
        server.store.userByPhone("13800000001").put("birthday", "1995" + LocalDate.now().toString().substring(4));
        openHome("13800000001");
        View cake = home.getView().findViewById(R.id.iv_cake);
        assertEquals(View.VISIBLE, cake.getVisibility());
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The guide is looked up only after 600 ms of posted main-looper work has run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        GuideView guide = guide(decor);
        // Registration covers only the tap, so bus records just the event that tap posts; the
        // finally block takes the object off the default bus even if the tap throws.
        EventBus.getDefault().register(this);
        try {
            tap(guide);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(null, guide(decor));
        // The tap removes the guide, posts 55 and stores true under the user id followed by
        // birthday_guide, so the guide is not shown a second time.
        assertEquals(55, bus.get());
        int id = ServiceProvider.getBadgeProvider().getCurrentUser().getId();
        assertTrue(SPManager.getInstance().getBoolean(id + "birthday_guide", false));
        tapOnScreen(cake);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BirthdayDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void positiveEnergyTabWithoutUrlSendsNothing() {
        seed("banners", "{\"type\":\"arthury\",\"image_url\":\"http://img/0.png\",\"redirect_url\":\"url://m/energy/0\"}");
        StandInServer.Handler tabs = server.handler("UserDynamicApi.checkUser");
        // The wrapper calls the original checkUser handler and blanks the url of the tab at index
        // 2, the positive-energy tab.
        server.route("UserDynamicApi.checkUser", r -> {
            JSONObject reply = (JSONObject) JSON.toJSON(tabs.handle(r));
            reply.getJSONArray("tabs").getJSONObject(2).put("url", "");
            return reply;
        });
        AtomicInteger asked = new AtomicInteger();
        StandInServer.Handler lists = server.handler("UserDynamicApi.getUserAd");
        // Counts every getUserAd request while still returning the original handler's reply.
        server.route("UserDynamicApi.getUserAd", r -> {
            asked.incrementAndGet();
            return lists.handle(r);
        });
        openHome("13800000001");
        await(() -> ((androidx.viewpager.widget.ViewPager) home.getView().findViewById(R.id.viewpager)).getAdapter().getCount() == 3);
        ((com.flyco.tablayout.SlidingTabLayout) home.getView().findViewById(R.id.slidingTabLayout)).setCurrentTab(2);
        JaldeVelFragmentKiwi energy = subTab(2);
        await(() -> energy.getView() != null);
        // Load-more is called directly with null; the looper then runs 500 ms for any request it
        // might send.
        energy.onLoadMore(null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // a pull on this tab refreshes it: still nothing is sent
        pull();
        await(this::spinnerStopped);
        assertEquals(0, rows(energy));
        // Neither load-more nor the pull refresh sends a list request, and no rows appear.
        assertEquals(0, asked.get());
    }
}
