package com.app.controller.provider;

public class ChatProvider {
}
