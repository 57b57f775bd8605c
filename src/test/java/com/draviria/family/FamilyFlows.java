package com.draviria.family;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.kiwi.navigation.BaseNavigator;

import org.robolectric.shadows.ShadowToast;

import support.AppTest;

/** Family and group tests: a logged-in app user on the main screen, screens opened through the app's navigator. */
public abstract class FamilyFlows extends AppTest {
    protected MainActivity main;

    protected void loginToMain(String phone) {
        login(phone);
        main = start(MainActivity.class, new Intent());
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

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    protected static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    /** A family created by another user through the API; returns its id. */
    protected static int familyOf(Remote owner, String name) {
        return owner.call("FamilyApi.submitFamily", "", 0, name, "").getIntValue("id");
    }
}
