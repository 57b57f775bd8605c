package k.i.w.i.m.yuanfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.ServiceProvider;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.jaldevel.JaldeVelFragmentKiwi;
import k.i.w.i.m.nearby.NearbyFragment;
import k.i.w.i.m.recommend.RecommendFragmentKiwi;
import standin.StandInServer;
import support.AppTest;

/** Shared steps of the home tab's tests: the home tab of MainActivity after a log in, its sub-tabs' lists, taps. */
public abstract class HomeTabTest extends AppTest {
    protected MainActivity main;
    protected YuanFenTabFragmentKiwi home;

    protected YuanFenTabFragmentKiwi openHome(String phone) {
        login(phone);
        main = start(MainActivity.class, new Intent());
        await(() -> main.getSupportFragmentManager().findFragmentByTag("home") != null);
        home = (YuanFenTabFragmentKiwi) main.getSupportFragmentManager().findFragmentByTag("home");
        await(() -> home.tabPagerAdapter != null && home.tabPagerAdapter.getCount() > 0);
        return home;
    }

    protected void registerUsers(int count) {
        for (int i = 0; i < count; i++) {
            register(String.format("139%08d", i));
        }
    }

    /** A woman (sex 0) who completed her profile through the API; the app then logs in as her. */
    protected String woman(String phone) {
        register(phone).call("ApiService.updateUser", JSONObject.parseObject("{\"nickname\":\"小芳\",\"sex\":0}"), "complete_profile");
        return phone;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T subTab(int index) {
        return (T) home.tabPagerAdapter.getFragments().get(index);
    }

    protected static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    protected static int rows(Fragment fragment) {
        return fragment.getView() == null ? -1 : list(fragment).getAdapter().getItemCount();
    }

    /** The row at position as the host lays the list out on screen, scrolled to as a user would. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && holder.itemView.getGlobalVisibleRect(new android.graphics.Rect());
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view a user can reach: the host laid it out on screen with a size. */
    protected static void tapOnScreen(View view) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue("not on screen", view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()));
        tap(view);
    }


    /** Taps a dialog's confirm button (tv_confirm, or the right button of the framework's built card). */
    protected static void confirm(Dialog dialog) {
        View button = dialog.findViewById(R.id.tv_confirm);
        if (button == null) {
            ViewGroup card = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            ViewGroup buttons = (ViewGroup) card.getChildAt(card.getChildCount() - 1);
            button = buttons.getChildAt(buttons.getChildCount() - 1);
        }
        tap(button);
    }

    /** What the app started last: the navigator starts screens from the activity in front. */
    protected Intent opened() {
        android.app.Activity front = com.app.model.RuntimeData.getInstance().getCurrentActivity();
        Intent intent = front == null ? null : Shadows.shadowOf(front).peekNextStartedActivity();
        return intent != null ? Shadows.shadowOf(front).getNextStartedActivity() : Shadows.shadowOf(main).getNextStartedActivity();
    }

    /** A call from another user rings (the app is then in a call). */
    protected void incomingCall(int myId) {
        caller = register("13700000009");
        callId = caller.call("CallApi.startCall", myId, "video").getIntValue("id");
        await(() -> com.app.calldialog.CallDialogManager.getInstance().isCalling());
    }

    private Remote caller;
    private int callId;

    /** The caller hangs up, so that no call outlives its test. */
    @org.junit.After
    public void hangUp() {
        if (caller != null) {
            caller.call("CallApi.respondCall", callId, "cancel");
            await(() -> !com.app.calldialog.CallDialogManager.getInstance().isCalling());
        }
    }

    protected void grant(String... permissions) {
        Shadows.shadowOf(main.getApplication()).grantPermissions(permissions);
    }

    protected void pull() {
        SmartRefreshLayout layout = home.getView().findViewById(R.id.refreshLayout);
        layout.autoRefresh();
        for (int i = 0; i < 20 && layout.getState() != RefreshState.Refreshing; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    protected boolean spinnerStopped() {
        SmartRefreshLayout layout = home.getView().findViewById(R.id.refreshLayout);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return layout.getState() == RefreshState.None;
    }

    protected JSONObject seed(String table, String json) {
        return server.store.insert(table, JSONObject.parseObject(json));
    }
}
