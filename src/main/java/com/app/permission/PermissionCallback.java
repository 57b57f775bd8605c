package com.app.permission;

import java.util.List;

/** The answer to a permission request, with the request code it was made under. */
public interface PermissionCallback {
    void onPermissionsGranted(int requestCode);

    /** Some permissions were refused; the user may still be asked again. */
    void onPermissionsDenied(int requestCode, List<PermissionInfo> deniedPermissions);

    /** A permission was refused for good ("don't ask again"): only the system settings can grant it. */
    void onForceDenied(int requestCode);
}
