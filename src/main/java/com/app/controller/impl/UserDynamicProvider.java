package com.app.controller.impl;

import com.app.controller.UserDynamicApi;

/**
 * The user-list and dynamics server's client (ServiceProvider.getListProvider).
 */
public class UserDynamicProvider {
    private static final UserDynamicApi instance = ApiClient.create(UserDynamicApi.class, null);

    public static UserDynamicApi get() {
        return instance;
    }
}
