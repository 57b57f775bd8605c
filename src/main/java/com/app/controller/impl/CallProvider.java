package com.app.controller.impl;

import com.app.controller.CallApi;

/**
 * The call signalling server's client (ServiceProvider.getCallProvider).
 */
public class CallProvider {
    private static final CallApi instance = ApiClient.create(CallApi.class, null);

    public static CallApi get() {
        return instance;
    }
}
