package com.app.permission;

/** Another name for PermissionInfo. */
public class PermissionItem extends PermissionInfo {
    public PermissionItem(String permission) {
        super(permission);
    }
}
