package com.app.controller.provider;

/**
 * Another name for the app's AppService implementation.
 */
public class ChatProvider extends com.app.controller.impl.ChatProvider {
}
