/*
 * Keeps one FamilyApi client, created once when the class loads, and every get call returns that
 * same object.
 */
package com.app.controller.impl;

import com.app.controller.FamilyApi;

/**
 * The family server's client (ServiceProvider.getDbProvider).
 */
public class ChatApiProvider {
    private static final FamilyApi instance = ApiClient.create(FamilyApi.class, null);

    public static FamilyApi get() {
        return instance;
    }
}
