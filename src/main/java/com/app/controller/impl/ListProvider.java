/*
 * Holds a single GiftApi client, made once when the class initializes, and get returns that same
 * instance to every caller.
 */
package com.app.controller.impl;

import com.app.controller.GiftApi;

/**
 * The gift server's client (ServiceProvider.getRoomProvider).
 */
public class ListProvider {
    private static final GiftApi instance = ApiClient.create(GiftApi.class, null);

    public static GiftApi get() {
        return instance;
    }
}
