package com.app.plugins;

import com.app.model.net.RequestDataCallback;
import com.app.plugin.PluginB;

/**
 * Keeps the video plugin (the RTC and beauty engines). They are built into this app, so the plugin is
 * ready on the first check and the callbacks, which are for a plugin still loading, are not called.
 */
public class PluginManager {
    private static final PluginManager instance = new PluginManager();
    private PluginB videoPlugin;

    public static PluginManager getInstance() {
        return instance;
    }

    /** True when the plugin is ready; otherwise it is loading and callback gets it (or null) later. */
    public synchronized boolean checkPlugin(RequestDataCallback callback) {
        if (videoPlugin == null) {
            videoPlugin = new PluginB("video");
        }
        return true;
    }

    public boolean loadPlugin(RequestDataCallback callback) {
        return checkPlugin(callback);
    }
}
