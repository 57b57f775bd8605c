/*
 * Keeps one GroupChatApi client, built once when the class loads, and each get call returns that
 * same instance.
 */
package com.app.controller.impl;

import com.app.controller.GroupChatApi;

/**
 * The group-chat server's client (ServiceProvider.getListenerProvider).
 */
public class GroupProvider {
    private static final GroupChatApi instance = ApiClient.create(GroupChatApi.class, null);

    public static GroupChatApi get() {
        return instance;
    }
}
