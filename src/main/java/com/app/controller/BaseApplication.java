/*
 * Application subclass that adds work to CoreApplication's foreground, background and
 * status-report hooks, each time calling the superclass first. On becoming active it refreshes and
 * resumes the event registry and clears the badge. On entering the background it notifies a
 * logged-in user and trims stored data. Status reports are forwarded to the ApiService, and status
 * "1" also triggers an event and a registry reload.
 */
package com.app.controller;

import android.app.Notification;

import com.app.activity.CoreApplication;
import com.app.event.EventRegistry;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.weltavan.shotcut.badger.BadgeManager;

import org.greenrobot.eventbus.EventBus;

public class BaseApplication extends CoreApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void becomeActive() {
        super.becomeActive();
        // Refresh runs before resume, with the badge cleared in between.
        EventRegistry.getInstance().refresh();
        BadgeManager.getInstance().clearBadge();
        EventRegistry.getInstance().resume();
    }

    @Override
    public void enterBackground() {
        super.enterBackground();
        // Only a logged-in session reaches showNotification, and the null argument is passed
        // as-is.
        if (RuntimeData.getInstance().isLogin) {
            ServiceProvider.getActivityHelper().getAppContext().showNotification((Notification) null);
        }
        // The callback body is empty, so the value cropData reports is ignored.
        DaoManager.instance().cropData(new CustomerCallback() {
            @Override
            public void customerCallback(int value) {
            }
        });
    }

    @Override
    public void reportAppStatus(String status, RequestDataCallback<GeneralResultP> callback) {
        // Sent for every status value; the extra steps below run only when status equals "1", and
        // the "1".equals form keeps a null status from throwing.
        ServiceProvider.getBadgeProvider().fetchGeneralResultFor(status, callback);
        if ("1".equals(status)) {
            // The literal 7 is autoboxed, so only EventBus subscribers whose event type accepts an
            // Integer receive it.
            EventBus.getDefault().post(7);
            if (DaoManager.instance().isOpened()) {
                EventRegistry.getInstance().reload();
            }
        }
    }
}
