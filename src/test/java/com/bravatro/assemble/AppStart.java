package com.bravatro.assemble;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The host's part of README's start command: starts the stand-in server, builds the Application and the manifest's launcher
 * activity under Robolectric, follows the screens it opens and prints the one that stays open with its visible texts.
 * Not a test (surefire runs it only when asked: -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        System.setProperty("kiwi.server_url", server.url());
        System.out.println("stand-in server: " + server.url());
        Activity screen = open(launcher());
        System.out.println("screen: " + screen.getClass().getName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        server.stop();
    }

    /** The launcher intent the manifest declares. */
    static Intent launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)
                .stream().findFirst().map(info -> new Intent().setClassName(info.activityInfo.packageName, info.activityInfo.name))
                .orElseThrow(() -> new IllegalStateException("no launcher activity in the manifest"));
    }

    /** Starts the intent's activity and follows each activity it starts until one stays open; returns that one. */
    static Activity open(Intent intent) throws Exception {
        Activity activity = null;
        for (int i = 0; i < 10 && intent != null; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowLooper.idleMainLooper();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            intent = next != null && next.getComponent() != null ? next : null;
            if (intent == null && !activity.isFinishing()) {
                break;
            }
        }
        return activity;
    }

    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
