package com.app.permission;

/** Another name for PermissionManager (hasPermissions). */
public class PermissionChecker extends PermissionManager {
}
