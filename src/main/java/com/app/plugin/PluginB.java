package com.app.plugin;

/** A loaded plugin, named by what it carries (e.g. "video": the RTC and beauty engines). */
public class PluginB {
    private final String name;

    public PluginB(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "PluginB(" + name + ")";
    }
}
