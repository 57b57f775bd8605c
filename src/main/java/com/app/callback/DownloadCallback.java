package com.app.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of a download or a scheme action: the local path (or route) and the data that came with it.
 */
public interface DownloadCallback {
    void weexCallback(String path, JSONObject result);
}
