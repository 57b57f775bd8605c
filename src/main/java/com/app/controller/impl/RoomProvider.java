/*
 * Holds a single VoiceRoomApi client, made once by ApiClient.create when the class initializes;
 * get returns that same instance every time.
 */
package com.app.controller.impl;

import com.app.controller.VoiceRoomApi;

/**
 * The voice-room server's client (ServiceProvider.getCommonProvider).
 */
public class RoomProvider {
    private static final VoiceRoomApi instance = ApiClient.create(VoiceRoomApi.class, null);

    public static VoiceRoomApi get() {
        return instance;
    }
}
