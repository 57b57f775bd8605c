package com.draviria.family;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;

/** Family and group tests: a logged-in app user on the main screen, screens opened through the app's navigator. */
public abstract class FamilyFlows extends AppTest {
    protected MainActivity main;

    protected void loginToMain(String phone) {
        login(phone);
        main = start(MainActivity.class, new Intent());
    }

    /** The app user logs in to the main screen and founds "星光" through the app's client; returns its id. */
    protected int foundFamily(String phone) {
        loginToMain(phone);
        com.app.model.protocol.bean.Family[] mine = new com.app.model.protocol.bean.Family[1];
        com.app.controller.ServiceProvider.getDbProvider().submitFamily("", 0, "星光", "",
                new com.app.model.net.RequestDataCallback<com.app.model.protocol.bean.Family>() {
                    @Override
                    public void dataCallback(com.app.model.protocol.bean.Family family) {
                        mine[0] = family;
                    }
                });
        await(() -> mine[0] != null);
        return mine[0].getId();
    }

    protected static BaseNavigator nav() {
        return BaseNavigator.getInstance();
    }

    /** Runs a navigation from the current screen and starts the screen it opened. */
    protected static Activity open(Runnable navigation) throws Exception {
        Activity from = RuntimeData.getInstance().getCurrentActivity();
        navigation.run();
        return next(from);
    }



    /** Taps the view showing this text inside a root (a dialog's buttons carry no ids). */
    protected static void tapText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        tap(found.get(0));
    }

    /** Taps the confirm button of a confirm-style dialog (its card is built in code, without ids). */
    protected static void tapConfirm(android.app.Dialog dialog) {
        String confirm = dialog.getContext().getString(com.app.base.R.string.confirm);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, confirm, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (confirm.contentEquals(((TextView) view).getText())) {
                tap(view);
                return;
            }
        }
        throw new AssertionError("no confirm button");
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The dialog of that type showing now, once it shows. */
    protected static <T extends android.app.Dialog> T awaitDialog(Class<T> type) {
        Object[] found = new Object[1];
        await(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    protected static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    /** A blank PNG picture of that size, in Base64 (as a file upload carries it). */
    protected static String png(int width, int height) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return java.util.Base64.getEncoder().encodeToString(png.toByteArray());
    }

    /** Where the view sits in its window. */
    protected static int[] at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy;
    }

    /** The gifts the app sends from now on, each as scene/scene id/receiver/option type. */
    protected java.util.List<String> sentGifts() {
        java.util.List<String> gifts = new java.util.ArrayList<>();
        standin.StandInServer.Handler send = server.handler("GiftApi.sendGift");
        server.route("GiftApi.sendGift", r -> {
            gifts.add(r.str(1) + "/" + r.str(2) + "/" + r.str(3) + "/" + r.str(5));
            return send.handle(r);
        });
        return gifts;
    }

    /** Picks the open gift panel's second gift and sends it (the panel and its button show on the screen). */
    protected static void sendFrom(View panel) {
        androidx.recyclerview.widget.RecyclerView gifts = panel.findViewById(com.bravatro.kiwi.R.id.rv_gifts);
        await(() -> panel.isShown() && gifts.getChildCount() > 1);
        tap(gifts.getChildAt(1));
        View send = panel.findViewById(com.bravatro.kiwi.R.id.tv_send_gift);
        if (!send.isShown() || at(send)[1] + send.getHeight() > panel.getRootView().getHeight()) {
            throw new AssertionError("the send button is off the screen");
        }
        tap(send);
    }

    /** A user's pull on the list above it; its spinner runs on the clock (each look lets 100 ms pass) until done holds and it stops. */
    protected static void pull(com.scwang.smart.refresh.layout.SmartRefreshLayout layout, java.util.function.BooleanSupplier done) {
        layout.autoRefresh();
        await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return done.getAsBoolean() && layout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None;
        });
    }

    /** A family created by another user through the API; returns its id. */
    protected static int familyOf(Remote owner, String name) {
        return owner.call("FamilyApi.submitFamily", "", 0, name, "").getIntValue("id");
    }
}
