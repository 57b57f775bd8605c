package com.app.permission;

/** Asks for the call permissions (camera and microphone). */
public class PermissionHelper {
    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }

    public void request(PermissionCallback callback) {
        PermissionManager.getInstance().checkPermissions(callback);
    }
}
