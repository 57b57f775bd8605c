package com.app.permission;

/** Another name for PermissionCallback. */
public interface PermissionListener extends PermissionCallback {
}
