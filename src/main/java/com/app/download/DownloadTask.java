/*
 * Fetches a URL into the cache on a pool thread, then hands the task itself to the callback on the
 * main thread. The setters build up the task before start(). After the callback runs, the caller
 * reads isSuccess() and getFilePath(). fetch() does the work: local paths come back as they are,
 * and remote files are named after the URL's MD5. A remote body is written to a temp file and
 * moved into place only once it is complete.
 */
package com.app.download;

import android.net.Uri;
import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.thread.ThreadPoolManager;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.app.util.RSAUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL into the cache (cache/download/&lt;category&gt;/) on a pool thread and hands itself to
 * the callback on the main thread. file: URLs and plain local paths are read in place.
 */
public class DownloadTask {
    private String url;
    /**
     * Subfolder under cache/download; tasks that never call setCategory share "common".
     */
    private String category = "common";
    private RequestDataCallback<DownloadTask> callback;
    private String filePath;
    private boolean success;

    public static DownloadTask create() {
        return new DownloadTask();
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setCategory(String category) {
        this.category = category;
        return this;
    }

    public DownloadTask setCallback(RequestDataCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Starts the download; with useCache a file fetched before for the same URL is reused. */
    public DownloadTask start(final boolean useCache) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Any exception leaves success false and filePath unset, but the callback still
                // runs, so callers must check isSuccess() first.
                try {
                    filePath = fetch(useCache);
                    success = true;
                } catch (Exception e) {
                    MLog.e("DownloadTask", "download " + url + " failed: " + e);
                }
                if (callback != null) {
                    ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the main executor so the callback can touch views; it gets
                            // this task, not the path.
                            callback.dataCallback(DownloadTask.this);
                        }
                    });
                }
            }
        });
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFilePath() {
        return filePath;
    }

    private String fetch(boolean useCache) throws Exception {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("empty url");
        }
        // A path starting with "/" is used as is, and a file: URL by its path part; neither is
        // copied, and useCache has no effect.
        if (url.startsWith("/") || url.startsWith("file:")) {
            File local = new File(url.startsWith("/") ? url : Uri.parse(url).getPath());
            if (!local.isFile()) {
                throw new java.io.FileNotFoundException(local.getPath());
            }
            return local.getAbsolutePath();
        }
        File dir = new File(FileUtil.getCachePath(), "download/" + category);
        dir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // The name is the MD5 of the full URL plus the last segment's extension, e.g.
        // ".../img/a.png" gives "<md5>.png"; a segment without a dot gives no extension. The same
        // URL always maps to the same file.
        File target = new File(dir, RSAUtil.getMd5(url) + (dot >= 0 ? name.substring(dot) : ""));
        // Only a non-empty file is reused; length() is 0 for a missing file, so a first download
        // always goes to the network.
        if (useCache && target.length() > 0) {
            return target.getAbsolutePath();
        }
        // The body goes into a temp file in the same folder and is renamed to the target only
        // after it is fully read, so the target name never holds a partial download.
        File temp = File.createTempFile(target.getName() + ".", ".tmp", dir);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            // Any status outside 2xx fails, e.g. 304 / 100 = 3 and 404 / 100 = 4.
            if (code / 100 != 2) {
                throw new java.io.IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            // A partly written temp file is removed before rethrowing; the finally still
            // disconnects in every case.
            temp.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new java.io.IOException("cannot move " + temp + " to " + target);
        }
        return target.getAbsolutePath();
    }
}
