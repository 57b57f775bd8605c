package com.app.model;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.User;

/**
 * State of the running app: its context, the logged-in user, the activity in front and whether
 * the app is in the background. There is one instance, the RuntimeData.
 */
public class BaseRuntimeData {
    /**
     * True while a user is logged in.
     */
    public boolean isLogin;
    private Context context;
    private User user;
    private AppCompatActivity currentActivity;
    private boolean back;

    public static BaseRuntimeData getInstance() {
        return RuntimeData.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public User getUser() {
        return user;
    }

    /**
     * Logs the user in (null logs out). The user's local chat database is opened with the login
     * and closed with the logout.
     */
    public void setUser(User user) {
        this.user = user;
        isLogin = user != null;
        if (user != null) {
            DaoManager.instance().open(context, user.getId());
        } else {
            DaoManager.instance().close();
        }
    }

    /**
     * The logged-in user's id as text, "" when nobody is logged in.
     */
    public String getUserId() {
        return user == null ? "" : String.valueOf(user.getId());
    }

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = (AppCompatActivity) activity;
    }

    /**
     * True while the app is in the background.
     */
    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }
}
