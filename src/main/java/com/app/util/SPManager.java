/*
 * Reads and writes app settings in one private SharedPreferences file through a single shared
 * instance, looking the file up from the runtime context on every call. The user variants prefix
 * the key with the current user id.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/** Key-value settings kept in SharedPreferences. The putUserId/getUserId forms key by the logged-in user. */
public class SPManager {
    private static final String NAME = "app_settings";
    private static final SPManager instance = new SPManager();

    public static SPManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return RuntimeData.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply() commits to memory at once and writes to disk in the background, so a following
        // get sees the value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putUserIdBoolean(String key, boolean value) {
        putBoolean(userKey(key), value);
    }

    public boolean getUserIdBoolean(String key, boolean defValue) {
        return getBoolean(userKey(key), defValue);
    }

    private String userKey(String key) {
        // For example, user id 42 and key "sound" give "42_sound", so each account keeps its own
        // value under the same key.
        return RuntimeData.getInstance().getUserId() + "_" + key;
    }
}
