package com.app.util;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.DownloadCallback;
import com.app.download.DownloadTask;
import com.app.model.net.RequestDataCallback;

/**
 * Downloads a URL to a local file on a pool thread (a file fetched before is reused) and calls back on
 * the main thread with the local path, or "" when it failed; the JSON holds "url" and "path" or "error".
 */
public class DownloadUtil {

    public static void load(final String url, final DownloadCallback callback) {
        DownloadTask.create().setUrl(url).setCategory("files").setCallback(new RequestDataCallback<DownloadTask>() {
            @Override
            public void dataCallback(DownloadTask task) {
                JSONObject result = new JSONObject();
                result.put("url", url);
                if (task.isSuccess()) {
                    result.put("path", task.getFilePath());
                    callback.weexCallback(task.getFilePath(), result);
                } else {
                    result.put("error", "download failed");
                    callback.weexCallback("", result);
                }
            }
        }).start(true);
    }
}
