package com.app.permission;

/** A runtime permission (an android.permission.* name) as reported to a PermissionCallback. */
public class PermissionInfo {
    private final String permission;

    public PermissionInfo(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
