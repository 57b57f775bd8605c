/*
 * Keeps one ChatApi client, built once at class load, and get hands out that single shared
 * instance.
 */
package com.app.controller.impl;

import com.app.controller.ChatApi;

/**
 * The private-chat server's client (ServiceProvider.getFamilyProvider).
 */
public class ChatRoomProvider {
    private static final ChatApi instance = ApiClient.create(ChatApi.class, null);

    public static ChatApi get() {
        return instance;
    }
}
