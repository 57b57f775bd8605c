package com.app.controller.impl;

import com.alibaba.fastjson.JSONObject;
import com.app.controller.CommonApi;
import com.app.download.DownloadCallback;
import com.app.model.CustomerProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The shared endpoints' client (ServiceProvider.getUserProvider). getWebAddress and downloadFile
 * do their work here.
 */
public class ListenerProvider {
    private static final CommonApi instance = ApiClient.create(CommonApi.class, new ListenerProvider());

    public static CommonApi get() {
        return instance;
    }

    /** Local: opens the profile page of the user with this id. */
    public void openUserDetail(String userId) {
        com.bravatro.kiwi.navigation.BaseNavigator.getInstance().openUserDetail(Integer.parseInt(userId));
    }

    /**
     * Synchronous, so callers run it off the main thread. The web address of a local file is
     * where the server serves it once uploaded into the folder param (null when the upload
     * failed); a local path whose file is missing has none (null); any other address is a path
     * of the app's site, resolved against the server.
     */
    public String getWebAddress(String address, String param) {
        File file = new File(address);
        if (file.isFile()) {
            return ApiClient.upload(file, param);
        }
        if (file.isAbsolute()) {
            return null;
        }
        return ApiClient.serverUrl() + "/" + address;
    }

    /**
     * Downloads url to path on a background thread, reporting progress there; the callback gets
     * the path and {"url", "path"} on the main thread, or "" and {"url", "error"} on failure.
     */
    public void downloadFile(String url, String path, DownloadCallback callback, CustomerProgress listener) {
        new Thread(() -> {
            JSONObject result = new JSONObject();
            result.put("url", url);
            String done = "";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (listener != null) {
                            listener.onProgress(current, total);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                result.put("path", path);
                done = path;
            } catch (Exception e) {
                result.put("error", String.valueOf(e.getMessage()));
            }
            final String local = done;
            ApiClient.mainHandler().post(() -> callback.weexCallback(local, result));
        }, "download").start();
    }
}
