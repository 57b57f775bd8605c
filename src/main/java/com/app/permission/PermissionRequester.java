/*
 * Asks for the microphone alone through PermissionManager.requestRecordAudio, and its single
 * shared instance is created eagerly.
 */
package com.app.permission;

/** Asks for the microphone, for voice messages. */
public class PermissionRequester {
    private static final PermissionRequester instance = new PermissionRequester();

    public static PermissionRequester getInstance() {
        return instance;
    }

    /**
     * The flag decides whether a permanent refusal also opens the app's settings page.
     */
    public void request(PermissionCallback callback, boolean openSettingsWhenForceDenied) {
        PermissionManager.getInstance().requestRecordAudio(callback, openSettingsWhenForceDenied);
    }
}
