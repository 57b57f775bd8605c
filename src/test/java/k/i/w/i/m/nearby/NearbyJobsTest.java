/*
 * Drives the home screen's second sub tab and the video-dating page, with users registered on the
 * test server, and checks the rows, dialogs and location the app keeps in RuntimeData. A location
 * exists only after locate() grants both location permissions and pushes a fix through
 * Robolectric's shadow LocationManager, so tests that expect one call it before the list loads.
 * The permission tests instead clear RuntimeData's location first. The navigator is a singleton
 * kept across tests, so its saved grid list is dropped before each one. Video-dating tests open
 * the page through the navigator, take the next started activity and read the grid as the first
 * fragment of its pager.
 */
package k.i.w.i.m.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.calldialog.CallDialogManager;
import com.app.dialog.CommonDialog;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import k.i.w.i.m.yuanfen.HomeTabTest;

/** G4.9 nearby users and G4.10 the video-dating grid, with the location they ask for first. */
public class NearbyJobsTest extends HomeTabTest {

    /** The device knows where it is (the location stand-in: Robolectric's location manager). */
    private void locate() {
        // Both permissions are granted before the fix is simulated, so the app may read it when it
        // asks.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        // The GPS provider is enabled on the shadow before simulateLocation delivers the fix
        // through it.
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(manager).simulateLocation(here);
    }


    /** The navigator outlives a test: no list copy of another test's grid may be restored. */
    @org.junit.Before
    public void forgetSavedList() {
        // The key is the one a video-dating card tap stores its list under, as
        // videoDatingGridCallsAndOpensCards asserts; clearing it stops one test's tap from leaving
        // a list for the next.
        BaseNavigator.getInstance().removeUserList("P2pNearbyFragmentKiwi");
    }

    @Test
    public void nearbyTabLocatesThenPagesUsers() {
        // Twelve other users: the first page shows ten, so the last two come only by loading more.
        registerUsers(12);
        openHome("13800000001");
        locate();
        ((com.flyco.tablayout.SlidingTabLayout) home.getView().findViewById(R.id.slidingTabLayout)).setCurrentTab(1);
        NearbyFragment nearby = subTab(1);
        // Reaching ten rows with a stored location and no dialog shows the location was taken
        // without asking.
        await(() -> rows(nearby) == 10);
        assertNotNull(RuntimeData.getInstance().getLocation());
        assertNull(ShadowDialog.getLatestDialog());
        // Each poll asks for another page only while fewer than twelve rows show; the wait ends
        // when the second page brings the total to twelve (10 + 2).
        await(() -> {
            if (rows(nearby) < 12) {
                nearby.onLoadMore(null);
            }
            return rows(nearby) == 12;
        });
        // With rows shown, the empty view stays gone and the start-location prompt is hidden.
        assertEquals(View.GONE, nearby.getView().findViewById(R.id.tv_empty).getVisibility());
        assertFalse(nearby.getView().findViewById(R.id.tv_start_location).isShown());
    }

    @Test
    public void withoutLocationPermissionTheLocationDialogShows() {
        // RuntimeData is a singleton, so a fix left by an earlier test is cleared; locate() is
        // never called, so no permission is granted.
        RuntimeData.getInstance().updateLocation(null);
        registerUsers(2);
        openHome("13800000001");
        ((com.flyco.tablayout.SlidingTabLayout) home.getView().findViewById(R.id.slidingTabLayout)).setCurrentTab(1);
        NearbyFragment nearby = subTab(1);
        // With no permission the tab shows a CommonDialog; its title and both buttons are found by
        // text in the window's decor view.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertNotNull(withText(content, "定位未开启"));
        assertNotNull(withText(content, "开启定位"));
        assertNotNull(withText(content, "取消"));
        // the list is still asked for, but no location was taken
        await(() -> rows(nearby) == 2);
        assertNull(RuntimeData.getInstance().getLocation());
    }

    /** G4.9 and G4.10 with the system's answers: refused on the nearby tab, nothing is located; asked again on the
     * video-dating grid and allowed, the location is taken and the grid reloads. */
    @Test
    public void locationRefusedOnceThenAllowedReloadsTheList() throws Exception {
        RuntimeData.getInstance().updateLocation(null);
        registerUsers(2);
        openHome("13800000001");
        ((com.flyco.tablayout.SlidingTabLayout) home.getView().findViewById(R.id.slidingTabLayout)).setCurrentTab(1);
        NearbyFragment nearby = subTab(1);
        // The wait needs both the dialog and the two rows, since the list loads even without a
        // location.
        await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && rows(nearby) == 2);
        Dialog first = ShadowDialog.getLatestDialog();
        // Confirming leads to the system permission request, which is then refused, so nothing is
        // stored.
        confirm(first);
        answerPermissions(main, false);
        assertNull(RuntimeData.getInstance().getLocation());

        // A third user with sex 0 is the one row the grid's wait below expects, while the nearby
        // list showed the two from registerUsers.
        server.store.user(register("13800000002").id).put("sex", 0);
        Activity p2p = videoDating();
        P2pNearbyFragmentKiwi grid = grid(p2p);
        // The grid raises its own location dialog, so the wait needs a dialog other than the first
        // one.
        await(() -> ShadowDialog.getLatestDialog() != first && rows(grid) == 1);
        // Another sex-0 user is added before allowing, so the reload after the grant shows as the
        // grid going from one row to two.
        server.store.user(register("13800000003").id).put("sex", 0);
        confirm(ShadowDialog.getLatestDialog());
        // The fix is ready before the grant is delivered, so the location can be read once
        // permission arrives.
        locate();
        answerPermissions(p2p, true);
        await(() -> rows(grid) == 2 && RuntimeData.getInstance().getLocation() != null);
    }

    /** G4.9 and G4.10: each user's row reads the age the server knows, from the birthday where one is set. */
    @Test
    public void nearbyAndVideoDatingRowsReadEachUsersAge() throws Exception {
        // A set, because row order is not checked.
        java.util.Set<String> ages = new java.util.HashSet<>();
        String[] birthdays = {"1990-06-01", "2001-03-15", null};
        for (int i = 0; i < birthdays.length; i++) {
            // Numbers end with the index 0 to 2, so each woman differs from the app's user.
            Remote woman = register("1390000000" + i);
            server.store.user(woman.id).put("sex", 0);
            com.alibaba.fastjson.JSONObject fields = new com.alibaba.fastjson.JSONObject();
            fields.put("city_name", "杭州");
            if (birthdays[i] != null) {
                fields.put("birthday", birthdays[i]);
            }
            // The woman's own call stores her city and birthday on the server.
            woman.call("ApiService.fetchUserByParams", fields);
            // Expected text is the age followed by the suffix; no birthday is expected as 18,
            // otherwise whole years since the birthday, so one a day short of 24 years ago gives
            // 23.
            ages.add((birthdays[i] == null ? 18 : java.time.Period.between(java.time.LocalDate.parse(birthdays[i]),
                    java.time.LocalDate.now()).getYears()) + "岁·杭州");
        }
        openHome("13800000001");
        locate();
        // the tab turns without its slide, which the host draws no frames for
        ((com.flyco.tablayout.SlidingTabLayout) home.getView().findViewById(R.id.slidingTabLayout)).setCurrentTab(1, false);
        NearbyFragment nearby = subTab(1);
        await(() -> rows(nearby) == 3);
        assertEquals(ages, userInfos(nearby));
        Activity p2p = videoDating();
        P2pNearbyFragmentKiwi grid = grid(p2p);
        await(() -> rows(grid) == 3);
        assertEquals(ages, userInfos(grid));
    }

    /** What each row of the list reads under the name, as the host lays the rows out. */
    private static java.util.Set<String> userInfos(androidx.fragment.app.Fragment fragment) {
        java.util.Set<String> shown = new java.util.HashSet<>();
        // Each laid-out row contributes its user-info text; the set holds one entry per distinct
        // text.
        for (int i = 0; i < rows(fragment); i++) {
            shown.add(((TextView) row(list(fragment), i).findViewById(R.id.tv_user_info)).getText().toString());
        }
        return shown;
    }

    /** The video-dating page's grid (its first tab). */
    private static P2pNearbyFragmentKiwi grid(Activity p2p) {
        // The pager's adapter is a TabPagerAdapter; index 0 is the grid.
        return (P2pNearbyFragmentKiwi) ((com.app.adapter.TabPagerAdapter) ((ViewPager) p2p.findViewById(R.id.viewpager)).getAdapter()).getFragments().get(0);
    }

    private Activity videoDating() throws Exception {
        BaseNavigator.getInstance().openP2pVideo();
        // next(main) returns the activity openP2pVideo started from main.
        Activity p2p = next(main);
        ViewPager pager = p2p.findViewById(R.id.viewpager);
        // The grid fragment exists only once the adapter holds at least one page, which grid()
        // reads at index 0.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return p2p;
    }

    @Test
    public void videoDatingGridCallsAndOpensCards() throws Exception {
        Remote girl = register("13800000002");
        server.store.user(girl.id).put("sex", 0);
        // A click_url lets a card tap act; videoDatingCardWithoutClickUrlDoesNothing leaves it out
        // and sees no activity start.
        server.store.user(girl.id).put("click_url", "app://users/dialog?user_id=" + girl.id);
        openHome("13800000001");
        locate();
        Activity p2p = videoDating();
        P2pNearbyFragmentKiwi grid = grid(p2p);
        await(() -> rows(grid) == 1);
        assertFalse(grid.getView().findViewById(R.id.tv_start_location).isShown());
        View card = row(list(grid), 0);
        // the card keeps a copy of the list for the page it opens
        tap(card);
        assertTrue(grid.presenter.getAppController().hasUserList("P2pNearbyFragmentKiwi"));
        assertEquals("P2pNearbyFragmentKiwi", SPManager.getInstance().getString("user_list_key"));
        // the call button starts a video call with her
        tapOnScreen(card.findViewById(R.id.iv_call));
        // The call shows first on the server as a call_dialogs row for her, then locally as
        // CallDialogManager being in a call.
        await(() -> server.store.table("call_dialogs").values().stream().anyMatch(c -> c.getIntValue("receiver_id") == girl.id));
        await(() -> CallDialogManager.getInstance().isInCall());
    }

    @Test
    public void videoDatingCardWithoutClickUrlDoesNothing() throws Exception {
        Remote girl = register("13800000002");
        server.store.user(girl.id).put("sex", 0);
        openHome("13800000001");
        locate();
        Activity p2p = videoDating();
        P2pNearbyFragmentKiwi grid = grid(p2p);
        await(() -> rows(grid) == 1);
        View card = row(list(grid), 0);
        // Clearing started activities makes the null check below see only what the tap starts.
        Shadows.shadowOf(p2p).clearNextStartedActivities();
        tap(card);
        assertNull(Shadows.shadowOf(p2p).getNextStartedActivity());
    }
}
