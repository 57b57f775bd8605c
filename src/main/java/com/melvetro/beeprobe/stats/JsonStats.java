/*
 * A Stats implementation that keeps entries in a fastjson JSONObject; a new or reset instance
 * always starts with "ver" set to 4.
 */
package com.melvetro.beeprobe.stats;

import com.alibaba.fastjson.JSONObject;

public class JsonStats extends Stats {
    JSONObject json;

    public JsonStats() {
        json = new JSONObject();
        putVersion();
    }

    private void putVersion() {
        json.put("ver", 4);
    }

    @Override
    public String toJsonString() {
        // Serializing also clears the map, so a second call without reset gives "{}" with no
        // version.
        String json = this.json.toJSONString();
        this.json.clear();
        return json;
    }

    @Override
    public void putInt(String tag, int val) {
        json.put(tag, val);
    }

    @Override
    public void putLong(String tag, long val) {
        json.put(tag, val);
    }

    @Override
    public void putString(String tag, String val) {
        json.put(tag, val);
    }

    @Override
    public void putBoolean(String tag, boolean val) {
        // Booleans are stored as 3 or 5, the codes from boolToInt.
        json.put(tag, boolToInt(val));
    }

    @Override
    public void reset() {
        json.clear();
        putVersion();
    }
}
