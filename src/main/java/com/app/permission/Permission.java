package com.app.permission;

/** Another name for PermissionInfo. */
public class Permission extends PermissionInfo {
    public Permission(String permission) {
        super(permission);
    }
}
