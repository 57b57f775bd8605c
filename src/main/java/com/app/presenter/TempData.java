package com.app.presenter;

import com.bravatro.kiwi.navigation.BaseNavigator;

import java.util.HashMap;
import java.util.Map;

/**
 * Values one screen hands to the next in memory (objects too big or too live for an intent).
 */
public class TempData {
    private static final TempData instance = new TempData();
    private final Map<String, Object> values = new HashMap<>();

    public static TempData getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /** The value under key; remove drops it once read. */
    public synchronized Object get(String key, boolean remove) {
        return remove ? values.remove(key) : values.get(key);
    }

    public Object getTempData(String key, boolean remove) {
        return get(key, remove);
    }

    public Object readCache(String key, boolean remove) {
        return get(key, remove);
    }

    /** The app's one navigator. */
    public BaseNavigator getNavigator() {
        return BaseNavigator.getInstance();
    }
}
