/*
 * Keeps two maps keyed by request code: the one request waiting on each code, and one standing
 * listener per code. Each public request method uses a fixed code and permission group, except
 * requestPermission, which takes the caller's code, and all of them go through request. A
 * request's answer only arrives if the activity forwards onRequestPermissionsResult here; until
 * then it stays pending. A refusal is classed as either plain or permanent, and a permanent one
 * may open the app's settings page.
 */
package com.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions through Android's own API. A request is made from the current activity with
 * ActivityCompat.requestPermissions; the activity hands the answer to onRequestPermissionsResult, which
 * tells the request's callback and any callback registered for that request code with addCallback.
 * Permissions already held are answered at once.
 */
public class PermissionManager {
    /**
     * Each code tags one permission group so the answer finds its pending request;
     * requestPermissions and checkPermissions share CODE_CALL.
     */
    private static final int CODE_CALL = 100;
    private static final int CODE_LOCATION = 102;
    private static final int CODE_RECORD_AUDIO = 103;
    private static final int CODE_CAMERA = 104;

    /**
     * The group counts as held only when both camera and microphone are granted.
     */
    private static final String[] CALL = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * hasPermissions demands both fine and coarse location, so holding only coarse still triggers
     * a request.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static PermissionManager instance;

    /** One request waiting for its answer. */
    private static class Pending {
        final Activity activity;
        final PermissionCallback callback;
        final boolean openSettingsWhenForceDenied;

        Pending(Activity activity, PermissionCallback callback, boolean openSettingsWhenForceDenied) {
            this.activity = activity;
            this.callback = callback;
            this.openSettingsWhenForceDenied = openSettingsWhenForceDenied;
        }
    }

    /**
     * At most one request per code: a second request under the same code before the answer
     * replaces the first, whose callback then hears nothing.
     */
    private final Map<Integer, Pending> pending = new HashMap<>();
    /**
     * One listener per code; a later addCallback replaces it and nothing here removes it.
     */
    private final Map<Integer, PermissionCallback> registered = new HashMap<>();

    protected PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /** Also tells callback about every answer to requestCode, whoever asked. */
    public void addCallback(int requestCode, PermissionCallback callback) {
        registered.put(requestCode, callback);
    }

    /**
     * An empty array gives true. The check stops at the first permission not granted and uses the
     * context held by RuntimeData.
     */
    public boolean hasPermissions(String[] permissions) {
        Context context = RuntimeData.getInstance().getContext();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Camera and microphone under the caller's request code. */
    public void requestPermission(int requestCode, PermissionCallback callback) {
        // A caller code that equals one of the fixed codes shares that code's pending and
        // registered slots.
        request(requestCode, CALL, callback, true);
    }

    /** Camera and microphone (video and voice calls, going live, voice rooms). */
    public void requestPermissions(PermissionCallback callback) {
        request(CODE_CALL, CALL, callback, true);
    }

    public void checkPermissions(PermissionCallback callback) {
        request(CODE_CALL, CALL, callback, true);
    }

    public void requestLocationPermission(PermissionCallback callback, boolean openSettingsWhenForceDenied) {
        request(CODE_LOCATION, LOCATION, callback, openSettingsWhenForceDenied);
    }

    public void requestRecordAudio(PermissionCallback callback, boolean openSettingsWhenForceDenied) {
        request(CODE_RECORD_AUDIO, RECORD_AUDIO, callback, openSettingsWhenForceDenied);
    }

    /** The camera alone (taking a photo). */
    public void requestCamera(PermissionCallback callback) {
        request(CODE_CAMERA, CAMERA, callback, true);
    }

    private void request(int requestCode, String[] permissions, PermissionCallback callback,
                         boolean openSettingsWhenForceDenied) {
        // Permissions already held are answered synchronously on the caller's thread, with no
        // pending entry and no system dialog.
        if (hasPermissions(permissions)) {
            granted(requestCode, callback);
            return;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // With no usable activity, the request ends here and no callback is ever called.
        if (!Util.isActivityUseable(activity)) {
            MLog.w("permission", "no activity to ask for " + String.join(",", permissions));
            return;
        }
        // Stored before the system is asked, so the answer can find this request.
        pending.put(requestCode, new Pending(activity, callback, openSettingsWhenForceDenied));
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removed so that a repeated answer for this code finds nothing. With no pending request,
        // callback is null and a permanent refusal cannot be detected, because that check needs
        // the request's activity.
        Pending request = pending.remove(requestCode);
        PermissionCallback callback = request == null ? null : request.callback;
        List<PermissionInfo> denied = new ArrayList<>();
        boolean forceDenied = false;
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied. For example,
            // permissions {CAMERA, RECORD_AUDIO} with results {GRANTED, DENIED} give denied =
            // [RECORD_AUDIO].
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            denied.add(new PermissionInfo(permissions[i]));
            // After a refusal, a false answer here is read as refused for good, and one such
            // permission makes the whole answer forceDenied.
            if (request != null && !ActivityCompat.shouldShowRequestPermissionRationale(request.activity, permissions[i])) {
                forceDenied = true;
            }
        }
        // Empty arrays are not a grant: they fall through as a denial with an empty list.
        if (permissions.length > 0 && denied.isEmpty()) {
            granted(requestCode, callback);
            return;
        }
        PermissionCallback other = registered.get(requestCode);
        // The registered listener is skipped when it is the same object as the request's callback,
        // so no one hears the answer twice.
        for (PermissionCallback cb : new PermissionCallback[]{callback, other == callback ? null : other}) {
            if (cb == null) {
                continue;
            }
            // A permanent refusal calls only onForceDenied; the denied list is then not passed on.
            if (forceDenied) {
                cb.onForceDenied(requestCode);
            } else {
                cb.onPermissionsDenied(requestCode, denied);
            }
        }
        // request cannot be null here, because forceDenied is only set when a pending request
        // exists. This opens the app's details page in the system settings.
        if (forceDenied && request.openSettingsWhenForceDenied) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", request.activity.getPackageName(), null));
            request.activity.startActivity(intent);
        }
    }

    /**
     * The request's callback hears first, then the registered listener, unless the two are the
     * same object.
     */
    private void granted(int requestCode, PermissionCallback callback) {
        PermissionCallback other = registered.get(requestCode);
        if (callback != null) {
            callback.onPermissionsGranted(requestCode);
        }
        if (other != null && other != callback) {
            other.onPermissionsGranted(requestCode);
        }
    }
}
