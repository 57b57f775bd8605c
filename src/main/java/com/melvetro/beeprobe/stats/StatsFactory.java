/*
 * Single creation point for Stats, returning a new JsonStats each call.
 */
package com.melvetro.beeprobe.stats;

public class StatsFactory {
    /** 统计的数据格式，JSON */
    public static Stats createStats() {
        return newJsonStats();
    }

    private static Stats newJsonStats() {
        return new JsonStats();
    }
}
