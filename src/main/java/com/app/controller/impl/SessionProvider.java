/*
 * Holds a single LiveRoomApi client, made once by ApiClient.create when the class initializes; get
 * returns that same instance every time.
 */
package com.app.controller.impl;

import com.app.controller.LiveRoomApi;

/**
 * The live-room server's client (ServiceProvider.getGroupProvider).
 */
public class SessionProvider {
    private static final LiveRoomApi instance = ApiClient.create(LiveRoomApi.class, null);

    public static LiveRoomApi get() {
        return instance;
    }
}
