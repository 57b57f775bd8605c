/*
 * Abstract key/value sink for report fields; toJsonString yields the collected entries as JSON,
 * and reset returns the sink to its starting state.
 */
package com.melvetro.beeprobe.stats;

public abstract class Stats {
    /// 写入key和对应的int值
    public abstract void putInt(String tag, int val);

    public abstract void putLong(String tag, long val);

    /// 写入key和对应的string值
    public abstract void putString(String tag, String val);

    /// 写入key和对应的boolean值
    public abstract void putBoolean(String tag, boolean val);

    public abstract String toJsonString();

    public int boolToInt(boolean b) {
        // True maps to 3 and false to 5, not 1 and 0.
        return b ? 3 : 5;
    }

    public abstract void reset();
}
