/*
 * Holds a single RedPacketApi client, made once by ApiClient.create when the class initializes;
 * get returns that same instance every time.
 */
package com.app.controller.impl;

import com.app.controller.RedPacketApi;

/**
 * The red-packet admin client (ServiceProvider.getSessionProvider).
 */
public class RedPacketProvider {
    private static final RedPacketApi instance = ApiClient.create(RedPacketApi.class, null);

    public static RedPacketApi get() {
        return instance;
    }
}
