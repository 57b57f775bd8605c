package com.app.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.bravatro.kiwi.navigation.BaseNavigator;

/**
 * The app's Application base. It counts started activities: the first one started calls
 * becomeActive (the app came to the foreground), the last one stopped enterBackground. The
 * resumed activity is recorded as the current one in RuntimeData.
 */
public class CoreApplication extends Application {
    private static CoreApplication instance;
    private int startedActivities;
    private boolean background = true;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.app.model.AppConfig config = new com.app.model.AppConfig();
        config.agoraId = System.getProperty("kiwi.agora_app_id", "kiwi");
        com.app.controller.ServiceProvider.getActivityHelper().initConfig(this, config, RuntimeData.getInstance());
        registerActivityLifecycleCallbacks(foreground);
        BaseNavigator.getInstance();
    }

    /** The app has come to the foreground. */
    public void becomeActive() {
        background = false;
        RuntimeData.getInstance().setBack(false);
    }

    /** The app has left the foreground. */
    public void enterBackground() {
        background = true;
        RuntimeData.getInstance().setBack(true);
    }

    public boolean isBackground() {
        return background;
    }

    /** Tells the server the app's state ("1" active); the app does the request. */
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
    }

    /** Counts started activities and records the one created or resumed last (a screen that asks for a permission while it
     * is being created asks through itself); the other moments are not followed. */
    private final ActivityWatcher foreground = new ActivityWatcher() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            onActivityResumed(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                becomeActive();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedActivities == 0) {
                enterBackground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity instanceof AppCompatActivity) {
                RuntimeData.getInstance().setCurrentActivity((AppCompatActivity) activity);
            }
        }
    };
}
