package com.app.onekey;

/**
 * Another name for com.app.elogin.OneKeyLoginManager.
 */
public class OneKeyLoginManager extends com.app.elogin.OneKeyLoginManager {
    private OneKeyLoginManager() {
    }
}
