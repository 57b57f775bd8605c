package com.app.controller.impl;

import com.app.controller.ApiService;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

/**
 * The main server's client (ServiceProvider.getBadgeProvider). getAlbumList waits for the server
 * on the calling thread; getCurrentUser is local.
 */
public class CommonProvider {
    private static final ApiService instance = ApiClient.create(ApiService.class, new CommonProvider());

    public static ApiService get() {
        return instance;
    }

    /** Local: the logged-in user the app holds (null when logged out). */
    public User getCurrentUser() {
        return RuntimeData.getInstance().getUser();
    }

    /** Local: the badge counts come with the logged-in user. */
    public User getBadgeInfo() {
        return RuntimeData.getInstance().getUser();
    }

    /** Local: the badge counts come with the logged-in user. */
    public User getBadgeData() {
        return RuntimeData.getInstance().getUser();
    }
}
